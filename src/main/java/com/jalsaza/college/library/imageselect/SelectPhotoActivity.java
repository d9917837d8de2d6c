/*
 * Lets the user pick images from the device's image store, or take one with the camera, and either
 * returns the chosen paths to the caller or passes them on to SendPostActivity. On create it reads
 * the limits and the mode from the launching Intent. It queries MediaStore newest-first into mImgs
 * and binds that list to a GirdItemAdapter grid whose first tile opens the camera. The selection
 * lives in the adapter's static mSelectedImage list, which this activity clears on start, saves
 * and restores across recreation, extends after a camera shot, and copies out when the title-bar
 * button is pressed. Delayed handler messages reload the large preview and attach pinch-zoom to
 * it.
 */
package com.jalsaza.college.library.imageselect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.config.StoragePaths;
import com.jalsaza.college.library.ease.runtimepermissions.PermissionsManager;
import com.jalsaza.college.library.imageselect.adapter.GirdItemAdapter;
import com.jalsaza.college.library.photoview.PhotoViewAttacher;
import com.jalsaza.college.ui.activity.SendPostActivity;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 照片选择
 */

public class SelectPhotoActivity extends CollegeBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private GridView photoGrid;
	private LinearLayout llTitleRight;
	private GirdItemAdapter girdItemAdapter;
	private List<String> mImgs = new ArrayList<>();//手机里存的全部照片
	/**
	 * Only written by initBundle from the saved state; the live selection is
	 * GirdItemAdapter.mSelectedImage.
	 */
	private List<String> mSelectedList;//已经选中的照片名字
	ImageView ivPicPre;//预览图片
	/**
	 * Holds the last orientation passed to onConfigurationChanged; a new instance starts at 0, so
	 * initBundle's check passes until a change is reported.
	 */
	private int orientation;
	private PhotoViewAttacher mAttacher;
	private static final int TAKE_CAMERA_PICTURE = 1000;
	private String cameraFilePath;//拍照照片的路径
	private String imagename;
	private TextView tvSelectedPhotoNum;//空间自带的选中数目
	private ImageView left_image;
	/**
	 * Stops initBundle from restoring twice, since it runs from both onMCreate and
	 * onRestoreInstanceState; onSaveInstanceState resets it to false.
	 */
	private boolean hasInited;
	/**
	 * Count of images the caller already holds, added to the current selection when checking
	 * against totalnums.
	 */
	private int selectednums;
	private int totalnums;
	private int optType=0;
	private String topicId;
	BaseActivity.MyHandler myHandler;
	@Override
	protected void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		default:
			break;
		case 330:
			if (ivPicPre != null) {
				// Attached one second after a load is requested, so the zoom wraps the image the
				// loader has set by then.
				mAttacher = new PhotoViewAttacher(
						ivPicPre);
				mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);//缩放不变形
			}
			break;
		case 666:
			if (ivPicPre != null) {
				ImageLoader2.getInstance().loadImage(SelectPhotoActivity.this, ivPicPre, cameraFilePath);
			}
			break;
		case 250:
			refreshCameraData();
			break;
		}
	}

	@Override
	protected void onBeforeMCreate() {

	}

	@Override
	public int setContentView() {
		return R.layout.photo_select_view;
	}

	@Override
	public void onMCreate(Bundle savedInstanceState) {
		// Order matters: initValues creates myHandler and clears the shared selection before
		// initData builds the adapter, and initBundle comes after the adapter because it calls
		// notifyDataSetChanged on it.
		initValues();
		initViews();
		initData();
		initListener();
		initBundle(savedInstanceState);
		if (!AppUtils.isCollectionEmpty(mImgs)) {
			// mImgs is sorted newest first, so the newest image is previewed and marked in the
			// grid on open.
			ImageLoader2.getInstance().loadImage(getMContext(),
					ivPicPre, mImgs.get(0));
			if(girdItemAdapter!=null) {
				girdItemAdapter.setPreviewPic(mImgs.get(0));
			}
			//加载图片
			myHandler.sendEmptyMessageDelayed(330, 1 * 1000);//发送加载进来
		}
	}

	private void initBundle(Bundle savedInstanceState) {
		// Restores only when there is saved state, it has not yet been applied, and orientation is
		// not 2 (Configuration.ORIENTATION_LANDSCAPE).
		if(savedInstanceState!=null&&!hasInited) {
			if(orientation!=2) {
				//非横屏
				hasInited = true;
				cameraFilePath = savedInstanceState.getString("cameraFilePath");
				mSelectedList = savedInstanceState.getStringArrayList("selectedList");
				topicId = savedInstanceState.getString("topicId");
				savedInstanceState.clear();
				// The shared list is emptied before the saved paths are added, so the selection
				// matches the saved one exactly.
				GirdItemAdapter.mSelectedImage.clear();
				if (!AppUtils.isCollectionEmpty(mSelectedList)) {
					GirdItemAdapter.mSelectedImage.addAll(mSelectedList);//把选中的照片添加进去
				}
				girdItemAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		hasInited=false;
		outState.putString("cameraFilePath", cameraFilePath);
		// putStringArrayList needs an ArrayList, so the static LinkedList is copied.
		ArrayList<String> selectedList=new ArrayList<>();
		for(String selectImage:GirdItemAdapter.mSelectedImage){
			selectedList.add(selectImage);
		}
		outState.putStringArrayList("selectedList",selectedList);
		outState.putString("topicId", topicId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		initBundle(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);//监听横竖屏的变化，在切换的时候需要重新计算应显示的图片
		orientation = newConfig.orientation;
		// Only a switch to portrait schedules the preview reload, one second later.
		if (orientation == newConfig.ORIENTATION_PORTRAIT) {// 竖屏
			//重新来一次加载
			myHandler.sendEmptyMessageDelayed(666, 1 * 1000);//发送加载进来
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
		// Hands the result to PermissionsManager so that its callbacks run.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	public void setDataView() {
		// Integer.MAX_VALUE removes the cap, so every matching image is listed.
		mImgs=getLatestImagePaths(Integer.MAX_VALUE);
		girdItemAdapter = new GirdItemAdapter(this, mImgs,totalnums,selectednums);
		photoGrid.setAdapter(girdItemAdapter);
		girdItemAdapter
				.setOnPhotoSelectedListener(new GirdItemAdapter.OnPhotoSelectedListener() {

					@Override
					public void picPre(int position,String path) {
						ImageLoader2.getInstance().loadImage(
								getMContext(), ivPicPre,path);
							myHandler.sendEmptyMessageDelayed(330, 1 * 1000);//发送加载进来
					}

					@Override
					public void photoClick(List<String> item) {
						setPotosNum();

					}

					@Override
					public void takePhoto() {

					}
				});
	}

	private void takePhoto() {// 拍照
		if (AppUtils.requestCameraPermission(this)) {// 检测Camera权限
			// The same cap as the adapter's select button, for example totalnums 9 and
			// selectednums 3 with 6 already picked gives 9 >= 9, so the camera does not open; if
			// the Intent has no totalnums, the cap is 0 and every attempt is refused.
			if (selectednums + GirdItemAdapter.mSelectedImage.size() >= totalnums) {
				UiHelper.showToast("最多只能选择" + totalnums + "张图片！");
				return;
			}
			//拍照前先获取保存的路径
			String savePath = Environment.getExternalStorageDirectory()
					.toString() + StoragePaths.photoDir;
			File pFile = new File(savePath);
			if (!pFile.exists()) {
				pFile.mkdirs();
			}
			// The name is a second-resolution timestamp plus .jpg, under StoragePaths.photoDir on
			// external storage.
			imagename = getTimeName(System.currentTimeMillis()) + ".jpg";
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				return;
			}
			//单张拍照
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(pFile, imagename);
			//把拍摄的照片保存起来
			cameraFilePath = file.getAbsolutePath();
			Uri u = Uri.fromFile(file);
			intent.putExtra("orientation", 0);
			// EXTRA_OUTPUT makes the camera app write the full image to this file, not return a
			// thumbnail in the result Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intent, TAKE_CAMERA_PICTURE);
		}
	}
	final void setPotosNum(){
		// INVISIBLE instead of GONE keeps the badge's space, so the title bar does not shift when
		// the count drops to zero.
		if(GirdItemAdapter.mSelectedImage.size()>0){
			tvSelectedPhotoNum.setVisibility(View.VISIBLE);
			tvSelectedPhotoNum.setText(""+GirdItemAdapter.mSelectedImage.size());
		}else{
			tvSelectedPhotoNum.setVisibility(View.INVISIBLE);
		}
	}
	private ArrayList<String> getLatestImagePaths(int max) {
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		final String[] projection = { MediaStore.Images.Media.DATA };
		final String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE
				+ "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
		final String[] selectionArgs = { "image/jpg", "image/jpeg",
				"image/png" };
		// The sort is ascending by modification date, so the loop below starts at the last row and
		// walks backwards to list the newest first.
		final String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
		Cursor cursor = getContentResolver().query(imageUri, projection,
				selection, selectionArgs, sortOrder);
		ArrayList<String> result = new ArrayList<String>();
		if (cursor != null) {
			if (cursor.moveToLast()) {
				do {
					// Column 0 is DATA, the only column projected: the file path.
					String path = cursor.getString(0);
					if(path != null && !path.startsWith("/storage/emulated/0/gaokao/pic/cache_http")) {//过滤掉缓存的图片
						//把一些空的，无效的图片过滤了
						if (!result.contains(path) && new File(path).exists()) {
							result.add(path);
						}
					}
				} while (result.size() < max && cursor.moveToPrevious());
			}
			cursor.close();
		}
		return result;
	}
	/* 获取系统时间 格式为：“年月日时分秒” */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeName(long time) {
		// Gives 14 digits, from the four-digit year down to the second, in the device's time zone.
		SimpleDateFormat mDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		return mDateFormat.format(new Date(time));
	}

	@SuppressWarnings("WrongConstant")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		// 560 is the request used to open SendPostActivity; this screen closes only if that screen
		// reports isSenPost as true.
		case 560:
			if (data != null && data.getBooleanExtra("isSenPost", false)) {
				finish();
			}
			break;
		case TAKE_CAMERA_PICTURE:
			switch (resultCode) {
			default:
				break;
			case RESULT_OK:
				// 发送广播，通知图库更新
				File file = new File(cameraFilePath);
				if(file.exists()){
					// Has the media scanner register the new file so that later image-store
					// queries include it.
					StorageUtils.scanMediaFile(file);
					// The time argument is an absolute uptime in milliseconds, not a delay; what
					// 250 triggers is refreshCameraData on the main thread.
					myHandler.sendEmptyMessageAtTime(250, 500);//发送加载进来
					//自身加载数据
					ImageLoader2.getInstance().loadImage(SelectPhotoActivity.this,ivPicPre, cameraFilePath);
					myHandler.sendEmptyMessageDelayed(330, 1 * 1000);
				}
				break;
			}
		}
	}
	private void refreshCameraData(){
		// The new shot is put first in the grid unless its path is already listed.
		if(!mImgs.contains(cameraFilePath)) {
			mImgs.add(0, cameraFilePath);
		}
		// The new shot is always added to the front of the selection; takePhoto checked the cap
		// before the camera opened.
		GirdItemAdapter.mSelectedImage.add(0,cameraFilePath);
		setPotosNum();
		girdItemAdapter.setPreviewPic(cameraFilePath);
		girdItemAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			default:break;
			case R.id.left_image:
				onBackPressed();
				break;
			case R.id.llTitleRight:
				if (!AppUtils.isCollectionEmpty(GirdItemAdapter.mSelectedImage)) {
					ArrayList<String> selectedList=new ArrayList<>();
					for(String selectImage:GirdItemAdapter.mSelectedImage){
						selectedList.add(selectImage);
					}
					// optType 0 returns the paths under tPicList with result code 200, and optType
					// 1 passes them to SendPostActivity; any other value does nothing when there
					// is a selection.
					if (optType == 0) {
						//选择图片结束
						Intent intent = new Intent();
						intent.putStringArrayListExtra("tPicList", selectedList);
						setResult(200, intent);
						onBackPressed();
					} else if (optType == 1) {
						//发表动态的图片
						Intent intent = new Intent(this, SendPostActivity.class);
						intent.putExtra("topicId", topicId);
						intent.putExtra("topicTitle", "");
						intent.putStringArrayListExtra("selectedPicList", selectedList);
						startActivityForResult(intent, 560);
					}
				} else {
					// Pressing the button with nothing selected just leaves the screen.
					onBackPressed();
				}
				break;
		}
	}
	@Override
	public void initValues() {
		myHandler=new BaseActivity.MyHandler(this);
		// The selection list is static and outlives earlier instances of this screen, so it is
		// emptied to start with no picks.
		GirdItemAdapter.mSelectedImage.clear();
		DisplayMetrics displayMetrics = new DisplayMetrics();// 获取屏幕大小
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		totalnums = getIntent().getIntExtra("totalnums", 0);
		selectednums = getIntent().getIntExtra("selectednums", 0);
		// optType defaults to 0, which returns the selection to the caller.
		optType = getIntent().getIntExtra("optType", 0);
		topicId = getIntent().getStringExtra("topicId");
	}

	@Override
	public void initViews() {
		getActionBars().setVisibility(View.GONE);
		getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
		photoGrid = (GridView) findViewById(R.id.gird_photo_list);
		llTitleRight = (LinearLayout) findViewById(R.id.llTitleRight);
		ivPicPre = (ImageView) findViewById(R.id.ivPicPre);
		// The screen's own back button, in the bar beside llTitleRight (the hidden action bar has one too).
		left_image = (ImageView) ((View) llTitleRight.getParent()).findViewById(R.id.left_image);
		tvSelectedPhotoNum=(TextView)findViewById(R.id.tvSelectedPhotoNum);
	}

	@Override
	public void initListener() {
		left_image.setOnClickListener(this);
		llTitleRight.setOnClickListener(this);
		photoGrid.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		setDataView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the adapter's camera tile; photo tiles handle taps through their own child
		// views.
		if(position==0) {
			takePhoto();
		}
	}

}
