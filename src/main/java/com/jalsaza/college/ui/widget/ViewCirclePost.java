/*
 * Inflates one post card and fills it from a PostBean. Every constructor runs init, which inflates
 * the layout into this LinearLayout and caches the child views. setData then binds the poster's
 * avatar and nickname, the first post image, a styled count line and the post text. A null bean
 * leaves the card as it was.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.makeramen.roundedimageview.RoundedImageView;

public class ViewCirclePost extends LinearLayout{

    private Context mContext;
    private RoundedImageView mRoundedImageView;
    private RoundedImageView mPostPic;
    private TextView tvNum;
    private TextView tvName;
    private TextView tvSchool;
    private TextView tvPostContent;

    public ViewCirclePost(Context context) {
        super(context);
        init(context);
    }

    public ViewCirclePost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewCirclePost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor path ends here, so the cached view fields are set before any setData call.
     * Inflating with this as the root attaches the layout's children directly under this
     * LinearLayout.
     */
    private void init(Context context){
        mContext = context;
        inflate(context,R.layout.view_circle_post_item,this);
        initViews();
    }


    private void initViews() {
        mRoundedImageView = (RoundedImageView) findViewById(R.id.mRoundedImageView);
        mPostPic = (RoundedImageView) findViewById(R.id.mPostPic);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSchool = (TextView) findViewById(R.id.tvSchool);
        tvPostContent = (TextView) findViewById(R.id.tvPostContent);
    }

    public void setData(PostBean item){
        if(item != null) {
            // Only the first entry of the user list is shown. The extra null check guards a list
            // whose first element is null.
            if(!AppUtils.isCollectionEmpty(item.user) && item.user.get(0) != null){
                UserBean userBean = item.user.get(0);
                ImageLoader2.getInstance().loadShaped(mContext,mRoundedImageView,userBean.avatar, ImageShape.CIRCLE);
                tvName.setText(userBean.nickname);
                // The school line is a fixed string and is not taken from userBean.
                tvSchool.setText("清华大学");
            }
            // Only the first image is shown. With no images the picture view is set to GONE, so
            // the text moves up instead of leaving a gap.
            if(!AppUtils.isCollectionEmpty(item.img)){
                mPostPic.setVisibility(VISIBLE);
                ImageLoader2.getInstance().loadShaped(mContext,mPostPic,item.img.get(0), ImageShape.DEFAULT);
            }else{
                mPostPic.setVisibility(GONE);
            }
            // Builds one text from two spans: a fixed count in pink-red rgb(255,101,132), followed
            // by a suffix in grey rgb(160,160,160).
            tvNum.setText(UiHelper.joinColoredSpans("1.5W", new ForegroundColorSpan(Color.rgb(255, 101, 132)), "动态", new ForegroundColorSpan(Color.rgb(160, 160, 160))));
            tvPostContent.setText(item.content);
        }
    }
}
