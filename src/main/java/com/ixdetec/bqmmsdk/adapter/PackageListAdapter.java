/*
 * Builds a list with a header text row followed by one row per package. Each package row is built
 * in code with a cover image, a name, a delete button and a divider. Deletion starts in
 * DeleteClickListener, which runs DeleteRunnable on a worker thread. That thread posts to the
 * handler field, and RemoveHandler then broadcasts the removal, drops the row, refreshes the list
 * and dismisses the shared progress dialog. The fields are package-private so those helper classes
 * can reach them.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.res.ResourceDrawables;
import com.ixdetec.bqmmsdk.resourceutil.ButtonStyles;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiPackageManager;
import com.ixdetec.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmsdk.widget.ResourceHelper;

import java.util.List;

/**
 * 我的表情主页面表情/表情文件夹适配器
 *
 */
public class PackageListAdapter extends BaseAdapter {
    Context context;
    List<EmojiPackage> packages;
    /**
     * Shared singleton; DeleteRunnable calls it to read and drop a package's emojis and info.
     */
    EmojiPackageManager bqmmManager;
    /**
     * One dialog for the whole list, shown by DeleteClickListener and dismissed by RemoveHandler
     * when a removal completes.
     */
    ProgressDialog progressDialog;
    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructs the adapter. DeleteRunnable relies on it to move the list update off
     * its worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new RemoveHandler(this);

    public PackageListAdapter(List<EmojiPackage> packages, Context context) {
        this.context = context;
        this.packages = packages;
        bqmmManager = EmojiPackageManager.getInstance();
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(ResourceHelper.getString(this.context, "bqmm_delete_package_text", ButtonStyles.ButtonStyle.deletingPackageText, new Object[0]));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * True only for a non-null list with at least one element; null or an empty list gives false.
     */
    final <T> boolean isNotEmpty(final List<T> list) {
        return list == null || list.size() <= 0 ? false : true;
    }

    class PackageRowHolder {
        RelativeLayout rowLayout;
        ImageView coverImage;
        TextView nameText;
        Button deleteButton;
        TextView divider;
    }


    /**
     * Replaces the list reference without copying and redraws; later deletes act on this list.
     */
    public void setPackages(List<EmojiPackage> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    /**
     * Two view types keep the header TextView and the package rows in separate recycle pools, so a
     * row is never handed the header's view to reuse.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header, and every other position is a package row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {

        // One extra slot for the header: with 3 packages the list shows 4 rows.
        return packages.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The header view is built once and then recycled as it is, since its text never changes.
        if (position == 0) {
            if (convertView == null) {
                TextView textView = new TextView(context);
                convertView = textView;

                textView.setPadding(0, DensityUtils.dip2px(context, 20), 0, DensityUtils.dip2px(context, 10));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                textView.setTextColor(0xffbcbcbc);
                textView.setText(ButtonStyles.ButtonStyle.listHeaderText);
            }
        } else {
            PackageRowHolder holder;
            // Rows are offset by the header, so list position 3 shows packages[2].
            final int pos = position - 1;
            final EmojiPackage ep = (EmojiPackage) getItem(pos);
            if (convertView == null) {
                holder = new PackageRowHolder();

                RelativeLayout rowLayout = new RelativeLayout(context);
                convertView = rowLayout;
                rowLayout.setBackgroundColor(Color.WHITE);
                rowLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                holder.rowLayout = rowLayout;

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // Both left and right parent alignment are set, so the inner layout spans the
                // row's width.
                linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                //ALIGN_PARENT_RIGHT：右对齐
                linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                //CENTER_VERTICAL：垂直居中
                linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                linearLayout.setLayoutParams(linearLayoutParams);

                rowLayout.addView(linearLayout);


                ImageView coverImage = new ImageView(context);
                int padding = DensityUtils.dip2px(context, 5);
                int coverSize = DensityUtils.dip2px(context, 50);
                LinearLayout.LayoutParams coverImageParams = new LinearLayout.LayoutParams(coverSize, coverSize);
                coverImageParams.setMargins(0, padding, 0, padding);
                coverImage.setLayoutParams(coverImageParams);
                holder.coverImage = coverImage;

                linearLayout.addView(coverImage);


                TextView nameText = new TextView(context);
                nameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                nameText.setTextColor(0xff303030);
                nameText.setSingleLine(true);
                nameText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Weight 1 lets the name fill the space between the 50dp cover and the 65dp delete
                // button, on one line with an ellipsis at the end.
                nameTextParams.weight = 1;
                nameTextParams.setMargins(padding, padding, padding, padding);
                nameText.setLayoutParams(nameTextParams);
                holder.nameText = nameText;

                linearLayout.addView(nameText);


                Button deleteButton = new Button(context);
                deleteButton.setText(ButtonStyles.ButtonStyle.deleteButtonText);
                deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                deleteButton.setTextColor(ResourceHelper.getColor(context, "bqmm_delete_button_text_color", 0xffe98182));
                deleteButton.setBackgroundColor(ResourceHelper.getColor(context, "bqmm_delete_button_background_color", 0x00000000));
                deleteButton.setBackgroundDrawable(ResourceDrawables.getButtonBackground(context));
                deleteButton.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams deleteButtonParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
                deleteButton.setLayoutParams(deleteButtonParams);
                holder.deleteButton = deleteButton;

                linearLayout.addView(deleteButton);

                TextView divider = new TextView(context);

                // The height is one raw pixel, not converted from dp like the other sizes.
                RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) 1);
                dividerParams.addRule(RelativeLayout.BELOW, coverImage.getId());
                divider.setBackgroundColor(0xffbcbcbc);
                divider.setLayoutParams(dividerParams);
                holder.divider = divider;
                rowLayout.addView(divider);

                convertView.setTag(holder);
            } else {
                holder = (PackageRowHolder) convertView.getTag();
            }


            // The cover, name and listeners are bound again on every call because the row view may
            // be recycled from another package. A null name skips setText.
            ImageLoader.with(holder.coverImage).placeholderByName(context, "bqmm_ui_image_bg").load(ep.getCover());
            if (ep.getName() != null) {
                holder.nameText.setText(ep.getName());
            }
            // Each new listener captures this row's package index or package, replacing the one
            // from an earlier binding.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, pos));
            // The divider is hidden only when pos is the last index (with 3 packages, only pos 2
            // hides it). It is shown otherwise because a recycled view may carry either state.
            holder.rowLayout.setOnClickListener(new PackageRowClickListener(this, ep));

            // 最后一行不显示分割线
            if (pos == packages.size() - 1)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Removes each emoji's code from BQMM's quick emoji map, skipping codes that are not there.
     * DeleteRunnable calls this on its worker thread.
     */
    final void removeQuickEmojis(final List<Emoji> emojis) {

        for (Emoji emoji : emojis) {
            if (BQMM.getInstance().getmQuickEmojis().get(emoji.getEmoCode()) != null) {
                BQMM.getInstance().getmQuickEmojis().remove(emoji.getEmoCode());
            }
        }
    }

    /**
     * Sends a local broadcast with action notification_package, carrying the flag "1", the action
     * packagechange_action_remove, the package id and the package object as extras.
     * LocalBroadcastManager delivers it only within this process.
     */
    final void broadcastPackageRemoved(String emojiPackageID, final EmojiPackage emojiPackage) {
        Intent intent = new Intent("notification_package");
        intent.putExtra("notification_package", "1");
        intent.putExtra("packagechange_action", "packagechange_action_remove");
        intent.putExtra("packagechange_content", emojiPackageID);
        intent.putExtra("packagechange_package", emojiPackage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
