/*
 * Abstract request callback whose start, cancel and finish hooks do nothing and whose error hook
 * shows a fixed failure toast; subclasses supply onSuccess and can use the Gson parser and status
 * check below.
 */
package com.jalsaza.college.callback;

import com.google.gson.GsonBuilder;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.model.apimodel.BaseApiResponse;

/**
 * 基础请求回调
 */
public abstract class BaseRequestCallback implements StartListener, SuccessCallback, CancelListener, ErrorCallback, FinishListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(String error) {
        UiHelper.showToast("网络请求失败！！！！");
    }

    @Override
    public void onFinish() {

    }

    // 用Gson 解析
    public <T> T onMFromJson(Class<T> clazz, String json) {
        T model = null;
        try {
            // Parse exceptions are printed and swallowed, so callers receive null and must check
            // for it.
            model = new GsonBuilder().create().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    public boolean onMHasDateFromHeader(BaseApiResponse baseModel) {
        // True only when errcode is "0" and state is anything else, e.g. errcode "0", state "1";
        // state "0" toasts errmsg, any other errcode toasts the generic failure text, and a null
        // model returns false silently.
        if (baseModel != null) {
            if ("0".equals(baseModel.errcode)) {
                if ("0".equals(baseModel.state)) {
                    UiHelper.showToast(baseModel.errmsg);
                } else {
                    return true;
                }
            } else {
                UiHelper.showToast("网络请求失败！！！！");
            }
        }
        return false;
    }
}
