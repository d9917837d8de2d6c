/*
 * Registers an account from a phone number, password and SMS code. Asking for a code starts a
 * countdown on the code button: the button is marked selected, which blocks new requests, and
 * MyHandler posts a message each second until the count reaches zero. submit validates the fields
 * and sends the register request with the button disabled. On success it stores the password, logs
 * into chat and moves on to the profile step. Subclasses change the form through setContentView,
 * codeType and submit.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.callback.RegisterCallback;
import com.jalsaza.college.callback.VeriCodeCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.model.apimodel.VeriCodeResponseModel;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

/**
 * 注册：手机号、密码和短信验证码（类型 301），成功后进入完善资料的第一步
 */
public class UserRegisterActivity extends CollegeBaseActivity implements View.OnClickListener {
    /**
     * Message code for the countdown tick; handlerMessage does not check it, so any message to
     * myHandler advances the count.
     */
    private static final int TIME_COUNT = 400;
    protected EditText etPhone;
    protected EditText etCode;
    protected EditText etPsw;
    private TextView tvGetVeriCode;
    private TextView tvSure;
    /**
     * Seconds left in the countdown; reset to 59 before each code request.
     */
    private int lastTime = 59;
    private MyHandler myHandler;

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_register;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // initValues and initData are empty here, so only the views and listeners are set up.
        initViews();
        initListener();
    }

    @Override
    public void initValues() {
    }

    @Override
    public void initViews() {
        // Created before any tick can be sent; it holds this activity weakly and forwards to
        // handlerMessage.
        myHandler = new MyHandler(this);
        ActionBars actionBars = getActionBars();
        actionBars.setTitle("注册");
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
            // Trace: after the code is sent the button reads 59; each tick lowers it by one and
            // schedules the next. After 59 ticks it reads 0, and the next tick restores the label
            // and unselects the button, about 60 seconds in all.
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
                // 倒计时中不再重复发送
                if (!v.isSelected()) {
                    lastTime = 59;
                    getVeriCode();
                }
                break;
            case R.id.tvSure:
                submit();
                break;
        }
    }

    /**
     * The SMS code type this form asks for.
     */
    protected String codeType() {
        return "301";
    }

    private void getVeriCode() {
        if (UiHelper.validatePhone(etPhone)) {
            ApiRequests.requestVeriCode(etPhone.getText().toString(), codeType(), new VeriCodeCallback() {
                @Override
                public void onGetVeriCode(VeriCodeResponseModel response) {
                    if (response == null) {
                        return;
                    }
                    // A non-zero errcode or a state of "0" is a failure and shows the server's
                    // errmsg; the countdown starts only on success with a non-null res.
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

    protected void submit() {
        // Checks stop at the first invalid field: phone, then password, then code.
        if (UiHelper.validatePhone(etPhone) && UiHelper.validatePassword(etPsw) && UiHelper.validateCode(etCode)) {
            final String password = etPsw.getText().toString();
            // Disabling the button blocks double submission until the callback re-enables it.
            tvSure.setEnabled(false);
            showMDialog();
            // 服务器拒绝时（如验证码错误）由回调弹出服务器的提示
            ApiRequests.register(etPhone.getText().toString(), password, etCode.getText().toString(),
                    new RegisterCallback() {
                        @Override
                        public void onRegister(boolean result, UserInfoModel infoModel) {
                            dissmissMDialog();
                            tvSure.setEnabled(true);
                            if (result) {
                                // The password saved is the one read before the request, not
                                // whatever the field holds now.
                                UserManager.getInstance().savePassword(password);
                                ChatManager.getInstance().loginWithStoredAccount(true);
                                AppUtils.startActivity(getMContext(), UserCompleteOneActivity.class);
                                finish();
                            }
                        }
                    });
        }
    }
}
