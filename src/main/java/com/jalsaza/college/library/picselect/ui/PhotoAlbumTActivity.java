/*
 * Builds the album picker for PhotoWallTActivity: an optional "latest pictures" row taken from the
 * launching intent, then one row per folder that holds media-store pictures, newest folder first.
 * Picking a row opens PhotoWallTActivity, with code 200 for the latest row or code 100 plus the
 * folder path, and then closes this screen. Each folder's count and cover come from listing the
 * folder on disk, not from the media query.
 */
package com.jalsaza.college.library.picselect.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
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

/**
 * Album list for PhotoWallTActivity, the twin of PhotoAlbumActivity: picking a folder (or the
 * "latest pictures" row, there when PhotoWallTActivity sent latest_count) opens that wall on it.
 */
public class PhotoAlbumTActivity extends BasePhotoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album);

        // When storage is unavailable, only the toast is shown, and the title, cancel button and
        // list stay as the layout has them.
        if (!StorageUtils.isExternalStorageAvailable()) {
            UiHelper.showToast("SD卡不可用。");
            return;
        }

        TextView titleTV = (TextView) findViewById(R.id.topbar_title_tv);
        titleTV.setText(R.string.select_album);
        Button rightTopBtn = (Button) findViewById(R.id.topbar_right_btn);
        rightTopBtn.setText(R.string.main_cancel);
        rightTopBtn.setVisibility(View.VISIBLE);
        rightTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        final ArrayList<PhotoAlbumLVItem> list = new ArrayList<PhotoAlbumLVItem>();
        // The latest row exists only when the extra is present, and it always sits at index 0, so
        // every folder row moves down by one.
        final boolean hasLatest = intent != null && intent.hasExtra("latest_count");
        if (hasLatest) {
            list.add(new PhotoAlbumLVItem(getResources().getString(R.string.latest_image),
                    intent.getIntExtra("latest_count", -1),
                    intent.getStringExtra("latest_first_img")));
        }
        ArrayList<PhotoAlbumLVItem> folders = getImageFolders();
        // A failed media query gives null, and the list then holds the latest row alone, or
        // nothing.
        if (folders != null) {
            list.addAll(folders);
        }

        ListView listView = (ListView) findViewById(R.id.select_img_listView);
        listView.setAdapter(new PhotoAlbumLVAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent wall = new Intent(PhotoAlbumTActivity.this, PhotoWallTActivity.class);
                // With REORDER_TO_FRONT, a PhotoWallTActivity already in the task is moved forward
                // and handed this intent, instead of a second one being stacked.
                wall.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // 200: the latest pictures; 100: the folder in folderPath.
                if (hasLatest && position == 0) {
                    wall.putExtra("code", 200);
                } else {
                    wall.putExtra("code", 100);
                    wall.putExtra("folderPath", list.get(position).getPathName());
                }
                startActivity(wall);
                // Closes the album screen once the wall has been started.
                onBackPressed();
            }
        });
    }

    /** Pictures (jpeg/png) of the media store grouped by folder, newest first; null if the query fails. */
    private ArrayList<PhotoAlbumLVItem> getImageFolders() {
        String mime = MediaStore.Images.Media.MIME_TYPE;
        // Rows are sorted by DATE_MODIFIED ascending, so walking the cursor from the last row
        // backwards visits the newest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, mime + "=? or " + mime + "=? or " + mime + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        if (cursor == null) {
            return null;
        }
        ArrayList<PhotoAlbumLVItem> folders = new ArrayList<PhotoAlbumLVItem>();
        HashSet<String> seen = new HashSet<String>();
        // The first picture seen for a folder is its newest, so folders are ordered by their
        // newest picture. For example, rows a/1.jpg, b/2.png, a/3.jpg (oldest to newest) give
        // folders [a, b], and a/1.jpg is skipped because seen already holds a.
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(0);
                // Rows with a null path or no parent directory are skipped.
                File dir = path == null ? null : new File(path).getParentFile();
                if (dir != null && seen.add(dir.getAbsolutePath())) {
                    folders.add(new PhotoAlbumLVItem(dir.getAbsolutePath(), getImageCount(dir), getFirstImagePath(dir)));
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return folders;
    }

    /**
     * Counts the files StorageUtils.isImageFile accepts, which need not match the query's mime
     * types; the count is 0 when the folder cannot be listed.
     */
    private int getImageCount(File dir) {
        int count = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (StorageUtils.isImageFile(file.getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    private String getFirstImagePath(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            // The cover is the last image in the listing order of listFiles, which Java does not
            // sort; it is null when there is no image or the listing fails.
            for (int i = files.length - 1; i >= 0; i--) {
                if (StorageUtils.isImageFile(files[i].getName())) {
                    return files[i].getAbsolutePath();
                }
            }
        }
        return null;
    }
}
