/*
 * Click handler for a package's download button. With no network it only shows a message.
 * Otherwise it starts the download, marks the package as downloading, switches the button already
 * on screen into progress mode and reports a download event. The row is found by the id that
 * PackageExpandableAdapter.computeChildId gives it in getChildView, so both places depend on the
 * same numbering.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.resourceutil.ButtonStyles;
import com.ixdetec.bqmmsdk.sdk.event.EventTracker;
import com.ixdetec.bqmmsdk.utils.ConnectivityUtils;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.ResourceHelper;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class DownloadClickListener implements View.OnClickListener {

	final PackageExpandableAdapter adapter;

	DownloadClickListener(PackageExpandableAdapter adapter, PackageCategoryBean category, int index, ViewGroup viewGroup, int position) {
		this.adapter = adapter;
		this.category = category;
		this.index = index;
		group = viewGroup;
		this.position = position;
	}

	final PackageCategoryBean category;
	final int index;
	final ViewGroup group;
	final int position;

	@Override
	public void onClick(View child) {
		if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
			ConnectivityUtils.showMessage(adapter.context, ButtonStyles.ButtonStyle.noNetworkMessage);
		} else {
			DownloadManager.getInstance().startDownload(category.getEmojiPackages().get(index), "1", false);
			// getChildView draws state "2" as a button in progress mode, so setting it here keeps
			// a later rebind of this row consistent with the button changed below.
			category.getEmojiPackages().get(index).setDownstate("2");
			// group is the parent passed to getChildView and position is the group index, so this
			// looks up the row view for (position, index).
			View vv = group.findViewById(adapter.computeChildId(position, index));
			vv = vv.findViewById(0x22000004);
			// A progress of -1 shows the downloading label with no amount, the same call
			// getChildView makes while the stored progress is still -1.
			if (vv != null && vv instanceof DownloadButton) {
				((DownloadButton) vv).setProgressTextColor(ResourceHelper.getColor(adapter.context, "bqmm_download_button_text_color_downloading", -0x1));
				((DownloadButton) vv).setMode(1);
				((DownloadButton) vv).setEnabled(false);
				((DownloadButton) vv).showProgress(ButtonStyles.ButtonStyle.downloadingText, -1.0F);
			}

			BQMMEventParam param = new BQMMEventParam();
			param.setCategoryId(category.getGuid());
			param.setPackageId(category.getEmojiPackages().get(index).getGuid());
			param.setIndex(index);
			param.setPromotion(category.getEmojiPackages().get(index).getPromotion());
			EventTracker.trackEvent(adapter.context, EventTracker.EventType.downloadPackageOnShopPage.toString(), param);
		}
	}
}
