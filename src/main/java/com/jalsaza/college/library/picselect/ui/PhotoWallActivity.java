/*
 * Shows a grid of image paths that starts with the most recently modified images from MediaStore
 * and switches to one folder's images when an intent with code 100 and a folderPath arrives,
 * either at launch or later through onNewIntent. The list field is shared with the adapter, so
 * every reload clears and refills it in place and then notifies the adapter. isLatest and
 * currentFolder record what is shown, so a repeated request for the same view does not reload. The
 * confirm button copies the SelectPicUtils selection into SelectPicResultUtils and goes back, and
 * the left button brings PhotoAlbumActivity forward.
 */
package com.jalsaza.college.library.picselect.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.library.picselect.adapter.PhotoWallAdapter;
import com.jalsaza.college.library.picselect.utils.SelectPicResultUtils;
import com.jalsaza.college.library.picselect.utils.SelectPicUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 系统相册activity 例举设备内所有图片
 * 
 */
public class PhotoWallActivity extends BasePhotoActivity{
	private PhotoWallAdapter adapter;
	private ArrayList<String> list;
	private GridView mPhotoWall;
	private TextView titleTV;
	
	
	/**
	 * currentFolder and isLatest record the current view so that intents asking for the same
	 * folder, or for the latest images again, skip the reload.
	 */
	private String currentFolder = null;
	private boolean isLatest = true;
	/**
	 * Only the first backAction call attaches the latest_count, latest_first_img and pic extras.
	 */
	private boolean firstIn = true;
	
	/**
	 * Both values come from intent extras and default to 0. They go to the adapter and are passed
	 * back to the album screen in backAction.
	 */
	private int  picNum;
	private int  picTotal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		// Loads up to 50 paths before any view exists. The result may be null, and initData then
		// puts an empty list in its place.
		this.list = getLatestImagePaths(50);
		// The order matters: initData needs mPhotoWall from initLayout, and initIntentData needs
		// both the adapter and titleTV, so it runs last.
		initValues();
		initLayout();
		initListener();
		initData();
		initIntentData();
	}
	
	private void initValues(){
		String selectTag = getIntent().getStringExtra("frompage");
		// The shared selection is cleared only when frompage is exactly "sendPost". Other callers
		// keep their earlier picks.
		if(!TextUtils.isEmpty(selectTag) && selectTag.equals("sendPost")){
			//清空选择图片列表
			SelectPicUtils.getInstance().clearPicList();
		}
		picNum = getIntent().getIntExtra("picNum", 0);
		picTotal = getIntent().getIntExtra("picTotal",0);
	}
	
	private void initData() {
		if(list==null)
			this.list = new ArrayList<String>();
		// The adapter keeps this same list instance, so this.list is never reassigned afterwards
		// and is only cleared and refilled.
		adapter = new PhotoWallAdapter(this, list,picNum,picTotal);
		mPhotoWall.setAdapter(adapter);
	}

	private void initListener() {
		Button cancelBtn = (Button) findViewById(R.id.topbar_left_btn);
		Button rightBtn = (Button) findViewById(R.id.topbar_right_btn);
		cancelBtn.setText(R.string.photo_album);
		cancelBtn.setVisibility(View.VISIBLE);

		rightBtn.setText(R.string.main_confirm);
		rightBtn.setVisibility(View.VISIBLE);

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The selection is copied before onBackPressed so the result is stored before this
				// screen goes away.
				ArrayList<String> selPicList = getSelectImagePaths();
				SelectPicResultUtils.getInstance().addPicList(selPicList);
				
				onBackPressed();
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
		titleTV.setText(R.string.latest_image);
		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
	}

	private void initIntentData() {
		int code = getIntent().getIntExtra("code", -1);
		System.out.println("code");
		if(code == 100) {
			String folder = getIntent().getStringExtra("folderPath");
			// isLatest is true at first, so the first folder request always loads. After that,
			// only a non-null folder that differs from currentFolder reloads. For example, opening
			// folder A twice loads it only once.
			if(isLatest || (folder!=null && !folder.equals(currentFolder))){
				currentFolder = folder;
				updateView(100, currentFolder);
				isLatest = false;
			}
		}else if(code == 200){
			//最新图片
			titleTV.setText(R.string.latest_image);
			// Replaces the up-to-50 startup paths with up to 100 latest ones. isLatest stays true.
			list.clear();
			ArrayList<String> latestImages = getLatestImagePaths(100);
			if (latestImages != null) {
				list.addAll(latestImages);
			}
		}
		adapter.notifyDataSetChanged();
		if (list.size() > 0) {
			mPhotoWall.smoothScrollToPosition(0);
		}
	}

	final void backAction() {
		Intent intent = new Intent(PhotoWallActivity.this, PhotoAlbumActivity.class);
		// REORDER_TO_FRONT moves an existing album activity to the front instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// 若当前未发生切换文件夹操作，且是刚打开相册，则将打开的相册标记传回主界面
		if (firstIn) {
			// The extras are added only when the list is non-empty, because list.get(0) needs at
			// least one element.
			if(list != null && list.size() > 0) {
				intent.putExtra("latest_count", list.size());
				intent.putExtra("latest_first_img", list.get(0));
				
				intent.putExtra("picNum",picNum);
				intent.putExtra("picTotal",picTotal);
			}
			firstIn = false;
		}
		startActivity(intent);
		onBackPressed();
	}

	private void updateView(int code, String folderPath) {
		this.list.clear();
		// The selection is cleared because its entries refer to the old list's contents.
		adapter.clearSelectionMap();
		adapter.notifyDataSetChanged();
		if(code == 100){
			// The folder name is the text after the last separator, so "/sdcard/DCIM/Camera" gives
			// "Camera". folderPath must not be null on this branch.
			String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
			titleTV.setText(folderName);
			ArrayList<String> folderImages = getAllImagePathsByFolder(folderPath);
			if (folderImages != null) {
				this.list.addAll(folderImages);
			}
		}else if(code == 200){
			//最新图片
			titleTV.setText(R.string.latest_image);
			ArrayList<String> latestImages = getLatestImagePaths(100);
			if (latestImages != null) {
				this.list.addAll(latestImages);
			}
		}
		adapter.notifyDataSetChanged();
		if (list.size() > 0) {
			mPhotoWall.smoothScrollToPosition(0);
		}
	}

	private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
		File f = new File(folderPath);
		// list() returns null when the path cannot be listed. Both that case and an empty folder
		// return null, which callers check for.
		String[] allFileNames = f.list();
		if (null == allFileNames || allFileNames.length == 0)
			return null;

		ArrayList<String> allImagePaths = new ArrayList<String>();

		// Walks the names backwards, so the result is in the reverse of the order File.list
		// returned them.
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
        // Queries only the DATA path for three MIME types, sorted ascending by DATE_MODIFIED.
        // Reading from the last row backwards therefore gives newest first.
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA },
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpg", "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
        if (cursor != null) {
            // moveToLast is false on an empty cursor, so the method returns null.
            if (cursor.moveToLast()) {
            	all_path = new ArrayList<String>();
                do {
                	String path = cursor.getString(0);
                	// Skips null paths, paths under the excluded cache prefix and duplicates, then
                	// keeps only files that still exist on disk.
                	if(path != null && !path.startsWith("/storage/emulated/0/gaokao/pic/cache_http") && !all_path.contains(path)){
                		if(new File(path).exists()){
                			all_path.add(path);
                		}
                		
                	}
                    
                    // Stops once size paths are collected. With size 50 and 80 valid rows, only
                    // the newest 50 are kept.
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
	final ArrayList<String> getSelectImagePaths() {
		ArrayList<String> selectImagePaths = new ArrayList<String>();
		// Builds a new list by index from the shared selection, so later changes to that list do
		// not change the returned list.
		for(int i=0;i<SelectPicUtils.getInstance().getPicListSize();i++){
			selectImagePaths.add(SelectPicUtils.getInstance().getPicList().get(i));
		}
		return selectImagePaths;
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
}
