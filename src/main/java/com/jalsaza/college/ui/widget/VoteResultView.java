/*
 * Shows the first vote of a post in one of two states: plain clickable option texts before the
 * user votes, or percentage bars once a vote is known. setData picks the state from user_item_num.
 * onClick sends a vote only while the bars are hidden. The network callback then updates the
 * counts in the post data, redraws through updateView and tells an optional listener. size and
 * result are set by setData and read by setNotVoteStytle, onClick and updateView, and at most four
 * options are ever drawn.
 */
package com.jalsaza.college.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.PostVoteClickListener;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class VoteResultView extends LinearLayout implements View.OnClickListener {
    /**
     * 选项1
     */
    private BarChartView bcv_nums01;
    private TextView tv_vote_text01;
    private TextView tv_vote_nums01;

    private View view_line02;//选项2之前的分割线
    /**
     * 选项2
     */
    private BarChartView bcv_nums02;
    private TextView tv_vote_text02;
    private TextView tv_vote_nums02;

    private View view_line03;//选项3之前的分割线
    /**
     * 选项3
     */
    private View fl_vote_3;
    private BarChartView bcv_nums03;
    private TextView tv_vote_text03;
    private TextView tv_vote_nums03;

    /**
     * 选项4
     */
    private View fl_vote_4;
    private BarChartView bcv_nums04;
    private TextView tv_vote_text04;
    private TextView tv_vote_nums04;
    /**
     * 总选项数
     */
    private int size;

    /**
     * Vote block last accepted by setData; mPostBean is the post it came from, used to tell
     * whether a finished request still belongs to the shown post.
     */
    PostBean.VoteResult result;

    PostBean mPostBean;

    PostVoteClickListener mListener;


    public VoteResultView(Context context) {
        this(context,null);
    }

    public VoteResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = inflate(context, R.layout.item_vote_detail, this);
        init(contentView);
    }

    private void init(View contentView) {

        bcv_nums01 = (BarChartView) contentView.findViewById(R.id.bcv_nums01);
        tv_vote_text01 = (TextView) contentView.findViewById(R.id.tv_vote_text01);
        view_line02 = contentView.findViewById(R.id.view_line02);

        bcv_nums02 = (BarChartView) contentView.findViewById(R.id.bcv_nums02);
        tv_vote_text02 = (TextView) contentView.findViewById(R.id.tv_vote_text02);
        view_line03 = contentView.findViewById(R.id.view_line03);

        fl_vote_3 = contentView.findViewById(R.id.fl_vote_3);
        fl_vote_4 = contentView.findViewById(R.id.fl_vote_4);
        bcv_nums03 = (BarChartView) contentView.findViewById(R.id.bcv_nums03);
        tv_vote_text03 = (TextView) contentView.findViewById(R.id.tv_vote_text03);
        bcv_nums04 = (BarChartView) contentView.findViewById(R.id.bcv_nums04);
        tv_vote_text04 = (TextView) contentView.findViewById(R.id.tv_vote_text04);
        tv_vote_nums01 = (TextView) contentView.findViewById(R.id.tv_vote_nums01);
        tv_vote_nums02 = (TextView) contentView.findViewById(R.id.tv_vote_nums02);
        tv_vote_nums03 = (TextView) contentView.findViewById(R.id.tv_vote_nums03);
        tv_vote_nums04 = (TextView) contentView.findViewById(R.id.tv_vote_nums04);

    }

    /**
     * Returns to the unvoted look using size from the last setData, which also makes the option
     * texts clickable again.
     */
    public  void clearData(){

        setNotVoteStytle();
    }

    /**
     * 设置投票数据
     */
    public void setData(PostBean bean) {
        // mPostBean is replaced even when ext_vote is empty, in which case the views keep whatever
        // the previous post drew.
        mPostBean = bean;
        if (!AppUtils.isEmpty(bean.ext_vote)) {//投票内容不为空
            setData(bean.ext_vote.get(0),bean.user_item_num);
        }
    }

    /**
     * 设置投票数据
     */
    private void setData(PostBean.VoteResult result,int user_item_num) {
        // At least two counts are needed; with fewer the method stops before touching any view.
        // item_content is read by the same indexes, so it must hold an entry for every row shown.
        if (result == null || AppUtils.isEmpty(result.res_content)) return;
        this.result = result;
        size = result.res_content.size();
        if (size < 2) return;
        // Rows and separators follow the count: 2 hides rows 3 and 4, 3 shows row 3, and 4 or more
        // show all four rows, so options past the fourth are never drawn.
        switch (size) {
            case 2://选项数量两个
                fl_vote_3.setVisibility(View.GONE);
                view_line02.setVisibility(View.GONE);
                view_line03.setVisibility(View.GONE);
                fl_vote_4.setVisibility(View.GONE);
                break;
            case 3://选项数量三个
                fl_vote_3.setVisibility(View.VISIBLE);
                view_line02.setVisibility(View.VISIBLE);
                view_line03.setVisibility(View.GONE);
                fl_vote_4.setVisibility(View.GONE);
                break;
            default://选项四个或更多
                fl_vote_3.setVisibility(View.VISIBLE);
                view_line02.setVisibility(View.VISIBLE);
                view_line03.setVisibility(View.VISIBLE);
                fl_vote_4.setVisibility(View.VISIBLE);
                break;
        }

        //选项内容
        tv_vote_text01.setText(result.item_content.get(0));
        tv_vote_text02.setText(result.item_content.get(1));
        if (size > 2) {
            tv_vote_text03.setText(result.item_content.get(2));
        }
        if (size > 3) {
            tv_vote_text04.setText(result.item_content.get(3));
        }
        // A negative user_item_num means no vote yet; otherwise it is the 0-based option the user
        // chose, and that row is highlighted.
        if (user_item_num < 0) {//表示没有投票，还是未投票状态
            setNotVoteStytle();
            return;
        }
        //投票结果
        int vote_percent01 = Math.round(result.res_content.get(0) * 100 / result.total_num);
        setEachData(user_item_num == 0, vote_percent01, bcv_nums01, tv_vote_nums01, tv_vote_text01);
        int vote_percent02 = (size == 2 ? 100 - vote_percent01 : Math.round(result.res_content.get(1) * 100 / result.total_num));
        setEachData(user_item_num == 1, vote_percent02, bcv_nums02, tv_vote_nums02, tv_vote_text02);
        if (fl_vote_3.getVisibility() == View.VISIBLE) {//有第三个选项
            int vote_percent03 = (size == 3 ? 100 - vote_percent01 - vote_percent02 : Math.round(result.res_content.get(2) * 100 / result.total_num));
            setEachData(user_item_num == 2, vote_percent03, bcv_nums03, tv_vote_nums03, tv_vote_text03);
            if (fl_vote_4.getVisibility() == View.VISIBLE) {//有第四个选项
                int vote_percent04 = 100 - vote_percent01 - vote_percent02 - vote_percent03;
                setEachData(user_item_num == 3, vote_percent04, bcv_nums04, tv_vote_nums04, tv_vote_text04);
            }
        }
    }

    /**
     * 设置未投票状态
     *
     */
    private void setNotVoteStytle() {

        // Hides every bar and percentage, including those in hidden rows, then arms only the
        // option texts for the first size rows, up to four.
        bcv_nums01.setVisibility(View.GONE);
        bcv_nums02.setVisibility(View.GONE);

        bcv_nums03.setVisibility(View.GONE);
        bcv_nums04.setVisibility(View.GONE);
        tv_vote_nums01.setVisibility(View.GONE);
        tv_vote_nums02.setVisibility(View.GONE);

        tv_vote_nums03.setVisibility(View.GONE);
        tv_vote_nums04.setVisibility(View.GONE);

        tv_vote_text01.setOnClickListener(this);
        tv_vote_text01.setTextColor(UiHelper.getColorRes(R.color.color_vote_item_normal));

        tv_vote_text02.setTextColor(UiHelper.getColorRes(R.color.color_vote_item_normal));
        tv_vote_text02.setOnClickListener(this);
        if (size > 2) {//选项超过两个
            tv_vote_text03.setTextColor(UiHelper.getColorRes(R.color.color_vote_item_normal));
            tv_vote_text03.setOnClickListener(this);
            if (size > 3) {//选项超过三个
                tv_vote_text04.setTextColor(UiHelper.getColorRes(R.color.color_vote_item_normal));
                tv_vote_text04.setOnClickListener(this);
            }
        }

    }


    @Override
    public void onClick(View v) {
        //已显示投票结果或缺少帖子数据时不处理
        if (bcv_nums01.getVisibility() == View.VISIBLE || result == null || result.post_id == null) {
            // bcv_nums01 is visible whenever results are drawn, so once a vote is shown any
            // further tap stops here.
            return;
        }
        MobclickAgent.onEvent(getContext(), "option_toupiao");

        // The option index is sent as a 0-based string, matching positions in res_content.
        switch (v.getId()) {
            case R.id.tv_vote_text01:
                voteOptions("0");
                break;
            case R.id.tv_vote_text02://投第二项
                voteOptions("1");
                break;
            case R.id.tv_vote_text03://投第三项
                voteOptions("2");
                break;
            case R.id.tv_vote_text04://投第四项
                voteOptions("3");
                break;
        }
    }

    private void voteOptions(final String index) {
        Map<String, String> params = new ArrayMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("gkptoken", UserManager.getInstance().getToken());
        params.put("post_id", result.post_id);
        params.put("inum", index);
        // The post and vote block are captured at tap time, so the response updates the data that
        // was voted on even if setData has since shown another post.
        final PostBean votedBean = mPostBean;
        final PostBean.VoteResult votedResult = result;
        HttpRequestManager.getInstance().postWithUser(ApiUrls.postVoteUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String res) {
                StringResResponseModel responseModel = onMFromJson(StringResResponseModel.class, res);
                if (responseModel != null) {
                    try {
                        // On state "1" the chosen count and the total each go up by one. The new
                        // values are computed once and written to both votedResult and the bean's
                        // first ext_vote, so they match even when both refer to the same object.
                        // Any exception in this block is caught and printed.
                        if ("1".equals(responseModel.state)) {
                            int num = Integer.parseInt(index);
                            int voteNum = votedResult.res_content.get(num) + 1;
                            votedResult.res_content.set(Integer.parseInt(index), voteNum);
                            int voteTotal = votedResult.total_num + 1;
                            votedResult.total_num = voteTotal;

                            votedBean.ext_vote.get(0).res_content.set(Integer.parseInt(index), voteNum);
                            votedBean.ext_vote.get(0).total_num = voteTotal;
                            votedBean.user_item_num = num;

                            // Redraw with the new counts and mark the chosen option as the user's
                            // pick, if the view still shows the voted post.
                            if (mPostBean == votedBean) {
                                updateView(Integer.parseInt(index));
                            }
                            if(mListener != null){
                                mListener.onPostVoteClick(votedBean,index);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Redraws the bars after a vote with i as the highlighted option, using the same remainder
     * rule as setData and the row visibility it left. It reads the result field, not the captured
     * block.
     */
    final void updateView(int i) {
        int vote_percent01 = Math.round(result.res_content.get(0) * 100 / result.total_num);
        setEachData(i == 0, vote_percent01, bcv_nums01, tv_vote_nums01, tv_vote_text01);
        int vote_percent02 = (size == 2 ? 100 - vote_percent01 : Math.round(result.res_content.get(1) * 100 / result.total_num));
        setEachData(i == 1, vote_percent02, bcv_nums02, tv_vote_nums02, tv_vote_text02);
        if (fl_vote_3.getVisibility() == View.VISIBLE) {//有第三个选项
            int vote_percent03 = (size == 3 ? 100 - vote_percent01 - vote_percent02 : Math.round(result.res_content.get(2) * 100 / result.total_num));
            setEachData(i == 2, vote_percent03, bcv_nums03, tv_vote_nums03, tv_vote_text03);
            if (fl_vote_4.getVisibility() == View.VISIBLE) {//有第四个选项
                int vote_percent04 = 100 - vote_percent01 - vote_percent02 - vote_percent03;
                setEachData(i == 3, vote_percent04, bcv_nums04, tv_vote_nums04, tv_vote_text04);
            }
        }
    }

    /**
     * 设置进度
     */
    private void setEachData(boolean user_item, int vote_percent, BarChartView bcv_nums, TextView tv_vote_nums, TextView tv_vote_text) {
        // Draws one row: the percent label and the bar become visible, then their colors depend on
        // whether this is the user's option. The user's bar gets a fixed color. Other bars get a
        // gray that darkens as the share grows, so 40% gives rgb(215, 215, 215) and 100% gives
        // rgb(155, 155, 155).
        tv_vote_nums.setText(vote_percent + "%");
        if (tv_vote_nums.getVisibility() != View.VISIBLE) {
            tv_vote_nums.setVisibility(View.VISIBLE);
        }
        if (bcv_nums.getVisibility() != View.VISIBLE) {
            bcv_nums.setVisibility(View.VISIBLE);
        }
        if (user_item) {//该选项用户已经投票
            tv_vote_text.setTextColor(getResources().getColor(R.color.color_3e4450));
            tv_vote_nums.setTextColor(getResources().getColor(R.color.color_3e4245));
            bcv_nums.setPercentAndColor(vote_percent, Color.rgb(255, 230, 11));
        } else {//没有投改选项
            tv_vote_text.setTextColor(UiHelper.getColorRes(R.color.color_vote_item_normal));
            tv_vote_nums.setTextColor(getResources().getColor(R.color.color_787878));
            bcv_nums.setPercentAndColor(vote_percent, Color.rgb(255 - vote_percent, 255 - vote_percent, 255 - vote_percent));
        }
    }

    /**
     * Only one listener is kept; it is called after a successful vote with the updated post and
     * the 0-based index string.
     */
    public void setOnPostVoteClickListener(PostVoteClickListener listener) {
        mListener = listener;
    }
}
