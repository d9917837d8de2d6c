/*
 * Turns the login reply into a UserInfoModel and reports the outcome to a RegisterCallback. On
 * success the user is stored through the UserManager instance before the listener hears true, so
 * the listener can already read the saved user.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;

final class ApiLoginCallback extends BaseRequestCallback {
    final com.jalsaza.college.callback.RegisterCallback listener;

    ApiLoginCallback(com.jalsaza.college.callback.RegisterCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String responseString) {
        UserInfoModel responseModel = onMFromJson(UserInfoModel.class, responseString);
        // A reply that fails onMHasDateFromHeader reports false with a null model, and so does a
        // transport error below.
        if (onMHasDateFromHeader(responseModel)) {
            LogUtils.info("注册信息===>");
            UserManager.getInstance().saveUser(responseModel);
            LogUtils.info("保存用户信息===>");
            if (listener != null) {
                listener.onRegister(true, responseModel);
            }
        } else {
            if (listener != null) {
                listener.onRegister(false, null);
            }
        }
    }

    @Override
    public void onError(String responseString) {
        super.onError(responseString);
        if (listener != null) {
            listener.onRegister(false, null);
        }
    }
}
