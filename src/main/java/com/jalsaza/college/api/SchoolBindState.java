package com.jalsaza.college.api;

/**
 * 学校绑定枚举
 */

public enum SchoolBindState {
    /**
     * Only two states; nothing here represents an unknown binding state.
     */
    HASBINDSCHOOL,  //已绑定
    NOTBINDSCHOOL   //未绑定
}
