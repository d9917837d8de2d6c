package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.VeriCodeCallback;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.jalsaza.college.model.apimodel.VeriCodeResponseModel;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：手机号、短信验证码（类型 303）和新密码，成功后回到登录
 */
public class UserFindPswActivity extends CollegeBaseActivity implements View.OnClickListener {
    private static final int TIME_COUNT = 400;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPsw;
    private TextView tvGetVeriCode;
    private TextView tvSure;
    private int lastTime = 59;
    private MyHandler myHandler;

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_find_psw;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initViews();
        initListener();
    }

    @Override
    public void initValues() {
    }

    @Override
    public void initViews() {
        myHandler = new MyHandler(this);
        ActionBars actionBars = getActionBars();
        actionBars.setTitle("找回密码");
        actionBars.setLeftImgBack(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        etPsw = (EditText) findViewById(R.id.etPsw);
        tvGetVeriCode = (TextView) findViewById(R.id.tvGetVeriCode);
        tvSure = (TextView) findViewById(R.id.tvSure);
    }

    @Override
    public void initListener() {
        tvGetVeriCode.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void handlerMessage(Message msg) {
        if (lastTime == 0) {
            tvGetVeriCode.setText("获取验证码");
            tvGetVeriCode.setSelected(false);
        } else {
            tvGetVeriCode.setText(--lastTime + "秒后重新获取");
            myHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.tvGetVeriCode:
                if (!v.isSelected()) {
                    lastTime = 59;
                    getVeriCode();
                }
                break;
            case R.id.tvSure:
                resetPassword();
                break;
        }
    }

    private void getVeriCode() {
        if (UiHelper.validatePhone(etPhone)) {
            ApiRequests.requestVeriCode(etPhone.getText().toString(), "303", new VeriCodeCallback() {
                @Override
                public void onGetVeriCode(VeriCodeResponseModel response) {
                    if (response == null) {
                        return;
                    }
                    if (!"0".equals(response.errcode) || "0".equals(response.state)) {
                        UiHelper.showErrorToastAt(response.errmsg, Gravity.CENTER);
                    } else if (response.res != null) {
                        UiHelper.showSuccessToast("验证码已成功发送");
                        tvGetVeriCode.setSelected(true);
                        tvGetVeriCode.setText(lastTime + "秒后重新获取");
                        myHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
                    }
                }
            });
        }
    }

    private void resetPassword() {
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
