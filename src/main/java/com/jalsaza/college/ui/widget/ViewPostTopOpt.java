/*
 * Draws a three-tab header where the first two tabs show selection with a text color and an
 * underline, and the third carries a two-part label whose halves are colored to show one of two
 * sex codes. Taps go through onClick, which updates selectedIndex, the underlines and the label,
 * then reports the choice to an optional listener. setOptState applies a state from outside
 * without calling the listener. The current sex code is kept as a tag on tvSex so that a repeat
 * tap on the third tab can flip it.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;

public class ViewPostTopOpt extends LinearLayout implements View.OnClickListener {

    private View viewLine1;
    private View viewLine2;
    private View viewLine3;
    private LinearLayout llOpt1;
    private LinearLayout llOpt2;
    private LinearLayout llOpt3;
    private TextView tvOpt1;
    private TextView tvOpt2;
    private TextView tvSex;

    private OnOptSelectedClickListener mListener;

    /**
     * Index of the highlighted tab, 0 to 2. It starts at 0 although init never calls
     * setSelectedItem, so the first tab's look comes from the layout, and a first tap on the first
     * tab does nothing.
     */
    private int selectedIndex = 0;

    public ViewPostTopOpt(Context context) {
        this(context, null);
    }

    public ViewPostTopOpt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPostTopOpt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * initListener reads the llOpt fields that initLayout fills, so this order is required;
     * swapping them would throw a NullPointerException.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_posttop_opt, this);
        initValues();
        initLayout();
        initListener();
    }

    private void initValues() {
        selectedIndex = 0;
    }

    private void initListener() {
        llOpt1.setOnClickListener(this);
        llOpt2.setOnClickListener(this);
        llOpt3.setOnClickListener(this);
    }

    private void initLayout() {
        viewLine1 = findViewById(R.id.viewLine1);
        viewLine2 = findViewById(R.id.viewLine2);
        viewLine3 = findViewById(R.id.viewLine3);
        llOpt1 = (LinearLayout) findViewById(R.id.llOpt1);
        llOpt2 = (LinearLayout) findViewById(R.id.llOpt2);
        llOpt3 = (LinearLayout) findViewById(R.id.llOpt3);
        tvOpt1 = (TextView) findViewById(R.id.tvOpt1);
        tvOpt2 = (TextView) findViewById(R.id.tvOpt2);
        tvSex = (TextView) findViewById(R.id.tvSex);
        selectedMan(-1);
    }

    /**
     * The code is stored as a tag before painting, so the tag changes even for a code other than
     * 1, 2 or -1, which leaves the text as it was. Code 1 highlights the first half of the label,
     * 2 the second half, and -1 neither.
     */
    private void selectedMan(int sex) {
        tvSex.setTag(R.id.tag_first, sex);
        if (sex == 1) {
            tvSex.setText(UiHelper.joinColoredSpans("男", new ForegroundColorSpan(getResources().getColor(R.color.color_ff6684)), "/女", new ForegroundColorSpan(getResources().getColor(R.color.color_444444))));
        } else if (sex == 2) {
            tvSex.setText(UiHelper.joinColoredSpans("男/", new ForegroundColorSpan(getResources().getColor(R.color.color_444444)), "女", new ForegroundColorSpan(getResources().getColor(R.color.color_ff6684))));
        } else if (sex == -1) {
            tvSex.setText(UiHelper.joinColoredSpans("男/", new ForegroundColorSpan(getResources().getColor(R.color.color_444444)), "女", new ForegroundColorSpan(getResources().getColor(R.color.color_444444))));
        }
    }

    private void setDefaultline() {
        tvOpt1.setTextColor(getResources().getColor(R.color.color_444444));
        tvOpt2.setTextColor(getResources().getColor(R.color.color_444444));
        viewLine1.setVisibility(View.INVISIBLE);
        viewLine2.setVisibility(View.INVISIBLE);
        viewLine3.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears every highlight, then applies one. Index 2 only shows its underline because that
     * tab's text is colored by selectedMan. An index outside 0 to 2 is still stored but leaves all
     * tabs plain.
     */
    private void setSelectedItem(int index) {
        selectedIndex = index;
        setDefaultline();
        switch (index) {
            case 0:
                tvOpt1.setTextColor(getResources().getColor(R.color.color_ff6684));
                viewLine1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvOpt2.setTextColor(getResources().getColor(R.color.color_ff6684));
                viewLine2.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewLine3.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // The listener gets opt as 1 to 3, one more than selectedIndex, and sex 0 for the first
        // two tabs. A tap on the tab already selected is ignored, except on the third tab.
        switch (v.getId()) {
            case R.id.llOpt1:
                if (selectedIndex != 0) {
                    setSelectedItem(0);
                    selectedMan(-1);
                    if (mListener != null) {
                        mListener.OnOptSelectedClick(1, 0);
                    }
                }
                break;
            case R.id.llOpt2:
                if (selectedIndex != 1) {
                    setSelectedItem(1);
                    selectedMan(-1);
                    if (mListener != null) {
                        mListener.OnOptSelectedClick(2, 0);
                    }
                }
                break;
            case R.id.llOpt3:
                if (selectedIndex != 2) {
                    setSelectedItem(2);
                    selectedMan(1);
                    if (mListener != null) {
                        mListener.OnOptSelectedClick(3, 1);
                    }
                } else {
                    // 再次点击时切换性别
                    int sex = (int) (tvSex.getTag(R.id.tag_first));
                    selectedMan(sex == 1 ? 2 : 1);
                    if (mListener != null) {
                        mListener.OnOptSelectedClick(3, sex == 1 ? 2 : 1);
                    }
                }
                break;
        }
    }

    public interface OnOptSelectedClickListener {
        void OnOptSelectedClick(int opt, int sex);
    }

    /**
     * Takes opt as 0 to 2, unlike the 1-to-3 value the listener receives, and does not notify the
     * listener. The sex argument is used only for opt 2, and any other opt value changes nothing.
     */
    public void setOptState(int opt, int sex) {
        switch (opt) {
            case 0:
                setSelectedItem(0);
                selectedMan(-1);
                break;
            case 1:
                setSelectedItem(1);
                selectedMan(-1);
                break;
            case 2:
                setSelectedItem(2);
                selectedMan(sex);
                break;
        }
    }

    public void setOnOptSelectedClickListener(OnOptSelectedClickListener listener) {
        this.mListener = listener;
    }
}
