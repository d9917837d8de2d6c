/*
 * Binds reply records into RecyclerView rows showing the replier's avatar, name, a flag icon,
 * relative time, emoji-rendered text, an optional image strip and an optional card for the
 * replied-to post. onCreateViewHolder inflates each row into a MyReplyHolder, onBindViewHolderImpl
 * fills it from mDatas, and onClick routes taps using tags that binding put on the views.
 */
package com.jalsaza.college.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.model.apimodel.ReplysModel;
import com.jalsaza.college.ui.activity.UserPageActivity;

import java.util.List;

public class MyReplyAdapter extends RecycleAdapter<MyReplyHolder, ReplysModel.ResBean> {

    public MyReplyAdapter(Activity context, List<ReplysModel.ResBean> datas) {
        super(context, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyReplyHolder(context.getLayoutInflater().inflate(R.layout.adapter_user_myreply, parent, false));
    }

    @Override
    public void onBindViewHolderImpl(MyReplyHolder holder, int position) {
        ReplysModel.ResBean bean = mDatas.get(position);
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (bean == null) {
            return;
        }
        holder.tvReplyCotent.setText(UiHelper.toEmojiSpannable(context, bean.content, false));
        holder.tvReplyTime.setText(UiHelper.formatRelativeTime(bean.reply_time));
        // Only the first user is used; when it is missing, the tag is cleared so an avatar tap
        // does nothing.
        if (AppUtils.isCollectionEmpty(bean.user) || bean.user.get(0) == null) {
            holder.ivReplyHeader.setTag(R.id.tag_first, null);
            holder.ivReplyHeader.setImageResource(R.mipmap.user_default);
            holder.tvReplyName.setText("未知");
        } else {
            // onClick later reads this id back and casts it to String to open that user's page.
            holder.ivReplyHeader.setTag(R.id.tag_first, bean.user.get(0).id);
            ImageLoader2.getInstance().loadImage(context, holder.ivReplyHeader, bean.user.get(0).avatar, R.mipmap.user_default);
            holder.tvReplyName.setText(bean.user.get(0).nickname);
            // The icon is selected only when sex is exactly "0"; any other value, null included,
            // leaves it unselected.
            holder.iv_sex.setSelected("0".equals(bean.user.get(0).sex));
        }

        // Visibility is set in both branches because rows are recycled, so a row that had images
        // must be hidden again for an entry without them.
        if (AppUtils.isCollectionEmpty(bean.img)) {
            holder.mViewHPList.setVisibility(View.GONE);
        } else {
            holder.mViewHPList.setVisibility(View.VISIBLE);
            holder.mViewHPList.setDada(bean.img);
        }

        if (bean.post_info == null) {
            holder.llPostContent.setVisibility(View.GONE);
        } else {
            holder.llPostContent.setVisibility(View.VISIBLE);

            if (AppUtils.isCollectionEmpty(bean.post_info.img)) {
                holder.ivPostPic.setVisibility(View.GONE);
            } else {
                holder.ivPostPic.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadImage(context, holder.ivPostPic, ImageLoader2.toFullUrl(bean.post_info.img.get(0)));
            }
            holder.tvPostContent.setText(UiHelper.toEmojiSpannable(context, bean.post_info.content, false));
            if (!AppUtils.isCollectionEmpty(bean.post_info.user)) {
                holder.tvPostOwnerName.setText(bean.post_info.user.get(0).nickname);
            } else {
                holder.tvPostOwnerName.setText("未知");
            }
        }
        holder.ivReplyHeader.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views tagged with the literal "itemView" are treated as row clicks and carry their
        // position in tag_second; any other non-null tag is taken as a user id.
        if ("itemView".equals(v.getTag(R.id.tag_first))) {
            if (listener != null) {
                // The position is unboxed from tag_second, so any view tagged "itemView" must also
                // carry an Integer there.
                listener.onItemClick(v, (Integer) v.getTag(R.id.tag_second));
            }
        } else if (v.getTag(R.id.tag_first) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("seeId", (String) v.getTag(R.id.tag_first));
            AppUtils.startActivityWithBundle(context, UserPageActivity.class, bundle);
        }

    }

    private class ImgGridAdapter extends BaseAdapter {
        private final List<String> imgs;
        private AbsListView.LayoutParams params;

        public ImgGridAdapter(List<String> imgs) {
            this.imgs = imgs;
            // Each cell is a third of the screen width less 20dp; at 1080px and density 3 that is
            // 1020 / 3 = 340px square, and every cell shares this params object.
            int width = AppUtils.getScreenWidth() - AppUtils.dpToPx(20);
            params = new AbsListView.LayoutParams(width / 3, width / 3);
        }

        @Override
        public int getCount() {
            // Shows at most three images however many URLs are given.
            return Math.min(3, imgs.size());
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Only new cells get the background, placeholder and scale setup; reused cells just
            // reload their image.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                imageView.setBackgroundColor(Color.DKGRAY);
                imageView.setImageResource(R.mipmap.pic_default);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }
            ImageLoader2.getInstance().loadImage(context, imageView, ImageLoader2.toFullUrl(imgs.get(position)), R.mipmap.pic_default);
            return imageView;
        }

    }

}
