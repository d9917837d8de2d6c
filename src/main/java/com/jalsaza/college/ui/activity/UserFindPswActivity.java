/*
 * Reuses the register screen's fields, countdown and code request, and overrides the layout,
 * title, SMS code type and submit step, so the form resets a password instead of creating an
 * account.
 */
package com.jalsaza.college.ui.activity;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.StringResResponseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：手机号、短信验证码（类型 303）和新密码，成功后回到登录. The register form, with
 * another code type and request.
 */
public class UserFindPswActivity extends UserRegisterActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_user_find_psw;
    }

    @Override
    public void initViews() {
        // super.initViews binds the inherited fields and sets the register title, which is then
        // replaced.
        super.initViews();
        getActionBars().setTitle("找回密码");
    }

    @Override
    protected String codeType() {
        return "303";
    }

    @Override
    protected void submit() {
        // Checks run phone, code, then password; the first failure stops the rest, and no request
        // is sent unless all three pass.
        if (UiHelper.validatePhone(etPhone) && UiHelper.validateCode(etCode) && UiHelper.validatePassword(etPsw)) {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", etPhone.getText().toString());
            params.put("code", etCode.getText().toString());
            // 与注册一样，新密码以 md5 发送
            params.put("password", CommonUtils.md5(etPsw.getText().toString()));
            showMDialog();
            HttpRequestManager.getInstance().post(ApiUrls.forgetPwdUrl, params, new BaseRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    StringResResponseModel model = onMFromJson(StringResResponseModel.class, response);
                    if (onMHasDateFromHeader(model)) {
                        // The toast text is the res string from the server's answer.
                        UiHelper.showSuccessToast(model.res);
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    dissmissMDialog();
                }
            });
        }
    }
}
