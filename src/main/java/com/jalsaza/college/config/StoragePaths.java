package com.jalsaza.college.config;

/**
 * 本地存储路径
 */

public class StoragePaths {
    /**
     * Not final, so any code can reassign this directory at runtime.
     */
    public static String photoDir = "/hwl/college/photos"; //照片、图片目录
}
