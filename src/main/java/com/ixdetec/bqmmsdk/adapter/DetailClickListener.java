/*
 * Click handler for a package row in the store list. It opens the package detail screen with the
 * selected package passed as an extra, then reports a click event carrying the category id,
 * package id, position and promotion value of that package.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.sdk.event.EventTracker;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDetail;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.io.Serializable;

class DetailClickListener implements View.OnClickListener {

	final PackageExpandableAdapter adapter;

	DetailClickListener(PackageExpandableAdapter adapter, PackageCategoryBean category, int index) {
		this.adapter = adapter;
		this.category = category;
		this.index = index;
	}

	final PackageCategoryBean category;
	final int index;

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(adapter.context, EmojiPackageDetail.class);
		Bundle bundle = new Bundle();
		// The cast to Serializable throws ClassCastException at runtime if the package object does
		// not implement it; the detail screen receives it under the key EmojiPackages.
		bundle.putSerializable("EmojiPackages", (Serializable) category.getEmojiPackages().get(index));
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);

		BQMMEventParam param = new BQMMEventParam();
		param.setCategoryId(category.getGuid());
		param.setPackageId(category.getEmojiPackages().get(index).getGuid());
		// The position is reported 1-based, so the first package in a category is sent as 1.
		param.setIndex(index + 1);
		param.setPromotion(category.getEmojiPackages().get(index).getPromotion());
		EventTracker.trackEvent(adapter.context, EventTracker.EventType.clickPackageItemOnShopPage.toString(), param);
	}
}
