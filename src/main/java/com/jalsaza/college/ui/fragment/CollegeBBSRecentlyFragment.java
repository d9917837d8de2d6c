/*
 * A fragment whose onMCreateView runs initValues, initViews, initData and initListener in that
 * order and returns the inherited view field; all four steps have empty bodies.
 */
package com.jalsaza.college.ui.fragment;

import android.view.View;

import com.jalsaza.college.ui.fragment.base.BaseFragment;

public class CollegeBBSRecentlyFragment extends BaseFragment {

    @Override
    public View onMCreateView() {
        initValues();
        initViews();
        initData();
        initListener();
        return view;
    }

    private void initValues() {
    }

    private void initViews() {
    }

    private void initData() {

    }

    private void initListener() {

    }

}
