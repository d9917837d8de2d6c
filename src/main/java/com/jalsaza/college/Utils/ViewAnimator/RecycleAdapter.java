package com.jalsaza.college.Utils.ViewAnimator;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsaza.college.R;

import java.util.List;

/**
 * Base list adapter over an activity and a data list. Before each bind the row's itemView is
 * tagged (tag_first = "itemView", tag_second = its position) and gets this adapter as click
 * listener; onClick hands such row clicks to the OnItemClickListener. Subclasses that listen on
 * other views override onClick and keep the "itemView" case.
 *
 * @param <VH> the holder type onCreateViewHolder returns
 * @param <T>  the item type
 */
public abstract class RecycleAdapter<VH extends RecyclerView.ViewHolder, T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    protected Activity context;
    protected List<T> mDatas;
    protected OnItemClickListener listener;

    public RecycleAdapter(Activity context, List<T> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public abstract void onBindViewHolderImpl(VH holder, int position);

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tags are set on every bind because recycled views still carry the previous row's
        // position.
        holder.itemView.setTag(R.id.tag_first, "itemView");
        // This is the position at bind time. It goes stale if rows move without a rebind.
        holder.itemView.setTag(R.id.tag_second, position);
        holder.itemView.setOnClickListener(this);
        // Unchecked cast: holders must be the VH type, or this throws ClassCastException.
        onBindViewHolderImpl((VH) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. Views without the "itemView" tag are left
        // to subclasses.
        if ("itemView".equals(v.getTag(R.id.tag_first)) && listener != null) {
            listener.onItemClick(v, (Integer) v.getTag(R.id.tag_second));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * @param view     the clicked row (or, from subclasses, a view inside it)
         * @param position the row's position when it was last bound
         */
        void onItemClick(View view, int position);
    }

    /** The same callback under its other name; accepted by setOnItemClickListener. */
    public interface ItemClickListener extends OnItemClickListener {
    }
}
