package com.jalsaza.college.api;

/**
 * 发帖相关行为.枚举
 */

public enum PublishResult {
    /**
     * Success and failure come in pairs for post, reply and picture.
     */
    POST_SUCCESS,   //发帖成功
    POST_FAIL,      //发帖失败
    REPLY_SUCCESS,  //回复成功
    REPLY_FAIL,     //回复失败
    PIC_SUCCESS,    //上传图片成功
    PIC_FAIL        //上传图片失败
}
