/*
 * Checks the user's current password as the first step of changing the phone number. The screen
 * shows the stored ID and phone number, and the confirm button sends the typed password to the
 * old-password check API. When the response's res text contains "成功", it opens
 * UserEditPhoneTwoActivity and finishes.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

import java.util.HashMap;
import java.util.Map;

/**
 * 原来手机号
 */
public class UserEditPhoneOneActivity extends CollegeBaseActivity implements View.OnClickListener {
    private TextView tvId;
    private TextView tvPhone;
    private EditText etPsw;
    private TextView tvSure;

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_editphone_one;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // initValues is not called here. Views must be found before the listener and the data are
        // applied to them.
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initViews() {
        ActionBars mActionBars = getActionBars();
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        mActionBars.setTitle("修改手机号");
        ImageView leftImage = mActionBars.getLeftImage();
        // The back icon is routed to the left_image case of onClick.
        leftImage.setImageResource(R.mipmap.icon_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvId = (TextView) findViewById(R.id.tvId);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        etPsw = (EditText) findViewById(R.id.etPsw);


    }

    @Override
    public void initListener() {
        tvSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tvId.setText("面包ID：" + UserManager.getInstance().getMianbaoId());
        tvPhone.setText("原手机号：" + UserManager.getInstance().getPhone());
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
        }
    }

    private void sure() {
        // The request is sent only when the password field passes UiHelper's validation.
        if (UiHelper.validatePassword(etPsw)) {
            String psw = etPsw.getText().toString();
            Map<String, String> maps = new HashMap<>();
            maps.put("password", psw);
            HttpRequestManager.getInstance().postWithUser(ApiUrls.checkOldPwdUrl, maps, new BaseRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    StringResResponseModel resModel = onMFromJson(StringResResponseModel.class, response);
                    // The model must pass onMHasDateFromHeader and carry a non-null res. Any res
                    // without the success text leaves the screen as it is, with no message from
                    // this code.
                    if (onMHasDateFromHeader(resModel)) {
                        if (resModel.res != null) {
                            if (resModel.res.contains("成功")){
                                AppUtils.startActivity(getMContext(), UserEditPhoneTwoActivity.class);
                                finish();
                            }
                        }
                    }

                }
            });
        }
    }
}
