/*
 * Lists contacts with checkboxes and returns the newly chosen usernames. On confirm it sends them
 * as the "newmembers" string-list extra with RESULT_OK. The list is filled in initData with 50
 * generated EaseUser entries. PickContactAdapter keeps one checked flag per row position. Row taps
 * toggle the checkbox, the checkbox listener records the state, and save reads the flags. Names in
 * existMembers are shown as always checked and are left out of the result.
 */
package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.library.easeui.adapter.EaseContactAdapter;
import com.jalsaza.college.library.easeui.domain.EaseUser;
import com.jalsaza.college.library.easeui.widget.EaseSidebar;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加成员页面
 */
public class AddMemberActivity extends CollegeBaseActivity implements View.OnClickListener{
    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_addmember;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // initData runs after initViews because it builds the list and the adapter that the rest
        // of the screen relies on.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {

    }

    private ListView listView;

    @Override
    public void initViews() {
        mActionBars = getActionBars();
        mActionBars.setTitle("添加成员");
        mActionBars.getRightButton().setText("确定");
        mActionBars.getRightButton().setVisibility(View.VISIBLE);
        // Both the confirm button and the back image route to onClick, which tells them apart by
        // view id.
        mActionBars.getRightButton().setOnClickListener(this);
        mActionBars.setLeftImgBack(this);
        mActionBars.setTitleColor(Color.BLACK);
        mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
    }

    @Override
    public void initListener() {

    }

    private ActionBars mActionBars;

    @Override
    public void initData() {
        // Starts empty here, so no row is treated as an existing member and all rows can be
        // picked.
        existMembers = new ArrayList<String>();
        alluserList = new ArrayList<EaseUser>();
        // Thirty "user=>" entries followed by twenty "Aser=>" entries give 50 rows, so
        // isCheckedArray gets 50 slots.
        for (int i = 0; i < 30; i++) {
            EaseUser easeUser = new EaseUser("user=>" + i);
            alluserList.add(easeUser);
        }
        for (int i = 0; i < 20; i++) {
            EaseUser easeUser = new EaseUser("Aser=>" + i);
            alluserList.add(easeUser);
        }
        listView = (ListView) findViewById(R.id.list);
        // The adapter sizes isCheckedArray from the list at construction. The list must be
        // complete by now, or getView would index past the array.
        contactAdapter = new PickContactAdapter(this, R.layout.em_row_contact_with_checkbox, alluserList);
        listView.setAdapter(contactAdapter);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                // Toggling fires the checkbox listener set in getView, which writes the new state
                // into isCheckedArray.
                checkBox.toggle();
            }
        });
    }

    List<String> existMembers;
    private PickContactAdapter contactAdapter;
    List<EaseUser> alluserList;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_button:
                save();
                break;
        }
    }

    public void save() {
        // The cast holds because getToBeAddMembers always builds an ArrayList, which
        // putStringArrayListExtra requires.
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("newmembers", (ArrayList<String>) getToBeAddMembers()));
        finish();
    }

    private List<String> getToBeAddMembers() {
        List<String> members = new ArrayList<String>();
        // Walks positions in adapter order. For example, if rows 0 and 3 are checked and
        // existMembers is empty, the result holds those two usernames in that order.
        int length = contactAdapter.isCheckedArray.length;
        for (int i = 0; i < length; i++) {
            String username = contactAdapter.getItem(i).getUsername();
            // 如果之前没有，且添加了，则为新增的item
            if (contactAdapter.isCheckedArray[i] && !existMembers.contains(username)) {
                members.add(username);
            }
        }
        return members;
    }

    protected boolean isCreatingNewGroup;

    class PickContactAdapter extends EaseContactAdapter {
        /**
         * One flag per row position, indexed the same way as getItem. This keeps choices across
         * view recycling.
         */
        boolean[] isCheckedArray;

        public PickContactAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects);
            isCheckedArray = new boolean[objects.size()];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the listener and the checked state are reapplied on every
            // bind, not only when the view is first created.
            View view = super.getView(position, convertView, parent);
            final String username = getItem(position).getUsername();
            final CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
            ImageView header = (ImageView) view.findViewById(R.id.avatar);
            TextView nameText = (TextView) view.findViewById(R.id.name);
            if (box != null) {
                // 是原有成员，设不可勾选
                if (existMembers != null && existMembers.contains(username)) {
                    box.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
                } else {
                    box.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                }

                // The new listener is installed before setChecked below. The recycled view's old
                // listener therefore cannot write this row's state into another row's slot.
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // An existing member is forced back to checked, so it cannot be unchecked,
                        // and its flag stays true.
                        if (existMembers != null && existMembers.contains(username)) {
                            box.setChecked(true);
                            isChecked = true;
                        }
                        isCheckedArray[position] = isChecked;
                    }
                });

                // existMembers is assigned in initData before the adapter is attached, so this
                // block runs for each bound row.
                if (existMembers != null) {
                    if (existMembers.contains(username)) {
                        box.setChecked(true);
                        isCheckedArray[position] = true;
                    } else {
                        // Restores the stored choice, so a recycled view shows this row's state
                        // rather than the previous row's.
                        box.setChecked(isCheckedArray[position]);
                    }
                }
            }
            return view;
        }
    }
}
