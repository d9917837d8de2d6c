package com.jalsaza.college.library.tt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ImageLoader2;

import java.util.ArrayList;

/**
 * Card views for the TT swipe stack: the user's cover photo (or avatar), name, school and photo
 * count, with the like / pass labels that TTActivity fades in while a card is dragged.
 */
public class CardAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CardMode> cards;

    public CardAdapter(Context context, ArrayList<CardMode> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // A null list shows no cards.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable once cards are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tt_card, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivCardImage);
            holder.name = (TextView) convertView.findViewById(R.id.tvCardName);
            holder.school = (TextView) convertView.findViewById(R.id.tvCardSchool);
            holder.count = (TextView) convertView.findViewById(R.id.tvCardPhotoCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled card comes back with the labels it was dragged with.
        convertView.findViewById(R.id.item_swipe_left_indicator).setAlpha(0f);
        convertView.findViewById(R.id.item_swipe_right_indicator).setAlpha(0f);

        CardMode card = cards.get(position);
        // The first album photo, else the avatar. An empty avatar skips loading and leaves the
        // grey background.
        String cover = card.getImages().isEmpty() ? card.getAvatar() : card.getImages().get(0);
        // Until the picture is there the card's grey background shows.
        holder.image.setImageDrawable(null);
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader2.getInstance().loadImage(context, holder.image, ImageLoader2.toFullUrl(cover));
        }
        holder.name.setText(card.getName());
        holder.school.setText(card.getUniversity());
        holder.school.setVisibility(TextUtils.isEmpty(card.getUniversity()) ? View.GONE : View.VISIBLE);
        // The number of album photos, so 0 when the avatar is the cover.
        holder.count.setText(String.valueOf(card.getImages().size()));
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView school;
        TextView count;
    }
}
