/*
 * Keeps the menu's items in two parallel places: mActionItems, for handing the item back, and a
 * row view in llItems, for display. Each row's click handler holds the index the item had when it
 * was added. That index matches the item's place in mActionItems because items are only ever
 * appended.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaza.college.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu under a title-bar icon: one row (icon and title) per ActionItem, in the order
 * added. A click closes the menu and reports the item and its index.
 */
public class TitlePopup extends PopupWindow {

    private final Context mContext;
    private final LinearLayout llItems;
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemClickListener mItemOnClickListener;

    public TitlePopup(Context context) {
        super(context);
        mContext = context;
        // The popup_title root must be a LinearLayout, or this cast fails.
        llItems = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_title, null);
        setContentView(llItems);
        // This is 125dp in pixels, for example 250 at density 2.
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125,
                context.getResources().getDisplayMetrics()));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addAction(ActionItem action) {
        // A null action is skipped and takes no index.
        if (action == null) {
            return;
        }
        // The size before adding is the new item's index: the third item added gets 2.
        final int position = mActionItems.size();
        mActionItems.add(action);

        // The row is inflated against llItems only to get fitting layout params; it is attached at
        // the end of addAction.
        View row = LayoutInflater.from(mContext).inflate(R.layout.popup_title_item, llItems, false);
        ImageView ivIcon = (ImageView) row.findViewById(R.id.ivPopIcon);
        if (action.mDrawable != null) {
            ivIcon.setImageDrawable(action.mDrawable);
        } else {
            // GONE, not INVISIBLE, so the title is not pushed aside by an empty icon slot.
            ivIcon.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.tvPopTitle)).setText(action.mTitle);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mItemOnClickListener != null) {
                    // The listener is read at click time, so it may be set before or after the
                    // items are added.
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        llItems.addView(row);
    }

    public void setOnItemClickListener(OnItemClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * One menu entry; mActionId is the caller's own id for telling entries apart.
     */
    public static class ActionItem {
        public int mActionId;
        public CharSequence mTitle;
        public Drawable mDrawable;

        public ActionItem(Context context, int actionId, String title, int iconRes) {
            mActionId = actionId;
            mTitle = title;
            // iconRes 0 means no icon; addAction then hides the icon view.
            mDrawable = iconRes == 0 ? null : ContextCompat.getDrawable(context, iconRes);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
