/*
 * Feeds a grid of emoji cells in which one entry can stand for a delete key. Each cell comes from
 * KeyboardItemInflater, whose tag map gives the id of the image view. A holder then replaces that
 * tag, so recycled cells skip the lookup. An emoji whose code equals "delete_flag" shows the
 * bqmm_emoji_delete_img drawable, and every other emoji shows its thumbnail through ImageLoader.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.res.KeyboardItemInflater;
import com.ixdetec.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmsdk.widget.ResourceHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DeleteAwareEmojiAdapter extends BaseAdapter {
    private List<Emoji> emojis;
    private Context context;

    public DeleteAwareEmojiAdapter(Context context, AbsListView gridView, Collection<Emoji> emojis) {
        this.context = context;
        // The collection is cast, not copied, so callers must pass a List, and the adapter reads
        // the caller's list directly; the gridView argument is not kept.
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
        DeleteEmojiHolder holder;
        if (convertView == null) {
            convertView = KeyboardItemInflater.createKeyboardItemView(context);
            Map<String, Integer> resourceIds = (Map<String, Integer>) convertView.getTag();

            holder = new DeleteEmojiHolder();
            // The inflated view's tag is a map from names to view ids. After this lookup the tag
            // is overwritten with the holder, which is what the recycled branch below expects to
            // find.
            holder.emojiImage = (ImageView) convertView.findViewById((int) resourceIds.get("keyboardimageview"));
            convertView.setTag(holder);
        } else {
            holder = (DeleteEmojiHolder) convertView.getTag();
        }
        ImageLoader.with(holder.emojiImage)
                .load(TextUtils.equals(emojis.get(position).getEmoCode(),"delete_flag") ? (Object) Integer.valueOf(ResourceHelper.getResourceId(context,"drawable", "bqmm_emoji_delete_img")) : (Object) emojis.get(position).getThumbail());
        return convertView;
    }


    private static class DeleteEmojiHolder {
        ImageView emojiImage;
    }
}
