/*
 * Shows a street view panorama for the "pano" value taken from the launch bundle, under an action
 * bar whose back arrow calls onBackPressed. onMCreate calls initValues before initData, so pano is
 * read before it is passed to the panorama; without a bundle it stays null.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

/**
 * 街景地图
 * 
 */
public class TencentMapActivity extends CollegeBaseActivity implements
		View.OnClickListener {

	private StreetViewPanoramaView mStreetViewPanoramaView;
	private String pano;

	@Override
	protected void onBeforeMCreate() {

	}

	@Override
	public int setContentView() {
		return R.layout.activity_tencentmap;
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
		Bundle intentBundle = AppUtils.getIntentBundle(this);
		if (intentBundle != null) {
			pano = intentBundle.getString("pano");
		}
	}

	@Override
	public void initViews() {
		getActionBars().setTitle("街景地图");
		getActionBars().setLeftImgBack(this);
		getActionBars().setBackground(
				UiHelper.getColorRes(R.color.app_main_color));
		mStreetViewPanoramaView = (StreetViewPanoramaView) findViewById(R.id.mStreetViewPanoramaView);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// The panorama must have been found in initViews first, so initData has to run after
		// initViews.
		mStreetViewPanoramaView.getStreetViewPanorama().setPosition(pano);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			onBackPressed();
			break;
		}
	}
}
