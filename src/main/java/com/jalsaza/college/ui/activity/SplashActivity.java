/*
 * Shows a splash screen with a skip button and a countdown, then opens the login page or the main
 * page depending on the stored user's registration step. initData starts the first-run sync,
 * reports the session and schedules the first timer message. Those messages drive handlerMessage
 * until enterMain runs, unless a skip tap cuts the countdown short.
 */
package com.jalsaza.college.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppSettings;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

public class SplashActivity extends CollegeBaseActivity implements View.OnClickListener {

    /**
     * Message code used for each tick; removing it cancels the countdown.
     */
    private static final int TIMER_CLOCK = 300;
    private TextView tvSkip;
    private ImageView ivChancelIcon;

    @Override
    protected void onBeforeMCreate() {
        setNeedActionBar(false);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_splash;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        tvSkip = (TextView) findViewById(R.id.tvSkip);
        ivChancelIcon = (ImageView) findViewById(R.id.ivChancelIcon);
        int drawableId =CommonUtils.getChannelIcon();
        // Values 0 and -1 mean there is no channel icon, so the view is hidden.
        if(drawableId==0 || drawableId==-1){
            ivChancelIcon.setVisibility(View.GONE);
        }else {
            ivChancelIcon.setVisibility(View.VISIBLE);
            ivChancelIcon.setImageResource(drawableId);
        }
        tvSkip.setOnClickListener(this);
        initData();
    }

    /**
     * Seconds left in the countdown.
     */
    private int lastTime = 3;

    @Override
    @SuppressLint("SetTextI18n")
    protected void handlerMessage(Message msg) {
        // Every message counts as a tick. Starting at 3, the first tick (after 1000 ms) shows 2
        // and waits 1000 ms. The next shows 1 and waits only 400 ms, and the third reaches 0 and
        // enters the app, about 2.4 s in total.
        lastTime--;
        if (lastTime > 0) {
            if (lastTime == 1) {
                myHandler.sendEmptyMessageDelayed(TIMER_CLOCK, 400);
            } else {
                myHandler.sendEmptyMessageDelayed(TIMER_CLOCK, 1000);
            }
            tvSkip.setText(String.valueOf(lastTime) + "  跳过");
        } else {
            enterMain();
        }
    }

    @Override
    public void initListener() {

    }


    @Override
    public void initValues() {

    }

    @Override
    public void initViews() {

    }


    /**
     * 启动主页面
     */
    public void enterMain() {
        UserInfoModel model = UserManager.getInstance().getUserInfo();
        // Only a user whose reg_step is "4" goes to MainActivity; no user, no res, or any other
        // step goes to login.
        if (model == null || model.res == null ||(!"4".equals(model.res.reg_step)) ) {
            CommonUtils.startActivity(SplashActivity.this, UserLoginActivity.class);
        } else {
            CommonUtils.startActivity(getMContext(),MainActivity.class);
        }
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSkip:
                // Pending ticks are dropped first so the timer cannot run enterMain a second time.
                myHandler.removeMessages(TIMER_CLOCK);
                enterMain();
                break;
        }


    }

    @Override
    protected void onDestroy() {
        if (myHandler != null) {
            // Stops pending ticks so enterMain does not start another activity from a destroyed
            // splash.
            myHandler.removeMessages(TIMER_CLOCK);
        }
        super.onDestroy();
    }

    private MyHandler myHandler;

    @Override
    public void initData() {

        // Starts the sync only until the isDbAsynced setting reads true.
        if(!AppSettings.getInstance().getBoolean("isDbAsynced",false)){
            CommonUtils.startSyncTask();
        }

        // 每次启动向服务器报一次当天的访问
        ApiRequests.initAnonymousSession();

        myHandler = new MyHandler(SplashActivity.this);
        myHandler.sendEmptyMessageDelayed(TIMER_CLOCK, 1000);

        //获取token，启动后台任务
        String userToken = UserManager.getInstance().getToken();
        if (!TextUtils.isEmpty(userToken)) {
            CommonUtils.startBackgroundTask();
        }
    }
}
