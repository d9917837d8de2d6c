/*
 * Adapter for the emoji keyboard grid. Each cell shows the emoji's thumbnail, except an entry
 * whose code is "delete_flag", which shows the bundled delete drawable instead. Cells are recycled
 * through a holder kept as the view's tag, which replaces the name-to-id map the inflater leaves
 * there.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.layout.KeyboardItemInflater;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmsdk.widget.ResourceHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiKeyboardAdapter extends BaseAdapter {

	private Context context;
	private List<Emoji> emojis;

	public EmojiKeyboardAdapter(Context context, AbsListView listView, Collection<Emoji> collection) {
		this.context = context;
		// The collection is cast, not copied, so it must be a List at runtime and this adapter
		// sees later changes made to it.
		emojis = (List<Emoji>) collection;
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
		KeyboardHolder holder = null;
		if (convertView == null) {
			convertView = KeyboardItemInflater.createKeyboardItem(context);
			// The inflater's tag maps view names to ids; it is only readable here, before setTag
			// swaps in the holder.
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) convertView.getTag();
			holder = new KeyboardHolder();
			holder.image = (ImageView) convertView.findViewById((Integer) map.get("keyboardimageview"));
			convertView.setTag(holder);

		} else
			holder = (KeyboardHolder) convertView.getTag();
		// Declared as Object because it holds either the emoji's thumbnail or, for the delete
		// entry, a drawable resource id, and both are passed to the same load call.
		Object thumbail = emojis.get(arg0).getThumbail();
		if (TextUtils.equals(emojis.get(arg0).getEmoCode(), "delete_flag")) {
			thumbail = ResourceHelper.getIdentifier(context, "drawable", "bqmm_emoji_delete_img");
		}
		ImageLoader.with(holder.image).load(thumbail);
		return convertView;
	}

	private static class KeyboardHolder {
		ImageView image;
	}
}
