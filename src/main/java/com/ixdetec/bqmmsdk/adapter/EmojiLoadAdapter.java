/*
 * List adapter that wraps each Emoji in an EmojiItem with a loading flag and binds rows
 * asynchronously. getView fills in the text, hides the image and posts a message with the row's
 * holder and thumbnail URL to an ImageLoadHandler on LooperProvider's looper. That handler starts
 * the ImageLoader request, whose start and end callbacks set and clear the item's loading flag,
 * and getItemId reads that flag. Because each bind of a recycled view creates a new holder, a
 * message still queued for an earlier bind keeps its own holder.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.EmojiItemInflater;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.EmojiPackageManager;
import com.ixdetec.bqmmsdk.utils.LooperProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiLoadAdapter extends BaseAdapter {
	public static class EmojiItem {
		public Emoji emoji;
		public boolean loading;

		public EmojiItem(Emoji emoji, boolean loading) {
			this.emoji = emoji;
			this.loading = loading;
		}
	}

	public static class ImageHolder {
		/**
		 * Starts true and is set to false when the view is rebound, marking this holder as
		 * belonging to an earlier binding.
		 */
		public boolean bound = true;
		public ImageView image;
		TextView text;
		public EmojiItem item;
		public ProgressBar progress;

		public ImageHolder() {
		}

		/**
		 * Copies the shared views and the item but not bound, so the copy starts as true.
		 */
		public ImageHolder(ImageHolder that) {
			image = that.image;
			text = that.text;

			progress = that.progress;
			item = that.item;
		}
	}

	private static EmojiPackageManager config = EmojiPackageManager.getInstance();

	private Context context;

	private List<EmojiItem> items;
	private Handler handler;

	public EmojiLoadAdapter(Context context, AbsListView listView, Collection<Emoji> emojis) {
		this.context = context;
		// Every item starts with loading false.
		items = new ArrayList<EmojiItem>(emojis.size());
		for (Emoji o : emojis) {
			items.add(new EmojiItem(o, false));
		}
		handler = new ImageLoadHandler(this, LooperProvider.getLooper());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		EmojiItem item = items.get(arg0);
		// A loading item returns its position and any other returns -1; for example, position 3
		// gives 3 while loading and -1 afterwards.
		return item.loading ? arg0 : -1;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ImageHolder holder = null;
		View view = null;
		if (convertView == null) {
			view = EmojiItemInflater.createEmojiItem(context);
			@SuppressWarnings("unchecked")
			Map<String, Integer> map = (Map<String, Integer>) view.getTag();
			holder = new ImageHolder();
			holder.image = (ImageView) view.findViewById(map.get("itemImageViewFace"));
			holder.text = (TextView) view.findViewById(map.get("itemTextViewFace"));
			holder.progress = (ProgressBar) view.findViewById(map.get("itemProgressViewFace"));
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ImageHolder) view.getTag();
			// The old holder is flagged and replaced by a copy, so a load still pending for the
			// old item can be told apart from the new binding; the copy becomes the view's tag.
			holder.bound = false;
			holder = new ImageHolder(holder);
			view.setTag(holder);
		}

		// An empty string is set for null text so a recycled row does not keep the previous
		// emoji's text.
		if (items.get(arg0).emoji.getEmoText() != null) {
			holder.text.setText(items.get(arg0).emoji.getEmoText());
		} else {
			holder.text.setText("");
		}

		holder.item = items.get(arg0);
		// The image is hidden here; ImageLoadHandler later hands the same image view and progress
		// bar to ImageLoader.
		holder.image.setVisibility(View.INVISIBLE);
		Bundle b = new Bundle();
		b.putString("url", items.get(arg0).emoji.getThumbail());
		Message message = new Message();
		// 100 is the only code ImageLoadHandler handles, and it reads the URL from the Bundle
		// under "url".
		message.what = 100;
		message.obj = holder;
		message.setData(b);
		// Sent rather than run directly, so the load starts on the handler's looper after getView
		// returns.
		handler.sendMessage(message);
		return view;
	}
}
