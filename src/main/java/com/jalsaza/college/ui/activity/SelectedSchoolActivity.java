/*
 * Shows the schools from a bundled JSON asset as an expandable list grouped by city, and lets the
 * user pick one. onMCreate builds the views first. initData then attaches an adapter over the
 * shared schoolList and starts a background task that reads and parses the asset. On the main
 * thread, the task's result replaces the list contents and refreshes the adapter. Tapping a school
 * either opens ManualActivity with the school's id and name or, when the caller asked for a
 * result, returns them with result code 200 and closes.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.model.commonmodel.SelectSchoolBean;
import com.jalsaza.college.model.commonmodel.SelecteSchoolBean;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择高等学校页面
 */


public class SelectedSchoolActivity extends CollegeBaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener {

    private ExpandableListView mExpandableListView;

    private MYBaseExpandableListAdapter mAdapter;

    /**
     * City groups shown by the adapter. The same list object is created once in initData and is
     * later only cleared and refilled, so the adapter keeps reading it without being reset.
     */
    private List<SelectSchoolBean> schoolList;

    /**
     * Read from the launching intent's "forResultSchool" extra, defaulting to false; it picks
     * which branch onChildClick takes.
     */
    private boolean forResultSchool;//表示是否是想要结果


    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_selected_school;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {

        // The order matters: initData and initListener use mExpandableListView, which initViews
        // looks up, so they must run after it.
        initValues();
        initViews();
        initData();
        initListener();

    }


    @Override
    public void initValues() {

        forResultSchool = getIntent().getBooleanExtra("forResultSchool", false);

    }



    @Override
    public void initViews() {

        setSwipeBackEnable(true);

        getActionBars().setTitle("选择学校");
        getActionBars().setLeftImgBack(this);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        mExpandableListView = (ExpandableListView) findViewById(R.id.mExpandableListView);

    }


    @Override
    public void initListener() {

        getActionBars().getLeft_button().setOnClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
    }


    @Override
    public void initData() {

        // The list and adapter exist before the task starts, so the list shows as empty until
        // onPostExecute fills it.
        schoolList = new ArrayList<SelectSchoolBean>();
        mAdapter = new MYBaseExpandableListAdapter();
        mExpandableListView.setAdapter(mAdapter);

        new GetDataAsyncTask().execute();
    }


    /**
     * 写文件
     */
    public static void writeFile(String filePath, String content) {
        // Creates the file when it is missing, then replaces its whole content with the string
        // encoded as UTF-8. Any failure, such as a missing parent directory, is only printed and
        // not reported to the caller.
        try {

            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(content);
            // Closing flushes the buffered text, so the bytes reach the file only at this point.
            bw.close();
        } catch (Exception e) {
            System.out.println("写文件内容操作出错");
            e.printStackTrace();
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Bounds checks on both positions guard against taps that arrive while the list is empty
        // or out of step with the views; if any check fails, the tap does nothing.
        if (!CommonUtils.isCollectionEmpty(schoolList) && groupPosition < schoolList.size() && !CommonUtils.isCollectionEmpty(schoolList.get(groupPosition).schoolList) && childPosition < schoolList.get(groupPosition).schoolList.size()) {
            if (schoolList.get(groupPosition).schoolList.get(childPosition) != null) {
                // Normal use opens the manual page for the chosen school; with forResultSchool
                // set, the id and name go back to the caller instead.
                if (!forResultSchool) {

                    Bundle bundle = new Bundle();
                    bundle.putString("schoolId", schoolList.get(groupPosition).schoolList.get(childPosition).id);
                    bundle.putString("schoolName", schoolList.get(groupPosition).schoolList.get(childPosition).name);

                    //友盟添加事件：发表约稿
                    MobclickAgent.onEvent(SelectedSchoolActivity.this,"book");

                    CommonUtils.startActivityWithBundle(SelectedSchoolActivity.this, ManualActivity.class, bundle);
                } else {
                    Intent in = new Intent();
                    in.putExtra("schoolId", schoolList.get(groupPosition).schoolList.get(childPosition).id);
                    in.putExtra("schoolName", schoolList.get(groupPosition).schoolList.get(childPosition).name);
                    // The calling activity receives result code 200 with the extras schoolId and
                    // schoolName, and onBackPressed then closes this page.
                    setResult(200, in);
                    onBackPressed();
                }
            }
        }
        // Returning false leaves the click marked as not consumed by this listener.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
        }
    }

    /**
     * 异步加载列表数据
     */
    class GetDataAsyncTask extends AsyncTask<Void, Void, SelecteSchoolBean> {


        @Override
        protected SelecteSchoolBean doInBackground(Void... voids) {
            // Stays null if opening the asset fails, which makes the method return null below.
            StringBuilder result = null;
            try {
                InputStream is = CollegeApplication.getInstance().getAssets()
                        .open("selecte_school.txt");
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                result = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Line breaks are dropped when joining, and JSON whitespace between tokens is
                    // not needed, so the parse still works.
                    result.append(line);
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.info("拿到的结果：=========》" + result);

            // A null builder or an empty asset both give null, which onPostExecute ignores,
            // leaving the list empty.
            return !TextUtils.isEmpty(result) ? JsonParser.getInstance().fromJson(result.toString(), SelecteSchoolBean.class) : null;
        }

        @Override
        protected void onPostExecute(SelecteSchoolBean result) {
            super.onPostExecute(result);
            // Only a non-empty group list replaces the current data. It is refilled in place, so
            // the adapter, which holds no copy, sees the new items after notifyDataSetChanged.
            if (result != null && !CommonUtils.isCollectionEmpty(result.schoolList)) {
                if (schoolList != null) {
                    schoolList.clear();
                    schoolList.addAll(result.schoolList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }




    /**
     * Adapter reading straight from schoolList: groups are cities and children are the schools in
     * each. getGroup and getChild return null and every id is 0, so nothing here relies on item
     * objects or ids.
     */
    class MYBaseExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return schoolList == null ? 0 : schoolList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Any invalid case gives 0 children: an empty list, a position out of range on either
            // side, a null group, or a group with no schools. For example, with two groups loaded,
            // position 2 yields 0.
            int groupCount = 0;
            if (CommonUtils.isCollectionEmpty(schoolList)) {
                groupCount = 0;
            } else if (groupPosition >= schoolList.size()) {
                groupCount = 0;
            } else if (groupPosition < 0) {
                groupCount = 0;
            } else {
                SelectSchoolBean groupCollectionModel = schoolList.get(groupPosition);
                if (groupCollectionModel == null) {
                    groupCount = 0;
                } else {
                    if (CommonUtils.isCollectionEmpty(groupCollectionModel.schoolList)) {
                        groupCount = 0;
                    } else {
                        groupCount = groupCollectionModel.schoolList.size();
                    }
                }
            }
            return groupCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = View.inflate(SelectedSchoolActivity.this.getApplicationContext(), R.layout.view_school_group_item, null);
                holder.tvTabName = (TextView) convertView.findViewById(R.id.tvTabName);
                holder.tvSchoolNum = (TextView) convertView.findViewById(R.id.tvSchoolNum);
                holder.ivTabIcon = (ImageView) convertView.findViewById(R.id.ivTabIcon);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // The arrow is set on every bind because recycled views keep the icon from the group
            // they showed before.
            if (isExpanded) {

                holder.ivTabIcon.setBackgroundResource(R.mipmap.icon_arrow_down);
            } else {
                holder.ivTabIcon.setBackgroundResource(R.mipmap.icon_arrow_right);
            }
            // The list calls this only for positions below getGroupCount, so the get here is in
            // range.
            holder.tvTabName.setText(schoolList.get(groupPosition).city_name);
            // Shows the group's schoolTotal field followed by 所, not the size of its child list.
            holder.tvSchoolNum.setText(schoolList.get(groupPosition).schoolTotal + "所");
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = View.inflate(SelectedSchoolActivity.this.getApplicationContext(), R.layout.view_school_child_item, null);
                holder.tvSchoolName = (TextView) convertView.findViewById(R.id.tvSchoolName);
                holder.viewBottomLine = convertView.findViewById(R.id.viewBottomLine);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.tvSchoolName.setText(schoolList.get(groupPosition).schoolList.get(childPosition).name);
            // The last child hides its divider. With five schools, position 4 gets GONE and
            // positions 0 to 3 get VISIBLE; the else branch is needed because a recycled view may
            // have been a last child.
            if (childPosition == schoolList.get(groupPosition).schoolList.size() - 1) {
                holder.viewBottomLine.setVisibility(View.GONE);
            } else {
                holder.viewBottomLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must report selectable for the list to deliver child clicks to
            // onChildClick.
            return true;
        }


        /**
         * View holder that caches the group row's widgets, so getGroupView skips findViewById on
         * recycled rows.
         */
        class GroupHolder {

            TextView tvTabName;

            TextView tvSchoolNum;

            ImageView ivTabIcon;

        }

        /**
         * Same caching for child rows, including the divider that getChildView hides on the last
         * school.
         */
        class ChildHolder {

            TextView tvSchoolName;

            View viewBottomLine;

        }
    }
}
