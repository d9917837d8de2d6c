/*
 * Feeds a grid of emoji cells, each with a thumbnail and an optional caption. Cells come from
 * EmojiItemInflater, whose tag map gives the ids of the image and text views. A holder then
 * replaces that tag, so recycled cells reuse the views already found. The image is loaded through
 * ImageLoader from the emoji's thumbnail.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.res.EmojiItemInflater;
import com.ixdetec.bqmmsdk.utils.ImageLoader;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiGridAdapter2 extends BaseAdapter {
    private List<Emoji> emojis;
    private Context context;

    public EmojiGridAdapter2(Context context, AbsListView gridView, Collection<Emoji> emojis) {
        this.context = context;
        // Cast rather than copied: a collection that is not a List fails here, and later changes
        // to the caller's list show through after notifyDataSetChanged.
        this.emojis = (List<Emoji>) emojis;
    }

    @Override
    public int getCount() {

        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        EmojiViewHolder holder;
        if (convertView == null) {
            convertView = EmojiItemInflater.createEmojiItemView(context);
            Map<String, Integer> resourceIds = (Map<String, Integer>) convertView.getTag();

            holder = new EmojiViewHolder();
            // The inflated view's tag is a map from names to view ids. It is replaced by the
            // holder below, which the recycled branch reads back.
            holder.emojiImage = (ImageView) convertView.findViewById((int) resourceIds.get("itemImageViewFace"));
            holder.emojiText = (TextView) convertView.findViewById((int) resourceIds.get("itemTextViewFace"));

            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }

        // A null caption clears the text, so a recycled cell does not keep the previous emoji's
        // caption.
        if (emojis.get(position).getEmoText() != null) {
            holder.emojiText.setText(emojis.get(position).getEmoText().toString());
        } else {
            holder.emojiText.setText("");
        }
        ImageLoader.with(holder.emojiImage).load(emojis.get(position).getThumbail());
        return convertView;
    }


    private static class EmojiViewHolder {
        ImageView emojiImage;
        TextView emojiText;
    }
}
