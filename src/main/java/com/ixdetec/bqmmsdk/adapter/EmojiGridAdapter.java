/*
 * Grid adapter that shows each Emoji's thumbnail in a recycled cell, loaded through ImageLoader
 * with a placeholder drawable. emojiMode selects between the emoji cell layout and the face cell
 * layout, each with its own key for the image view.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.layout.EmojiViewInflater;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.ImageLoader;

import java.util.List;
import java.util.Map;

public class EmojiGridAdapter extends BaseAdapter {
	private Context context;
	private List<Emoji> emojis;

	/**
	 * Fixed at construction; every cell inflated by this adapter uses the same layout.
	 */
	private boolean emojiMode;

	public EmojiGridAdapter(List<Emoji> emojis, Context context, boolean emojiMode) {
		this.context = context;
		this.emojis = emojis;
		this.emojiMode = emojiMode;

	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int arg0) {
		return emojis.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		GridHolder holder = new GridHolder();
		Emoji emoji = (Emoji) getItem(arg0);
		View view = null;
		if (convertView == null) {
			if (emojiMode) {
				view = EmojiViewInflater.createEmojiGridItem(context);
				// A freshly inflated cell is tagged with a map from view names to ids; the id is
				// read there before the tag is replaced by the holder.
				holder.image = (ImageView) view.findViewById((Integer)((Map<String,Object>)view.getTag()).get("emojiGridViewImageView"));
			} else {
				view = EmojiViewInflater.createFaceGridItem(context);
				holder.image = (ImageView) view.findViewById((Integer)((Map<String,Object>)view.getTag()).get("faceGridViewImageView"));
			}
			// Recycled cells carry this holder as their tag, which the else branch reads back.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GridHolder) view.getTag();
		}
		// The load is issued on every call, including for recycled cells, so each cell is asked
		// for the thumbnail of its current position.
		ImageLoader.with(holder.image).placeholder(context, "bqmm_ui_image_bg").load(emoji.getThumbail());
		return view;
	}

	class GridHolder {
		ImageView image;
	}
}
