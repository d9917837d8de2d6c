/*
 * Shows the same grid as its sibling screen: the latest MediaStore images, or one folder's images
 * for code 100, refilled in place in the list the adapter holds. The activity registers itself as
 * the adapter's pick-click listener and as a subscriber on the default EventBus from onCreate
 * until onDestroy. isLatest and currentFolder stop repeated requests for the same view from
 * reloading. The left button brings PhotoAlbumTActivity forward, while the right button, the
 * complete view and back press all finish this screen. onActivityResult refreshes the grid for the
 * two preview request codes whenever result data comes back.
 */
package com.jalsaza.college.library.picselect.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.library.picselect.adapter.PhotoWallTAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 系统相册activity 例举设备内所有图片
 *
 */
public class PhotoWallTActivity extends Activity implements View.OnClickListener,PhotoWallTAdapter.OnPicSeleteClickListener {
	private PhotoWallTAdapter adapter;
	private ArrayList<String> list;
	private GridView mPhotoWall;
	private TextView titleTV;
	/**
	 * Looked up in initLayout.
	 */
	private TextView tvSelectPicNumber;//选择图片数量

	/**
	 * These request codes are matched in onActivityResult, and both lead to the same refresh.
	 */
	private final int FLAG_PREVIEW_SELECTPIC = 110;
	private final int FLAG_PREVIEW_AllPIC = 120;

	private String currentFolder = null;
	private boolean isLatest = true;
	private boolean firstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall_t);

		// Loads up to 50 newest paths before the views exist. A null result is replaced by an
		// empty list in initData.
		this.list = getLatestImagePaths(50);

		initLayout();
		initListener();
		// Registration is wrapped in try so that a failure is printed instead of crashing
		// onCreate. The unregister in onDestroy is guarded the same way.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//初始化要放在初始化布局和设置监听器之后
		initData();
		initIntentData();
	}

	private void initData() {
		if (list == null)
			this.list = new ArrayList<String>();

		adapter = new PhotoWallTAdapter(this, list);
		// Pick clicks in the grid come back through onPicSeleteClick.
		adapter.setOnPicSeleteClickListener(this);
		mPhotoWall.setAdapter(adapter);
	}

	private void setSelectNumber(){
	}

	@Override
	protected void onResume() {
		setSelectNumber();
		super.onResume();
	}

	private void initListener() {
		Button cancelBtn = (Button) findViewById(R.id.topbar_left_btn);
		Button rightBtn = (Button) findViewById(R.id.topbar_right_btn);
		cancelBtn.setText(R.string.photo_album);
		cancelBtn.setVisibility(View.VISIBLE);

		rightBtn.setText(R.string.main_cancel);
		rightBtn.setVisibility(View.VISIBLE);

		// Both views route to onClick below, which finishes only for llComplete. Any other id does
		// nothing.
		findViewById(R.id.llComplete).setOnClickListener(this);
		findViewById(R.id.tvPreView).setOnClickListener(this);

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
	}

	private void initLayout() {
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
		tvSelectPicNumber = (TextView) findViewById(R.id.tvSelectPicNumber);
	}

	private void initIntentData() {
		int code = getIntent().getIntExtra("code", -1);
		System.out.println("code");
		if(code == 100) {
			String folder = getIntent().getStringExtra("folderPath");
			// The first folder request always loads because isLatest starts true. Later requests
			// reload only for a different non-null folder.
			if(isLatest || (folder!=null && !folder.equals(currentFolder))){
				currentFolder = folder;
				updateView(100, currentFolder);
				isLatest = false;
			}
		}else if(code == 200){
			//最新图片
			list.clear();
			ArrayList<String> latest = getLatestImagePaths(100);
			if (latest != null)
				list.addAll(latest);
		}
		adapter.notifyDataSetChanged();
		if (list.size() > 0) {
			mPhotoWall.smoothScrollToPosition(0);
		}
	}

	 @Override
	 public void onBackPressed() {
		 new ArrayList<String>();
		 finish();
	 }

	final void backAction() {
		Intent intent = new Intent(PhotoWallTActivity.this, PhotoAlbumTActivity.class);
		// REORDER_TO_FRONT reuses an existing album activity rather than starting another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// 若当前未发生切换文件夹操作，且是刚打开相册，则将打开的相册标记传回主界面
		if (firstIn) {
			// list.get(0) needs a non-empty list, so the extras are skipped when there are no
			// images.
			if(list != null && list.size() > 0) {
				intent.putExtra("latest_count", list.size());
				intent.putExtra("latest_first_img", list.get(0));
			}
			firstIn = false;
		}
		startActivity(intent);
		finish();
	}

	private void updateView(int code, String folderPath) {
		this.list.clear();
		// The selection is cleared because it refers to entries of the list being replaced.
		adapter.clearSelectionMap();
		adapter.notifyDataSetChanged();
		if(code == 100){
			// Takes the text after the last separator, so "/a/b/Camera" becomes "Camera".
			// folderPath must not be null here.
			String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
			titleTV.setText(folderName);
			ArrayList<String> folderPaths = getAllImagePathsByFolder(folderPath);
			if (folderPaths != null)
				this.list.addAll(folderPaths);
		}else if(code == 200){
			//最新图片
			ArrayList<String> latest = getLatestImagePaths(100);
			if (latest != null)
				this.list.addAll(latest);
		}
		adapter.notifyDataSetChanged();
		if (list.size() > 0) {
			mPhotoWall.smoothScrollToPosition(0);
		}
	}

	private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
		File f = new File(folderPath);
		// Returns null both when the folder cannot be listed and when it is empty.
		String[] allFileNames = f.list();
		if (null == allFileNames || allFileNames.length == 0)
			return null;

		ArrayList<String> allImagePaths = new ArrayList<String>();

		// Iterates backwards, giving the reverse of File.list's order. Only names that
		// StorageUtils.isImageFile accepts are kept.
		for (int i = allFileNames.length - 1; i >= 0; i--) {
			String fileName = allFileNames[i];
			if (StorageUtils.isImageFile(fileName)) {
				allImagePaths.add(folderPath + File.separator + fileName);
			}
		}
		return allImagePaths;
	}

	/**
	 * 返回最新更新的图片
	 */
	private ArrayList<String> getLatestImagePaths(int size) {
		ArrayList<String> all_path = null;
		// Rows come back sorted ascending by DATE_MODIFIED and limited to three image MIME types,
		// so walking from the last row gives newest first.
		Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpg", "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		if (cursor != null) {
			// An empty cursor leaves all_path null, and null is what gets returned.
			if (cursor.moveToLast()) {
				all_path = new ArrayList<String>();
				do {
					String path = cursor.getString(0);
					// Paths are not checked for duplicates here, so several rows with the same
					// path are each added. Null paths, paths under the cache prefix and files
					// missing from disk are skipped.
					if(path != null && !path.startsWith("/storage/emulated/0/gaokao/pic/cache_http") && new File(path).exists())
						all_path.add(path);

					// Once size paths are collected the loop stops. With size 100 and 250 valid
					// rows, the newest 100 are returned.
					if (all_path.size() >= size) {
						break;
					}

				} while (cursor.moveToPrevious());
			}
			cursor.close();
		}
		return all_path;
	}

	/**
	 * 获取选中图片
	 */
	private ArrayList<String> getSelectImagePaths() {
		if(adapter.getSelectionMap().size()==0){
			return  null;
		}else{
			ArrayList<String> selectImagePaths  = new ArrayList<String>();
			return selectImagePaths;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int code = intent.getIntExtra("code", -1);
		if(code == 100){
			String folder = intent.getStringExtra("folderPath");
			if(isLatest || (folder!=null && !folder.equals(currentFolder))){
				currentFolder = folder;
				updateView(100, currentFolder);
				isLatest = false;
			}
		} else if (code == 200) {
			if(!isLatest){
				updateView(200, null);
				isLatest = true;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.llComplete:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onPicSeleteClick(int type, int selectSize) {
		switch (type){
			case 0:
				setSelectNumber();
				break;
			case 1:
				if(list!=null && list.size() <= 0){
					UiHelper.showToast("没有可以预览的图片！");
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case FLAG_PREVIEW_SELECTPIC:
				handlerAdapterData(data);
				break;
			case FLAG_PREVIEW_AllPIC:
				handlerAdapterData(data);
				break;
		}
	}

	private void handlerAdapterData(Intent BData) {
		// With no result data there is nothing to reflect, so the grid is not refreshed.
		if (BData == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Guarded so that unregistering after a failed registration only prints the exception
		// before super.onDestroy runs.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
}
