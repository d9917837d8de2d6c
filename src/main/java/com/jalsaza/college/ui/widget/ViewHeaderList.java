/*
 * Shows a row of small circular avatars for users who joined or liked something, fitting as many
 * as the row's width allows. Next to them it shows a count text or a "more" arrow, depending on
 * type. setData stores the list, count and type, then lays out the avatars. If the row has no
 * width yet, a one-shot global layout listener records the width and calls setData again with the
 * stored values. Taps on the right area are reported as action 100 only when type is 3.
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
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.api.ImageShape;
import com.jalsaza.college.callback.UserPageClickListener;
import com.jalsaza.college.model.commonmodel.HeaderListModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ViewHeaderList extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    LinearLayout llHeaderConent;
    /**
     * This is the last row width recorded by the layout callback, used when getWidth still returns
     * zero.
     */
    int mWidth;
    private TextView tvJoinNum;
    String join_num;
    List<HeaderListModel> join_user;
    private ImageView ivGoodMore;
    /**
     * -1 means setData has not run yet, so the layout callback has nothing to replay.
     */
    int type = -1;
    /**
     * Holds the index of the last avatar that fit. It stays 0 both when one avatar fits and when
     * none do.
     */
    private int fullNumber;

    public ViewHeaderList(Context context) {
        super(context);
        init(context);
    }

    public ViewHeaderList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_header_list,this);
        initLayout();
        initListener();
        mesureViewWidth();
    }

    private void initListener() {
        findViewById(R.id.rlRightContent).setOnClickListener(this);
    }

    private void mesureViewWidth() {
        llHeaderConent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llHeaderConent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = llHeaderConent.getHeight();
                mWidth = llHeaderConent.getWidth();
                if (llHeaderConent.getWidth() > 0) {
                    // Replays only after setData has stored data, which the type check against -1
                    // ensures.
                    if (join_user != null && type != -1){
                        setData(join_user,join_num,type);
                    }
                }
            }
        });
    }

    private void initLayout() {
        llHeaderConent = (LinearLayout) findViewById(R.id.llHeaderConent);
        tvJoinNum = (TextView) findViewById(R.id.tvJoinNum);
        ivGoodMore = (ImageView) findViewById(R.id.ivGoodMore);
    }

    /**
     * join_user holds the reference passed into setData, so this clears the caller's list itself.
     * It also hides both the count and the arrow but keeps type.
     */
    public void clearData(){
        if(!AppUtils.isCollectionEmpty(join_user)){
            join_user.clear();
        }
        if (llHeaderConent != null) {
            llHeaderConent.removeAllViews();
        }
        ivGoodMore.setVisibility(GONE);
        tvJoinNum.setVisibility(GONE);
    }

    public void setData(List<HeaderListModel> user,String join_num,int type){
        this.join_num = join_num;
        this.join_user = user;
        this.type = type;

        if(llHeaderConent != null){
            llHeaderConent.removeAllViews();
            if(user != null && user.size() > 0){
                int measuredWidth = llHeaderConent.getWidth();
                // With no current width and no cached width, measuredWidth stays 0, so no avatar
                // passes the fit test. The listener registered below redraws after layout.
                if (measuredWidth <= 0) {
                    if (mWidth > 0) {
                        measuredWidth = mWidth;
                    }
                    mesureViewWidth();
                }
                fullNumber  = 0;
                // Each avatar reserves a 36 dp slot. For example, at 3x density a slot is 108 px;
                // in a 600 px row avatars 0 to 4 fit (5×108=540<600) but a sixth does not (648),
                // so five show and fullNumber is 4.
                int slotWidth = AppUtils.dpToPx(36.0F);
                LogUtils.info("点赞头像个数:====>"+user.size());
                for (int i = 0; i < user.size(); i++) {
                    if(measuredWidth > (i+1)*slotWidth){
                        addView(user.get(i));
                        fullNumber = i;
                    }
                }

                // Types 0 and 1 show a count text: participants for 0, total likes for 1. Type 3
                // shows the arrow only when some users did not fit. Any other type leaves both
                // views as they were.
                switch (type){
                    case 0:
                        ivGoodMore.setVisibility(GONE);
                        tvJoinNum.setVisibility(VISIBLE);
                        tvJoinNum.setText(join_num + "人参与");
                        break;
                    case 1:
                        ivGoodMore.setVisibility(GONE);
                        tvJoinNum.setVisibility(VISIBLE);
                        tvJoinNum.setText("共"+join_num+"人点赞");
                        break;
                    case 3:
                        // Continuing the example, 7 users against fullNumber 4 gives 7 > 5, so the
                        // arrow appears and the count stays hidden.
                        if(user.size() > fullNumber+1){
                            ivGoodMore.setVisibility(VISIBLE);
                            tvJoinNum.setVisibility(GONE);
                        }else{
                            ivGoodMore.setVisibility(GONE);
                            tvJoinNum.setVisibility(GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * A null model adds no view, but setData still records its index in fullNumber.
     */
    private void addView(HeaderListModel user) {
        if (user == null) {
            return;
        }
        RoundedImageView imgview = new RoundedImageView(mContext);
        LayoutParams lp = new LayoutParams(AppUtils.dpToPx(28.0F), AppUtils.dpToPx(28.0F));
        int dpToPx = AppUtils.dpToPx(3.0F);
        lp.setMargins(dpToPx, 0, dpToPx, 0);
        imgview.setLayoutParams(lp);
        imgview.setOval(true);
        imgview.setBorderColor(mContext.getResources().getColor(R.color.white));
        imgview.setBorderWidth((float) AppUtils.dpToPx(1.0F));
        imgview.setScaleType(ImageView.ScaleType.FIT_XY);

        // An empty avatar URL falls back to the local default user image.
        if(!TextUtils.isEmpty(user.avatar)){
            ImageLoader2.getInstance().loadShaped(imgview, user.avatar, ImageShape.CIRCLE,-1,0);
        }else{
            imgview.setImageResource(R.mipmap.user_default);
        }
        imgview.setOnClickListener(new HeaderClickListener(user));
        imgview.setOnClickListener(new UserPageClickListener(getContext(),user.user_id));
        llHeaderConent.addView(imgview);
    }

    /**
     * Forwards the tapped avatar's model to the listener, together with the current type and
     * action 0.
     */
    class HeaderClickListener implements OnClickListener {
        private HeaderListModel userModel;

        public HeaderClickListener(HeaderListModel userModel) {
            this.userModel = userModel;
        }
        @Override
        public void onClick(View v) {
            if (userModel != null && listener != null){
                listener.onHeaderInterClick(userModel,type,0);
            }
        }
    }

    private OnHeaderInterClickListener listener;
    public interface OnHeaderInterClickListener{
        void onHeaderInterClick(HeaderListModel headersBean, int type, int action);
    }
    public void setOnHeaderInterClickListener(OnHeaderInterClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlRightContent:
                // The right area reports a tap, with a null model and action 100, only when type
                // is 3, the only type that can show the arrow.
                if(type == 3){
                    if(listener != null){
                        listener.onHeaderInterClick(null,type,100);
                    }
                }
                break;
        }
    }
}
