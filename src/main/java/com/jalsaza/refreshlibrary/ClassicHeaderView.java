package com.jalsaza.refreshlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header that SwipeToLoadLayout puts above its content: a spinner and a status
 * text, and a listener told about every move of the header. The load-more footer below the
 * content is one too, with its own texts.
 */
public class ClassicHeaderView extends LinearLayout {

    /**
     * Each status is an index into texts. Setting a status with no text there throws.
     */
    static final int STATUS_PULL = 0;
    static final int STATUS_RELEASE = 1;
    static final int STATUS_REFRESHING = 2;
    static final int STATUS_COMPLETE = 3;

    /**
     * Told each time the header moves.
     */
    public interface OnSwipeListener {
        /**
         * @param distance   how far the header is pulled out, in px (0 = hidden)
         * @param threshold  the header's height: the distance a release must reach to refresh
         * @param overThreshold distance >= threshold, so a release now refreshes
         * @param released   the finger is off: the header is refreshing or sliding back by itself
         */
        void onMSwipe(int distance, int threshold, boolean overThreshold, boolean released);
    }

    private final TextView statusView;
    private final ProgressBar progressBar;
    /** The text of each status, by status. */
    private final String[] texts;
    private OnSwipeListener onSwipeListener;
    /**
     * -1 matches no status, so the first setStatus always sets the text and the spinner.
     */
    private int status = -1;

    /**
     * @param heightDp its height
     * @param texts    the text of each status; the spinner shows in the third (refreshing)
     */
    ClassicHeaderView(Context context, int heightDp, String... texts) {
        super(context);
        this.texts = texts;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#F4F4F4"));
        // A minimum only; the measured height may be larger.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                getResources().getDisplayMetrics()));
        // The small spinner, visible only while refreshing.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        addView(progressBar, lp);
        statusView = new TextView(context);
        statusView.setTextColor(Color.parseColor("#787878"));
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setStatus(STATUS_PULL);
    }

    public void setOnMSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /** The status text shown now. */
    public CharSequence getStatusText() {
        return statusView.getText();
    }

    void setStatus(int newStatus) {
        // Repeats are ignored, so calls on every move do not keep resetting the text.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        // newStatus must be below texts.length. For example, the footer has three texts, so
        // STATUS_COMPLETE would be out of range.
        statusView.setText(texts[newStatus]);
        progressBar.setVisibility(newStatus == STATUS_REFRESHING ? VISIBLE : GONE);
    }

    /**
     * Called by SwipeToLoadLayout whenever the header moved; while the finger pulls, the text
     * follows the threshold.
     */
    void onMove(int distance, int threshold, boolean released) {
        // A threshold of 0 (not yet measured) never counts as over.
        boolean over = threshold > 0 && distance >= threshold;
        // After release the caller owns the status (refreshing or complete), so the distance no
        // longer overrides it.
        if (!released) {
            setStatus(over ? STATUS_RELEASE : STATUS_PULL);
        }
        if (onSwipeListener != null) {
            onSwipeListener.onMSwipe(distance, threshold, over, released);
        }
    }
}
