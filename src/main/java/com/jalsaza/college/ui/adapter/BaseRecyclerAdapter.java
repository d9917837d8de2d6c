/*
 * Wraps a list of items for a RecyclerView and can place a parallax header at adapter position 0.
 * While a header exists, every data index is shifted by one. Subclasses supply the item count,
 * binding and holder creation through the three *Impl methods, and the bind method receives
 * header-corrected data indexes. setParallaxHeader wraps the header view in a
 * CustomRelativeWrapper and installs a scroll listener that drives translateHeader.
 * translateHeader moves and clips the header and reports progress to an OnParallaxScroll.
 * getItemViewType chooses header, normal, vote or picture types, and item clicks report
 * header-corrected positions.
 */
package com.jalsaza.college.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.jalsaza.college.model.apimodel.PostBean;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fraction of the scroll distance applied to the header; with 0.5 a 200 px scroll moves the
     * header 100 px, so it travels at half the list's speed.
     */
    private float mScrollMultiplier = 0.5f;
    /**
     * Indexes here equal adapter positions minus one whenever mHeader is set; addItem and
     * removeItem change this list in place, so it must be modifiable.
     */
    public List<T> mData;
    CustomRelativeWrapper mHeader;
    OnClickEvent mOnClickEvent;
    private OnParallaxScroll mParallaxScroll;
    RecyclerView mRecyclerView;
    /**
     * Read only in onCreateViewHolder, so changing it affects only holders created afterwards;
     * when false, no click listener is attached even if mOnClickEvent is set.
     */
    private boolean isNeedClickEvent=true;

    public void setNeedClickEvent(boolean isNeedClickEvent) {
        this.isNeedClickEvent = isNeedClickEvent;
    }

    public CustomRelativeWrapper getHeader() {
        return this.mHeader;
    }

    /**
     * Compares only the position and does not consult mHeader.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Does nothing while isFixedHeader is true. Otherwise offset = multiplier * scroll, e.g. 0.5 *
     * 300 = 150 px down. The translation is updated only while the scroll is below the header
     * height, so a fully scrolled-off header keeps its last offset. Before API 11 a zero-length
     * TranslateAnimation with fillAfter holds the offset instead of setTranslationY.
     */
    public void translateHeader(float scrollPosition) {
        float ratio = 1.0f;
        if (!this.isFixedHeader) {
            float offset = this.mScrollMultiplier * scrollPosition;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && scrollPosition < this.mHeader.getHeight()) {
                this.mHeader.setTranslationY(offset);
            } else if (scrollPosition < this.mHeader.getHeight()) {
                TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, offset, offset);
                translateAnim.setFillAfter(true);
                translateAnim.setDuration(0);
                this.mHeader.startAnimation(translateAnim);
            }
            // The clip offset is updated even when the height check above skipped the translation.
            this.mHeader.setClipY(Math.round(offset));
            if (this.mParallaxScroll != null) {
                // The ratio stays 1 when the position-0 holder is not laid out. Otherwise it is
                // offset / (height * multiplier), capped at 1: a 400 px header at 0.5 scrolled 100
                // px gives 50 / 200 = 0.25.
                if (this.mRecyclerView.findViewHolderForAdapterPosition(0) != null) {
                    ratio = Math.min(1.0f, offset / (this.mHeader.getHeight() * this.mScrollMultiplier));
                }
                this.mParallaxScroll.onParallaxScroll(ratio, scrollPosition, this.mHeader);
            }
        }
    }

    /**
     * Defaults to true, so neither translateHeader nor the wrapper's clipping acts until
     * setParallaxHeader is called with false.
     */
    private boolean isFixedHeader=true;

    /**
     * mShouldClipView is copied into the wrapper here, so setShouldClipView must come first.
     * Setting the header adds one to getItemCount and shifts every position. setOnScrollListener
     * replaces any scroll listener already on the RecyclerView.
     */
    public void setParallaxHeader(View view, RecyclerView recyclerView, boolean isFix) {
        this.isFixedHeader=isFix;
        this.mRecyclerView = recyclerView;

        this.mHeader = new CustomRelativeWrapper(view.getContext(), this.mShouldClipView,isFixedHeader);
        this.mHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mHeader.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        this.mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (BaseRecyclerAdapter.this.mHeader != null) {
                    // The first attached child is the wrapper only while the header is on screen;
                    // then the true scroll offset is used. Otherwise the position is pinned to the
                    // header height, which skips the translation and makes the ratio min(1, 0.5h /
                    // 0.5h) = 1.
                    View header = BaseRecyclerAdapter.this.mRecyclerView.getLayoutManager().getChildAt(0);
                    float scrollPosition;
                    if (header == BaseRecyclerAdapter.this.mHeader) {
                        scrollPosition = BaseRecyclerAdapter.this.mRecyclerView.computeVerticalScrollOffset();
                    } else {
                        scrollPosition = BaseRecyclerAdapter.this.mHeader.getHeight();
                    }

                    BaseRecyclerAdapter.this.translateHeader(scrollPosition);
                }
            }
        });
    }

    public void removeHeader(View view) {
        if (this.mHeader != null) {
            this.mHeader.removeView(view);
        }
    }

    /**
     * The header row needs no binding because the wrapper already holds its view; other rows reach
     * subclasses with index position - 1.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.mHeader != null) {
            if (position != 0) {
                onBindViewHolderImpl(holder, this, position - 1);
            }
        } else {
            onBindViewHolderImpl(holder, this, position);
        }
    }

    /**
     * Type 2 with a header yields a plain holder around the wrapper. Creating a post row (types 4,
     * 5 or 6) re-applies the parallax from the position-0 holder's top, e.g. a top of -120 gives
     * translateHeader(120).
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == 2 && this.mHeader != null) {
            holder = new ViewHolder(this.mHeader);
        } else {
            RecyclerView.ViewHolder headerHolder;
            if ((viewType == 4||viewType==6||viewType==5) && this.mHeader != null && this.mRecyclerView != null) {
                headerHolder = this.mRecyclerView.findViewHolderForAdapterPosition(0);
                if (headerHolder != null) {
                    translateHeader(-headerHolder.itemView.getTop());
                }
            }
            holder = onCreateViewHolderImpl(parent, this, viewType);
            if (this.mOnClickEvent != null&&isNeedClickEvent) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The position is read at click time and reduced by one when a header
                        // exists, so the listener receives a data index rather than an adapter
                        // position.
                        BaseRecyclerAdapter.this.mOnClickEvent.onClick(v, holder.getAdapterPosition() - (BaseRecyclerAdapter.this.mHeader == null ? 0 : 1));
                    }
                });
            }
        }
        return holder;
    }

    public boolean hasHeader() {
        return this.mHeader != null;
    }

    public void setOnClickEvent(OnClickEvent event) {
        this.mOnClickEvent = event;
    }

    public boolean isShouldClipView() {
        return this.mShouldClipView;
    }

    private boolean mShouldClipView = true;

    public void setShouldClipView(boolean shouldClipView) {
        this.mShouldClipView = shouldClipView;
    }

    public void setOnParallaxScroll(OnParallaxScroll parallaxScroll) {
        this.mParallaxScroll = parallaxScroll;
        // Fires the callback at once with zero ratio and scroll so the listener starts from a rest
        // state; it passes mHeader as it is now, which is null before setParallaxHeader.
        this.mParallaxScroll.onParallaxScroll(0.0f, 0.0f, this.mHeader);
    }

    /**
     * Must return the number of data rows only; getItemCount adds the header row itself.
     */
    public abstract int getItemCountImpl(BaseRecyclerAdapter<T> baseRecyclerAdapter);

    /**
     * The int argument is the data index, already reduced by one when a header is present.
     */
    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, BaseRecyclerAdapter<T> baseRecyclerAdapter, int i);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, BaseRecyclerAdapter<T> baseRecyclerAdapter, int i);

    public BaseRecyclerAdapter(List<T> data) {
        this(data, true);
    }
    public BaseRecyclerAdapter(List<T> data, boolean isNeedClickEvent) {
        this.mData = data;
        this.isNeedClickEvent=isNeedClickEvent;
    }
    public List<T> getData() {
        return this.mData;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * position is a data index; with a header, inserting at 0 notifies adapter position 1.
     */
    public void addItem(T item, int position) {
        this.mData.add(position, item);
        notifyItemInserted((this.mHeader == null ? 0 : 1) + position);
    }

    /**
     * indexOf and remove both go by equals, so only the first match is removed, and an absent item
     * changes nothing.
     */
    public void removeItem(T item) {
        int position = this.mData.indexOf(item);
        if (position >= 0) {
            this.mData.remove(item);
            notifyItemRemoved((this.mHeader == null ? 0 : 1) + position);
        }
    }

    public int getItemCount() {
        return getItemCountImpl(this) + (this.mHeader == null ? 0 : 1);
    }

    /**
     * Position 0 is the header type only when a header exists; otherwise it is treated as data
     * index 0.
     */
    public int getItemViewType(int position) {
        if (position == 0 && this.mHeader != null) {
            return VIEW_TYPES.HEADER;
        }

        /**position添加头部后计算需要减1*/
        int pos = position - (this.mHeader == null ? 0 : 1);

        // Positions outside mData fall back to the normal post type instead of throwing.
        if (pos < 0 || pos > mData.size() - 1) {
            return VIEW_TYPES.POST_NORMAL;
        }

        // Only posts have several types. PostBean.type "1" is a vote post and "2" a picture post;
        // "0" or any other value is a normal post. type must not be null.
        if (!(mData.get(pos) instanceof PostBean)) {
            return VIEW_TYPES.POST_NORMAL;
        }
        PostBean abse = (PostBean) mData.get(pos);
        return abse.type.equals("0")?
                VIEW_TYPES.POST_NORMAL:abse.type .equals("1")?
                VIEW_TYPES.POST_VOTE:abse.type.equals("2")?
                VIEW_TYPES.POST_PICSHOW:VIEW_TYPES.POST_NORMAL;

    }

    /**
     * Holds the header view. When not fixed and clipping is enabled, it limits drawing to its own
     * bounds extended downward by mOffset. Both flags are fixed at construction.
     */
    public static class CustomRelativeWrapper extends RelativeLayout {
        private int mOffset;
        private boolean mShouldClip;
        private boolean isMFixedHeader;

        public CustomRelativeWrapper(Context context, boolean shouldClip,boolean isFixed) {
            super(context);
            this.mShouldClip = shouldClip;
            this.isMFixedHeader=isFixed;
        }

        protected void dispatchDraw(Canvas canvas) {
            if (!isMFixedHeader) {
                if (this.mShouldClip) {
                    // getLeft/getTop/getRight/getBottom are this view's bounds in its parent,
                    // widened at the bottom by the latest setClipY value.
                    Rect clipBounds = new Rect(getLeft(), getTop(), getRight(), getBottom() + this.mOffset);
                    canvas.clipRect(clipBounds);
                }
            }
            super.dispatchDraw(canvas);
        }

        /**
         * invalidate forces dispatchDraw to run again with the new clip.
         */
        public void setClipY(int offset) {
            this.mOffset = offset;
            invalidate();
        }
    }

    public interface OnClickEvent {
        void onClick(View view, int position);
    }

    public interface OnParallaxScroll {
        void onParallaxScroll(float ratio, float scrollPosition, View header);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onCreateViewHolder tests the literal numbers 2, 4, 5 and 6, so changing these values
     * requires changing those checks too.
     */
    public static class VIEW_TYPES {
        public static final int HEADER = 2;
        public static final int POST_NORMAL = 4;
        public static final int POST_VOTE = 5;
        public static final int POST_PICSHOW = 6;
    }

    public void setScrollMultiplier(float scrollMultiplier) {
        this.mScrollMultiplier = scrollMultiplier;
    }

    public float getScrollMultiplier() {
        return this.mScrollMultiplier;
    }
}
