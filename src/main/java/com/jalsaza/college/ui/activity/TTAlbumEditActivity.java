/*
 * Lets the user edit a personal photo album shown as an eight-cell, four-column grid whose first
 * cell is the cover. The grid is built from the "picList" intent extra as a list of TTAlbumBean.
 * Tapping a photo opens an action sheet to set it as cover or delete it. Tapping an empty cell
 * goes through SelectPhotoActivity and then the system crop screen, and the cropped file is added
 * as a local entry. Saving uploads local entries through OssUploader, swaps in the returned names,
 * then posts the '#'-joined file names. albumList and tempPicPath survive recreation through the
 * saved instance state.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.OssUploader;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.BoolResultCallback;
import com.jalsaza.college.library.imageselect.SelectPhotoActivity;
import com.jalsaza.college.library.sweetalert.SweetAlertDialog;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.model.commonmodel.CutSize;
import com.jalsaza.college.model.commonmodel.TTAlbumBean;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionSheetDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑个人相册界面
 */
public class TTAlbumEditActivity extends CollegeBaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, ActionSheetDialog.OnSheetItemClickListener {
    /**
     * Last orientation reported to onConfigurationChanged; initBundle skips restoring when it is
     * landscape.
     */
    private int orientation;// 当前屏幕状态
    /**
     * Makes initBundle restore at most once per saved state; it is set when restoring and cleared
     * in onSaveInstanceState.
     */
    private boolean hasInited;// 是否初始化了

    private RoundedImageView ivPicPre;
    private GridView mGridView;

    private MyAdapter myAdapter;

    /**
     * Working list whose index 0 is the cover; entries with isLocal are cropped files not yet
     * uploaded. The helper methods mutate this same list and return it, so reassignments keep one
     * ArrayList instance.
     */
    List<TTAlbumBean> albumList;
    private int mGridViewItemSize;


    /**
     * Photo URLs the screen was opened with; getOriginalImgStr turns them into the baseline that
     * hasChange compares against.
     */
    private List<String> picList;

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_tt_album_me;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // tempPicPath is restored first so a crop result that arrives after recreation can still
        // find its output file.
        if (savedInstanceState != null) {
            tempPicPath = savedInstanceState.getString("tempPicPath");
        }
        // Order matters: albumList is built from the intent, the grid is sized, initBundle may
        // then replace albumList with the saved copy, and only then does initData bind the adapter
        // and cover to it.
        initValues();
        initViews();
        initBundle(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        // Cell side is the screen width minus 45dp, split across four columns; the grid height below
        // relies on the same value.
        mGridViewItemSize = (AppUtils.getScreenWidth() - AppUtils.dpToPx(45.0F)) / 4;
        // A missing or empty extra leaves albumList empty, so the grid shows only add cells.
        picList = getIntent().getStringArrayListExtra("picList");
        albumList = new ArrayList<>();
        if (!AppUtils.isCollectionEmpty(picList)) {
            for (String url : picList) {
                albumList.add(new TTAlbumBean(url, false, false));
            }
        }
    }

    @Override
    public void initViews() {
        getActionBars().setLeftImgBack(this);
        getActionBars().setTitle("个人相册");
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));
        // The right button is the save action handled under R.id.right_button in onClick.
        getActionBars().getRightButton().setText("保存");
        getActionBars().getRightButton().setVisibility(View.VISIBLE);
        getActionBars().getRightButton().setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.mGridView);
        RelativeLayout.LayoutParams paramsGridPic = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
        // Exactly two rows of cells plus AppUtils.dpToPx(5.0F), which fits the eight cells from getCount at
        // four per row.
        paramsGridPic.height = mGridViewItemSize * 2 + AppUtils.dpToPx(5.0F);
        mGridView.setLayoutParams(paramsGridPic);

        ivPicPre = (RoundedImageView) findViewById(R.id.ivPicPre);
    }

    @Override
    public void initListener() {
        mGridView.setOnItemClickListener(this);
        ivPicPre.setOnClickListener(this);
    }

    @Override
    public void initData() {
        myAdapter = new MyAdapter();
        mGridView.setAdapter(myAdapter);
        showAlbumFirst();
    }

    private void initBundle(Bundle savedInstanceState) {
        // onMCreate and onRestoreInstanceState both call this; hasInited and clearing the bundle
        // make the second call a no-op.
        if (savedInstanceState != null && !hasInited && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            hasInited = true;
            albumList = savedInstanceState.getParcelableArrayList("albumList");
            savedInstanceState.clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reset so the restore triggered by this saved state is applied once.
        hasInited = false;
        // The cast holds because albumList is only ever assigned an ArrayList here: the one
        // created in initValues, the restored one, or the same list returned by the helpers.
        outState.putParcelableArrayList("albumList", (ArrayList<TTAlbumBean>) albumList);
        outState.putString("tempPicPath", tempPicPath);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        initBundle(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
    }

    /**
     * Shows the cover in ivPicPre; an empty list or a null first entry leaves the preview
     * unchanged.
     */
    private void showAlbumFirst() {
        if (AppUtils.isCollectionEmpty(albumList)) {
            return;
        }
        if (albumList.get(0) == null) {
            return;
        }
        ImageLoader2.getInstance().loadRounded(getMContext(), ivPicPre, albumList.get(0).picPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:// 返回键
                onBackPressed();
                break;
            case R.id.right_button:// 保存
                //判断是否有本地图片需要上传
                if (hasLoaclPic()) {
                    uploadHeader();
                } else {//不需要上传直接更新
                    photoEidt(true, getImgStr());
                }
                break;
        }
    }

    /**
     * 是否有本地图片需要上传
     */
    private boolean hasLoaclPic() {
        for (TTAlbumBean albumBean : albumList) {
            if (albumBean.isLocal) {
                return true;
            }
        }
        return false;
    }

    private ActionSheetDialog dialog;

    /**
     * type 2 offers set-cover then delete, type 1 only delete, anything else only set-cover. The
     * tag records which menu was shown and ext carries the photo path, for onClick(tag, value,
     * which).
     */
    private void showSetCoverDialog(int type, String path) {
        dialog = new ActionSheetDialog(this);
        dialog.setOnItemClickListner(this);
        dialog.clear();
        if (type == 2) {
            dialog.addSheetItem("设置封面");
            dialog.addSheetItem("删除");
            dialog.setTag(2);
        } else if (type == 1) {
            dialog.addSheetItem("删除");
            dialog.setTag(1);
        } else {
            dialog.addSheetItem("设置封面");
            dialog.setTag(0);
        }
        dialog.builder();
        dialog.setExt(path);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the last photo are add cells. For example, with 3 photos, position 5
        // opens the picker, position 0 opens the delete-only sheet and position 2 opens set-cover
        // plus delete.
        if (!AppUtils.isCollectionEmpty(albumList) || position >= 0) {
            if (position > (albumList.size() - 1)) {//添加相片
                getPic();
            } else {
                // With a single photo, neither deleting nor moving to cover is allowed, so no
                // sheet is shown.
                if (albumList.size() == 1) {
                    UiHelper.showToast("当前只有一张封面图，不允许删除！");
                    return;
                }

                if (position == 0) {
                    showSetCoverDialog(1, albumList.get(position).picPath);
                } else {
                    showSetCoverDialog(2, albumList.get(position).picPath);
                }
            }
        }
    }

    @Override
    public void onClick(int tag, String value, int which) {
        // For tag 2, which 1 is the first sheet item (set cover) and 2 the second (delete); the
        // single-item menus ignore which.
        String extUrl = 	dialog.getExt();
        if(tag == 2){
            if(which == 1){
                albumList =  getFirstImgList(extUrl);
            }else if(which == 2){
                albumList = getDeleteImgList(extUrl);
                LogUtils.info("onClick删除的长度===》"+albumList.size());
            }
        }else if(tag == 1){
            albumList = getDeleteImgList(extUrl);
            LogUtils.info("onClick删除的长度===》"+albumList.size());

        }else{
            albumList = getFirstImgList(extUrl);
        }
        // The cover and grid are redrawn because either action can change what sits at index 0.
        showAlbumFirst();
        myAdapter.notifyDataSetChanged();
    }

    /**
     * 打开图库
     */
    private void getPic() {
        // Passes totalnums 1 and selectednums 0; the result comes back under request code 99 in
        // onActivityResult.
        startActivityForResult(new Intent(this, SelectPhotoActivity.class)
                        .putExtra("totalnums", 1)
                        .putExtra("selectednums", 0),
                99);
    }

    /**
     * 上传文件
     */
    private void uploadHeader() {
        // Local entries are uploaded in list order, and complete relies on that order to match
        // returned names.
        List<String> uploadPath = getUploadList(albumList);
        showMDialog();
        // On failure only the dialog closes, so albumList keeps its local entries and saving can
        // be retried.
        OssUploader.getInstance().uploadPictures(uploadPath, 0, new BoolResultCallback() {
            @Override
            public void onResult(boolean ok, String resultpic) {
                if (ok) {
                    complete(resultpic);
                } else {
                    dissmissMDialog();
                }
            }
        });
    }

    /**
     * Collects picPath of every local entry, for the upload and for the media scan after a
     * successful save.
     */
    final List<String> getUploadList(List<TTAlbumBean> tAlbumBeanList) {
        List<String> list = new ArrayList<>();
        for (TTAlbumBean albumBean : tAlbumBeanList) {
            if (albumBean.isLocal) {
                list.add(albumBean.picPath);
            }
        }
        return list;
    }

    /**
     * 根据上传返回的信息替换本地照片的URL，再提交修改
     *
     * @param uploadResult 上传返回的图片，多张以#分隔
     */
    final void complete(String uploadResult) {
        // With '#', the i-th returned name replaces the i-th local entry in list order; for
        // example, [A, local B, local C] with "x#y" becomes [A, x, y]. Without '#', the name
        // replaces only the first local entry. A blank result changes nothing but still submits.
        if (!TextUtils.isEmpty(uploadResult.trim())) {
            if (uploadResult.contains("#")) {
                String[] resultArray = uploadResult.split("#");
                int i = 0;
                for (int k = 0; k < albumList.size(); k++) {
                    if (albumList.get(k).isLocal) {
                        albumList.set(k, new TTAlbumBean(resultArray[i], false, false));
                        i++;
                    }
                }
            } else {
                for (int i = 0; i < albumList.size(); i++) {
                    if (albumList.get(i).isLocal) {
                        albumList.set(i, new TTAlbumBean(uploadResult, false, false));
                        break;
                    }
                }
            }
        }
        // False because uploadHeader already showed the progress dialog.
        photoEidt(false, getImgStr());
    }

    /**
     * 获取需要更新的字段
     */
    private String getImgStr() {
        // Joins the last path segment of each entry with '#'; for example, "x/a.jpg" and "y/b.jpg"
        // give "a.jpg#b.jpg". A trailing '#' is left only when the last name is empty.
        String img_str = "";
        for (TTAlbumBean albumModel : albumList) {
            img_str += "#" + getFileSimpleName(albumModel.picPath);
        }
        if (img_str.startsWith("#")) {
            img_str = img_str.substring(1);
        }
        if (img_str.endsWith("#")) {
            img_str = img_str.substring(0, img_str.length() - 1);
        }
        return img_str;
    }

    // 原始图片串，用于判别是否有改动
    private String getOriginalImgStr() {
        // Uses the same format as getImgStr so hasChange can compare the two strings directly.
        String img_str = "";
        for (String url : picList) {
            img_str += "#" + getFileSimpleName(url);
        }
        if (img_str.startsWith("#")) {
            img_str = img_str.substring(1);
        }
        if (img_str.endsWith("#")) {
            img_str = img_str.substring(0, img_str.length() - 1);
        }
        return img_str;
    }


    /**
     * Null or empty gives ""; otherwise the text after the last '/', and a path without '/' is
     * returned as is.
     */
    private String getFileSimpleName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            filePath = "";
        } else {
            if (filePath.contains("/")) {
                filePath = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
        }
        return filePath;
    }

    /**
     * 提交修改的资料
     */
    private void photoEidt(boolean isNeedShowDialog, String img_str) {
        // The server receives only file names, and their order puts the cover first.
        Map<String, String> map = new HashMap<>();
        map.put("img_str", img_str);
        if (isNeedShowDialog) {
            showMDialog();
        }
        HttpRequestManager.getInstance().postWithUser(ApiUrls.ttAlbumEditUrl, map, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                UserInfoModel model = onMFromJson(UserInfoModel.class, response);
                // Success needs both onMHasDateFromHeader and state "1"; any other response only
                // ends in onFinish closing the dialog.
                if (onMHasDateFromHeader(model) && model.state.equals("1")) {
                    UiHelper.showToast("保存成功");
                    // Hands StorageUtils.scanMediaFiles the paths of entries still marked local.
                    StorageUtils.scanMediaFiles(getUploadList(albumList));// 直接更新一下本地图片
                    // The overridden onBackPressed goes through onMBackPressed's change check; the
                    // super call that follows finishes the screen regardless of it.
                    onBackPressed();
                    TTAlbumEditActivity.super.onBackPressed();
                }
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog shown by either save path, whatever the outcome.
                dissmissMDialog();
            }
        });
    }

    /**
     * 裁剪图片的请求码
     */
    private static final int FLAG_CAMERA_EDIT_CUT = 150;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 99: {
                // resultCode is not checked here; a null intent or empty list ends the flow, and
                // otherwise the first chosen file is sent to crop.
                if (data == null) return;
                ArrayList<String> photoList = data.getStringArrayListExtra("tPicList");
                if (!AppUtils.isCollectionEmpty(photoList)) {
                    if (photoList.get(0) == null) return;
                    startPhotoZoom(Uri.fromFile(new File(photoList.get(0))), FLAG_CAMERA_EDIT_CUT);
                }
            }
            break;
            case FLAG_CAMERA_EDIT_CUT:
                switch (resultCode) {
                    case RESULT_OK:
                        // The cropped image is only added if the crop screen actually wrote the
                        // file at tempPicPath; cancelling just logs.
                        File file = new File(tempPicPath);
                        if (file.exists()) {
                            LogUtils.info("添加之前albumList的长度==》"+albumList.size());
                            albumList = getAddImgList(tempPicPath);
                            LogUtils.info("添加之后albumList的长度==》"+albumList.size());

                            myAdapter.notifyDataSetChanged();
                        }
                        LogUtils.info("dddddddd");
                        break;
                    case RESULT_CANCELED:
                        LogUtils.info("dddddddd");
                        break;
                }
                break;
        }
    }

    /**
     * 添加一张照片
     */
    private List<TTAlbumBean> getAddImgList(String path) {
        // Appends at the end, so a new photo becomes the cover only when the list was empty.
        albumList.add(new TTAlbumBean(path, true, false));
        return albumList;
    }

    /**
     * 删除图片
     */
    private List<TTAlbumBean> getDeleteImgList(String url) {
        // Removes the first entry whose picPath equals url; with no match the list is unchanged.
        int index = getIndexFromList(url);
        if (index != -1) {
            albumList.remove(index);
        }
        return albumList;
    }

    /**
     * 查找图片在列表中的位置，没有时返回-1
     */
    private int getIndexFromList(String url) {
        // Exact string comparison on picPath; with duplicates the first match wins.
        int index = -1;
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i).picPath.equals(url)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 设为封面图
     */
    private List<TTAlbumBean> getFirstImgList(String url) {
        // Moves the match to index 0 and keeps the others in order; for example, [A, B, C] with C
        // gives [C, A, B].
        TTAlbumBean model = null;
        int index = getIndexFromList(url);
        if (index != -1) {
            model = albumList.get(index);
            albumList.remove(index);
        }
        if (null != model) {
            albumList.add(0, model);
        }
        return albumList;
    }

    /**
     * 裁剪后图片的临时路径
     */
    private String tempPicPath;

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri, int keycode) {
        // Requests the system crop screen at a 4:5 aspect.
        Intent intent = new Intent("com.android.camera.action.CROP", null);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4); //X方向上的比例
        intent.putExtra("aspectY", 5); //Y方向上的比例

        intent.putExtra("scale", true);
//      设置裁剪图片的宽高
        CutSize size = getCutSize(AppUtils.getImageSize(uri));
        if (size != null) {
            intent.putExtra("outputX", size.cutWidth);
            intent.putExtra("outputY", size.cutHeight);
        } else {
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 500);
        }

        intent.putExtra("return-data", false);
//      设置图片输出地址
        File newFile = new File(StorageUtils.getTempPath(), OssUploader.newFileName(""));
        tempPicPath = newFile.getAbsolutePath();
        intent.putExtra("output", Uri.fromFile(newFile));
//      输出图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, keycode);
    }


    /**
     * Returns null for null input, otherwise a 4:5 size capped by the screen.
     */
    private CutSize getCutSize(CutSize cutSize) {
        CutSize realCutSize = null;
        if (cutSize == null) {
            realCutSize = null;
        } else {
            // Integer division, so the ratio exceeds 1 only when the height is at least twice the
            // width. For example, 600x1300 gives 2, so the width 600 is kept (if below screen
            // width) and the height becomes 750, while 1000x1500 gives 1 and takes the height
            // branch.
            int size = cutSize.cutHeight / cutSize.cutWidth;
            if (size > 1) {//高大于宽
                realCutSize = new CutSize();
                if (cutSize.cutWidth < AppUtils.getScreenWidth()) {
                    realCutSize.cutWidth = cutSize.cutWidth;
                    realCutSize.cutHeight = 5 * cutSize.cutWidth / 4;
                } else {
                    // The width is capped at AppUtils.getScreenWidth() and the height follows at 5/4 of it.
                    realCutSize.cutWidth = AppUtils.getScreenWidth();
                    realCutSize.cutHeight = 5 * realCutSize.cutWidth / 4;
                }

            } else {//高小于等于宽
                realCutSize = new CutSize();
                if (cutSize.cutHeight < AppUtils.getScreenHeight()) {
                    realCutSize.cutHeight = cutSize.cutHeight;
                    // Keeps 4:5 from the height. For example, a height of 1000 gives a width of
                    // 800; the height is capped at AppUtils.getScreenHeight().
                    realCutSize.cutWidth = cutSize.cutHeight * 4 / 5;
                } else {
                    realCutSize.cutHeight = AppUtils.getScreenHeight();
                    realCutSize.cutWidth = AppUtils.getScreenHeight() * 4 / 5;
                }
            }
        }
        return realCutSize;
    }

    /**
     * 相册格子的视图缓存
     */
    static class ViewHolder {
        RoundedImageView ivAlbumPic;//照片
        TextView tvIsAobumCover;//相册封面
    }

    /**
     * 相册GridView的适配器
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Always eight cells: the first albumList.size() show photos and the rest show add cells,
         * so at most eight photos are drawn.
         */
        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Photo cells are type 0 and add cells type 1.
            if (position < albumList.size()) {//封面图
                return 0;
            } else {//添加图片最后一个
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            // Because getViewTypeCount is 2, convertView comes only from a cell of the same type,
            // so the holder cast is consistent.
            int type = getItemViewType(position);
            if (type == 0) {
                if (null == convertView) {
                    holder = new ViewHolder();
                    convertView = View.inflate(getMContext(), R.layout.adapter_album_type_pic,
                            null);
                    holder.ivAlbumPic = (RoundedImageView) convertView.findViewById(R.id.ivAlbumPic);//照片
                    holder.tvIsAobumCover = (TextView) convertView.findViewById(R.id.tvIsAobumCover);//相册封面
                    // Square cells sized from mGridViewItemSize, matching the two-row grid height.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(mGridViewItemSize, mGridViewItemSize));
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                ImageLoader2.getInstance().loadShapedBordered(getMContext(), holder.ivAlbumPic, albumList.get(position).picPath,
                        ImageShape.ROUND, -1, 0, 5);
                // Only the first cell carries the cover label; recycled cells must have it hidden
                // explicitly.
                if (position == 0) {
                    holder.tvIsAobumCover.setVisibility(View.VISIBLE);
                } else {
                    holder.tvIsAobumCover.setVisibility(View.GONE);
                }
                view = convertView;
            } else if (type == 1) {
                if (null == convertView) {
                    convertView = View.inflate(getMContext(), R.layout.adapter_album_pic_add, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(mGridViewItemSize, mGridViewItemSize));
                }
                view = convertView;
            }
            return view;
        }

    }

    /**
     * 未保存提示框
     */
    private SweetAlertDialog mDiaglog;


    /**
     * If hasChange reports a difference, a dialog is built once and reused, and its "不保存" button
     * leaves through super.onBackPressed. If showing it throws, the screen is left directly.
     */
    private void onMBackPressed() {
            if(hasChange())  {
                try {
                    if (null == mDiaglog) {
                        mDiaglog = new SweetAlertDialog(TTAlbumEditActivity.this, 0)
                                .setContentText("要保存修改，请点击右上角“保存”按钮")
                                .setTitleText("修改未保存")
                                .setConfirmText("取消")
                                .setCancelText("不保存")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog, int which) {
                                        sDialog.dismiss();
                                        sDialog.cancel();
                                        TTAlbumEditActivity.super.onBackPressed();
                                    }
                                });
                    }
                    mDiaglog.show();
                } catch (Throwable t) {
                    t.printStackTrace();
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
    }

    /**
     * Reports a change when either string is empty or they differ; for example, an empty original
     * list always counts as changed.
     */
    private boolean hasChange() {
        String first = getOriginalImgStr();
        String second = getImgStr();
        if(TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return true;
        } else if(!first.equals(second)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the left image button, goes through the unsaved-change
        // check.
        onMBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the unsaved-changes dialog before the activity goes away and drops the
        // reference.
        try {
            if (mDiaglog != null) {
                mDiaglog.dismiss();
                mDiaglog.cancel();
                mDiaglog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
