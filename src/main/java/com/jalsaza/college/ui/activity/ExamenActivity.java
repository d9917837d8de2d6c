/*
 * Shows a grid of interest topics fetched from the server and lets the user toggle them on and
 * off, then submits the chosen ids from the action bar's right button. Each tap flips the topic's
 * isSelected flag and adds or removes its id in xingqu, which both the grid and submit read.
 * Submitting with nothing chosen only shows an alert dialog. Otherwise the ids are posted joined
 * by "#", and a successful reply opens MainActivity, closes this screen, saves the returned user
 * and registers the push client.
 */
package com.jalsaza.college.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserPrefs;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.library.sweetalert.SweetAlertDialog;
import com.jalsaza.college.model.apimodel.TopicListResponseModel;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.ui.adapter.TextGridAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamenActivity extends CollegeBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gvTagList;
    /**
     * Stays null until the topic list request succeeds; the same list is handed to the adapter, so
     * selection flags set here show in the grid.
     */
    private List<TopicListResponseModel.ResBean> dataList;
    private SweetAlertDialog dialog;
    /**
     * Selected topic ids in tap order; the contains check in onItemClick keeps each id in the list
     * at most once.
     */
    private ArrayList<String> xingqu;


    @Override
    protected void onBeforeMCreate() {
        setOverLayActionBar(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_examen;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // initValues must run first so xingqu exists before any click, and initViews must come
        // before initData because setInterestData uses gvTagList.
        initValues();
        initViews();
        initData();
        initListener();

    }

    @Override
    public void initValues() {
        xingqu = new ArrayList<String>();
    }

    @Override
    public void initViews() {


        ActionBars actionBars = getActionBars();
        actionBars.setTitle("小调查");
        actionBars.setTitleColor(Color.WHITE);
        actionBars.setBackground(Color.TRANSPARENT);
        TextView rightButton = actionBars.getRightButton();
        rightButton.setText("提交");
        rightButton.setTextColor(UiHelper.getColorRes(R.color.app_main_color));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        gvTagList = (GridView) findViewById(R.id.gvTagList);


    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        initInterest();
    }


    /**
     * 初始化兴趣爱好
     */
    private void initInterest() {
        // The request sends no extra parameters, and the callback handles only success, so a
        // failed load leaves the grid empty.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.topicCategoryListUrl, new HashMap<String, String>(), new BaseRequestCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                LogUtils.info("兴趣列表数据====》" + responseInfo);
                TopicListResponseModel model = onMFromJson(TopicListResponseModel.class, responseInfo);
                // The adapter and item click listener are attached only here, so taps cannot reach
                // onItemClick until a valid topic list arrives.
                if (onMHasDateFromHeader(model)) {
                    setInterestData(model.res);
                }
            }
        });
    }


    /**
     * 设置兴趣爱好数据
     */
    final void setInterestData(List<TopicListResponseModel.ResBean> data) {
        dataList = data;
        TextGridAdapter adapter = new TextGridAdapter(this, dataList);
        gvTagList.setAdapter(adapter);
        gvTagList.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right button is the only view this activity registers as a click listener.
            case R.id.right_button:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (xingqu.size() == 0) {

            // One dialog is created lazily and reused on every empty submit.
            if (dialog == null) {
                dialog = new SweetAlertDialog(this);
            }
            dialog.setContentText("三无人员是悲哀的").setConfirmText("确定").showCancelButton(false);
            dialog.changeAlertType(3);
            dialog.show();

        } else {
            Map<String, String> params = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            // For ids "3" and "7" the builder holds "3#7#", and removing the last character gives
            // "3#7"; the list is known to be non-empty here, so there is always a trailing "#" to
            // delete.
            for (String s:xingqu){
                sb.append(s).append("#");
            }
            sb.deleteCharAt(sb.length()-1);
            params.put("xingqu", sb.toString());
            showMDialog();
            HttpRequestManager.getInstance().postWithUser(ApiUrls.extendInfoUrl, params, new BaseRequestCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    UserInfoModel model = onMFromJson(UserInfoModel.class, responseInfo);
                    if (onMHasDateFromHeader(model)) {
                        // MainActivity is started and this screen finished before the user model
                        // is saved and the push client registered.
                        AppUtils.startActivity(getMContext(), MainActivity.class);
                        finish();
                        UserPrefs.saveUser(model);
                        AppUtils.registerPushClient();

                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The loading dialog is dismissed only if it is still showing.
                    if (isLoadDialogShow())
                        dissmissMDialog();
                }
            });
        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against taps before data is loaded or on a null entry at that position.
        if (!AppUtils.isCollectionEmpty(dataList)) {
            if (dataList.get(position) != null) {
                TopicListResponseModel.ResBean bean = dataList.get(position);
                // A second tap on the same topic clears its flag and removes its id, so each tap
                // toggles the selection.
                if (xingqu.contains(bean.id)) {
                    bean.isSelected = false;
                    xingqu.remove(bean.id);

                } else {
                    bean.isSelected = true;
                    xingqu.add(bean.id);

                }
                ((TextGridAdapter)parent.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
