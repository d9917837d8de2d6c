/*
 * Registration callback giving a success flag and a UserInfoModel.
 */
package com.jalsaza.college.callback;

import com.jalsaza.college.model.apimodel.UserInfoModel;

/**
 * 注册回调
 */
public interface RegisterCallback {
    void onRegister(boolean result, UserInfoModel infoModel);
}
