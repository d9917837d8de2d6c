/*
 * Frame inflated from item_my_subs_delete that shows a subscription name and a delete icon the
 * caller can show or hide.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;

public class DeleteView extends FrameLayout {
    private Context mContext;
    private ImageView iv_delete;
    private TextView tv_mysubs_name;

    public DeleteView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_my_subs_delete, this);
        initLayout();
    }

    private void initLayout() {
        tv_mysubs_name = (TextView) findViewById(R.id.tv_mysubs_name);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
    }

    public void setDeleteShow(boolean isShow) {
        // Uses GONE rather than INVISIBLE, so the hidden icon takes no space in the layout.
        if (isShow) {
            iv_delete.setVisibility(VISIBLE);
        } else {
            iv_delete.setVisibility(GONE);
        }
    }

    public boolean isDeleteShow(){
        // No separate flag is kept; the icon's visibility is the only record of the state set by
        // setDeleteShow.
        return iv_delete.getVisibility()==VISIBLE;
    }

    public void setText(String name) {
        tv_mysubs_name.setText(name);
    }
}
