/*
 * Shows a row of six round buttons for the scores 0, 2, 4, 6, 8 and 10 and lets the user rate a
 * post once. Each button's click listener checks the PostBean passed to setData and sends the
 * score through ApiRequests.scorePost while the host activity's progress dialog is shown. On
 * success it updates the bean's user_score and first ext_grade entry locally, highlights the
 * chosen button with setItemSelected and notifies the registered PostScoreClickListener. setData
 * must be called before a click can submit, because a null bean is treated as already rated.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.callback.PostScoreClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 描述：评分view
 */

public class GiveScoreView extends LinearLayout {
    /**
     * Container from the inflated layout that holds the six buttons; it is looked up in
     * initLayout, which must run before initItems.
     */
    private LinearLayout llRootLayout;
    PostBean mPostBean;
    PostScoreClickListener mListener;
    public GiveScoreView(Context context) {
        this(context, null);
    }

    public GiveScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiveScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates, looks up the container, builds the buttons, then clears any highlight; the order
     * matters because initItems and setItemSelected both use llRootLayout.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_post_givescore, this);
        initLayout();
        initItems();
        setItemSelected(-1);
    }

    private void initItems() {
        if (llRootLayout != null) {
            llRootLayout.removeAllViews();
        }
        //设置哥们的边距
        int margin = AppUtils.dpToPx(10.0F);
        int leftSpace = AppUtils.dpToPx(28.0F);
        // Six square buttons share the screen width left after a 28 dp left space and five 10 dp
        // gaps; if those come to 84 px and 30 px on a 1080 px screen, each button is (1080 - 84 -
        // 150) / 6 = 141 px square.
        int childWidth = (AppUtils.getScreenWidth() - leftSpace - margin * 5) / 6;

        LinearLayout.LayoutParams params1 = new LayoutParams(childWidth, childWidth);
        // The first button has no leading gap; each of the other five is pushed right by one
        // margin.
        params1.setMargins(0, 0, 0, 0);
        addSigleItem(0, params1);

        LinearLayout.LayoutParams params2 = new LayoutParams(childWidth, childWidth);
        params2.setMargins(margin, 0, 0, 0);
        addSigleItem(1, params2);

        LinearLayout.LayoutParams params3 = new LayoutParams(childWidth, childWidth);
        params3.setMargins(margin, 0, 0, 0);
        addSigleItem(2, params3);

        LinearLayout.LayoutParams params4 = new LayoutParams(childWidth, childWidth);
        params4.setMargins(margin, 0, 0, 0);
        addSigleItem(3, params4);

        LinearLayout.LayoutParams params5 = new LayoutParams(childWidth, childWidth);
        params5.setMargins(margin, 0, 0, 0);
        addSigleItem(4, params5);
        LinearLayout.LayoutParams params6 = new LayoutParams(childWidth, childWidth);
        params6.setMargins(margin, 0, 0, 0);
        addSigleItem(5, params6);

    }

    private void addSigleItem(int index, LayoutParams ps) {
        TextView item = new TextView(getContext());
        item.setLayoutParams(ps);
        // The label and the score sent on click are both twice the index, so index 3 shows and
        // submits 6.
        item.setText(String.valueOf(index * 2));
        item.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        item.setBackgroundResource(R.drawable.shape_grey_circle_boder);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new ScoreItemClickListener(index * 2));
        llRootLayout.addView(item);

    }

    public void setData(PostBean postBean) {
        mPostBean = postBean;

    }

    /**
     * Takes a score, not a position: every button is reset to grey, then score s highlights child
     * s / 2, so 6 lights the fourth button. Any other value, such as -1, leaves all buttons grey.
     */
    public void setItemSelected(int pos) {
        for (int i = 0; i < llRootLayout.getChildCount(); i++) {
            TextView item = (TextView) llRootLayout.getChildAt(i);
            item.setTextColor(getResources().getColor(R.color.color_a0a0a0));
            item.setBackgroundResource(R.drawable.shape_grey_circle_boder);
        }
        switch (pos) {
            case 0:
                TextView item = (TextView) llRootLayout.getChildAt(0);
                item.setBackgroundResource(R.drawable.shape_fae60d_circle);
                item.setTextColor(getResources().getColor(R.color.color_512000));
                break;
            case 2:
                item = (TextView) llRootLayout.getChildAt(1);
                item.setBackgroundResource(R.drawable.shape_fae60d_circle);
                item.setTextColor(getResources().getColor(R.color.color_512000));
                break;
            case 4:
                item = (TextView) llRootLayout.getChildAt(2);
                item.setBackgroundResource(R.drawable.shape_fae60d_circle);
                item.setTextColor(getResources().getColor(R.color.color_512000));
                break;
            case 6:
                item = (TextView) llRootLayout.getChildAt(3);
                item.setBackgroundResource(R.drawable.shape_fae60d_circle);
                item.setTextColor(getResources().getColor(R.color.color_512000));
                break;
            case 8:
                item = (TextView) llRootLayout.getChildAt(4);
                item.setBackgroundResource(R.drawable.shape_fae60d_circle);
                item.setTextColor(getResources().getColor(R.color.color_512000));

                break;
            case 10:
                item = (TextView) llRootLayout.getChildAt(5);
                item.setBackgroundResource(R.drawable.shape_fae60d_circle);
                item.setTextColor(getResources().getColor(R.color.color_512000));

                break;
        }
    }

    private void initLayout() {
        llRootLayout = (LinearLayout) findViewById(R.id.llRootLayout);
    }

    class ScoreItemClickListener implements OnClickListener {
        int mScore;

        public ScoreItemClickListener(int i) {
            mScore = i;
        }

        @Override
        public void onClick(View v) {
            // Records an analytics event on every tap, before the rating check.
            MobclickAgent.onEvent(getContext(), "option_score");

            //说明已经评价
            if (mPostBean == null || TextUtils.isEmpty(mPostBean.user_score) || !mPostBean.user_score.equals("-1")) {
                UiHelper.showToast("您已经评分，无需重复评分！");
                return;
            }

            ((CollegeBaseActivity) getContext()).showMDialog();
            ApiRequests.scorePost(mPostBean.id, String.valueOf(mScore), new BooleanCallback() {
                @Override
                public void onBoolean(boolean success) {
                    ((CollegeBaseActivity) getContext()).dissmissMDialog();
                    if (success) {
                        UiHelper.showToast("打分成功");
                        mPostBean.user_score = String.valueOf(mScore);
                        // With no grade entry yet, a new one is created that counts this single
                        // score as both total and average.
                        if (AppUtils.isCollectionEmpty(mPostBean.ext_grade) || mPostBean.ext_grade.get(0) == null) {
                            PostBean.ExtGrade mExtGrade = new PostBean.ExtGrade();
                            mExtGrade.post_id = mPostBean.id;
                            mExtGrade.total_num = "1";
                            mExtGrade.total_score = String.valueOf(mScore);
                            mExtGrade.avg_score = String.valueOf(mScore);
                            mPostBean.ext_grade = new ArrayList<>();
                            mPostBean.ext_grade.add(mExtGrade);

                        } else {
                            // Otherwise the count and total grow by one vote and by this score,
                            // and the average is recomputed; for example, count "3" and total "20"
                            // with a score of 6 become "4", "26" and an average of "6.5".
                            mPostBean.ext_grade.get(0).total_num = TextUtils.isEmpty(mPostBean.ext_grade.get(0).total_num) ? "1" : String.valueOf(Integer.parseInt(mPostBean.ext_grade.get(0).total_num) + 1);
                            mPostBean.ext_grade.get(0).total_score = TextUtils.isEmpty(mPostBean.ext_grade.get(0).total_score) ? String.valueOf(mScore) : String.valueOf(Integer.parseInt(mPostBean.ext_grade.get(0).total_score) + mScore);
                            mPostBean.ext_grade.get(0).avg_score = getAvgScore(mPostBean.ext_grade.get(0).total_score, mPostBean.ext_grade.get(0).total_num);
                        }
                        // Highlighting uses the score value, which setItemSelected maps back to
                        // its button.
                        setItemSelected(mScore);
                        if (mListener != null) {
                            mListener.onPostScoreClick(mPostBean, GiveScoreView.this, mScore);
                        }
                    } else {
                        // On failure all buttons return to grey and user_score is left unchanged,
                        // so the user can tap again.
                        setItemSelected(-1);
                    }
                }
            });
        }


    }

    /**
     * Divides total by count in double arithmetic and formats the result with at most one decimal,
     * so 20 over 3 gives "6.7" and 8 over 2 gives "4". A zero average returns "0"; an unparsable
     * number is caught and returns an empty string.
     */
    final String getAvgScore(String totalScore, String totalNum) {
        String result = "";
        try {
            double avg = (double) Integer.parseInt(totalScore) / Integer.parseInt(totalNum);
            if (avg == 0) {
                result = "0";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#.#");//最多保留一位小数
                result = decimalFormat.format(avg);//返回的是String类型
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Optional; the click path checks for null before notifying.
     */
    public void setOnPostScoreClickListener(PostScoreClickListener listener) {
        mListener = listener;
    }
}
