/*
 * Logs the user in with phone number and password, using a circular progress button whose progress
 * value doubles as request state: 0 is idle, 50 is in flight and 100 is success. initData
 * pre-fills the stored credentials and creates the handler. After a click passes validation, login
 * posts the credentials. The callbacks schedule handler messages so the button animation stays
 * visible for at least two seconds. The handler then sets the final button state and, after a
 * successful login, opens the next screen chosen by the server's registration step.
 */
package com.jalsaza.college.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.Utils.UserPrefs;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.circleButton.CircularProgressButton;

public class UserLoginActivity extends CollegeBaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Progress is set to 50 on click, to 100 on success and back to 0 on any failure so the user
     * can retry.
     */
    CircularProgressButton tvLogin;
    private TextView tvRegister;
    private TextView tvFindPsw;
    private EditText etAccount;
    EditText etPsw;

    @Override
    protected void onBeforeMCreate() {
        // This screen draws its own layout without the shared action bar.
        setNeedActionBar(false);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_login;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initViews() {
        tvLogin = (CircularProgressButton) findViewById(R.id.tvLogin);
        tvLogin.setIndeterminateProgressMode(true);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvFindPsw = (TextView) findViewById(R.id.tvFindPsw);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPsw = (EditText) findViewById(R.id.etPsw);
    }

    @Override
    public void initListener() {
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvFindPsw.setOnClickListener(this);
        findViewById(R.id.ll_login_root).setOnTouchListener(this);
    }

    /**
     * Created in initData; the login callbacks post delayed message codes here, and handlerMessage
     * dispatches on those codes.
     */
    BaseActivity.MyHandler handler;
    @Override
    public void initData() {
        // Cursors are placed at the end of the pre-filled account and password text.
        etAccount.setText(UserManager.getInstance().getAccount());
        etAccount.setSelection(etAccount.getText().length());
        etPsw.setText(UserManager.getInstance().getPassword());
        etPsw.setSelection(etPsw.getText().length());

        handler=new MyHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRegister:
                AppUtils.startActivity(this, UserRegisterActivity.class);
                break;
            case R.id.tvLogin:
                // checkInputError returns true when it has already shown an error toast, so the
                // request is sent only on false.
                if (!checkInputError()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Progress below 50 means no request is pending; at 50 or 100 a tap
                        // returns early, which blocks duplicate requests. Below ICE_CREAM_SANDWICH
                        // this guard is skipped.
                        int progress= ((CircularProgressButton) v).getProgress();
                        if(progress<50) ((CircularProgressButton) v).setProgress(50);
                        else return;
                    }
                    login();
                }
                break;
            case R.id.tvFindPsw:
                AppUtils.startActivity(this, UserFindPswActivity.class);
                break;
        }
    }

    /**
     * Checks the phone number first, then the password, and stops at the first problem found.
     */
    private boolean checkInputError() {
        String phone = etAccount.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            UiHelper.showErrorToast("请输入手机号码！");
            return true;
        } else if (phone.length()==11 && !AppUtils.isValidPhoneNumber(phone)) {
            UiHelper.showErrorToast("请输入正确的手机号码！");
            return true;
        }
        String password = etPsw.getText().toString();
        if (TextUtils.isEmpty(password)) {
            UiHelper.showErrorToast("请输入密码！");
            return true;
        } else if (password.length() < 6 || password.length() > 16) {
            UiHelper.showErrorToast("建议密码长度为6-16位");
            return true;
        }
        return false;
    }

    private void login() {
        final String phone = etAccount.getText().toString();
        // Records whether the account being logged in is the one already stored.
        boolean isCu = phone.equals(UserManager.getInstance().getAccount());

        UserPrefs.setFlag("isCategoryUpdate", isCu);
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("username", phone);
        requestParams.put("uid", "");
        requestParams.put("password", etPsw.getText().toString());
        // The start time lets the callbacks measure elapsed time and pad the delays.
        final long currentTimeMillis=System.currentTimeMillis();
        HttpRequestManager.getInstance().post(ApiUrls.loginUrl, requestParams, new BaseRequestCallback() {
            @Override
            public void onSuccess(String json) {
                UserInfoModel model = JsonParser.getInstance().fromJson(json, UserInfoModel.class);
                long time=System.currentTimeMillis()-currentTimeMillis;
                if (model == null) {
                    UiHelper.showErrorToast("网络连接失败，请稍后再试");
                    tvLogin.setProgress(0);
                    return;
                }
                // Success requires errcode "0" and a state other than "0"; anything else shows the
                // server's errmsg and resets the button.
                if ("0".equals(model.errcode) && !"0".equals(model.state)) {
                    // With no user id in the response, this returns without a message or any
                    // change to the button.
                    if (model.res == null || TextUtils.isEmpty(model.res.id)) return;
                    // Padding example: if the response arrives after 600 ms, code 200 fires 1400
                    // ms later and navigation fires 1700 ms later, so the two land 2000 ms and
                    // 2300 ms after the click. Responses slower than that are clamped to a delay
                    // of 0.
                    handler.sendEmptyMessageDelayed(200,Math.max(0,2000-time));

                    // The account and password are saved before the chat login, which uses the
                    // stored account.
                    UserManager.getInstance().saveUser(model);
                    UserManager.getInstance().savePassword(etPsw.getText().toString());
                    ChatManager.getInstance().loginWithStoredAccount(true);

                    // Codes 1 to 3 map to reg_step "1" to "3"; any other value sends 4, which the
                    // handler treats as a finished registration.
                    if("1".equals(model.res.reg_step)){
                        handler.sendEmptyMessageDelayed(1,Math.max(0,2300-time));
                    }else if("2".equals(model.res.reg_step)){
                        handler.sendEmptyMessageDelayed(2,Math.max(0,2300-time));
                    }else if("3".equals(model.res.reg_step)){
                        handler.sendEmptyMessageDelayed(3,Math.max(0,2300-time));
                    }else {
                        handler.sendEmptyMessageDelayed(4,Math.max(0,2300-time));
                    }

                } else {
                    UiHelper.showErrorToast(model.errmsg);
                    tvLogin.setProgress(0);
                }
            }

            @Override
            public void onError(String msg) {
                // Failure is delayed by the same two-second minimum before code 404 resets the
                // button; the toast appears at once.
                long time=System.currentTimeMillis()-currentTimeMillis;
                handler.sendEmptyMessageDelayed(404,Math.max(0,2000-time));
                UiHelper.showErrorToast("登录失败");
            }
        });
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what){
            case 200:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    tvLogin.setProgress(100);
                }
                break;
            case 404:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    tvLogin.setProgress(0);
                }
                break;
            case 1:
                AppUtils.startActivity(getMContext(), UserCompleteOneActivity.class);
                finish();
                break;
            case 2:
                AppUtils.startActivity(getMContext(), UserCompleteTwoActivity.class);
                finish();
                break;
            case 3:
                AppUtils.startActivity(getMContext(), ExamenActivity.class);
                finish();
                break;
            // Code 4, and any code not listed above, starts the background task and opens the main
            // screen.
            default:
                AppUtils.startBackgroundTask();
                AppUtils.startActivity(getMContext(), MainActivity.class);
                finish();
                break;
        }
    }


    protected void unRegisterListener() {
        // Only the login and register click listeners are cleared; the find-password listener
        // stays set.
        if (tvLogin != null) tvLogin.setOnClickListener(null);
        if (tvRegister != null) tvRegister.setOnClickListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //隐藏软键盘
        UiHelper.hideSoftInput(getCurrentFocus());
        // Returning true consumes the touch on the root after hiding the keyboard for whichever
        // view has focus.
        return true;
    }
}
