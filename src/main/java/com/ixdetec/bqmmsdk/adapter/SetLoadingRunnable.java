/*
 * Load-start callback handed to ImageLoader by ImageLoadHandler; running it marks the holder's
 * item as loading, which EmojiLoadAdapter.getItemId reads.
 */
package com.ixdetec.bqmmsdk.adapter;

class SetLoadingRunnable implements Runnable {

	SetLoadingRunnable(ImageLoadHandler owner, EmojiLoadAdapter.ImageHolder holder) {
		this.handler = owner;
		this.holder = holder;
	}

	final EmojiLoadAdapter.ImageHolder holder;
	final ImageLoadHandler handler;

	@Override
	public void run() {
		holder.item.loading = true;
	}
}
