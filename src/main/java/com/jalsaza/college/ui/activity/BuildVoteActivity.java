/*
 * Screen for composing a vote post: a text body, an optional picture, and two to four options,
 * sent through a bound SendService. Option rows 3 and 4 are shown by the add button and hidden by
 * delete icons, and deleting an option shifts the later options up. On submit, checkInput
 * validates the input and builds the form fields; these and the picture path go to the service,
 * and the screen then closes. The service is started and bound in onResume and unbound in onPause.
 * Its send result arrives through a listener and is posted to myHandler, which shows it as a toast
 * and closes the dialog.
 */
package com.jalsaza.college.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.SendPostCallback;
import com.jalsaza.college.library.imageselect.SelectPhotoActivity;
import com.jalsaza.college.service.SendService;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.inputviewlibrary.EmojiSpanHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuildVoteActivity extends CollegeBaseActivity implements View.OnClickListener {

    private ActionBars actionBars;
    /**
     * Comes from the "postId" extra and is sent as the "tid" field.
     */
    private String postId;
    private View fl_vote_3;
    private View fl_vote_4;

    private View iv_vote_del01;
    private View iv_vote_del02;
    private View iv_vote_del03;

    private ImageView iv_vote_img;
    private EditText et_vote_content;
    private EditText et_vote_opt01;
    private EditText et_vote_opt02;
    private EditText et_vote_opt03;
    private EditText et_vote_opt04;
    private View tv_vote_addopts;

    /**
     * Path of the picked picture; it is attached at submit only if the file still exists.
     */
    private String picPath;
    /**
     * Set in onServiceConnected; submit sends only while this is non-null.
     */
    SendService msgService;
    /**
     * Receives the service's send results as what-0 messages.
     */
    BaseActivity.MyHandler myHandler;

    @Override
    protected void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        switch (msg.what) {
            // msg.obj is the content string passed to onSendPost.
            case 0:
                UiHelper.showToast((String) msg.obj);
                dissmissMDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_build_vote;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        // Created before onResume binds the service, so the listener registered on connect always
        // finds a handler.
        myHandler = new BaseActivity.MyHandler(this);
        Intent intent = getIntent();
        postId = intent.getStringExtra("postId");
    }

    @Override
    public void initViews() {
        actionBars = getActionBars();
        actionBars.setTitle("发布投票");
        actionBars.setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        TextView rightBtn = actionBars.getRightButton();
        rightBtn.setText("提交");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);

        fl_vote_3 = findViewById(R.id.fl_vote_3);
        fl_vote_4 = findViewById(R.id.fl_vote_4);

        iv_vote_img = (ImageView) findViewById(R.id.iv_vote_img);
        iv_vote_img.setOnClickListener(this);
        et_vote_content = (EditText) findViewById(R.id.et_vote_content);
        et_vote_opt01 = (EditText) findViewById(R.id.et_vote_opt01);
        et_vote_opt02 = (EditText) findViewById(R.id.et_vote_opt02);
        et_vote_opt03 = (EditText) findViewById(R.id.et_vote_opt03);
        et_vote_opt04 = (EditText) findViewById(R.id.et_vote_opt04);
        findViewById(R.id.tv_vote_edit01).setOnClickListener(this);
        findViewById(R.id.tv_vote_edit02).setOnClickListener(this);
        findViewById(R.id.tv_vote_edit03).setOnClickListener(this);
        findViewById(R.id.tv_vote_edit04).setOnClickListener(this);

        iv_vote_del01 = findViewById(R.id.iv_vote_del01);
        iv_vote_del02 = findViewById(R.id.iv_vote_del02);
        iv_vote_del03 = findViewById(R.id.iv_vote_del03);
        findViewById(R.id.iv_vote_del04).setOnClickListener(this);
        tv_vote_addopts = findViewById(R.id.tv_vote_addopts);
        tv_vote_addopts.setOnClickListener(this);

        iv_vote_del01.setOnClickListener(this);
        iv_vote_del02.setOnClickListener(this);
        iv_vote_del03.setOnClickListener(this);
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
            case R.id.iv_vote_img:
                // Request code 99 matches the case in onActivityResult. The picker is limited to
                // one picture with none already chosen.
                Intent intent = new Intent(this, SelectPhotoActivity.class);
                intent.putExtra("totalnums", 1);
                intent.putExtra("selectednums", 0);
                this.startActivityForResult(intent, 99);
                break;
            case R.id.tv_vote_edit01:
                editOtpView(v, et_vote_opt01);
                break;
            case R.id.iv_vote_del01:
                changeTextIndex(0);
                break;
            case R.id.tv_vote_edit02:
                editOtpView(v, et_vote_opt02);
                break;
            case R.id.iv_vote_del02:
                changeTextIndex(1);
                break;
            case R.id.tv_vote_edit03:
                editOtpView(v, et_vote_opt03);
                break;
            case R.id.iv_vote_del03:
                changeTextIndex(2);
                break;
            case R.id.tv_vote_edit04:
                editOtpView(v, et_vote_opt04);
                break;
            case R.id.iv_vote_del04:
                // Row 4 is cleared and hidden; a slot is free again, so the add button comes back.
                et_vote_opt04.setText(null);
                fl_vote_4.setVisibility(View.GONE);
                tv_vote_addopts.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_vote_addopts:
                // With both extra rows visible, the four-option limit is reported. If row 3 is
                // hidden it is shown, together with delete icons 1–3. Otherwise row 4 is shown and
                // the add button becomes INVISIBLE, so it keeps its space in the layout.
                int vote3 = fl_vote_3.getVisibility();
                int vote4 = fl_vote_4.getVisibility();
                if (vote3 == View.VISIBLE && vote4 == View.VISIBLE) {
                    UiHelper.showToast("最多只能有4个选项");
                } else {
                    if (vote3 != View.VISIBLE) {
                        fl_vote_3.setVisibility(View.VISIBLE);
                        iv_vote_del01.setVisibility(View.VISIBLE);
                        iv_vote_del02.setVisibility(View.VISIBLE);
                        iv_vote_del03.setVisibility(View.VISIBLE);
                    } else {
                        fl_vote_4.setVisibility(View.VISIBLE);
                        v.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_button:
                MobclickAgent.onEvent(this, "submit_toupiao");
                Editable contentText = et_vote_content.getText();
                Editable option1 = et_vote_opt01.getText();
                Editable option2 = et_vote_opt02.getText();
                Editable option3 = et_vote_opt03.getText();
                Editable option4 = et_vote_opt04.getText();
                // Returns null after showing its own toast when the input is rejected.
                Map<String, String> params = checkInput(contentText, option1, option2, option3, option4);
                if (params != null) {
                    if (!AppUtils.isNetworkAvailable()) {
                        UiHelper.showToast("网络异常，请检查网络状态！");
                        return;
                    }
                    // The send goes ahead only when isPostContentEmpty returns false for the
                    // content.
                    if (!AppUtils.isPostContentEmpty(contentText)) {
                        showMDialog();
                        List<String> imgPaths = new ArrayList<>();
                        // A missing or deleted file is skipped, so the post goes out with an empty
                        // image list.
                        if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
                            imgPaths.add(picPath);
                        }
                        showMDialog();
                        if (null != msgService) {
                            // Only one send runs at a time; a second submit while one is in
                            // progress is refused with a toast.
                            if (msgService.isSending()) {
                                UiHelper.showToast("后台正在发送中，请稍后！");
                            } else {
                                msgService.sendPostWithImages(imgPaths, params);
                                UiHelper.hideSoftInput(et_vote_opt01);
                                UiHelper.hideSoftInput(et_vote_opt02);
                                UiHelper.hideSoftInput(et_vote_opt03);
                                UiHelper.hideSoftInput(et_vote_opt04);
                                // The screen closes right after the hand-off; the result comes
                                // later as a toast through myHandler.
                                onBackPressed();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Deletes option ind (0–2) by moving each later option up one slot and clearing slot 4. The
     * slots are rewritten in ascending order, so each slot is read before it is overwritten.
     * Example: A, B, C, D with ind 1 becomes A, C, D, empty.
     */
    private void changeTextIndex(int ind) {
        List<Editable> editables = new ArrayList<>();
        editables.add(et_vote_opt01.getText());
        editables.add(et_vote_opt02.getText());
        editables.add(et_vote_opt03.getText());
        editables.add(et_vote_opt04.getText());
        if (ind == 0) {
            et_vote_opt01.setText(editables.get(1));
            et_vote_opt02.setText(editables.get(2));
            et_vote_opt03.setText(editables.get(3));
            et_vote_opt04.setText(null);
        } else if (ind == 1) {
            et_vote_opt02.setText(editables.get(2));
            et_vote_opt03.setText(editables.get(3));
            et_vote_opt04.setText(null);
        } else if (ind == 2) {
            et_vote_opt03.setText(editables.get(3));
            et_vote_opt04.setText(null);
        }

        // The last visible row is the one hidden. If row 4 was shown, it goes and the add button
        // returns. Otherwise row 3 goes and delete icons 1 and 2 become invisible, leaving the two
        // fixed options.
        if (fl_vote_4.getVisibility() == View.VISIBLE) {
            fl_vote_4.setVisibility(View.GONE);
            tv_vote_addopts.setVisibility(View.VISIBLE);
        } else {
            fl_vote_3.setVisibility(View.GONE);
            iv_vote_del01.setVisibility(View.INVISIBLE);
            iv_vote_del02.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Hides the tapped edit label, then focuses the field, opens the keyboard and moves the cursor
     * to the end. Any exception is only printed.
     */
    private void editOtpView(View v, EditText et) {
        try {
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
            }
            et.requestFocus();
            UiHelper.showSoftInput(et);
            et.setSelection(et.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 99:
                if (data != null) {
                    ArrayList<String> picPaths = data.getStringArrayListExtra("tPicList");
                    // Only the first path is used, since the picker was limited to one picture.
                    if (!AppUtils.isCollectionEmpty(picPaths) && picPaths.get(0) != null) {
                        picPath = picPaths.get(0);
                        // 发帖预留图片
                        ImageLoader2.getInstance().loadImage(getMContext(), iv_vote_img,
                                picPath);
                    }
                }
                break;
        }
    }

    /**
     * Returns null with a toast when the body is blank or fewer than two options have non-blank
     * text; otherwise returns the form fields. Example: options "A", "", "C", "" give emptyCount 2
     * and item "A#C". Options are appended untrimmed, and "#" goes only between options that are
     * present.
     */
    private Map<String, String> checkInput(Editable contentText, Editable option1, Editable option2, Editable option3, Editable option4) {
        Map<String, String> map = null;
        boolean contentBlank = TextUtils.isEmpty(contentText.toString().trim());
        if (contentBlank) {
            UiHelper.showToast("请输入内容！");
            return map;
        }
        boolean hasOption1 = !TextUtils.isEmpty(option1) && !TextUtils.isEmpty(option1.toString().trim());
        boolean hasOption2 = !TextUtils.isEmpty(option2) && !TextUtils.isEmpty(option2.toString().trim());
        boolean hasOption3 = !TextUtils.isEmpty(option3) && !TextUtils.isEmpty(option3.toString().trim());
        boolean hasOption4 = !TextUtils.isEmpty(option4) && !TextUtils.isEmpty(option4.toString().trim());
        int emptyCount = 0;
        emptyCount = hasOption1 ? emptyCount : emptyCount + 1;
        emptyCount = hasOption2 ? emptyCount : emptyCount + 1;
        emptyCount = hasOption3 ? emptyCount : emptyCount + 1;
        emptyCount = hasOption4 ? emptyCount : emptyCount + 1;
        if (emptyCount == 4) {
            UiHelper.showToast("什么都没有，你让我怎么投");
            return map;
        }
        if (emptyCount == 3) {
            UiHelper.showToast("一个选项有啥好选的！还有没有民主精神？");
            return map;
        }
        map = new ArrayMap<>();
        map.put("tid", postId);
        map.put("func_type", "0");
        map.put("type", "1");
        // Emoji spans in the body are turned back into plain text before sending.
        String content = EmojiSpanHelper.emojiSpansToText(contentText);
        map.put("content", content);
        StringBuilder sb = new StringBuilder();
        if (hasOption1) {
            sb.append(option1);
        }
        if (hasOption2) {
            if (sb.length() > 0) sb.append("#");
            sb.append(option2);
        }
        if (hasOption3) {
            if (sb.length() > 0) sb.append("#");
            sb.append(option3);
        }
        if (hasOption4) {
            if (sb.length() > 0) sb.append("#");
            sb.append(option4);
        }
        map.put("item", sb.toString());
        return map;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Binding in onResume and unbinding in onPause keeps the connection only while the screen
        // is in the foreground.
        bindService();
    }

    @Override
    protected void onPause() {
        unBindleService();
        super.onPause();
    }

    /**
     * On connect, the binder is cast to SendService.SendBinder, the service is stored, and a
     * listener is registered. The listener turns each send result into a what-0 message for
     * myHandler.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SendService.SendBinder binder = (SendService.SendBinder) service;
            msgService = binder.getService();
            if (null != msgService) {
                msgService.setListener(new SendPostCallback() {
                    @Override
                    public void onSendPost(boolean success, String content) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = content;
                        myHandler.sendMessage(msg);
                    }
                });
            }
        }
    };


    private void bindService() {
        try {
            Intent intent = new Intent(this, SendService.class);
            intent.setPackage("com.jalsaza.college");
            if (conn != null) {
                // A started service is not destroyed when this screen unbinds in onPause, so a
                // send begun here can carry on after the screen closes.
                startService(intent);
            }
            bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unBindleService() {
        try {
            // Exceptions here are only printed; unbinding a connection that is not bound throws
            // IllegalArgumentException.
            if (conn != null) unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
