/*
 * Lists image albums: a first "latest images" row built from Intent extras, then one row per
 * folder that holds jpg, jpeg or png images known to MediaStore, newest folders first. Picking a
 * row opens PhotoWallActivity for that album, forwards picNum and picTotal, and then closes this
 * screen. The cancel button and the back key both leave through backAction, which uses the
 * fragment-aware back handling of the base class.
 */
package com.jalsaza.college.library.picselect.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.library.picselect.adapter.PhotoAlbumLVAdapter;
import com.jalsaza.college.library.picselect.model.PhotoAlbumLVItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class PhotoAlbumActivity extends BasePhotoActivity {
    /**
     * Both default to 0 when the extras are missing; this screen only passes them on to
     * PhotoWallActivity.
     */
    int picNum;
    int picTotal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album);

        // Without external storage the layout is shown with nothing bound to it, and no extras are
        // read.
        if (!StorageUtils.isExternalStorageAvailable()) {
            UiHelper.showToast("SD卡不可用。");
            return;
        }

        Intent intent = getIntent();

        if (intent != null) {

            picNum = intent.getIntExtra("picNum", 0);
            picTotal = intent.getIntExtra("picTotal", 0);
            // The whole list and the cancel button are set up only when the caller passes
            // latest_count; otherwise the screen stays empty.
            if (intent.hasExtra("latest_count")) {

                TextView titleTV = (TextView) findViewById(R.id.topbar_title_tv);
                titleTV.setText(R.string.select_album);

                Button rightTopBtn = (Button) findViewById(R.id.topbar_right_btn);
                rightTopBtn.setText(R.string.main_cancel);
                rightTopBtn.setVisibility(View.VISIBLE);

                ListView listView = (ListView) findViewById(R.id.select_img_listView);
                final ArrayList<PhotoAlbumLVItem> list = new ArrayList<PhotoAlbumLVItem>();
                // Row 0 is not scanned: its count and cover image come from the caller's extras.
                list.add(new PhotoAlbumLVItem(getResources().getString(R.string.latest_image),
                        intent.getIntExtra("latest_count", -1),
                        intent.getStringExtra("latest_first_img")));
                // Null here means the MediaStore query returned no cursor or no rows, leaving only
                // the latest row.
                ArrayList<PhotoAlbumLVItem> sonFolderList = getImagePathsByContentProvider();
                if (sonFolderList != null) {
                    list.addAll(sonFolderList);
                }

                PhotoAlbumLVAdapter adapter = new PhotoAlbumLVAdapter(this, list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        Intent intent = new Intent(PhotoAlbumActivity.this, PhotoWallActivity.class);
                        // REORDER_TO_FRONT brings an existing PhotoWallActivity in this task to
                        // the front instead of stacking a new one, and Android then delivers this
                        // intent to its onNewIntent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        // Position 0 is always the synthetic latest row, so code 200 needs no
                        // path; every other position indexes the same list the adapter shows.
                        if (position == 0) {
                            // 点击最新相片
                            intent.putExtra("code", 200);
                        } else {
                            intent.putExtra("code", 100);
                            intent.putExtra("folderPath", list.get(position).getPathName());
                        }
                        intent.putExtra("picNum", picNum);
                        intent.putExtra("picTotal", picTotal);

                        startActivity(intent);

                        // Closes this screen after the wall starts, unless a fragment is on the
                        // back stack to pop first.
                        onBackPressed();
                    }

                });

                rightTopBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        backAction();
                    }
                });

            }
        }

    }

    /**
     * The cancel button and the back key both leave through here.
     */
    final void backAction() {
        new ArrayList<String>();

        onBackPressed();
    }

    /**
     * Returning true consumes the back key, so the default back handling does not run as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            backAction();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取目录下图片个数
     */
    private int getImageCount(File imgDir) {
        // Counts only the folder's direct entries whose names StorageUtils.isImageFile accepts; an
        // unreadable folder (listFiles returns null) counts 0.
        int count = 0;
        File[] images = imgDir.listFiles();
        if (images != null) {
            for (File file : images) {
                if (StorageUtils.isImageFile(file.getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取目录下首张图片
     */
    private String getFirstImagePath(File imgDir) {
        String path = null;
        File[] images = imgDir.listFiles();
        if (images != null) {
            // Walks the listFiles array from its end, so the cover is the last matching name in
            // that array's order; it returns null when none match.
            for (int i = images.length - 1; i >= 0; i--) {
                File file = images[i];
                if (StorageUtils.isImageFile(file.getName())) {
                    return file.getAbsolutePath();
                }
            }
        }
        return path;
    }

    /**
     * 利用ContentProvider扫描手机中的图片，按所在目录汇总
     */
    private ArrayList<PhotoAlbumLVItem> getImagePathsByContentProvider() {
        ArrayList<PhotoAlbumLVItem> sonFolderList = null;
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
        String key_DATA = MediaStore.Images.Media.DATA;

        ContentResolver mContentResolver = getContentResolver();

        // 只查询jpeg和png和jpg的图片
        String selection = key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?";
        // Rows come back sorted by DATE_MODIFIED ascending, and only the DATA column, the file
        // path, is fetched.
        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{key_DATA}, selection, new String[]{
                "image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

        // A null cursor yields a null list, which onCreate checks.
        if (mCursor == null) {
            return sonFolderList;
        }

        // Reading from the last row backwards visits the newest images first, and an empty cursor
        // leaves the list null.
        if (mCursor.moveToLast()) {
            HashSet<String> dirPaths = new HashSet<String>();
            sonFolderList = new ArrayList<PhotoAlbumLVItem>();

            do {
                // 获取图片的路径
                String path = mCursor.getString(0);
                // continue in a do-while jumps to moveToPrevious, so a row without a path is
                // skipped and the scan still advances.
                if (path == null) continue;
                // 获取该图片的父路径名
                File parentFile = new File(path).getParentFile();
                String dirPath = parentFile.getAbsolutePath();

                // Each folder is added only on its first sighting, which is its newest image, so
                // folders appear in order of their latest change.
                boolean isExist = dirPaths.contains(dirPath);

                if (!isExist) {
                    dirPaths.add(dirPath);
                    // The count and the cover come from the file system, not from the MediaStore
                    // rows.
                    int sonFolderSize = getImageCount(parentFile);
                    sonFolderList.add(new PhotoAlbumLVItem(dirPath, sonFolderSize, getFirstImagePath(parentFile)));
                }
            } while (mCursor.moveToPrevious());
        }
        // 记得关闭游标
        mCursor.close();

        return sonFolderList;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super: setIntent is not called, so getIntent still returns the first Intent
        // and the list built in onCreate is not rebuilt.
        super.onNewIntent(intent);
    }
}
