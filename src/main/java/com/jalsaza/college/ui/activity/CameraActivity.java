/*
 * Shows a live camera preview, lets the user switch between the first front and first back camera,
 * and captures a photo that is rotated before it is written to the path given in the "fileName"
 * extra. onResume gets the surface holder, opens the camera index chosen in initViews and starts
 * the preview. The surface callbacks restart the preview or release the camera. The fields camera,
 * holder and cameraPosition are shared by all of these paths. After a capture, MyPictureCallback
 * saves the bitmap and finishes with result code 140, passing the path back under "imgPath".
 */
package com.jalsaza.college.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ImageUtils;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 自定义相机
 */
public class CameraActivity extends CollegeBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Fetched again in each onResume and set to null in releseCamera, so it is only valid between
     * those two calls.
     */
    private SurfaceHolder holder;
    private ImageView ivTakePic, ivChange;
    private TextView ivCancel;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Index into the numbered camera list, from 0 to getNumberOfCameras() - 1. It stays -1 when
     * neither a front nor a back camera was found, and Camera.open then throws, which initCamera
     * catches.
     */
    private int cameraPosition;
    /**
     * Target path for the saved JPEG, also returned to the caller as "imgPath".
     */
    private String fileName;

    @Override
    protected void onBeforeMCreate() {
        fileName = getIntent().getStringExtra("fileName");
        setNeedActionBar(false);/*设置是否需要加载ActionBar*/
    }

    @Override
    public int setContentView() {
        return R.layout.activity_camera;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // The camera is not opened here but in onResume, so it is reopened each time the screen
        // returns after surfaceDestroyed has released it.
        initViews();
        initListener();
    }

    /**
     * 打开相机
     */
    private void initCamera() {
        // On failure camera stays null; every later use checks for null, so
        // the screen shows no preview and taking a picture does nothing.
        try {
            camera = Camera.open(cameraPosition);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initHolder() {
        holder = surfaceView.getHolder();
        // The old camera API needs push buffers for preview on early Android versions; newer
        // versions ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The surface buffer is fixed at 800 by 480 whatever the view size, and surfaceChanged
        // passes the reported size on to setPreviewSize.
        holder.setFixedSize(800, 480);
        holder.setKeepScreenOn(true);
        holder.addCallback(this);
    }

    @Override
    public void initValues() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        //检测前置摄像头
        cameraPosition = FindFrontCamera();
        if (cameraPosition == -1) {
            //打开后置摄像头
            cameraPosition = FindBackCamera();
        }
        //预览层
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        //拍照
        ivTakePic = (ImageView) findViewById(R.id.ivTakePic);
        //更换摄像头
        ivChange = (ImageView) findViewById(R.id.ivChange);
        //取消拍照
        ivCancel = (TextView) findViewById(R.id.ivCancel);
    }

    @Override
    public void initListener() {
        ivTakePic.setOnClickListener(this);
        ivChange.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    /**
     * 保存图片
     */
    public void saveIconBitmap(Bitmap photo, String fileName) {
        // The target must already exist. This method only overwrites it and never creates it, so a
        // missing file means nothing is written.
        File fileImage = new File(fileName);
        if (!fileImage.exists()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed only when
            // compress reports success.
            if (photo.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (Exception objException) {
            objException.printStackTrace();
        }
    }

    /**
     * 查找前置摄像头
     *
     * @return 返回值为摄像头在camera数组中的位置
     */
    private int FindFrontCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        // Returns the first index whose facing is front. With camera 0 facing back and camera 1
        // facing front, it returns 1.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查找后置摄像头
     *
     * @return 返回值为摄像头在camera数组中的位置
     */
    private int FindBackCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();// 获得摄像头的个数
        // Same scan for a back-facing camera. In the layout above it returns 0.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);// 获得每一个摄像头的信息
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取摄像头预览角度
     */
    public static int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        // A fixed table that does not read the sensor orientation: portrait (ROTATION_0) gives 90
        // and ROTATION_90 gives 0. Any other rotation value keeps 0.
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTakePic://拍照
                if (camera != null) {
                    camera.takePicture(null, null, new MyPictureCallback());
                }
                break;
            case R.id.ivChange://切换摄像头
                // Toggles between the first front and the first back camera. If the other kind is
                // missing, a toast is shown and the current camera keeps running untouched.
                if (cameraPosition == FindFrontCamera()) {//前置
                    if (FindBackCamera() == -1) {
                        UiHelper.showToast("请检查后置相机是否可用！");
                        return;
                    } else {
                        cameraPosition = FindBackCamera();
                    }
                } else if (cameraPosition == FindBackCamera()) {//后置
                    if (FindFrontCamera() == -1) {
                        UiHelper.showToast("请检查前置相机是否可用！");
                        return;
                    } else {
                        cameraPosition = FindFrontCamera();
                    }
                }
                changeCamera(cameraPosition);
                break;
            case R.id.ivCancel://取消
                finish();
                break;
        }
    }

    /**
     * Releases the current camera if one is open. If Camera.open fails, camera stays null and
     * no preview is started.
     */
    private void changeCamera(int cameraPosition) {
        // 先释放之前的camera
        if (camera != null) {
            // The old camera API allows one open client per camera, so the current one must be
            // released before Camera.open is called on the new index.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraPosition, cameraInfo);

        int orientation = cameraInfo.orientation;

        try {
            camera = Camera.open(cameraPosition);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        try {
            // Reuses the holder from initHolder. If attaching fails, the error is only logged and
            // the preview is still started.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The display orientation has to be set before startPreview so the first frames appear
        // upright.
        setCameraDegree();
        camera.startPreview();
    }

    /**
     * 获取前置摄像头预览方向
     */
    private int getFrontDegree() {
        // Defaults to 90 when no front camera exists. It reads the info of cameraPosition, so
        // callers use it only when the current camera is the front one.
        int result = 90;
        if (FindFrontCamera() != -1) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraPosition, cameraInfo);

            // Sensor orientations 90 and 270 are swapped, while 0 and 180 are kept. A typical
            // front sensor at 270 therefore gives 90.
            switch (cameraInfo.orientation) {
                case 0:
                    result = 0;
                    break;
                case 90:
                    result = 270;
                    break;
                case 270:
                    result = 90;
                    break;
                case 180:
                    result = 180;
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    /**
     * 拍照回调
     */
    private final class MyPictureCallback implements Camera.PictureCallback {
        /**
         * Runs with the JPEG bytes once takePicture completes; any exception is logged and the
         * screen stays open.
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                if (!StorageUtils.isExternalStorageAvailable()) {
                    UiHelper.showToast("请检查sd卡！");
                    // Without external storage, the screen goes back with no result set.
                    onBackPressed();
                } else {
                    //数据转成bitmap
                    Bitmap bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Bitmap cameraBitmap;
                    // A front capture is rotated by the negated front degree, for example -90 for
                    // a sensor at 270, and then passed through mirrorBitmap. A back capture is
                    // rotated by getPreviewDegree, for example 90 in portrait.
                    if (cameraPosition == FindFrontCamera()) {//前置

                        cameraBitmap = ImageUtils.rotateBitmap(-getFrontDegree(), bitmapPicture);
                        cameraBitmap = ImageUtils.mirrorBitmap(cameraBitmap);
                    } else {//后置
                        cameraBitmap = ImageUtils.rotateBitmap(getPreviewDegree(CameraActivity.this), bitmapPicture);
                    }

                    //保存图片
                    saveIconBitmap(cameraBitmap, fileName);

                    // The preview is stopped before finishing. The caller reads "imgPath" under
                    // result code 140.
                    camera.stopPreview();
                    // 返回图片路径
                    Intent it = new Intent();
                    it.putExtra("imgPath", fileName);
                    setResult(140, it);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder == null || holder.getSurface() == null) {
            return;
        }
        try {
            if (camera != null) {
                // The preview must be stopped before parameters change. Errors are ignored because
                // stopping a preview that is not running can throw.
                camera.stopPreview();
            }
        } catch (Exception e) {
        }

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // If the device does not support this size, setParameters throws; the error is logged
            // and the previous parameters stay in force.
            parameters.setPreviewSize(width, height);
            try {
                camera.setParameters(parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            setCameraDegree();
        }

        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // onResume may open the camera before the surface exists, so the preview is attached
            // here once the surface is ready.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away and is opened again on the next
        // onResume.
        releseCamera();
    }

    /**
     * 释放相机
     */
    private void releseCamera() {
        try {
            if (camera != null) {
                // Clearing the preview callback first stops frames from being delivered during
                // release. The camera is then set to null so later null checks skip it.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (holder != null) {

                holder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            // The order matters: the holder must exist before the camera is opened and attached to
            // it.
            initHolder();
            initCamera();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                setCameraDegree();
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * 设置camera 前置和后置采用不用的方向
     */
    private void setCameraDegree() {
        // A front camera uses the orientation derived from its sensor, and a back camera uses the
        // display table. The caller must make sure camera is not null.
        int previewDegree = getPreviewDegree(this);
        if (cameraPosition == FindFrontCamera()) {
            camera.setDisplayOrientation(getFrontDegree());
        } else {
            camera.setDisplayOrientation(previewDegree);
        }
    }
}
