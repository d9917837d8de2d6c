/*
 * Two-stage screen: it first shows llLayoutOne, and tapping tvGo switches to llLayoutTwo with a
 * "searching" title. A background thread waits three seconds and then, on the UI thread, opens
 * FindResultActivity and calls onBackPressed so that this screen closes behind it. No data is
 * requested or computed during the wait.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

public class FindQuestionActivity extends CollegeBaseActivity implements View.OnClickListener {
    private TextView tvGo;
    private LinearLayout llLayoutOne;
    private LinearLayout llLayoutTwo;


    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_findquestion;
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

    }

    @Override
    public void initViews() {
        getActionBars().setTitle("感情打起底");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        tvGo = (TextView) findViewById(R.id.tvGo);
        llLayoutOne = (LinearLayout) findViewById(R.id.llLayoutOne);
        llLayoutTwo = (LinearLayout) findViewById(R.id.llLayoutTwo);
        setShowLayout(true);

    }


    @Override
    public void initListener() {
        tvGo.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    /**
     * Exactly one of the two layouts is visible at a time: true shows the intro layout, false
     * shows the searching layout.
     */
    public void setShowLayout(boolean showone) {
        if (showone) {
            llLayoutOne.setVisibility(View.VISIBLE);
            llLayoutTwo.setVisibility(View.GONE);
        } else {
            llLayoutOne.setVisibility(View.GONE);
            llLayoutTwo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.tvGo:
                getActionBars().setTitle("搜索中");
                setShowLayout(false);

                // The wait runs off the main thread so the searching layout can be drawn; the
                // screen change is posted back with runOnUiThread, as views and activities must be
                // handled on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // A 3000 ms pause; if it is interrupted, the trace is printed and the
                            // screen change still happens.
                            Thread.currentThread().sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(getMContext(), FindResultActivity.class));
                                // Called after starting the result screen, so pressing back from
                                // FindResultActivity does not return to the searching layout.
                                onBackPressed();
                            }
                        });
                    }
                }.start();

                break;
        }
    }
}
