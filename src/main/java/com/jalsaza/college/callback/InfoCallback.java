/*
 * Callback carrying an integer type code and three info strings.
 */
package com.jalsaza.college.callback;

/**
 * 信息回调
 */
public interface InfoCallback {
    void onInfo(int type, String info, String infoStr1, String infoStr2);
}
