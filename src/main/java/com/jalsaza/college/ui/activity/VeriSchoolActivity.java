/*
 * Lets a user pick an area and then a school from popup lists and sends the chosen school id to
 * the server to bind it to the account. initData preloads the schools for province "11" into
 * schoolLists. Each area pick clears that list and refills it from UniversityDao through
 * MyAsyncTask. The school popup shows the list, and a tapped row sets schoolId, which tvSure then
 * posts in bindUniversity. In binding mode (the isBindSchool extra) the screen cannot be left by
 * back press, only by a successful bind.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.database.UniversityDao;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.jalsaza.college.model.commonmodel.SchoolBean;
import com.jalsaza.college.model.eventmodel.BindSchoolEvent;
import com.jalsaza.college.ui.adapter.SchoolsAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.SelectAreaPop2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 校认证得
 */
public class VeriSchoolActivity extends CollegeBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SelectAreaPop2.PopClickListener {
    private ListView schoolsListView;//学校花得listview
    private PopupWindow schoolsWindow;//弹出窗口
    private SelectAreaPop2 areaWindow;//弹出窗口
    private SchoolsAdapter schoolsAdapter;
    /**
     * Schools of the current area; created once in initData and afterwards only cleared and
     * refilled in place, so the instance given to SchoolsAdapter stays the one that the row-tap
     * callback indexes.
     */
    private List<SchoolBean> schoolLists;//全部学校
    TextView tv_select_school;
    private TextView tv_select_area;
    /**
     * Id of the chosen school; null until a school row is tapped and reset to null on every area
     * change, and tvSure does nothing while it is null.
     */
    private String schoolId;
    /**
     * Read from the intent bundle; when true the back arrow is not set up and back presses are
     * ignored, so the screen closes only through a successful bind.
     */
    boolean isBindSchool = false;


    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_verischool;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initListener();
        initData();

    }

    @Override
    public void initValues() {
        // Reset before reading so that a missing bundle or a missing key leaves binding mode off.
        isBindSchool = false;
        Bundle bundle = AppUtils.getIntentBundle(this);
        if (bundle != null) {
            isBindSchool = bundle.getBoolean("isBindSchool", false);
        }
    }

    @Override
    public void initViews() {
        ActionBars actionBars = getActionBars();
        if (!isBindSchool) {
            actionBars.setLeftImgBack(this);
        }
        actionBars.setTitle("学校认证");
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));

        findViewById(R.id.tvSure).setOnClickListener(this);
        tv_select_area = (TextView) findViewById(R.id.tv_select_area);
        tv_select_school = (TextView) findViewById(R.id.tv_select_school);

    }

    @Override
    public void initListener() {
        tv_select_area.setOnClickListener(this);
        tv_select_school.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Fills the list synchronously so the school field works before any area is picked;
        // wrapping the DAO result in a new list keeps the later clear and addAll calls off the
        // DAO's returned list.
        schoolLists = new ArrayList<>(UniversityDao.getInstance().getByProvId("11"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.tvSure:
                if (schoolId != null) {
                    bindUniversity();
                }
                break;
            case R.id.tv_select_area:
                // Only one popup is open at a time: the school list is closed before the area
                // picker opens.
                if (schoolsWindow != null && schoolsWindow.isShowing()) {
                    schoolsWindow.dismiss();
                }
                // The area picker is built on first use and reused afterwards, keeping this
                // activity as its listener.
                if (areaWindow == null) {
                    areaWindow = new SelectAreaPop2(this);
                    areaWindow.setOnPopClickListener(this);
                }
                areaWindow.showAsDropDown(v);
                break;
            case R.id.tv_select_school:
                // A tap on the field while the list is open just closes it.
                if (schoolsWindow != null && schoolsWindow.isShowing()) {
                    schoolsWindow.dismiss();
                    return;
                }
                if (schoolLists == null) {
                    UiHelper.showErrorToast("请先选择地区");
                    return;
                }
                // The list is empty between an area change and the end of MyAsyncTask, as well as
                // for an area without schools, so a tap in either case shows this message.
                if (schoolLists.size() == 0) {
                    UiHelper.showErrorToast("你选择的地区暂无学校，请重新选择");
                    return;
                }
                // The popup and its ListView are built once on first open and reused for every
                // later area.
                if (schoolsWindow == null) {
                    schoolsWindow = new PopupWindow(this);
                    schoolsWindow.setFocusable(true); //设置PopupWindow可获得焦点
                    schoolsWindow.setBackgroundDrawable(new ColorDrawable());
                    schoolsWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                    schoolsWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    schoolsListView = new ListView(this);
                    schoolsListView.setPadding(AppUtils.dpToPx(20), 0, AppUtils.dpToPx(20), 0);
                    schoolsListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    schoolsListView.setBackgroundColor(Color.WHITE);
                    schoolsListView.setTag(1);
                    schoolsListView.setOnItemClickListener(this);
                    schoolsWindow.setContentView(schoolsListView);
                }
                // The adapter is attached on first open; later opens only notify it of the
                // refilled list and scroll back to the top row.
                if (schoolsAdapter == null) {
                    if (schoolLists == null) {
                        schoolLists = new ArrayList<>();
                    }
                    schoolsAdapter = new SchoolsAdapter(this, schoolLists);
                    schoolsListView.setAdapter(schoolsAdapter);
                } else {
                    schoolsAdapter.notifyDataSetChanged();
                    schoolsListView.setSelection(0);
                }
                schoolsWindow.showAsDropDown(v);
                break;

            default:
                break;

        }
    }


    //点击确定绑定学校信息
    private void bindUniversity() {
        Map<String, String> mAPIMap = new HashMap<>();
        mAPIMap.put("university_id", schoolId);
        // Success needs both a valid header and the exact reply text "绑定成功"; any other reply
        // leaves the screen open with no message.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.bindUniversityUrl, mAPIMap, new BaseRequestCallback() {
            @Override
            public void onSuccess(String date) {
                StringResResponseModel thisModel = onMFromJson(StringResResponseModel.class, date);
                if (onMHasDateFromHeader(thisModel) && "绑定成功".equals(thisModel.res)) {
                    UiHelper.showToast(thisModel.res);
                    BindSchoolEvent bindSchoolEvent = new BindSchoolEvent();
                    // The event carries the school name currently shown in the field, set by the
                    // last row tap.
                    bindSchoolEvent.schoolname = tv_select_school.getText().toString();
                    EventBus.getDefault().post(bindSchoolEvent);
                    // Outside binding mode the flow goes on to Veri2SchoolActivity with the school
                    // name; in binding mode the screen just closes.
                    if (!isBindSchool) {
                        startActivity(new Intent(VeriSchoolActivity.this, Veri2SchoolActivity.class).putExtra("schoolName", tv_select_school.getText().toString()));
                    }
                    finish();
                }
            }
        });
    }

    //选择学校后回调
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used as an index into schoolLists; an exception is printed and
        // leaves the earlier choice in place.
        try {
            schoolsWindow.dismiss();
            SchoolBean bean = schoolLists.get(position);
            tv_select_school.setText(bean.name);
            schoolId = bean.id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择地区后的回调
    @Override
    public void onItemClick(String province, String city, int index) {
        // Changing area drops the earlier school choice and empties the list at once, so tvSure
        // stays inert until a school of the new area is tapped.
        tv_select_area.setText(province);
        tv_select_school.setText("请选择");
        schoolId = null;
        schoolLists.clear();
        showMDialog();
        // The picker's index is passed on as the province id; for example index 11 queries
        // getByProvId("11").
        new MyAsyncTask().execute(index);
    }


    /**
     * Runs the DAO query off the main thread, then on the main thread closes the dialog opened by
     * the area callback and appends the result to schoolLists.
     */
    class MyAsyncTask extends AsyncTask<Integer, Boolean, List<SchoolBean>> {

        @Override
        protected List<SchoolBean> doInBackground(Integer... params) {
            return UniversityDao.getInstance().getByProvId(params[0] + "");
        }

        @Override
        protected void onPostExecute(List<SchoolBean> beans) {
            super.onPostExecute(beans);
            dissmissMDialog();
            schoolLists.addAll(beans);
        }
    }


    @Override
    public void onBackPressed() {
        // In binding mode back is swallowed, matching the missing back arrow.
        if (!isBindSchool)
            super.onBackPressed();
    }
}
