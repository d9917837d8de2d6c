/*
 * Shows a row of larger circular avatars, fitting as many as the width allows, plus a right arrow.
 * The arrow's visibility follows type, and tapping it reports code 100 to the listener. setData
 * stores the list and type and adds one avatar per slot that fits. When no width is known yet, a
 * one-shot global layout listener records the width and replays setData with the stored values.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.model.commonmodel.HeaderListModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ViewHeaderList2 extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    LinearLayout llHeaderConent;
    int mWidth;
    List<HeaderListModel> join_user;
    /**
     * Defaults to 0. There is no "no data" marker, so the layout callback replays whenever a list
     * has been stored.
     */
    int type;
    private int fullNumber;
    private OnMHeaderClickListener mListener;
    private ImageView ivRight;


    public ViewHeaderList2(Context context) {
        super(context);
        init(context);
    }

    public ViewHeaderList2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context){

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_header_list2,this);
        initLayout();
        initListener();
        mesureViewWidth();
    }

    private void initListener() {
        ivRight.setOnClickListener(this);
    }

    private void mesureViewWidth() {
        llHeaderConent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so that each registration runs once. setData
                // registers another one each time it finds zero width.
                llHeaderConent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = llHeaderConent.getHeight();
                mWidth = llHeaderConent.getWidth();
                if (llHeaderConent.getWidth() > 0) {
                    if (join_user != null){
                        setData(join_user,type);
                    }
                }
            }
        });
    }

    private void initLayout() {
        llHeaderConent = (LinearLayout) findViewById(R.id.llHeaderConent);
        ivRight = (ImageView) findViewById(R.id.ivRight);
    }

    public void setData(List<HeaderListModel> join_user,int type){
        this.join_user = join_user;
        this.type = type;
        if(llHeaderConent != null){
            llHeaderConent.removeAllViews();
            // Type 0 hides the arrow and type 1 shows it. Any other type leaves it as it was.
            if(type == 0){
                ivRight.setVisibility(GONE);
            }else if(type == 1){
                ivRight.setVisibility(VISIBLE);
            }
            if(join_user != null && join_user.size() > 0){
                int measuredWidth = llHeaderConent.getWidth();
                // With no current or cached width, measuredWidth stays 0 and no avatar is added
                // until the layout callback calls setData again.
                if (measuredWidth <= 0) {
                    if (mWidth > 0) {
                        measuredWidth = mWidth;
                    }
                    mesureViewWidth();
                }
                fullNumber  = 0;
                // A 50 dp slot matches a 40 dp avatar plus 5 dp margins on each side. For example,
                // at 3x density a slot is 150 px; in a 1000 px row six avatars fit (900<1000) and
                // a seventh does not (1050), so fullNumber is 5.
                int slotWidth = AppUtils.dpToPx(50.0F);
                LogUtils.info("点赞头像个数:====>"+join_user.size());
                for (int i = 0; i < join_user.size(); i++) {
                    if(measuredWidth > (i+1)*slotWidth){
                        addView(join_user.get(i));
                        fullNumber = i;
                    }
                }
            }
        }
    }

    private void addView(HeaderListModel user) {
        // A null model adds no view, but its index still counts toward fullNumber in setData.
        if (user == null) {
            return;
        }
        RoundedImageView imgview = new RoundedImageView(mContext);
        LayoutParams lp = new LayoutParams(AppUtils.dpToPx(40.0F), AppUtils.dpToPx(40.0F));
        int dpToPx = AppUtils.dpToPx(5.0F);
        lp.setMargins(dpToPx, 0, dpToPx, 0);
        imgview.setLayoutParams(lp);
        imgview.setOval(true);
        imgview.setBorderColor(mContext.getResources().getColor(R.color.white));
        imgview.setBorderWidth((float) AppUtils.dpToPx(1.0F));
        imgview.setScaleType(ImageView.ScaleType.FIT_XY);

        if(!TextUtils.isEmpty(user.avatar)){
            ImageLoader2.getInstance().loadShaped(imgview, user.avatar, ImageShape.CIRCLE,-1,0);
        }else{
            imgview.setImageResource(R.mipmap.user_default);
        }
        llHeaderConent.addView(imgview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivRight:
                if(mListener != null){
                    // Reports code 100 with an empty string; no user data is sent.
                    mListener.onMHeaderClick(100,"");
                }
                break;
        }
    }


    public interface OnMHeaderClickListener{
        void onMHeaderClick(int fromWho, String data);
    }

    public void setOnMHeaderClickListener(OnMHeaderClickListener listener){
        mListener = listener;
    }
}
