/*
 * Hosts the bottom-bar tabs and shows one fragment at a time in fl_main. tabs is indexed by tab
 * number with a null slot at index 2, so one index drives both the fragment choice and the
 * highlight. switchTab is the single path for taps, the start-up tab and ChangeTabEvents. The
 * activity registers with EventBus in initValues and unregisters in onDestroy, and after the first
 * tab is shown it asks the server whether an update should be offered.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.FragmentUtils;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.StringCallback;
import com.jalsaza.college.model.apimodel.ForceUpdateModel;
import com.jalsaza.college.model.eventmodel.ChangeTabEvent;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.fragment.MainFragment1;
import com.jalsaza.college.ui.fragment.MainFragment2;
import com.jalsaza.college.ui.fragment.MainFragment4;
import com.jalsaza.college.ui.widget.dialog.ForceUpdateDialog;

import de.greenrobot.event.EventBus;

/**
 * The main screen: tab 0 home, tab 1 news, tab 3 me, switched by the bottom bar or a
 * ChangeTabEvent.
 */
public class MainActivity extends CollegeBaseActivity implements View.OnClickListener {
    private TextView[] tabs;
    /**
     * The fragment returned by the last FragmentUtils.showFragment call, passed back in on the
     * next switch.
     */
    private Fragment current;
    /**
     * Starts at -1 so the first switchTab(0) is not taken as a repeat.
     */
    private int currentTab = -1;

    @Override
    protected void onBeforeMCreate() {
        setNeedActionBar(false);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_main;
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
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        // Slot 2 has no view, so each index equals its tab number.
        tabs = new TextView[]{(TextView) findViewById(R.id.tvTab0), (TextView) findViewById(R.id.tvTab1),
                null, (TextView) findViewById(R.id.tvTab3)};
    }

    @Override
    public void initData() {
        switchTab(0);
        checkForceUpdate();
    }

    /**
     * Asks the server for a newer release: type "1" must be installed (no cancel), "2" may be.
     */
    private void checkForceUpdate() {
        ApiRequests.checkForceUpdate(new StringCallback() {
            @Override
            public void onString(String json) {
                ForceUpdateModel model = JsonParser.getInstance().fromJson(json, ForceUpdateModel.class);
                // Nothing is shown if the activity is closing, the answer can't be parsed, or the
                // type is anything but "1" or "2"; for example type "0" shows no dialog.
                if (isFinishing() || model == null || model.res == null
                        || !"1".equals(model.res.type) && !"2".equals(model.res.type)) {
                    return;
                }
                ForceUpdateDialog dialog = new ForceUpdateDialog(MainActivity.this);
                // parseInt only ever sees "1" or "2" here, after the check above.
                dialog.setShowState(Integer.parseInt(model.res.type));
                dialog.setData(model);
                dialog.setCancelable("2".equals(model.res.type));
                dialog.show();
            }
        });
    }

    @Override
    public void initListener() {
        // The empty slot 2 is skipped.
        for (TextView tab : tabs) {
            if (tab != null) {
                tab.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTab0:
                switchTab(0);
                break;
            case R.id.tvTab1:
                switchTab(1);
                break;
            case R.id.tvTab3:
                switchTab(3);
                break;
        }
    }

    public void switchTab(int index) {
        Class<? extends Fragment> page = index == 0 ? MainFragment1.class : index == 1 ? MainFragment2.class
                : index == 3 ? MainFragment4.class : null;
        // Index 2, any unknown index and the tab already shown do nothing; for example
        // switchTab(2) returns at once.
        if (page == null || index == currentTab) {
            return;
        }
        currentTab = index;
        current = FragmentUtils.showFragment(getSupportFragmentManager(), R.id.fl_main, current, page, null);
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                // The chosen tab gets color_512000 and the selected state; every other tab gets
                // color_787878 and is unselected.
                tabs[i].setTextColor(UiHelper.getColorRes(i == index ? R.color.color_512000 : R.color.color_787878));
                tabs[i].setSelected(i == index);
            }
        }
    }

    /**
     * EventBus calls this for each posted ChangeTabEvent while the activity is registered;
     * switchTab ignores an unsupported tabIndex.
     */
    public void onEvent(ChangeTabEvent event) {
        switchTab(event.tabIndex);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
