package com.jalsaza.college.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalsaza.college.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet: a list of items above a cancel button, coming up from the bottom.
 * Items are numbered from 1 in the order they were added. A click closes the sheet and reports the
 * tag, the item text and that number.
 * Use: setOnItemClickListner, clear, addSheetItem..., builder, then show (as often as needed).
 */
public class ActionSheetDialog {

    /** More items than this scroll inside a list of half the screen height. */
    private static final int MAX_ITEMS_WITHOUT_SCROLL = 7;

    private final Context context;
    private Dialog dialog;
    private ScrollView sLayout_content;
    private LinearLayout lLayout_content;
    private final List<String> sheetItems = new ArrayList<>();
    private OnSheetItemClickListener listener;
    private boolean cancelable = true;
    private int tag;
    private String ext;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog. Items added later are still shown, since show() lays them out again.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // Together with the MATCH_PARENT width below, this makes the sheet span the full screen
        // width.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned further down in this method, before any click can happen.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Applies a setCancelable made before the dialog existed; later calls go straight to the
        // dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        // Bottom gravity with x and y at 0 pins the window to the bottom edge, so the sheet rises
        // from there.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        cancelable = cancel;
        if (dialog != null) {
            dialog.setCancelable(cancel);
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public ActionSheetDialog setOnItemClickListner(OnSheetItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ActionSheetDialog addSheetItem(String text) {
        sheetItems.add(text);
        return this;
    }

    public void clear() {
        // Once built, the item views are removed as well; the next show() lays out whatever was
        // added since.
        sheetItems.clear();
        if (lLayout_content != null) {
            lLayout_content.removeAllViews();
        }
    }

    /** Passed back as the first argument of onClick; 0 if never set. */
    public void setTag(int tag) {
        this.tag = tag;
    }

    /** Any string the caller wants back when an item is clicked. */
    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    public void show() {
        // Built lazily, so calling builder() first is optional.
        if (dialog == null) {
            builder();
        }
        // Items are laid out again on every show, so items added or cleared since the last show
        // are reflected.
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Without this, each show would append a second copy of every item.
        lLayout_content.removeAllViews();
        ViewGroup.LayoutParams scrollParams = sLayout_content.getLayoutParams();
        // With 8 or more items the list is fixed at half the screen height and scrolls, e.g. 960px
        // on a 1920px-tall screen; otherwise it wraps its items.
        if (sheetItems.size() > MAX_ITEMS_WITHOUT_SCROLL) {
            scrollParams.height = context.getResources().getDisplayMetrics().heightPixels / 2;
        } else {
            scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        sLayout_content.setLayoutParams(scrollParams);

        // 48dp per row, e.g. 144px at a density of 3.
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < sheetItems.size(); i++) {
            // Numbered from 1: the first item added reports 1.
            final int which = i + 1;
            final String text = sheetItems.get(i);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.actionsheet_item_text));
            textView.setBackgroundResource(R.drawable.actionsheet_item_selector);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, so the listener may open
                    // another dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        // tag and listener are read at click time, so changes made after show()
                        // still apply.
                        listener.onClick(tag, text, which);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param tag      the value given to setTag
         * @param text     the clicked item's text
         * @param position the item's number, counted from 1 in the order added
         */
        void onClick(int tag, String text, int position);
    }
}
