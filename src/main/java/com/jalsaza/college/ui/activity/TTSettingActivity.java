/*
 * Shows and edits a user's matching preferences for gender, age and area, which start from the
 * server and are saved back to it. initValues builds the three option lists, then requestNet
 * fetches the stored values and maps each one to a list entry and its label. Tapping a row opens
 * TTSetting2Activity with that row's list and current id under request code 601, and
 * onActivityResult stores the returned entry. Saving posts only when setttingHadChange finds a
 * difference from the loaded values, and onBackPressed always returns result 403 carrying that
 * same flag.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.database.CityDao;
import com.jalsaza.college.model.apimodel.TTSettingResponseModel;
import com.jalsaza.college.model.commonmodel.CityBean;
import com.jalsaza.college.model.commonmodel.TTSettingModel;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTSettingActivity extends CollegeBaseActivity implements View.OnClickListener {

    /**
     * Labels beside each row that show the currently chosen entry's name; they are written both
     * after loading and after a pick returns.
     */
    TextView tvGenderArrow;
    TextView tvAgeArrow;
    TextView tvAreaArrow;

    /**
     * Option lists passed whole to the picker screen; built once in initValues and not changed
     * afterwards.
     */
    private ArrayList<TTSettingModel> mGenderList;
    private ArrayList<TTSettingModel> mAgeList;
    private ArrayList<TTSettingModel> mAreaList;

    @Override
    protected void onBeforeMCreate() {

    }


    @Override
    public int setContentView() {
        return R.layout.activity_tt_setting;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Lists must exist and views must be bound before initData, because the request callback
        // looks ids up in mAgeList and mAreaList and writes to the labels.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        mAreaList = getAreaList();
        mGenderList = getGenderList();
        mAgeList = getAgeList();
    }

    @Override
    public void initViews() {

        this.getActionBars().setLeftImgBack(this);
        this.getActionBars().setTitle("翻牌子设置");
        this.getActionBars().getRightButton().setText("保存");
        this.getActionBars().getRightButton().setVisibility(View.VISIBLE);
        this.getActionBars().getRightButton().setOnClickListener(this);
        this.getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        tvGenderArrow = (TextView) findViewById(R.id.tvGenderArrow);
        tvAgeArrow = (TextView) findViewById(R.id.tvAgeArrow);
        tvAreaArrow = (TextView) findViewById(R.id.tvAreaArrow);
    }

    @Override
    public void initListener() {
        findViewById(R.id.rlGender).setOnClickListener(this);
        findViewById(R.id.rlAge).setOnClickListener(this);
        findViewById(R.id.rlArea).setOnClickListener(this);

        findViewById(R.id.rlGuidance).setOnClickListener(this);
    }

    @Override
    public void initData() {
        requestNet();
    }

    /**
     * Server response as loaded; it stays the baseline for setttingHadChange and is not refreshed
     * after a save.
     */
    TTSettingResponseModel model;
    /**
     * Current choices, null until loaded or picked; a null choice is sent and passed to the picker
     * as id "0".
     */
    TTSettingModel selectedGenderModel;
    TTSettingModel selectedAgeModel;
    TTSettingModel selectedAreaModel;

    private void requestNet() {

        // Empty parameter map: the fetch sends no fields of its own.
        HashMap<String, String> params = new HashMap<>();

        showMDialog();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.ttGetSettingUrl, params, new BaseRequestCallback() {

            @Override
            public void onSuccess(String response) {

                LogUtils.info("翻牌子设置==》" + response);

                model = onMFromJson(TTSettingResponseModel.class, response);


                // Labels are filled only when onMHasDateFromHeader accepts the parsed model;
                // otherwise all three selections stay null.
                if (onMHasDateFromHeader(model)) {

                    // sex_set is the server's value, so it is converted to the display id relative
                    // to the user's own sex rather than looked up in mGenderList.
                    selectedGenderModel = getModelFromGenderList(model.res.sex_set);
                    tvGenderArrow.setText(selectedGenderModel == null ? "" : selectedGenderModel.name);
                    selectedAgeModel = getModelFromAgeList(model.res.year_set);
                    tvAgeArrow.setText(selectedAgeModel == null ? "" : selectedAgeModel.name);
                    selectedAreaModel = getModelFromAreaList(model.res.prov_id);
                    tvAreaArrow.setText(selectedAreaModel == null ? "" :
                            "全国匹配".equals(selectedAreaModel.name) ?
                                    selectedAreaModel.name
                                    : selectedAreaModel.name + "的学校");
                }
            }

            @Override
            public void onFinish() {
                // Runs on every outcome, so the loading dialog opened above is closed even when
                // the response is rejected.
                dissmissMDialog();
            }
        });
    }


    private ArrayList<TTSettingModel> getGenderList() {
        ArrayList<TTSettingModel> list = new ArrayList<>();

        // Display ids here mean opposite or same sex; they differ from the server's sex_set
        // values, which getIdFromGenderList and getModelFromGenderList translate between.
        list.add(new TTSettingModel("1", "和异性聊"));
        list.add(new TTSettingModel("2", "和同性聊"));
        list.add(new TTSettingModel("0", "无所谓"));

        return list;
    }

    private ArrayList<TTSettingModel> getAgeList() {
        ArrayList<TTSettingModel> list = new ArrayList<>();

        list.add(new TTSettingModel("1", "前辈"));
        list.add(new TTSettingModel("2", "后辈"));
        list.add(new TTSettingModel("3", "同期"));
        list.add(new TTSettingModel("0", "无所谓"));

        return list;
    }


    private ArrayList<TTSettingModel> getAreaList() {
        ArrayList<TTSettingModel> list = new ArrayList<>();

        // Provinces come from the local database; if none are found the list stays empty, with no
        // nationwide entry either, and every area lookup then returns null.
        List<CityBean> cityList = CityDao.getInstance().getProvinces();

        if (!AppUtils.isCollectionEmpty(cityList)) {

            // Id 0 is the nationwide entry, the same id used as the default when no area is
            // chosen.
            list.add(new TTSettingModel(String.valueOf(0), "全国匹配"));

            for (CityBean bean : cityList) {
                list.add(new TTSettingModel(String.valueOf(bean.prov_code), bean.prov_name));
            }
        }

        return list;
    }

    /**
     * 获取选中的对象
     */
    final TTSettingModel getModelFromGenderList(String id) {

        // Converts a server sex_set value to a display entry, depending on the logged-in user's
        // sex. For a user whose sex is "0", server "2" gives display "2" and any other non-zero
        // value gives "1"; for any other user the mapping flips, so server "2" gives display "1"
        // and anything else gives "2". "0" always maps to "0", and empty input gives null.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (id.equals("0")) {
            return new TTSettingModel("0", "无所谓");
        }

        if (UserManager.getInstance().getUserInfo().res.sex.equals("0")) {

            return id.equals("2") ? new TTSettingModel("2", "和同性聊")
                    : new TTSettingModel("1", "和异性聊");

        }

        return id.equals("2") ? new TTSettingModel("1", "和异性聊")
                : new TTSettingModel("2", "和同性聊");
    }

    /**
     * 获取选中的id
     */
    private String getIdFromGenderList(String id) {

        // Inverse of getModelFromGenderList, turning a display id back into the server value.
        // Example: for a user whose sex is "1", display "1" becomes "2" and display "2" becomes
        // "1", so a value loaded and saved unchanged comes back the same. Empty input gives null
        // and "0" stays "0".
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (id.equals("0")) {
            return "0";
        }

        if (UserManager.getInstance().getUserInfo().res.sex.equals("0")) {
            return id.equals("1") ? "1" : "2";
        }

        return id.equals("1") ? "2" : "1";
    }

    /**
     * 获取选中的对象
     */
    final TTSettingModel getModelFromAgeList(String id) {

        // Returns the shared list entry itself, not a copy; an id not in the list, or an empty id,
        // gives null.
        if (TextUtils.isEmpty(id) || AppUtils.isCollectionEmpty(mAgeList)) {
            return null;
        }

        for (TTSettingModel model : mAgeList) {
            if (model != null && model.id.equals(id)) {
                return model;
            }
        }

        return null;
    }

    /**
     * 获取选中的对象
     */
    final TTSettingModel getModelFromAreaList(String id) {

        // Same lookup as for age, over the province list; null when the list is empty because no
        // provinces were loaded.
        if (TextUtils.isEmpty(id) || AppUtils.isCollectionEmpty(mAreaList)) {
            return null;
        }

        for (TTSettingModel model : mAreaList) {
            if (model != null && model.id.equals(id)) {
                return model;
            }
        }

        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                this.onBackPressed();
                break;

            case R.id.rlGender:
                MobclickAgent.onEvent(TTSettingActivity.this, "sex");
                // All three rows use request code 601; onActivityResult tells them apart by the
                // "type" extra that the picker returns.
                startActivityForResult(new Intent(this, TTSetting2Activity.class)
                                .putExtra("type", 1)
                                .putParcelableArrayListExtra("settingList", mGenderList)
                                .putExtra("selectedId", selectedGenderModel == null ? "0" : selectedGenderModel.id),
                        601);
                break;

            case R.id.rlAge:
                MobclickAgent.onEvent(TTSettingActivity.this, "age");
                startActivityForResult(new Intent(this, TTSetting2Activity.class)
                                .putExtra("type", 2)
                                .putParcelableArrayListExtra("settingList", mAgeList)
                                .putExtra("selectedId", selectedAgeModel == null ? "0" : selectedAgeModel.id),
                        601);
                break;

            case R.id.rlArea:
                startActivityForResult(new Intent(this, TTSetting2Activity.class)
                                .putExtra("type", 3)
                                .putParcelableArrayListExtra("settingList", mAreaList)
                                .putExtra("selectedId", selectedAreaModel == null ? "0" : selectedAreaModel.id),
                        601);
                break;

            case R.id.rlGuidance:

                MobclickAgent.onEvent(this, "paiziinfo");

                Bundle bundle = new Bundle();
                // Opens an in-app browser page with a fixed address and web type 0.
                bundle.putString("mWebUrl", "http://assets.example/mobile/static/html/fanpaizijiaocheng.html");
                bundle.putInt("mWebType", 0);
                AppUtils.startActivityWithBundle(getMContext(), BrowserActivity.class, bundle);
                break;

            case R.id.right_button:

                // The save button posts only when something differs from the loaded values;
                // otherwise it behaves like back.
                if (setttingHadChange()) {
                    commitEdit();
                } else {
                    this.onBackPressed();
                }

                break;
        }
    }

    private void commitEdit() {

        Map<String, String> params = new HashMap<>();

        // Gender is sent after translation back to the server's value; any missing choice is sent
        // as "0".
        params.put("sex", selectedGenderModel == null ? "0" : getIdFromGenderList(selectedGenderModel.id));
        params.put("year", selectedAgeModel == null ? "0" : selectedAgeModel.id);
        params.put("prov_id", selectedAreaModel == null ? "0" : selectedAreaModel.id);

        showMDialog();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.ttSetSettingUrl, params, new BaseRequestCallback() {

            @Override
            public void onSuccess(String response) {

                LogUtils.info("翻牌子设置==》" + response);

                TTSettingResponseModel model = onMFromJson(TTSettingResponseModel.class, response);

                if (onMHasDateFromHeader(model)) {

                    UiHelper.showToast("保存成功");

                    // Leaving after a successful save goes through onBackPressed, so the caller
                    // still gets result 403 and the change flag compared against the values loaded
                    // earlier.
                    TTSettingActivity.this.onBackPressed();
                }
            }

            @Override
            public void onFinish() {
                dissmissMDialog();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 601:

                // No data means the picker closed without a result, so the previous choices and
                // labels stay as they were.
                if (data == null) {
                    return;
                }

                // A missing "type" extra is treated as 1, the gender row.
                switch (data.getIntExtra("type", 1)) {
                    case 1:
                        // If the picker returns no "settingResult", the selection is cleared but
                        // the label keeps its old text.
                        selectedGenderModel = data.getParcelableExtra("settingResult");

                        if (selectedGenderModel != null) {
                            tvGenderArrow.setText(selectedGenderModel.name);
                        }
                        break;

                    case 2:
                        selectedAgeModel = data.getParcelableExtra("settingResult");
                        if (selectedAgeModel != null) {
                            tvAgeArrow.setText(selectedAgeModel.name);
                        }
                        break;

                    case 3:
                        selectedAreaModel = data.getParcelableExtra("settingResult");
                        if (selectedAreaModel != null) {
                            // Same label rule as after loading: the nationwide entry is shown
                            // plainly, and a province gets the "的学校" suffix.
                            tvAreaArrow.setText("全国匹配".equals(selectedAreaModel.name) ?
                                    selectedAreaModel.name
                                    : selectedAreaModel.name + "的学校");
                        }
                        break;
                }
                break;
        }

    }

    /**
     * 设置是否改变过
     */
    private boolean setttingHadChange() {

        // With nothing loaded there is no baseline, so nothing counts as changed and saving is
        // skipped.
        if (model == null || model.res == null) {
            return false;
        }

        // An empty stored value, or a missing choice below, counts as changed, so a save then
        // sends defaults of "0".
        if (TextUtils.isEmpty(model.res.sex_set)
                || TextUtils.isEmpty(model.res.year_set)
                || TextUtils.isEmpty(model.res.prov_id)) {
            return true;
        }

        if (selectedGenderModel == null
                || selectedAgeModel == null
                || selectedAreaModel == null) {
            return true;
        }

        // Gender is compared after converting the display id back to the server value. Example:
        // user sex "1", loaded sex_set "2" shown as display "1"; if it is left as is,
        // getIdFromGenderList("1") gives "2", which equals sex_set, so it is not a change.
        return !(getIdFromGenderList(selectedGenderModel.id).equals(model.res.sex_set)
                && selectedAgeModel.id.equals(model.res.year_set)
                && selectedAreaModel.id.equals(model.res.prov_id));
    }

    @Override
    public void onBackPressed() {

        // Every exit reports whether the choices differ from the loaded values, under result code
        // 403 and the "ttSettingChangeed" extra.
        setResult(403, new Intent().putExtra("ttSettingChangeed", setttingHadChange()));
        super.onBackPressed();
    }
}
