package com.jalsaza.college.api;

/**
 * 图片形状枚举
 */

public enum ImageShape {
    /**
     * Constant order fixes ordinal(); DEFAULT is 0, CIRCLE is 2.
     */
    DEFAULT,    //默认
    ROUND,      //圆角
    CIRCLE      //圆形
}
