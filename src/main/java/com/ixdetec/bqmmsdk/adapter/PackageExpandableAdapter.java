/*
 * Expandable list adapter for the emoji store. Groups are package categories that show their name,
 * and children are packages that show a cover, a new badge, title, intro, time and a download
 * button styled by download state. Every child bind attaches new click listeners for the button
 * and the row and sets a view id from computeChildId, which DownloadClickListener later uses to
 * find the row and update its button. Views are recycled through holders stored as view tags,
 * which replace the name-to-id map the inflater puts there.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.PackageItemInflater;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.resourceutil.ButtonStyles;
import com.ixdetec.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.ResourceHelper;

import java.util.List;
import java.util.Map;

public class PackageExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Subviews of a package row, looked up once when the row is inflated.
	 */
	class ChildHolder {
		ImageView icon;
		ImageView newBadge;
		TextView titleText;
		TextView introText;
		TextView timeText;
		DownloadButton downloadButton;
		RelativeLayout root;
	}

	class GroupHolder {
		TextView title;
	}

	/**
	 * Package-private so the click listeners can start activities and look up resources with it.
	 */
	Context context;
	private List<PackageCategoryBean> categories;

	public PackageExpandableAdapter(Context context, List<PackageCategoryBean> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) { // 返回子列表的数据EmojiPackage
		return categories.get(groupPosition).getEmojiPackages().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so they repeat across groups; hasStableIds
		// returns false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// 子列表中每个视图的显示方式
		final EmojiPackage emojiPackage = (EmojiPackage) getChild(groupPosition, childPosition);
		ChildHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ChildHolder();
			view = PackageItemInflater.createPackageItem(context);
			// A fresh row's tag maps view names to ids; it is read here and then replaced by the
			// holder.
			@SuppressWarnings("unchecked")
			Map<String, Integer> map = (Map<String, Integer>) view.getTag();
			holder.icon = (ImageView) view.findViewById(map.get("listItemImageView"));
			holder.newBadge = (ImageView) view.findViewById(map.get("listItemImageViewNewEmoji"));
			holder.root = (RelativeLayout) view.findViewById(map.get("listItemRoot"));
			holder.titleText = (TextView) view.findViewById(map.get("listItemTextViewTitle"));
			holder.introText = (TextView) view.findViewById(map.get("listItemTextViewIntroduction"));
			holder.timeText = (TextView) view.findViewById(map.get("listItemTextViewTime"));
			holder.downloadButton = (DownloadButton) view.findViewById(map.get("listItemButtonDownload"));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChildHolder) view.getTag();
		}
		// Promotion 1 shows the badge and 0 hides it; any other value leaves the badge as the
		// recycled view had it.
		if (emojiPackage.getPromotion() == 0)
			holder.newBadge.setVisibility(View.GONE);
		else if (emojiPackage.getPromotion() == 1)
			holder.newBadge.setVisibility(View.VISIBLE);
		ImageLoader.with(holder.icon).placeholder(context, "bqmm_ui_image_bg").load(emojiPackage.getCover());

		// Null fields are skipped, so a recycled row keeps whatever it showed before for them.
		if (emojiPackage.getName() != null) {
			holder.titleText.setText(emojiPackage.getName());
		}
		if (emojiPackage.getIntro() != null) {
			holder.introText.setLines(2);
			// Limits the intro to two lines with a trailing ellipsis.
			holder.introText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			holder.introText.setText(emojiPackage.getIntro());
		}
		if (emojiPackage.getAuthor() != null) {
			holder.timeText.setText(emojiPackage.getCreatetime().toString());
		}
		// State "1" is drawn as downloaded, "0" as downloadable and "2" as downloading; any other
		// value leaves the button as it was.
		if (emojiPackage.getDownstate().equals("1")) {
			// A downloaded package has its stored progress reset to -1.
			emojiPackage.setDownloadpro(-1);
			holder.downloadButton.setEnabled(false);
			holder.downloadButton.showProgress(ButtonStyles.ButtonStyle.downloadedProgressText, 0.0F);
			holder.downloadButton.setLabel(ButtonStyles.ButtonStyle.downloadedText);
			holder.downloadButton.setTextColor(ResourceHelper.getColor(context, "bqmm_download_button_text_color_downloaded", -0x434344));
			holder.downloadButton.setBorderColor(ResourceHelper.getColor(context, "bqmm_download_button_border_color_downloaded", -0x434344));
			holder.downloadButton.setBackgroundColor(ResourceHelper.getColor(context, "bqmm_download_button_background_color_downloaded", -0x1));
			holder.downloadButton.setEnabled(false);
			holder.downloadButton.setMode(0);
		} else if (emojiPackage.getDownstate().equals("0")) {
			holder.downloadButton.setEnabled(true);
			holder.downloadButton.setMode(0);
			holder.downloadButton.resetProgress();
			holder.downloadButton.setLabel(ButtonStyles.ButtonStyle.downloadText);
			holder.downloadButton.setTextColor(ResourceHelper.getColor(context, "bqmm_download_button_text_color_download", -0xc9354a));
			holder.downloadButton.setBorderColor(ResourceHelper.getColor(context, "bqmm_download_button_border_color_download", -0x434344));
			holder.downloadButton.setBackgroundColor(ResourceHelper.getColor(context, "bqmm_download_button_background_color_download", Color.TRANSPARENT));
		} else if (emojiPackage.getDownstate().equals("2")) {
			holder.downloadButton.setProgressTextColor(ResourceHelper.getColor(context, "bqmm_download_button_text_color_downloading", -0x1));
			holder.downloadButton.setTextColor(ResourceHelper.getColor(context, "bqmm_download_button_text_color_download", -0xc9354a));
			holder.downloadButton.setMode(1);
			holder.downloadButton.setEnabled(false);
			// -1 shows the downloading label with no amount; otherwise the stored value is scaled
			// by 100, so 0.37 is shown as 37.
			if (emojiPackage.getDownloadpro() == -1) {
				holder.downloadButton.showProgress(ButtonStyles.ButtonStyle.downloadingText, -1.0F);
			} else {
				holder.downloadButton.showProgress(ButtonStyles.ButtonStyle.downloadingText, Math.round(emojiPackage.getDownloadpro() * 100));
			}
		}
		final PackageCategoryBean categoryBean = categories.get(groupPosition);
		// New listeners on every bind keep the captured category and positions matched to the
		// row's current position. parent is the list itself, which DownloadClickListener searches
		// for this row's id.
		holder.downloadButton.setOnClickListener(new DownloadClickListener(this, categoryBean, childPosition, parent, groupPosition));

		holder.root.setOnClickListener(new DetailClickListener(this, categoryBean, childPosition));

		// Lets DownloadClickListener find this row again with findViewById.
		view.setId(computeChildId(groupPosition, childPosition));
		return view;
	}

	/**
	 * Numbers rows from 2, reserving one slot for each earlier group's header plus all of its
	 * children. With groups of 3 and 2 packages, group 0 child 1 gives 2 + 1 = 3, and group 1
	 * child 0 gives 2 + (1 + 3) + 0 = 6. Ids shift whenever an earlier category changes size.
	 */
	final int computeChildId(int categoryIndex, int packageIndex) {
		int id = 2;
		for (int i = 0; i < categoryIndex; i++) {
			id += 1 + getChildrenCount(i);
		}
		return id + packageIndex;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns the package count for a valid group, and -1 when categories is null or empty or
		// groupPosition is past the end.
		if (categories != null && categories.size() > 0 && groupPosition < categories.size())
			return categories.get(groupPosition).getEmojiPackages().size();
		return -1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		PackageCategoryBean categoryBean = (PackageCategoryBean) getGroup(groupPosition);
		GroupHolder holder = new GroupHolder();
		View view = null;
		if (convertView == null) {
			view = PackageItemInflater.createCategoryItem(context);
			@SuppressWarnings("unchecked")
			Map<String, Integer> map = (Map<String, Integer>) view.getTag();
			holder.title = (TextView) view.findViewById(map.get("groupItmeTextViewTitle"));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GroupHolder) view.getTag();
		}

		if (categoryBean.getCategoryName() != null) {
			holder.title.setText(categoryBean.getCategoryName());
		}
		view.setClickable(true); // 屏蔽在收缩的组单击事件
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPositon) {
		// Every child is reported as selectable.
		return true;
	}

}
