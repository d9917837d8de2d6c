/*
 * Lets the user pick an avatar with the camera or from the gallery, crops it to a 300x300 square,
 * shows it in the round image and uploads it when the user submits. Tapping the image opens an
 * action sheet, and onClick(int, String, int) starts either the camera, which writes into
 * HeadFilePath, or the gallery picker. onActivityResult sends both results through startPhotoZoom.
 * It then stores the cropped bitmap's saved path in uppath. The submit button passes uppath to
 * uploadHeader, which uploads the file and hands the returned url to complete for the avatar API.
 * The type extra picks between the first profile-completion step (0) and a plain avatar change
 * (1).
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageUtils;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.OssUploader;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.UploadHeaderCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.model.eventmodel.HeadChangeEvent;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.ActionSheetDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存用户的头像,进行上传
 */


public class UserCompleteOneActivity extends CollegeBaseActivity implements View.OnClickListener,
        ActionSheetDialog.OnSheetItemClickListener {

    /**
     * Request codes: 140 for camera capture, 141 for gallery pick and 150 for the crop.
     * onActivityResult treats every code other than 150 and 141 as a camera result.
     */
    private static final int FLAG_PHOTO_ALBUM_EDIT = 141;
    private final int FLAG_CAMERA_EDIT = 140;
    private final int FLAG_CAMERA_EDIT_CUT = 150;
    private RoundedImageView mRoundedImageView;
    private ActionSheetDialog dialog;
    /**
     * Read from the "type" intent extra in onMCreate. It decides the title, the back arrow, the
     * is_edit field and where the screen goes after a successful upload.
     */
    int type = 0;   //0:从登陆进来完善信息 1:修改头像

    @Override
    protected void onBeforeMCreate() {
        setOverLayActionBar(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_complete_one;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // A missing extra gives 0, the profile-completion path.
        type = getIntent().getIntExtra("type", 0);
        //创建头像文件
        HeadFilePath = new File(StorageUtils.getTempPath(), "userHead.jpg");
        // The camera writes its capture into this file, so it is created up front. A failing
        // create is only printed.
        if (!HeadFilePath.exists()) {
            try {
                HeadFilePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // initViews is called here, after type is read, because the title and the back arrow
        // depend on it.
        initViews();
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initViews() {
        ActionBars mActionBars = getActionBars();
        // Only type 1 gets a back arrow, which is routed to the left_image case of onClick.
        if (type == 1) {
            mActionBars.setLeftImgBack(this);
            mActionBars.setTitle("修改我的头像");
        } else {
            mActionBars.setTitle("入学审查");
        }
        mActionBars.setTitleColor(Color.WHITE);
        mActionBars.setBackground(0);
        TextView rightButton = mActionBars.getRightButton();
        rightButton.setText("提交");
        rightButton.setTextColor(UiHelper.getColorRes(R.color.app_main_color));
        rightButton.setVisibility(View.VISIBLE);
        // The right button is the submit action handled by the right_button case of onClick.
        rightButton.setOnClickListener(this);

        TextView tv_my_number = (TextView) findViewById(R.id.tv_my_number);
        String mianbaoId = UserManager.getInstance().getMianbaoId();
        // The ID line is written only when a stored id exists. Otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(mianbaoId)) {
            tv_my_number.setText("面包ID：" + mianbaoId);
        }
        mRoundedImageView = (RoundedImageView) findViewById(R.id.mRoundedImageView);
        mRoundedImageView.setOval(true);
        mRoundedImageView.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRoundedImageView:
                // The sheet is built once and reused. The sheet callback treats position 1 as the
                // camera and any other position as the gallery, so that mapping is tied to the
                // order the two items are added here.
                if (dialog == null) {
                    dialog = new ActionSheetDialog(this);
                    dialog.setOnItemClickListner(this);
                    dialog.clear();
                    dialog.addSheetItem("拍照");
                    dialog.addSheetItem("从相册选取");
                    dialog.builder();
                }
                dialog.show();
                break;
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_button:
                // Submitting does nothing, with no message, until a crop has set uppath.
                if (uppath != null) {
                    uploadHeader(uppath);
                }
                break;
        }
    }

    private void uploadHeader(String uppath) {
        showMDialog();
        // The loading dialog shown just before this is dismissed in complete()'s onFinish. On
        // an empty url or a false result, it is dismissed here.
        OssUploader.getInstance().uploadAvatar(uppath, new UploadHeaderCallback() {
            @Override
            public void onUploadHeader(boolean result, String url) {
                LogUtils.error("uploadHeader", url + "success :" + result);
                // complete will not run on an empty url or a false result, so the loading dialog
                // must be closed here or it would stay up.
                if ((TextUtils.isEmpty(url) || !result) && isLoadDialogShow()) {
                    dissmissMDialog();
                }
                // An empty url shows the pick-an-avatar toast even when result is true. A
                // non-empty url with a false result only closes the dialog.
                if (TextUtils.isEmpty(url)) {
                    UiHelper.showToast("请选择头像！！！");
                } else if (result) {
                    complete(url);
                }
            }
        });
    }

    /*完成资料的完善*/
    final void complete(final String imgPath) {
        // The body carries the uploaded url as "img". Type 1 also adds is_edit=1.
        Map<String, String> maps = new HashMap<>();
        maps.put("img", imgPath);
        if (type == 1) {
            maps.put("is_edit", "1");
        }
        HttpRequestManager.getInstance().postWithUser(ApiUrls.uploadAvatarUrl, maps, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                UserInfoModel resModel = onMFromJson(UserInfoModel.class, response);
                // A response that does not parse, or has no res, is reported as a network failure.
                if (resModel == null || resModel.res == null) {
                    UiHelper.showErrorToast("网络请求失败！！！！");
                } else {
                    // Success needs errcode "0" and a state other than "0". State "0" shows the
                    // server's errmsg and keeps the screen open so the user can retry.
                    if ("0".equals(resModel.errcode)) {
                        if ("0".equals(resModel.state)) {
                            UiHelper.showErrorToast(resModel.errmsg);
                            return;
                        }
                        UserManager.getInstance().saveUserInfo(resModel);
                        // Type 0 moves on to the second completion step. Type 1 posts
                        // HeadChangeEvent so subscribers can refresh the avatar. In both cases the
                        // activity then finishes.
                        if (type == 0) {
                            AppUtils.startActivity(getMContext(), UserCompleteTwoActivity.class);
                        } else {

                            EventBus.getDefault().post(new HeadChangeEvent());

                        }
                        finish();
                    } else {
                        UiHelper.showErrorToast("网络请求失败！！！！");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoadDialogShow()) {
                    dissmissMDialog();
                }
            }
        });
    }

    /**
     * Temp file userHead.jpg, shared between the camera's EXTRA_OUTPUT and the camera branch of
     * onActivityResult, which crops it.
     */
    private File HeadFilePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Any throwable from these branches, such as from a null data
        // intent or missing extras, is caught and printed, leaving the current image and uppath
        // unchanged.
        try {
            if (requestCode == FLAG_CAMERA_EDIT_CUT) {
                Bundle extras = data.getExtras();
                // The crop returns the bitmap inline under "data" because startPhotoZoom sets
                // return-data to true.
                Bitmap photo = extras.getParcelable("data");
                mRoundedImageView.setImageBitmap(photo);
                String imgName = "header.jpg";
                // Every crop is saved under the same name header.jpg, so a new crop replaces the
                // previous file, and uppath points at it for the submit button.
                ImageUtils.saveBitmap(photo, imgName);
                uppath = ImageUtils.getImagePath(imgName);
                LogUtils.info("拍的图片的压缩后的路径--------------------->" + uppath);
            } else if (FLAG_PHOTO_ALBUM_EDIT == requestCode) {
                // The gallery result arrives as a content Uri in data, which is fed straight into
                // the crop.
                startPhotoZoom(data.getData(), FLAG_CAMERA_EDIT_CUT);
            } else {
                // The camera result carries no Uri of its own, so the crop reads the file the
                // camera was told to write.
                startPhotoZoom(Uri.fromFile(HeadFilePath), FLAG_CAMERA_EDIT_CUT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop action with a 1:1 aspect ratio and a 300x300 output returned as a
     * bitmap. Both callers pass FLAG_CAMERA_EDIT_CUT so the result lands in the first branch of
     * onActivityResult.
     */
    public void startPhotoZoom(Uri uri, int requestCode) {//启动裁图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }


    /**
     * Path of the last saved crop. It stays null until a crop succeeds, which keeps submit
     * inactive.
     */
    private String uppath;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    public void onClick(int tag, String content, int position) {
        if (position == 1) {//选择了相机
            // The camera starts only when the permission check returns true. Otherwise nothing
            // happens here.
            if (AppUtils.requestCameraPermission(this)) {
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraintent.putExtra("orientation", 0);
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(HeadFilePath));
                try {
                    startActivityForResult(cameraintent, FLAG_CAMERA_EDIT);
                } catch (Exception e) {
                    e.printStackTrace();
                    UiHelper.showToast("抱歉，无法找到手机摄像头");
                }
            }
        } else {
            // The picked image is read back from data.getData() in onActivityResult.
            Intent intent2 = new Intent(Intent.ACTION_PICK, null);
            intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StorageUtils.getTempPath(), "temp.jpg")));
            startActivityForResult(intent2, FLAG_PHOTO_ALBUM_EDIT);
        }
    }


}
