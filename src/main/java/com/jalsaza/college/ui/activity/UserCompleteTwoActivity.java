/*
 * Second profile-completion step: the user enters a nickname, picks one of eight tags in a grid,
 * picks a year from an action sheet and picks a province and city from SelectDialog. The submit
 * button checks the tag, the area and the nickname, then shows a confirmation dialog. Its confirm
 * button calls subMitInfo, which posts everything to the base-info API and, on success, saves the
 * user and opens ExamenActivity. preIndex, prov_id, city_id and the year view's text carry the
 * choices from the dialogs to the request.
 */
package com.jalsaza.college.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.TopicListResponseModel;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.ui.adapter.TextGridAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.ActionSheetDialog;
import com.jalsaza.college.ui.widget.IOSDialog;
import com.jalsaza.college.ui.widget.MyGridView;
import com.jalsaza.college.ui.widget.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑基本资料
 */


public class UserCompleteTwoActivity extends CollegeBaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, ActionSheetDialog.OnSheetItemClickListener, SelectDialog.OnConfimClickListener {
    private IOSDialog iosDialog;
    private EditText etUserName;
    private TextView tv_choose_years;
    private TextView tv_choose_area;
    private List<TopicListResponseModel.ResBean> datas;
    private ActionSheetDialog dialog;
    /**
     * Index in datas of the selected tag, or -1 when none is selected. subMitInfo sends preIndex +
     * 1 as sextag.
     */
    private int preIndex = -1;
    private SelectDialog selectDialog;

    @Override
    protected void onBeforeMCreate() {
        setOverLayActionBar(true);
        // Keeps the keyboard hidden when the screen opens, even though the nickname field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_complete_two;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // The order matters: datas must exist before initViews builds the grid adapter, and the
        // views must be found before initListener attaches clicks.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        datas = new ArrayList<>();
        // The ids run 1 to 8 in list order, so each id equals position + 1, which is the value
        // subMitInfo sends.
        datas.add(new TopicListResponseModel.ResBean("1", "国免纯爷们", false));
        datas.add(new TopicListResponseModel.ResBean("2", "女票是左手", false));
        datas.add(new TopicListResponseModel.ResBean("3", "小P孩喊我叔叔", false));
        datas.add(new TopicListResponseModel.ResBean("4", "常收好人卡", false));
        datas.add(new TopicListResponseModel.ResBean("5", "女汉子一枚", false));
        datas.add(new TopicListResponseModel.ResBean("6", "小P孩喊我阿姨", false));
        datas.add(new TopicListResponseModel.ResBean("7", "美到心碎：）", false));
        datas.add(new TopicListResponseModel.ResBean("8", "叔叔,我们不约", false));

    }

    @Override
    public void initViews() {
        ActionBars mActionBars = getActionBars();
        mActionBars.setBackground(0);
        mActionBars.setTitleColor(Color.WHITE);
        mActionBars.setTitle("入学审查");
        TextView rightButton = mActionBars.getRightButton();
        rightButton.setText("提交");
        rightButton.setTextColor(UiHelper.getColorRes(R.color.app_main_color));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        etUserName = (EditText) findViewById(R.id.etUserName);
        tv_choose_years = (TextView) findViewById(R.id.tv_choose_years);
        tv_choose_area = (TextView) findViewById(R.id.tv_choose_area);
        MyGridView gv_sexs = (MyGridView) findViewById(R.id.gv_sexs);
        gv_sexs.setAdapter(new TextGridAdapter(this, datas));
        // A transparent selector removes the grid's default press highlight.
        gv_sexs.setSelector(new ColorDrawable(0));
        gv_sexs.setOnItemClickListener(this);
    }

    @Override
    public void initListener() {
        tv_choose_area.setOnClickListener(this);
        tv_choose_years.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_years:
                // The sheet's tag is set to this view's id so the sheet callback knows to write
                // the chosen item into the year view.
                initYearDialog();
                dialog.setTag(R.id.tv_choose_years);
                dialog.show();
                break;

            case R.id.tv_choose_area:
                initAreaDialog();
                selectDialog.show();
                break;
            // tvSure and tv_cancel belong to the confirmation dialog. Their listeners are attached
            // when that dialog is created in the right_button branch.
            case R.id.tvSure:
                subMitInfo();
                break;
            case R.id.tv_cancel:
                iosDialog.dismiss();
                break;
            case R.id.right_button:
                // A tag and an area are required. The year is not checked, so whatever text the
                // year view shows is sent.
                if (preIndex == -1) {
                    UiHelper.showToast("审查是严（bi）肃（tian）的^-^少一个都不行");
                    return;
                }
                // Both ids stay 0 until onSelect receives a choice from the area dialog.
                if (prov_id == 0 || city_id == 0) {
                    UiHelper.showToast("审查是严（bi）肃（tian）的^-^少一个都不行");
                    return;
                }
                //在这儿检验参数是否合格
                String trim = etUserName.getText().toString();
                // Only emptiness is checked and the text is not trimmed, so a nickname of spaces
                // passes this step.
                if (trim.length() == 0) {
                    etUserName.setError("请输入姓名");
                    return;
                }
                // A character class of ASCII punctuation. find() rejects the name if any one such
                // character appears. For example, "ab_c" fails on '_', while "ab c" passes because
                // a space is not in the class.
                String regEx = "[~!/@#$%^&*()\\-_=+\\\\|[{}];:\\'\\\",<.>/?]+";
                Matcher matcher = Pattern.compile(regEx).matcher(trim);
                if (matcher.find()) {
                    etUserName.setError("昵称只能包含中英文数字");
                    return;
                }
                // Created once. Its two buttons route back to this onClick under the tvSure and
                // tv_cancel cases.
                if (iosDialog == null) {
                    iosDialog = new IOSDialog(this);
                    iosDialog.setContentView(R.layout.dialog_warning);
                    iosDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
                    iosDialog.findViewById(R.id.tvSure).setOnClickListener(this);
                }
                iosDialog.show();
                break;
        }
    }

    private void initAreaDialog() {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(this);
            selectDialog.setData();
            selectDialog.setOnConfimClickListener(this);
        }
    }

    private void initYearDialog() {
        if (dialog == null) {
            dialog = new ActionSheetDialog(this);
            dialog.setOnItemClickListner(this);
            // 41 items, 1995 through 2035 inclusive.
            for (int i = 1995; i <= 2035; i++) {
                dialog.addSheetItem(i + "");
            }
            dialog.builder();
            dialog.setCancelable(true);
        }
    }

    private void subMitInfo() {
        // The loading dialog is dismissed only in onSuccess, because this callback does not
        // override onFinish.
        showMDialog();
        String userName = etUserName.getText().toString();
        Map<String, String> maps = new HashMap<>();
        maps.put("nickname", userName);
        // For example, selecting the third cell (preIndex 2) sends "3".
        maps.put("sextag", String.valueOf(preIndex + 1));
        maps.put("prov_id", prov_id + "");
        maps.put("city_id", city_id + "");
        maps.put("year", tv_choose_years.getText().toString());
        HttpRequestManager.getInstance().postWithUser(ApiUrls.baseInfoUrl, maps, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (isLoadDialogShow()) {
                    dissmissMDialog();
                }
                UserInfoModel model = JsonParser.getInstance().fromJson(response, UserInfoModel.class);
                // A null model shows a network-failure toast. errcode "0" with a state other than
                // "0" is success and leaves for ExamenActivity. State "0", or any other errcode,
                // shows the server's errmsg and keeps the screen open.
                if (model == null) {
                    UiHelper.showErrorToast("网络请求失败！！！！");
                } else if ("0".equals(model.errcode)) {
                    if (!"0".equals(model.state)) {
                        UserManager.getInstance().saveUserInfo(model);
                        AppUtils.startActivity(getMContext(), ExamenActivity.class);
                        finish();
                    } else {
                        UiHelper.showErrorToast(model.errmsg);
                    }
                } else {
                    UiHelper.showErrorToast(model.errmsg);
                }
            }

        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks when the list is empty or the entry is null.
        if (AppUtils.isCollectionEmpty(datas) || datas.get(position) == null) {
            return;
        }
        TopicListResponseModel.ResBean model = datas.get(position);
        // Tapping the selected cell toggles it off and resets preIndex to -1. Tapping another cell
        // clears the previous one first, so at most one tag is ever selected.
        if (preIndex == position) {
            model.isSelected = !model.isSelected;
            if (!model.isSelected) {
                preIndex = -1;
            }
        } else {
            if (preIndex > -1) {
                datas.get(preIndex).isSelected = false;
            }
            model.isSelected = true;
            preIndex = position;
        }
        ((TextGridAdapter) parent.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onClick(int tag, String content, int position) {
        // Only the year sheet sets a tag that is handled here. Other tags are ignored.
        if (tag == R.id.tv_choose_years) {
            tv_choose_years.setText(content);
        }
    }

    /**
     * Province and city ids from SelectDialog. The value 0 means not chosen yet, and the submit
     * check relies on that.
     */
    private int prov_id;
    private int city_id;

    @Override
    public void onSelect(String prov, int provid, String city, int cityId) {
        prov_id = provid;
        city_id = cityId;
        // Only the display text holds the names. The ids are what get sent.
        tv_choose_area.setText(prov + " : " + city);
    }
}
