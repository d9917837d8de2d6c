/*
 * Shows a swipeable full-screen gallery of image URLs or local file paths passed in the launching
 * intent, with a page counter in the title bar, a save button and an optional like button for a
 * post. The intent extras are read before the layout is built, and the thumbnail segment is
 * removed from each path so the pager loads full-size images. Each page's ImageView is posted
 * through myHandler once its image is set or loaded. handlerMessage then wraps it in a
 * PhotoViewAttacher that closes the screen on tap and offers saving on long press. Saving
 * downloads the page tracked in currentIndex into a new file named from the date and time.
 */
package com.jalsaza.college.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.ImageUtils;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.config.AppConfig;
import com.jalsaza.college.library.photoview.PhotoViewAttacher;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.MyViewPager;
import com.jalsaza.college.ui.widget.PeriscopeLayout;
import com.jalsaza.college.ui.widget.dialog.SavePicDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预览图片
 */
public class PreviewPicActivity extends CollegeBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener, SavePicDialog.OnSavaPicClickListener {

    private MyViewPager vpCommunityPic;
    private TextView titleView;
    private TextView tvSavePic;
    private List<String> imgList;
    /**
     * Read from the "index" extra (default 0) and applied to the pager only when needLocation is
     * set.
     */
    private int index;// 当前图片的索引
    private boolean needLocation;//是否需要定位
    /**
     * Defaults to true when the extra is absent; false makes each page decode its string as a
     * local file path instead of loading a URL.
     */
    private boolean isNetPic;//是否是网络图片
    /**
     * Replaced for every page image that reports ready, so it holds only the most recently
     * attached one.
     */
    private PhotoViewAttacher mAttacher;
    /**
     * Updated by onPageSelected and read by onSavaPicClick to pick which URL to download.
     */
    private int currentIndex = 0;
    TextView tvGoodPic;
    private PeriscopeLayout mPeriscopeLayout;
    private String postId;// 帖子id
    /**
     * Like count as text from the "praiseNum" extra, incremented locally after each successful
     * like.
     */
    String mPraiseNum;
    /**
     * Created in initValues; it receives each page image so handlerMessage can attach zoom and
     * gestures on the handler's thread.
     */
    BaseActivity.MyHandler myHandler;

    /**
     * Every message is treated as carrying a page ImageView in obj. A tap on the zoomable image
     * closes the screen, and a long press goes to onLongClick, which opens the save dialog.
     */
    @Override
    protected void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        ImageView imageView = (ImageView) msg.obj;
        try {
            if (imageView != null) {
                mAttacher = new PhotoViewAttacher(imageView);
                mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        onBackPressed();
                    }
                });
                mAttacher.setOnLongClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBeforeMCreate() {
        // Runs before the layout is set, so imgList and the flags are ready when initData builds
        // the adapter; a missing "imgs" extra yields an empty list rather than null.
        imgList = getIntent().getStringArrayListExtra("imgs");
        imgList = hanlderImgList(imgList);
        needLocation = getIntent().getBooleanExtra("needLocation", false);
        isNetPic = getIntent().getBooleanExtra("isNetPic", true);
        index = getIntent().getIntExtra("index", 0);
        postId = getIntent().getStringExtra("postId");
        mPraiseNum = getIntent().getStringExtra("praiseNum");
    }

    /**
     * 处理图片的url
     */
    private List<String> hanlderImgList(List<String> imgList) {
        // A fresh list is built, so a null or empty input returns an empty list. Every "/thumb/"
        // occurrence becomes "/", e.g. "up/thumb/a.jpg" becomes "up/a.jpg", so the full-size image
        // is requested.
        List<String> list = new ArrayList<>();
        if (!CommonUtils.isCollectionEmpty(imgList)) {
            for (String img : imgList) {
                LogUtils.info("图片地址：==》 " + img);
                if (img.contains("/thumb/")) {
                    img = img.replace("/thumb/", "/");
                }
                LogUtils.info("处理后的图片地址：==》 " + img);
                list.add(img);
            }
        }
        return list;
    }

    @Override
    public int setContentView() {
        return R.layout.activity_previewpic;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: myHandler must exist before pages are built, because they post messages
        // to it, and views must be found before listeners are wired.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        myHandler = new MyHandler(this);
    }

    @Override
    public void initViews() {
        titleView = getActionBars().getTitleView();
        titleView.setText("图片预览");
        getActionBars().setLeftImgBack(this);
        getActionBars().setTitleColor(Color.WHITE);
        getActionBars().setBackground(UiHelper.getColorRes(R.color.color_black));

        vpCommunityPic = (MyViewPager) findViewById(R.id.vpCommunityPic);
        vpCommunityPic.setOnPageChangeListener(this);
        tvSavePic = (TextView) findViewById(R.id.tvSavePic);
        tvGoodPic = (TextView) findViewById(R.id.tvGoodPic);
        mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.mPeriscopeLayout);
        initData();
    }

    @Override
    public void initListener() {
        tvSavePic.setOnClickListener(this);
        tvGoodPic.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (imgList != null) {
            vpCommunityPic.setAdapter(new MyPagerAdapter());
            // The title starts at "1/N", e.g. "1/4" for four images; onPageSelected rewrites it as
            // the user swipes.
            titleView.setText((1) + "/" + (imgList == null ? 1 : imgList.size()));
            if (needLocation) {
                vpCommunityPic.setCurrentItem(index);
            }

            // Without a post id the like button is hidden. Otherwise it shows the abbreviated
            // count, or the 赞 label when the count is empty or "0".
            if (TextUtils.isEmpty(postId)) {
                tvGoodPic.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(mPraiseNum) || mPraiseNum.equals("0")) {
                    tvGoodPic.setText("赞");
                } else {
                    tvGoodPic.setText(UiHelper.abbreviateCount(mPraiseNum));
                }
                tvGoodPic.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so position 2 of five images shows "3/5".
        titleView.setText((position + 1) + "/" + (imgList == null ? 1 : imgList.size()));
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;

            case R.id.tvSavePic:
                onSavaPicClick();
                break;

            case R.id.tvGoodPic:// 赞
                goodPost(v, postId);
                break;
        }
    }

    private void goodPost(View v, String postID) {
        // The count changes only after the request reports success, e.g. "12" becomes "13" and an
        // empty count becomes "1".
        ApiRequests.likePost(postID, "", new BooleanCallback() {
            @Override
            public void onBoolean(boolean isSuccess) {
                if (isSuccess) {
                    if (TextUtils.isEmpty(mPraiseNum)) {
                        mPraiseNum = "0";
                    }
                    int praiseNum = Integer.parseInt(mPraiseNum);
                    praiseNum = praiseNum + 1;
                    mPraiseNum = String.valueOf(praiseNum);
                    if (TextUtils.isEmpty(mPraiseNum) || mPraiseNum.equals("0")) {
                        tvGoodPic.setText("赞");
                    } else {
                        tvGoodPic.setText(UiHelper.abbreviateCount(mPraiseNum));
                    }
                }
            }
        });

        try {
            // The heart animation starts at once from the button's position in the window,
            // whatever the outcome of the like request.
            int[] location = new int[2];
            v.getLocationInWindow(location);
            UiHelper.addHearts(mPeriscopeLayout, location, CommonUtils.dpToPx(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates one ImageView per page on demand and removes it when the pager discards it; the view
     * itself is the key object handed back to the pager.
     */
    public class MyPagerAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imgList == null ? 0 : imgList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ImageView image = new ImageView(PreviewPicActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page shows the default placeholder, center-cropped, until the real image is
            // set.
            image.setImageResource(R.mipmap.pic_default);
            String url = imgList.get(position);
            if (!TextUtils.isEmpty(url)) {
                if (isNetPic) {
                    // Relative network paths get the AppConfig.ossUrl prefix; URLs that already
                    // start with it are left unchanged.
                    if (!url.startsWith(AppConfig.ossUrl))
                        url = AppConfig.ossUrl + url;
                    ImageLoader2.getInstance().loadImage(PreviewPicActivity.this, image, url, new BooleanCallback() {
                        @Override
                        public void onBoolean(boolean isSuccess) {
                            // The message is posted whatever the load result, so the attacher is
                            // set up even when only the placeholder is shown.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = image;
                            myHandler.sendMessage(msg);
                        }
                    });
                } else {
                    // Local files are decoded synchronously, scaled down using the given bound and
                    // rotated by their EXIF angle so that camera photos appear upright.
                    int exifRotation = ImageUtils.getExifRotation(url);
                    Bitmap bitmap = ImageUtils.decodeScaledBitmap(url, 500);
                    Bitmap bitmap1 = ImageUtils.rotateBitmap(exifRotation, bitmap);
                    image.setImageBitmap(bitmap1);

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = image;
                    myHandler.sendMessage(msg);
                }
            }

            // Plain taps on the page also close the screen.
            image.setOnClickListener(this);
            container.addView(image);
            return image;
        }

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Long press on any page opens the save dialog, whose confirm action calls onSavaPicClick.
        SavePicDialog savePicDialog = new SavePicDialog(this, R.style.mydialog_dialog);
        savePicDialog.setOnSavaPicClickListener(this);
        savePicDialog.show();

        return false;
    }

    @Override
    public void onSavaPicClick() {
        // Saves the page the user is on, resolved to an absolute URL, into a new file in the
        // directory that StorageUtils supplies.
        String imgUrl = imgList.get(currentIndex);
        imgUrl = CommonUtils.toAbsoluteUrl(imgUrl);
        final String randomTimePIcName = getRandomTimePIcName();
        File file = new File(StorageUtils.getMianbaoDirPath(), randomTimePIcName);

        // 下载图片
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.get(this, imgUrl, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                try {
                    if (file.exists()) {
                        // 通知系统
                        StorageUtils.scanMediaFile(file);
                        UiHelper.showSuccessToast("下载成功，文件保存在SDcard/mianbao/" + randomTimePIcName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                UiHelper.showErrorToast("下载失败，请稍后再试");
            }
        });
    }

    /**
     * 获取随机的图片名称
     */
    public static String getRandomTimePIcName() {
        // Math.random() is in [0,1), so q falls between 1000 and 9999, e.g. 0.5 gives (4.5 + 1) *
        // 1000 = 5500. The date, this number and the millisecond time together make names unlikely
        // to repeat.
        int q = (int) ((Math.random() * 9 + 1) * 1000);
        long timeMillis = System.currentTimeMillis();
        return getYMD() + String.valueOf(q) + timeMillis + "_mianbao.jpg";
    }

    /**
     * 获取年月日
     */
    public static String getYMD() {
        Calendar cal = Calendar.getInstance();// 使用日历类
        String year = String.valueOf(cal.get(Calendar.YEAR));
        // Calendar months start at 0, so March is 2 and becomes "3", which is then padded to "03".
        // Days are padded the same way, so month 3 and day 7 end the string with "0307".
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        month = month.length() == 2 ? month : "0" + month;
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        day = day.length() == 2 ? day : "0" + day;
        return year + month + day;
    }

}
