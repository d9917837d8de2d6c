/*
 * Lets the user replace their phone number with a new one checked by a texted code. Tapping the
 * code label validates the phone field, asks the server to send a code, and on success starts a
 * one-second countdown driven by delayed messages on myHandler. The label's selected flag locks it
 * while the countdown runs, and lastTime is the counter shared by the click handler, the request
 * callback and handlerMessage. Tapping confirm validates both fields and posts number and code; on
 * success the returned user is stored and the screen closes.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.UserPrefs;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.VeriCodeCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.model.apimodel.VeriCodeResponseModel;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

import java.util.HashMap;
import java.util.Map;

public class UserEditPhoneTwoActivity extends CollegeBaseActivity implements View.OnClickListener {
    /**
     * Message code posted for every countdown tick; handlerMessage does not look at it, so any
     * message reaching it counts as a tick.
     */
    private static final int TIME_COUNT = 400;
    private TextView tvSure;
    TextView tvGetVeriCode;
    private EditText etPhone;
    private EditText etCode;
    String veriCode;
    /**
     * Seconds left on the countdown, reset to 59 before each code request and lowered by one per
     * tick.
     */
    int lastTime = 59;
    BaseActivity.MyHandler myHandler;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_editphone_two;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initViews() {
        // Must exist before any code request, because both the request callback and handlerMessage
        // post ticks through it.
        myHandler = new MyHandler(this);
        ActionBars actionBars = getActionBars();
        actionBars.setTitle("修改手机号");
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        actionBars.setLeftImgBack(this);

        tvSure = (TextView) findViewById(R.id.tvSure);
        tvSure.setOnClickListener(this);
        tvGetVeriCode = (TextView) findViewById(R.id.tvGetVeriCode);
        tvGetVeriCode.setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);

    }

    @Override
    protected void handlerMessage(Message msg) {
        // At zero the label gets its normal text back and is unselected, and no tick is posted,
        // which ends the loop. Otherwise the value drops before display: the callback shows 59,
        // the ticks show 58 down to 0, and the tick one second after 0 restores the label.
        if (lastTime == 0) {
            tvGetVeriCode.setText("获取验证码");
            tvGetVeriCode.setSelected(false);
        } else {
            tvGetVeriCode.setText(--lastTime + "秒后重新获取");
            myHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.tvSure:
                sure();
                break;
            case R.id.tvGetVeriCode:
                // A selected label means a countdown is running, so taps are ignored until it
                // finishes.
                if (!v.isSelected()) {
                    lastTime = 59;
                    getVeriCode();
                }
                break;
        }
    }

    private void getVeriCode() {
        // A failed phone check sends no request and leaves the label unlocked.
        if (UiHelper.validatePhone(etPhone)) {
            ApiRequests.requestVeriCode(etPhone.getText().toString(), "302",
                    new VeriCodeCallback() {
                        @Override
                        public void onGetVeriCode(VeriCodeResponseModel response) {
                            if (response != null) {
                                // Only errcode "0" together with a state other than "0" counts as
                                // sent; any other pair shows the server message, and a null
                                // response does nothing.
                                if (!"0".equals(response.errcode) || "0"
                                        .equals(response.state)) {
                                    UiHelper.showErrorToastAt(response.errmsg, Gravity.CENTER);
                                } else {
                                    if (response.res != null) {
                                        UiHelper.showSuccessToast("验证码已成功发送");

                                        // Selecting the label locks it against new requests; the
                                        // first tick arrives one second later.
                                        tvGetVeriCode.setSelected(true);
                                        tvGetVeriCode.setText(lastTime + "秒后重新获取");
                                        myHandler.sendEmptyMessageDelayed(TIME_COUNT, 1000);
                                        veriCode = response.res.info;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void sure() {
        // Both fields must pass before anything is sent; the code itself is checked only by the
        // server.
        if (UiHelper.validatePhone(etPhone)
                && UiHelper.validateCode(etCode)) {
            String phone = etPhone.getText().toString();
            String code = etCode.getText().toString();
            Map<String, String> body = new HashMap<>();
            body.put("mobile", phone);
            body.put("code", code);
            HttpRequestManager.getInstance().postWithUser(ApiUrls.modifyMobileUrl, body, new BaseRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    UserInfoModel userInfoModel = onMFromJson(UserInfoModel.class, result);
                    // A null model or a non-zero errcode gives the generic failure toast, while
                    // errcode "0" with state "0" or no res shows the server's own message.
                    if (userInfoModel != null && "0".equals(userInfoModel.errcode)) {
                        if (!"0".equals(userInfoModel.state) && userInfoModel.res != null) {
                            // The returned user is stored before the screen closes.
                            UserPrefs.saveUser(userInfoModel);
                            UiHelper.showSuccessToast("修改成功");
                            onBackPressed();
                        } else {
                            UiHelper.showErrorToast(userInfoModel.errmsg);
                        }
                    } else {
                        UiHelper.showErrorToast("网络请求失败！！！！");
                    }
                }
            });
        }
    }

}
