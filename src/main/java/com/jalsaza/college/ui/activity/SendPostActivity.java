/*
 * Lets the user write a text post for a topic, with pictures passed in by the caller, and hands it
 * to SendService to upload in the background. onMCreate sets up the views, then starts and binds
 * the service; once connected, the service gets a callback whose results are posted to myHandler.
 * Submitting checks the network and the content, builds the request parameters and passes them
 * with the picture paths to the service. The page then closes with result code 200 at once,
 * without waiting for the upload.
 */
package com.jalsaza.college.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.LoadSource;
import com.jalsaza.college.callback.SendPostCallback;
import com.jalsaza.college.service.SendService;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.PhotosView;
import com.jalsaza.inputviewlibrary.EmojiSpanHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布到话题
 */


public class SendPostActivity extends CollegeBaseActivity implements View.OnClickListener {

    private PhotosView mPhotosView;

    private EditText etPostContent;

    private ArrayList<String> slectedPicPath;

    /**
     * This default is overwritten by the intent extra in initValues, which may be null; sendPost
     * turns a null or empty id back into "0".
     */
    private String topicId = "0";


    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_send_post;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {

        initValues();
        initViews();
        initListener();
        initData();

        try {
            Intent newIntent = new Intent(this, SendService.class);
            newIntent.setPackage("com.jalsaza.college");
            if (conn != null) {
                // Starting the service as well as binding it keeps it alive after onDestroy
                // unbinds, so an upload can finish after this page closes.
                startService(newIntent);
            }
            bindService(newIntent, conn, BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (conn != null) {
                unbindService(conn);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    MyHandler myHandler;

    @Override
    protected void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        switch (msg.what) {
            // Upload results arrive here as what 0 from the service callback and are ignored.
            case 0:
                break;
            case 23:
                // Message 23 carries a SpannableString that replaces the whole text, and the
                // cursor is moved to its end.
                etPostContent.setText((SpannableString) msg.obj);
                etPostContent.setSelection(etPostContent.getText().length());
                break;
        }
    }

    SendService msgService;

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        /*
        服务连接成功之后：取得SendService对象，并设置发表帖子结果的监听
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be SendService's SendBinder. msgService is null until this runs, and
            // sendPost checks it before each use.
            msgService = ((SendService.SendBinder) iBinder).getService();
            if (msgService != null) {
                msgService.setListener(new SendPostCallback() {
                    @Override
                    public void onSendPost(boolean isSuccess, String msg) {
                        //发送消息给本地的handler 然后消息处理在activity执行
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = msg;
                        myHandler.sendMessage(message);
                    }
                });
            }
        }
    };

    @Override
    public void initValues() {
        slectedPicPath = new ArrayList<String>();
        // Created before onMCreate binds the service, so the callback set on connection has a
        // handler to post to.
        myHandler = new MyHandler(this);
        topicId = getIntent().getStringExtra("topicId");
        ArrayList<String> slectedPicPathTemp = getIntent().getStringArrayListExtra("selectedPicList");
        // Copies the paths into this activity's own list; a missing or empty extra leaves it
        // empty.
        if (!CommonUtils.isCollectionEmpty(slectedPicPathTemp)) {
            slectedPicPath.addAll(slectedPicPathTemp);
        }
    }

    @Override
    public void initViews() {

        getActionBars().setTitle("发布到话题");
        getActionBars().getRightButton().setText("提交");
        getActionBars().getRightButton().setVisibility(View.VISIBLE);
        getActionBars().getRightButton().setOnClickListener(this);

        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        mPhotosView = (PhotosView) findViewById(R.id.mPhotosView);
        etPostContent = (EditText) findViewById(R.id.etPostContent);
    }

    @Override
    public void initListener() {

    }


    @Override
    public void initData() {

        mPhotosView.setPhotosWidth(CommonUtils.getScreenWidth());
        // Paths are shown as local files, laid out for the full screen width.
        mPhotosView.setImageSourceState(LoadSource.LOCAL);
        mPhotosView.setData(slectedPicPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_button:
                sendPost();
                break;
        }
    }


    /**
     * 发表帖子到话题
     */
    private void sendPost() {

        // Without a network, nothing is sent and the page stays open.
        if (!CommonUtils.isNetworkAvailable()) {
            UiHelper.showToast("网络不可用,请检查网络!");
            return;
        }

        //友盟添加事件：发表
        MobclickAgent.onEvent(this, "post");//正确添加事件："发表"

        MobclickAgent.onEvent(this,"submit_baozhao");//正确添加："约稿、投稿、爆照"

        Editable contentStr = etPostContent.getText();
        // The post goes ahead only when isPostContentEmpty returns false; when it returns true,
        // nothing here runs.
        if (!CommonUtils.isPostContentEmpty(contentStr)) {
            // Only one upload runs at a time: while the service reports isSending, the new post is
            // refused and the page stays open.
            if (msgService != null && msgService.isSending()) {
                UiHelper.showToast("后台正在发送中，请稍后！");
                return;
            }
            // Emoji spans are converted back to their text form so the parameters carry plain
            // text.
            String content = EmojiSpanHelper.emojiSpansToText(contentStr);
            Map<String, String> cparams = new HashMap<String, String>();
            cparams.put("content", content);

            if(TextUtils.isEmpty(topicId)){
                topicId = "0";
            }
            cparams.put("tid", topicId);
            // type, item and func_type are fixed for every post from this page.
            cparams.put("type", "2");

            cparams.put("item", "");
            cparams.put("func_type", "0");

            if(msgService!=null){
                msgService.sendPostWithImages(slectedPicPath, cparams);
            }


            UiHelper.hideSoftInput(etPostContent);//关闭输入法键盘

            // The caller gets result code 200 with isSenPost true as soon as the post is handed
            // off, before the upload finishes.
            Intent in = new Intent();
            in.putExtra("isSenPost", true);
            setResult(200,in);
            onBackPressed();
        }
    }

}
