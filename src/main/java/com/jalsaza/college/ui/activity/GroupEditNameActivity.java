/*
 * Edits one text value, either a group name (type 1) or an introduction (type 2), taken with
 * maxLength and maxLine from the launching bundle. Confirming returns the text as "newText" with
 * result code 200; back closes without setting a result. Only the name mode shows a
 * remaining-character counter and a clear button, which a TextWatcher keeps in step.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

/**
 * 群管理：群名称、简介编辑
 */
public class GroupEditNameActivity extends CollegeBaseActivity implements View.OnClickListener {

    private ActionBars mActionBars;
    private EditText etText; //设置文字内容
    TextView tvTextNum;     //显示剩余字数
    ImageView ivTextClear;  //删除
    int maxLength;  //最大长度
    private int maxLine; //最大行数
    private String text;   //显示内容

    /**
     * A missing "type" reads as 0, which sets no title and hides the counter and clear button like
     * type 2.
     */
    private int type;    //通过标示位，设置是群名称还是群简介

    @Override
    protected void onBeforeMCreate() {

    }
    @Override
    public void initValues() {
        // Missing keys fall back to Bundle defaults: null for text and 0 for the ints.
        Bundle mBundle = AppUtils.getIntentBundle(this);
        if (mBundle != null) {
            text = mBundle.getString("text");
            maxLength = mBundle.getInt("maxLength");
            maxLine = mBundle.getInt("maxLine");
            type = mBundle.getInt("type");  //1.群名称，2.群简介
        }
    }

    @Override
    public void initViews() {
        mActionBars = getActionBars();
        if (type == 1) {
            mActionBars.setTitle("修改群名称");
        } else if (type == 2) {
            mActionBars.setTitle("修改群介绍");
        }
        mActionBars.setLeftImgBack(this);
        ImageView rightImage = mActionBars.getRightImage();
        rightImage.setImageResource(R.mipmap.icon_ok);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        etText = (EditText) findViewById(R.id.etText);
        tvTextNum = (TextView) findViewById(R.id.tvTextNum);
        ivTextClear = (ImageView) findViewById(R.id.ivTextClear);
        // Counter and clear button exist only for the name; the introduction hides both.
        if (type == 1) {
            ivTextClear.setVisibility(View.VISIBLE);
            tvTextNum.setVisibility(View.VISIBLE);
        } else {
            ivTextClear.setVisibility(View.GONE);
            tvTextNum.setVisibility(View.GONE);
        }

    }
    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initListener() {
        if (type == 1) {
            etText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Remaining count is maxLength minus the current length; for example,
                    // maxLength 20 with 5 characters shows 15. Empty text shows the full maxLength
                    // and hides the clear button.
                    if (!TextUtils.isEmpty(s)) {
                        if (s.length() > 0) {
                            ivTextClear.setVisibility(View.VISIBLE);
                            tvTextNum.setText(String.valueOf(maxLength - s.length()));
                        } else {
                            ivTextClear.setVisibility(View.GONE);
                            tvTextNum.setText(String.valueOf(maxLength));
                        }
                    } else {
                        tvTextNum.setText(String.valueOf(maxLength));
                        ivTextClear.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Attached in both modes, though the button is visible only for type 1.
        ivTextClear.setOnClickListener(this);

    }
    @Override
    public void initData() {
        etText.setMaxLines(maxLine);
        etText.setLines(maxLine);
        etText.setMaxLines(maxLength);
        // The counter is seeded before setText; for type 1 the watcher then recomputes the same
        // value, for example 16 - 3 = 13 for "abc".
        tvTextNum.setText(String.valueOf((maxLength - text.length())));
        etText.setText(text);
        // Puts the cursor after the last character, or at 0 for empty text.
        etText.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
    }
    @Override
    public int setContentView() {
        return R.layout.activity_group_editname;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_image:
                onBackPressed();
                break;

            case R.id.right_image:
                Intent mIntent = new Intent();
                // Sends back whatever is in the field, including empty text; nothing checks it
                // against maxLength here.
                mIntent.putExtra("newText", etText.getText().toString());
                setResult(200, mIntent);
                finish();
                break;
            case R.id.ivTextClear://清空
                // For type 1 this fires the watcher, which resets the counter to maxLength and
                // hides the clear button.
                etText.setText("");
                break;
        }
    }
}
