/*
 * Feeds the main page list. Adapter position 0 is a header with a sex filter and four function
 * entries from function_list, and each later position shows one UserInfos entry from datas, offset
 * by one. Rows and header entries share this adapter as click listener, and the header entries
 * also use it as touch listener to tint the pressed background. Picking a new filter value updates
 * mFiltType, flags every entry isChange so rows show a white overlay, and asks the MainPager2 to
 * reload with that filter. The header's filter label is kept in a field so the popup callback can
 * compare and change it.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.x;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ac;
import com.jalsaza.college.Utils.bq;
import com.jalsaza.college.Utils.bx;
import com.jalsaza.college.model.apimodel.FindFriendModel;
import com.jalsaza.college.model.apimodel.FindFriendModel.Functions;
import com.jalsaza.college.model.apimodel.FindFriendModel.UserInfos;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.activity.FindListActivity;
import com.jalsaza.college.ui.activity.TTActivity;
import com.jalsaza.college.ui.activity.UserPageActivity2;
import com.jalsaza.college.ui.fragment.MainPager2;
import com.jalsaza.college.Utils.UiHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Collection;
import java.util.List;

/**
 * 主页 adapter
 */
public class IndexRvAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    /**
     * Row data: the item count is its size plus one, and datas index = adapter position - 1.
     */
    List<UserInfos> datas;
    MainPager2 pager;
    private List<Functions> function_list;//功能
    /**
     * 0 shows both, 1 the "男" option, 2 the "女" option; set by the popup menu and read whenever
     * the header binds.
     */
    int mFiltType;//筛选类型
    /**
     * Set each time the header binds; the popup callback reads and rewrites this label.
     */
    TextView tv_item_filter;

    /**
     * The context comes from the pager, so the pager must already have one when the adapter is
     * built.
     */
    public IndexRvAdapter(MainPager2 pager, @x List<UserInfos> datas, List<Functions> function_list) {
        context = pager.getContext();
        this.pager = pager;
        this.datas = datas;
        this.function_list = function_list;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // View type 0 inflates the header layout and any other type inflates a row;
        // getItemViewType gives 0 only for position 0.
        return viewType == 0 ? new ViewHolder1(inflater.inflate(R.layout.view_header_main_2, parent, false))
                : new ViewHolder2(inflater.inflate(R.layout.adapter_main_2, parent, false));
    }
    @Override
    public int getItemViewType(int position) {
        return position==0?0:1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position==0) {
            ViewHolder1 viewHolder2 = (ViewHolder1) holder;
            bindData(viewHolder2);
        }else{
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            // Rows pass position - 1 because the header takes slot 0, e.g. adapter position 3
            // binds datas.get(2). The tag and listener set after bindData are the ones left on the
            // view, so onClick's default branch gets the datas index.
            bindData(viewHolder2,position-1);
            holder.itemView.setTag(position-1);
            holder.itemView.setOnClickListener(this);
        }
    }

    private void bindData(ViewHolder2 viewHolder2, int position) {
        FindFriendModel.UserInfos data = datas.get(position);
        // Entries flagged by a filter change show the white overlay and skip the rest of the
        // binding.
        if(data.isChange){
            viewHolder2.view_white_bg.setVisibility(View.VISIBLE);
            viewHolder2.itemView.setOnClickListener(null);
        }else {
            if (viewHolder2.view_white_bg.getVisibility() == View.VISIBLE) {
                viewHolder2.view_white_bg.setVisibility(View.GONE);
            }
            viewHolder2.itemView.setTag(position-1);
            viewHolder2.itemView.setOnClickListener(this);
            setPostTag(viewHolder2, data.type);
            UserBean user_info = data.user_info;
            PostBean post_info = data.post_info;
            if (user_info != null) {
                // Only a sex of exactly "0" selects the gender icon; null or any other value
                // leaves it unselected.
                boolean isman = "0".equals(user_info.sex);
                viewHolder2.iv_item_gender.setSelected(isman);
                bq.a().a(context, viewHolder2.niv_item_head, user_info.avatar, R.mipmap.user_default);
                viewHolder2.tv_item_name.setText(user_info.nickname);
                // When ac.a returns true for the university list the line shows "未知"; otherwise it
                // shows the first university's name.
                if (ac.a((Collection) user_info.university)) {
                    viewHolder2.tv_item_from.setText("未知");
                } else
                    viewHolder2.tv_item_from.setText(user_info.university.get(0).name);
            } else {
                // Without user info the row falls back to the default picture and "未知" labels, so
                // a recycled row does not keep another user's data.
                viewHolder2.niv_item_head.setImageResource(R.mipmap.pic_default);
                viewHolder2.tv_item_name.setText("未知");
                viewHolder2.tv_item_from.setText("未知");
            }
            if (post_info != null) {
                viewHolder2.tv_item_time.setText(bx.i(post_info.create_time));
                // When ac.a returns true for the image list, the detail image is hidden and the
                // text may use two lines. Otherwise the text is cut to one line and the first
                // image, with its URL passed through ac.h, fills the detail image.
                if (ac.a((Collection) post_info.img)) {
                    viewHolder2.riv_item_detail.setVisibility(View.GONE);
                    viewHolder2.tv_item_detail_name.setMaxLines(2);
                } else {
                    viewHolder2.tv_item_detail_name.setMaxLines(1);
                    if (viewHolder2.riv_item_detail.getVisibility() != View.VISIBLE) {
                        viewHolder2.riv_item_detail.setVisibility(View.VISIBLE);
                    }
                    String imgUrl = post_info.img.get(0);
                    String trueImgUrl = ac.h(imgUrl);
                    bq.a().a(context, viewHolder2.riv_item_detail, trueImgUrl);
                }
                viewHolder2.tv_item_detail_name.setText(UiHelper.toEmojiSpannable(context, post_info.content, false));
            } else {
                // Without post info the time and text are cleared and the detail image is hidden,
                // so nothing is left over from a recycled row.
                viewHolder2.tv_item_time.setText("");
                viewHolder2.tv_item_detail_name.setText("");
                viewHolder2.riv_item_detail.setVisibility(View.GONE);
            }

            // The topic image and title show only when topic_info is present; otherwise both are
            // hidden.
            if (data.topic_info != null) {
                if (viewHolder2.iv_item_subject.getVisibility() != View.VISIBLE) {
                    viewHolder2.iv_item_subject.setVisibility(View.VISIBLE);
                }
                bq.a().a(context, viewHolder2.iv_item_subject, data.topic_info.img);
                if (viewHolder2.tv_item_detail_desc.getVisibility() != View.VISIBLE) {
                    viewHolder2.tv_item_detail_desc.setVisibility(View.VISIBLE);
                }
                viewHolder2.tv_item_detail_desc.setText(data.topic_info.title);
            } else {
                viewHolder2.tv_item_detail_desc.setVisibility(View.GONE);
                viewHolder2.iv_item_subject.setVisibility(View.GONE);
            }
        }
    }

    //贴子标签
    private void setPostTag(ViewHolder2 viewHolder2, int type) {
        // Types 0 to 5 each map to their own tag drawable; any other value, e.g. 7 or -1, hides
        // the tag.
        if (type > 5 || type < 0) {
            if (viewHolder2.iv_item_tag.getVisibility() == View.VISIBLE) {
                viewHolder2.iv_item_tag.setVisibility(View.GONE);
            }
        } else {
            if (viewHolder2.iv_item_tag.getVisibility() != View.VISIBLE) {
                viewHolder2.iv_item_tag.setVisibility(View.VISIBLE);
            }
            switch (type) {
                case 0:
                    viewHolder2.iv_item_tag.setImageResource(R.drawable.ic_post_tag0);
                    break;
                case 1:
                    viewHolder2.iv_item_tag.setImageResource(R.drawable.ic_post_tag1);
                    break;
                case 2:
                    viewHolder2.iv_item_tag.setImageResource(R.drawable.ic_post_tag2);
                    break;
                case 3:
                    viewHolder2.iv_item_tag.setImageResource(R.drawable.ic_post_tag3);
                    break;
                case 4:
                    viewHolder2.iv_item_tag.setImageResource(R.drawable.ic_post_tag4);
                    break;
                case 5:
                    viewHolder2.iv_item_tag.setImageResource(R.drawable.ic_post_tag5);
                    break;
            }
        }
    }

    //顶部 header：筛选男女与功能入口
    private void bindData(ViewHolder1 viewHolder) {
        // The label follows mFiltType: 0 gives "男&女", 1 gives "男", and any other value gives "女".
        if(mFiltType == 0){
            viewHolder.tv_item_filter.setText("男&女");
        }
        else if(mFiltType == 1){
            viewHolder.tv_item_filter.setText("男");
        }
        else{
            viewHolder.tv_item_filter.setText("女");
        }
        // Stored so that the popup callback in onClick can read and rewrite the label.
        tv_item_filter = viewHolder.tv_item_filter;
        // When ac.a returns false, indexes 0 to 3 are read, so the list must then hold at least
        // four entries or get throws IndexOutOfBoundsException.
        if (!ac.a((Collection<?>) function_list)) {
            Functions data = function_list.get(0);
            bq.a().a(context, viewHolder.iv_main1_1, data.icon);
            viewHolder.tv_main1_1.setText(data.title);
            viewHolder.tv_main1_1desc.setText(data.desc);
            // Each entry's Functions object becomes the tag of its container; onClick reads it
            // back to decide what to open.
            viewHolder.rl_main1_1.setTag(data);

            data = function_list.get(1);
            bq.a().a( context, viewHolder.iv_main1_2, data.icon);
            viewHolder.tv_main1_2.setText(data.title);
            viewHolder.tv_main1_2desc.setText(data.desc);
            viewHolder.rl_main1_2.setTag(data);

            data = function_list.get(2);
            bq.a().a( context, viewHolder.iv_main1_3, data.icon);
            viewHolder.tv_main1_3.setText(data.title);
            viewHolder.tv_main1_3desc.setText(data.desc);
            viewHolder.rl_main1_3.setTag(data);

            data = function_list.get(3);
            bq.a().a( context, viewHolder.iv_main1_4, data.icon);
            viewHolder.tv_main1_4.setText(data.title);
            viewHolder.tv_main1_4desc.setText(data.desc);
            viewHolder.rl_main1_4.setTag(data);

            // Only the fourth entry has a tips badge; TextUtils.isEmpty treats null and "" alike,
            // and either hides the badge.
            if (TextUtils.isEmpty(data.tips)) {
                viewHolder.tv_main1_4tag.setVisibility(View.GONE);
            } else {
                viewHolder.tv_main1_4tag.setText(data.tips);
                viewHolder.tv_main1_4tag.setVisibility(View.VISIBLE);
            }

            // Touch listeners tint the pressed entry. Because onTouch returns false, the click
            // listeners set below still receive the tap.
            viewHolder.rl_main1_1.setOnTouchListener(this);
            viewHolder.rl_main1_2.setOnTouchListener(this);
            viewHolder.rl_main1_3.setOnTouchListener(this);
            viewHolder.rl_main1_4.setOnTouchListener(this);
            viewHolder.rl_main1_1.setOnClickListener(this);
            viewHolder.rl_main1_2.setOnClickListener(this);
            viewHolder.rl_main1_3.setOnClickListener(this);
            viewHolder.rl_main1_4.setOnClickListener(this);
            viewHolder.ll_item_filter.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty datas still shows the header.
        return datas.size()+1;
    }

    @Override
    public void onClick(View v) {
        String id;
        Bundle bundle;
        // Dispatch by view id: the four header entries, the filter row, and every other view
        // treated as a row.
        switch (v.getId()) {
            case R.id.rl_main1_1:
            case R.id.rl_main1_2:
            case R.id.rl_main1_3:
            case R.id.rl_main1_4:
                FindFriendModel.Functions data = (FindFriendModel.Functions) v.getTag();
                if (data != null) {
                    // Id 4 opens TTActivity directly. Ids 1 to 3 each record their own Umeng event
                    // and then open FindListActivity with the id as "type" and the title as
                    // "title". Any other id does nothing.
                    if (data.id==4) {
                        MobclickAgent.onEvent(context, "fanpaizi");
                        context.startActivity(new Intent(context, TTActivity.class));
                    } else {
                        if (data.id > 0 && data.id < 4) {
                            switch (data.id) {
                                case 1:
                                    MobclickAgent.onEvent(context, "find_laoxiang");
                                    break;
                                case 2:
                                    MobclickAgent.onEvent(context, "find_tongcheng");
                                    break;
                                case 3:
                                    MobclickAgent.onEvent(context, "xiaoyou");
                                    break;
                            }
                            bundle = new Bundle();
                            bundle.putInt("type", data.id);
                            bundle.putString("title", data.title);
                            ac.a(context, FindListActivity.class, bundle);
                        }
                    }
                }

                break;
            // Opens a sex-filter popup anchored to the filter row.
            case R.id.ll_item_filter:
                MobclickAgent.onEvent(context, "hongrenshaixuan");
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_filt_sex, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // A menu item with any other id leaves mFiltType as it was.
                        switch (item.getItemId()) {
                            case R.id.sex01://男&女
                                mFiltType = 0;
                                break;
                            case R.id.sex02://男
                                mFiltType = 1;
                                break;
                            case R.id.sex03://女
                                mFiltType = 2;
                                break;
                        }
                        // Choosing the label already shown does nothing. Otherwise the label
                        // changes, every entry is flagged isChange, the rows are redrawn with the
                        // overlay and the pager reloads. For example, switching from "男&女" to "男"
                        // sets mFiltType to 1 and calls refreshData(1).
                        if(!item.getTitle().equals(tv_item_filter.getText())){
                            tv_item_filter.setText(item.getTitle());
                            for (UserInfos userInfo : datas) {
                                userInfo.isChange = true;
                            }
                            // The range starts at 1, so the header is not redrawn.
                            notifyItemRangeChanged(1,datas.size());
                            pager.refreshData(mFiltType);
                        }
                        return true;
                    }
                });
                popupMenu.show();
                break;
            // Row itemViews have no matching id and land here; their tag is the datas index set in
            // onBindViewHolder.
            default:
                MobclickAgent.onEvent(context, "mianbaohongren");
                int position = (Integer) v.getTag();
                UserInfos data2 = datas.get(position);
                // 无用户信息的条目没有可打开的主页
                if (data2.user_info == null) {
                    break;
                }
                id = data2.user_info.id;
                bundle = new Bundle();
                bundle.putString("seeId", id);
                MobclickAgent.onEvent(context, "user_show");
                ac.a(context, UserPageActivity2.class, bundle);
                break;

        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move paint the pressed color, and up and cancel restore white; returning false
        // leaves the event for click handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                v.setBackgroundColor(bx.d(R.color.color_eeeeee));
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                return false;
        }
        return false;
    }

    //子view
    private static class ViewHolder2 extends RecyclerView.ViewHolder {
        /**
         * Sets the detail image's corner radius and an initial drawable once per holder; bindData
         * later shows or hides that image.
         */
        ViewHolder2(View itemView) {
            super(itemView);
            niv_item_head = (RoundedImageView) itemView.findViewById(R.id.niv_item_head);
            view_white_bg = itemView.findViewById(R.id.view_white_bg);
            riv_item_detail = (RoundedImageView) itemView.findViewById(R.id.riv_item_detail);
            riv_item_detail.setCornerRadius(10);
            riv_item_detail.setImageResource(R.drawable.umeng_fb_keyboard);
            iv_item_gender = (ImageView) itemView.findViewById(R.id.iv_item_gender);
            tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
            tv_item_from = (TextView) itemView.findViewById(R.id.tv_item_from);
            tv_item_time = (TextView) itemView.findViewById(R.id.tv_item_time);
            iv_item_tag = (ImageView) itemView.findViewById(R.id.iv_item_tag);
            iv_item_subject = (ImageView) itemView.findViewById(R.id.iv_item_subject);
            tv_item_detail_name = (TextView) itemView.findViewById(R.id.tv_item_detail_name);
            tv_item_detail_desc = (TextView) itemView.findViewById(R.id.tv_item_detail_desc);
        }

        RoundedImageView niv_item_head;//头像
        RoundedImageView riv_item_detail;//右侧详情图片
        ImageView iv_item_gender, iv_item_tag, iv_item_subject;
        TextView tv_item_name, tv_item_from, tv_item_time, tv_item_detail_name, tv_item_detail_desc;
        /**
         * Made visible for entries flagged isChange and hidden again when an unflagged entry
         * binds.
         */
        View view_white_bg;
    }

    //顶部view
    private static class ViewHolder1 extends RecyclerView.ViewHolder {
        /**
         * Looks up the header's four function entries (container, icon, title, description), the
         * filter row and its label, and the fourth entry's tips badge.
         */
        ViewHolder1(View itemView) {
            super(itemView);
            rl_main1_1 = itemView.findViewById(R.id.rl_main1_1);
            iv_main1_1 = (ImageView) itemView.findViewById(R.id.iv_main1_1);
            tv_main1_1 = (TextView) itemView.findViewById(R.id.tv_main1_1);
            tv_main1_1desc = (TextView) itemView.findViewById(R.id.tv_main1_1desc);
            rl_main1_2 = itemView.findViewById(R.id.rl_main1_2);
            iv_main1_2 = (ImageView) itemView.findViewById(R.id.iv_main1_2);
            tv_main1_2 = (TextView) itemView.findViewById(R.id.tv_main1_2);
            tv_main1_2desc = (TextView) itemView.findViewById(R.id.tv_main1_2desc);
            rl_main1_3 = itemView.findViewById(R.id.rl_main1_3);
            iv_main1_3 = (ImageView) itemView.findViewById(R.id.iv_main1_3);
            tv_main1_3 = (TextView) itemView.findViewById(R.id.tv_main1_3);
            tv_main1_3desc = (TextView) itemView.findViewById(R.id.tv_main1_3desc);
            rl_main1_4 = itemView.findViewById(R.id.rl_main1_4);
            iv_main1_4 = (ImageView) itemView.findViewById(R.id.iv_main1_4);
            tv_main1_4 = (TextView) itemView.findViewById(R.id.tv_main1_4);
            tv_main1_4desc = (TextView) itemView.findViewById(R.id.tv_main1_4desc);
            ll_item_filter = itemView.findViewById(R.id.ll_item_filter);
            tv_item_filter = (TextView) itemView.findViewById(R.id.tv_item_filter);
            tv_main1_4tag = (TextView) itemView.findViewById(R.id.tv_main1_4tag);
        }

        View ll_item_filter;
        TextView tv_item_filter;
        TextView tv_main1_4tag;
        TextView tv_main1_1, tv_main1_2, tv_main1_3, tv_main1_4;
        TextView tv_main1_1desc, tv_main1_2desc, tv_main1_3desc, tv_main1_4desc;
        ImageView iv_main1_1, iv_main1_2, iv_main1_3, iv_main1_4;
        View rl_main1_1, rl_main1_2, rl_main1_3, rl_main1_4;

    }
}
