/*
 * Wraps each screen's inflated layout in one of three ways before handing it to the activity: with
 * no head, with the default ActionBars, or with a custom head layout. The head is either stacked
 * above the content or laid over it. The three setters only take effect when called from
 * onBeforeMCreate, because onCreate reads their fields once, right after that call.
 */
package com.jalsaza.college.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.model.commonmodel.NetRequestStateBean;
import com.jalsaza.college.ui.widget.ActionBars;

/**
 * Screen template: onBeforeMCreate (settings) → action bar and the layout setContentView()
 * returns → onMCreate.
 */
public abstract class CollegeBaseActivity extends BaseActivity {
    protected NetRequestStateBean mNetRequestStateBean = new NetRequestStateBean();
    protected ActionBars mActionBars;
    private boolean needActionBar = true;
    private boolean overLayActionBar;
    private int customHeadLayout;

    protected abstract void onBeforeMCreate();

    /**
     * The screen's layout.
     */
    public abstract int setContentView();

    public abstract void onMCreate(Bundle savedInstanceState);

    public abstract void initValues();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeMCreate();
        // The layout is inflated with no parent, so the code supplies the layout params itself
        // when it adds the view to a root.
        View content = LayoutInflater.from(this).inflate(setContentView(), null);
        View head = null;
        if (needActionBar) {
            // A custom head wins over the default bar; mActionBars then stays null, so
            // getActionBars returns null.
            if (customHeadLayout != 0) {
                head = LayoutInflater.from(this).inflate(customHeadLayout, null);
            } else {
                mActionBars = new ActionBars(this);
                // The default bar is filled with the app's main colour.
                mActionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
                mActionBars.setLeftImgBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bar's back image acts like the back key.
                        onBackPressed();
                    }
                });
                head = mActionBars;
            }
        }
        // head is null only when needActionBar was turned off.
        if (head == null) {
            setContentView(content);
        } else if (overLayActionBar) {
            // The bar lies over the top of the content.
            FrameLayout root = new FrameLayout(this);
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The head is added second so that it draws above the content.
            root.addView(head, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(root);
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height 0 with weight 1 gives the content all the height left under the head.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
        }
        // This runs after setContentView so that subclasses can find their views here.
        onMCreate(savedInstanceState);
    }

    public ActionBars getActionBars() {
        return mActionBars;
    }

    public Context getMContext() {
        return this;
    }

    public void setNeedActionBar(boolean needActionBar) {
        this.needActionBar = needActionBar;
    }

    public void setOverLayActionBar(boolean overLayActionBar) {
        this.overLayActionBar = overLayActionBar;
    }

    /**
     * A screen's own head layout in place of the action bar.
     */
    public void setCustomHeadView(int layoutRes) {
        // 0 means no custom head.
        customHeadLayout = layoutRes;
    }
}
