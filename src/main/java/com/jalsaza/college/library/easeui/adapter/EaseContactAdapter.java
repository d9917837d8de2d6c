/*
 * Builds contact list rows for an ArrayAdapter of EaseUser: each row is a recycled view or a new
 * copy of the row layout given to the constructor, with the user name written into its name field.
 */
package com.jalsaza.college.library.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.library.easeui.domain.EaseUser;

import java.util.List;

/**
 * Contact rows made from the given row layout, showing each user's name in R.id.name.
 */
public class EaseContactAdapter extends ArrayAdapter<EaseUser> {

    private final int resource;
    private final LayoutInflater inflater;

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with attachToRoot false so the list adds the row itself; a recycled view is
        // reused as it is.
        View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        // A layout without R.id.name is returned as is, with no text set.
        if (name != null) {
            name.setText(getItem(position).getUsername());
        }
        return view;
    }
}
