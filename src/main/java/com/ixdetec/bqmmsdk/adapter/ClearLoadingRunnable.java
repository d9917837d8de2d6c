/*
 * Load-end callback handed to ImageLoader by ImageLoadHandler; running it clears the loading flag
 * of the item currently bound to the holder.
 */
package com.ixdetec.bqmmsdk.adapter;

class ClearLoadingRunnable implements Runnable {

	ClearLoadingRunnable(ImageLoadHandler owner, EmojiLoadAdapter.ImageHolder holder) {
		this.handler = owner;
		this.holder = holder;
	}

	final EmojiLoadAdapter.ImageHolder holder;
	final ImageLoadHandler handler;

	@Override
	public void run() {
		holder.item.loading = false;
	}
}
