/*
 * Shows the user's subscribed categories under four tabs, grouped by parent, and lets the user
 * unsubscribe from them. A network request fetches the subscription list, resolveData splits it by
 * topid into four tab lists, and resolveSecondList groups each tab by pid into (parent name,
 * children) pairs. Switching tabs slides a marker image and copies that tab's pairs into the list
 * shared with SubscriptionsAdapter, which lays out each group's children as DeleteView chips. A
 * long press turns on delete mode for every chip; a tap then asks the server to remove that
 * category and, on success, prunes the local lists. preIndex holds the current tab and
 * isDeleteShow holds the delete mode, and both steps read them.
 */
package com.jalsaza.college.ui.fragment;

import android.support.v4.util.ArrayMap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.database.NewsCategoryDao;
import com.jalsaza.college.model.apimodel.MySubsModel;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.jalsaza.college.model.commonmodel.CategoryBean;
import com.jalsaza.college.ui.activity.SubscribeActivity;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.fragment.base.BaseFragment;
import com.jalsaza.college.ui.widget.DeleteView;
import com.jalsaza.college.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MySubChannelsFragment extends BaseFragment implements View.OnClickListener {

    ListView lv_mysubs;

    private TextView tv_taste02;
    private TextView tv_taste03;
    private TextView tv_taste04;
    private TextView tv_taste05;
    /**
     * Current tab, 0 to 3; it starts at 0 to match the tab that initViews pre-selects.
     */
    private int preIndex;
    /**
     * The same list object the adapter reads; it is refilled in place so the adapter never needs a
     * new list.
     */
    private ArrayList<Pair<String, ArrayList<CategoryBean>>> datas;
    private SubscriptionsAdapter subscriptionsAdapter;
    /**
     * Delete mode flag, read by the adapter when it builds each chip, so changing it only shows
     * after notifyDataSetChanged.
     */
    private boolean isDeleteShow;
    /**
     * Grouped data for each tab, kept so tab switches need no new request; the Pair objects are
     * shared with datas, so both see edits to a group's children.
     */
    private List<Pair<String, ArrayList<CategoryBean>>> datas01;
    private List<Pair<String, ArrayList<CategoryBean>>> datas02;
    private List<Pair<String, ArrayList<CategoryBean>>> datas03;
    private List<Pair<String, ArrayList<CategoryBean>>> datas04;
    View tv_no_datas;
    /**
     * Width of one tab, a quarter of the screen; it sizes the marker and the marker's slide
     * distance.
     */
    private int mWidth;
    private ImageView iv_mark;

    @Override
    public View onMCreateView() {
        // Must be set before initViews, which sizes the marker from it.
        mWidth = CommonUtils.getScreenWidth() / 4;
        initViews();
        initData();
        initListener();
        return view;
    }

    //hidden:是否隐藏
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Data is fetched again each time the fragment becomes visible, on top of the first load
        // in initData.
        if (!hidden) {
            requestNetData();
        }
    }

    private void initViews() {
        // The view field is assumed to come from BaseFragment; onMCreateView returns it.
        view = View.inflate(context, R.layout.fragment_channelsub, null);
        tv_taste02 = (TextView) view.findViewById(R.id.tv_taste02);
        tv_taste03 = (TextView) view.findViewById(R.id.tv_taste03);
        tv_taste04 = (TextView) view.findViewById(R.id.tv_taste04);
        tv_taste05 = (TextView) view.findViewById(R.id.tv_taste05);
        tv_no_datas = view.findViewById(R.id.tv_no_datas);
        tv_taste02.setSelected(true);
        tv_taste02.setOnClickListener(this);
        tv_taste03.setOnClickListener(this);
        tv_taste04.setOnClickListener(this);
        tv_taste05.setOnClickListener(this);

        iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
        ViewGroup.LayoutParams layoutParams = iv_mark.getLayoutParams();
        layoutParams.width = mWidth;
        iv_mark.setLayoutParams(layoutParams);

        lv_mysubs = (ListView) view.findViewById(R.id.lv_mysubs);
    }

    private void initData() {
        datas = new ArrayList<>();
        subscriptionsAdapter = new SubscriptionsAdapter(context, datas);
        lv_mysubs.setAdapter(subscriptionsAdapter);
        // The adapter must be attached before the request, because the callback fills datas
        // through it.
        requestNetData();
    }

    private void requestNetData() {
        ((SubscribeActivity) context).getDialog().show();
        HttpRequestManager.getInstance().postWithUser(ApiUrls.subscribeListAltUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                MySubsModel mySubsModel = JsonParser.getInstance().fromJson(result, MySubsModel.class);
                // A null parse result or an empty res list both fall through to the empty-state
                // view.
                if (mySubsModel != null && !CommonUtils.isCollectionEmpty(mySubsModel.res)) {
                    resolveData(mySubsModel.res);
                } else {
                    lv_mysubs.setVisibility(View.GONE);
                    tv_no_datas.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ((SubscribeActivity) context).getDialog().dismiss();
            }
        });
    }

    /**
     * Splits the entries into four buckets by topid; entries whose topid is outside 1 to 4 are
     * dropped. After grouping, it redraws whichever tab preIndex holds, so a refresh keeps the
     * user on the same tab.
     */
    final void resolveData(List<CategoryBean> list) {
        ArrayList<CategoryBean> datas01 = new ArrayList<>();
        ArrayList<CategoryBean> datas02 = new ArrayList<>();
        ArrayList<CategoryBean> datas03 = new ArrayList<>();
        ArrayList<CategoryBean> datas04 = new ArrayList<>();
        for (CategoryBean categoryBean : list) {
            if (categoryBean.topid == 1) {
                datas01.add(categoryBean);
            } else if (categoryBean.topid == 2) {
                datas02.add(categoryBean);
            } else if (categoryBean.topid == 3) {
                datas03.add(categoryBean);
            } else if (categoryBean.topid == 4) {
                datas04.add(categoryBean);
            }
        }
        this.datas01 = resolveSecondList(datas01);
        this.datas02 = resolveSecondList(datas02);
        this.datas03 = resolveSecondList(datas03);
        this.datas04 = resolveSecondList(datas04);

        if (preIndex == 0) {
            setSelectState(this.datas01, 0);
        } else if (preIndex == 1) {
            setSelectState(this.datas02, 1);
        } else if (preIndex == 2) {
            setSelectState(this.datas03, 2);
        } else if (preIndex == 3) {
            setSelectState(this.datas04, 3);
        }

    }

    /**
     * Returns null, not an empty list, when the bucket has no entries. Entries are sorted by pid
     * so equal pids sit together, then one pass starts a new group whenever pid changes. Example:
     * pids [5, 3, 5] sort to [3, 5, 5] and give two pairs, the first with one child and the second
     * with two. Each group is named by the pname of its first entry.
     */
    private List<Pair<String, ArrayList<CategoryBean>>> resolveSecondList(ArrayList<CategoryBean> array01) {
        List<Pair<String, ArrayList<CategoryBean>>> listDatas = null;
        if (array01.size() == 0) {
            return listDatas;
        }
        Collections.sort(array01, new Comparator<CategoryBean>() {
            @Override
            public int compare(CategoryBean o1, CategoryBean o2) {
                return o1.pid - o2.pid;
            }
        });
        listDatas = new ArrayList<>();
        int groupLevel = 0;
        ArrayList<CategoryBean> firstData = new ArrayList<>();
        firstData.add(array01.get(0));
        listDatas.add(new Pair<>(array01.get(0).pname, firstData));
        for (int i = 1; i < array01.size(); i++) {
            CategoryBean categoryBean = array01.get(i);
            // Comparing with the previous entry only works because the sort has already made equal
            // pids adjacent.
            if (categoryBean.pid == array01.get(i - 1).pid) {
                // groupLevel always indexes the last pair added, so the entry joins the current
                // group.
                listDatas.get(groupLevel).second.add(categoryBean);
            } else {
                groupLevel += 1;
                ArrayList<CategoryBean> list = new ArrayList<>();
                list.add(categoryBean);
                listDatas.add(new Pair<>(categoryBean.pname, list));
            }
        }
        return listDatas;
    }

    private void initListener() {
    }

    /**
     * The first back press only leaves delete mode; the next one closes the activity with a
     * slide-out animation.
     */
    public void onBackPressed() {
        if (isDeleteShow) {
            isDeleteShow = false;
            if (subscriptionsAdapter != null) {
                subscriptionsAdapter.notifyDataSetChanged();
            }
        } else {
            context.finish();
            context.overridePendingTransition(R.anim.activity_back_from_left, R.anim.activity_back_to_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_taste02:
                // Tapping the tab already shown does nothing.
                if (preIndex != 0) {
                    // setAnimations must run before setSelectState, because it reads the old
                    // preIndex as the slide's start point.
                    setAnimations(0);
                    setSelectState(datas01, 0);
                    v.setSelected(true);
                }
                break;
            case R.id.tv_taste03:
                if (1 != preIndex) {
                    setAnimations(1);
                    setSelectState(datas02, 1);
                    v.setSelected(true);
                }
                break;
            case R.id.tv_taste04:
                if (2 != preIndex) {
                    setAnimations(2);
                    setSelectState(datas03, 2);
                    v.setSelected(true);
                }
                break;
            case R.id.tv_taste05:
                if (3 != preIndex) {
                    setAnimations(3);
                    setSelectState(datas04, 3);
                    v.setSelected(true);
                }
                break;
        }

    }

    //开启滑动动画
    private void setAnimations(int index) {
        // The marker slides from the old tab's offset to the new one; with mWidth 270, going from
        // tab 0 to tab 2 moves it from 0 to 540 pixels.
        TranslateAnimation translateAnimation = new TranslateAnimation(preIndex * mWidth, index * mWidth, 0, 0);
        // Keeps the marker at the end position after the animation, since the view's layout
        // position itself never changes.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        iv_mark.startAnimation(translateAnimation);
    }

    private void setSelectState(List<Pair<String, ArrayList<CategoryBean>>> subList, int index) {

        // Clears the old tab's selected state; the caller in onClick marks the new tab as
        // selected.
        if (this.preIndex != index) {
            if (this.preIndex == 0) {
                tv_taste02.setSelected(false);
            }
            if (this.preIndex == 1) {
                tv_taste03.setSelected(false);
            }
            if (this.preIndex == 2) {
                tv_taste04.setSelected(false);
            }
            if (this.preIndex == 3) {
                tv_taste05.setSelected(false);
            }
        }
        this.preIndex = index;
        // An empty or missing tab shows the empty text, and datas keeps its old contents while
        // hidden.
        if (CommonUtils.isCollectionEmpty(subList)) {
            lv_mysubs.setVisibility(View.GONE);
            tv_no_datas.setVisibility(View.VISIBLE);
        } else {
            tv_no_datas.setVisibility(View.GONE);
            lv_mysubs.setVisibility(View.VISIBLE);
            datas.clear();
            datas.addAll(subList);
            // The adapter keeps the tab index so that a deletion can prune the matching datas01 to
            // datas04 list.
            subscriptionsAdapter.setCurrentIndex(index);
            subscriptionsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Leaves delete mode without closing anything, unlike onBackPressed.
     */
    public void resetState() {
        if (isDeleteShow) {
            isDeleteShow = false;
            if (subscriptionsAdapter != null) {
                subscriptionsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Renders one row per parent group, with the children as chips in a FlowLayout, and handles
     * the long-press and tap that delete a subscription.
     */
    class SubscriptionsAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
        BaseActivity context;
        private ArrayList<Pair<String, ArrayList<CategoryBean>>> datas;
        /**
         * One layout params instance is reused for every chip: wrap-content width and a fixed 60dp
         * height.
         */
        private final ViewGroup.MarginLayoutParams lp;
        /**
         * Tab index set by setCurrentIndex; setEmptyData reads it to decide which per-tab list to
         * prune.
         */
        private int index;

        public SubscriptionsAdapter(BaseActivity context, ArrayList<Pair<String, ArrayList<CategoryBean>>> datas) {
            this.context = context;
            this.datas = datas;

            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(60));

        }

        public void setCurrentIndex(int index) {
            this.index = index;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The usual holder pattern: views are looked up once per inflated row and reused
            // through the tag.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_subs, parent, false);
                holder.flow_content = (FlowLayout) convertView.findViewById(R.id.flow_content);
                holder.tv_sub_parent_name = (TextView) convertView.findViewById(R.id.tv_sub_parent_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_sub_parent_name.setText(datas.get(position).first);

            setData(holder.flow_content, datas.get(position).second, position);
            return convertView;
        }

        private void setData(FlowLayout flow_content, ArrayList<CategoryBean> second, int groupPosition) {
            // Recycled rows keep old chips, so they are cleared before the group's children are
            // added again.
            flow_content.removeAllViews();
            for (CategoryBean categoryBean : second) {
                DeleteView deleteView = new DeleteView(context);
                deleteView.setDeleteShow(isDeleteShow);
                deleteView.setOnLongClickListener(this);
                // Each chip carries its child list, its position in that list and its group's row
                // position, which onClick reads back for deletion.
                deleteView.setTag(R.id.tag_first, second);
                deleteView.setTag(R.id.tag_second, second.indexOf(categoryBean));
                deleteView.setTag(R.id.tag_checked, groupPosition);
                deleteView.setOnClickListener(this);
                deleteView.setText(categoryBean.name);

                flow_content.addView(deleteView, lp);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, and the redraw shows the delete state on
            // every chip.
            isDeleteShow = true;
            notifyDataSetChanged();
            return true;
        }

        @Override
        public void onClick(View v) {
            // Taps on chips do nothing outside delete mode.
            if (isDeleteShow) {
                List<CategoryBean> list = (List<CategoryBean>) v.getTag(R.id.tag_first);
                int index = (int) v.getTag(R.id.tag_second);
                int checkedGp = (int) v.getTag(R.id.tag_checked);
                delMySubscribe(list, index, checkedGp);
            }
        }

        /**
         * Sends the category id to the server. Only errcode "0" with state "1" counts as success:
         * the bean is then marked unselected, saved through NewsCategoryDao and removed from the
         * lists. A null parse result shows no toast at all.
         */
        private void delMySubscribe(final List<CategoryBean> list, int index, final int checkedGp) {
            ArrayMap<String, String> postMap = new ArrayMap<>();
            final CategoryBean categoryBean = list.get(index);

            postMap.put("cate_id", categoryBean.id + "");

            ((SubscribeActivity) context).getDialog().show();
            HttpRequestManager.getInstance().postWithUser(ApiUrls.removeCategoryUrl, postMap, new BaseRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    StringResResponseModel stringResResponseModel = JsonParser.getInstance().fromJson(result, StringResResponseModel.class);
                    if (stringResResponseModel != null && "0".equals(stringResResponseModel.errcode)) {
                        if ("1".equals(stringResResponseModel.state)) {

                            categoryBean.isSelect = false;
                            NewsCategoryDao.getInstance().updateSelectState(categoryBean);
                            setEmptyData(list, categoryBean, checkedGp);
                            UiHelper.showSuccessToast(stringResResponseModel.res);
                        } else {
                            UiHelper.showErrorToast(stringResResponseModel.res);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    ((SubscribeActivity) context).getDialog().dismiss();
                }
            });

        }

        /**
         * Removes the bean from its group's list, which both datas and the tab's list share
         * through the same Pair. If the group becomes empty, the group is removed at the same
         * position from datas and from the tab list, keeping the two aligned.
         */
        final void setEmptyData(List<CategoryBean> list, CategoryBean categoryBean, int checkedGp) {
            list.remove(categoryBean);
            if (list.size() == 0) {
                datas.remove(checkedGp);
                if (datas.size() == 0) {
                    // No groups remain, so the empty text is shown in place of the list.
                    tv_no_datas.setVisibility(View.VISIBLE);
                    lv_mysubs.setVisibility(View.GONE);
                } else {
                    notifyDataSetChanged();
                }
                // This is the adapter field set by setCurrentIndex, not the delMySubscribe
                // parameter of the same name.
                if (index == 0) {
                    if (!CommonUtils.isCollectionEmpty(datas01)) {
                        datas01.remove(checkedGp);
                    }
                } else if (index == 1) {
                    if (!CommonUtils.isCollectionEmpty(datas02)) {
                        datas02.remove(checkedGp);
                    }
                } else if (index == 2) {
                    if (!CommonUtils.isCollectionEmpty(datas03)) {
                        datas03.remove(checkedGp);
                    }
                } else if (index == 3) {
                    if (!CommonUtils.isCollectionEmpty(datas04)) {
                        datas04.remove(checkedGp);
                    }
                }
            } else {
                notifyDataSetChanged();
            }

        }

    }

    /**
     * Caches the two views of a row so getView can skip findViewById on recycled rows.
     */
    static class Holder {

        FlowLayout flow_content;
        TextView tv_sub_parent_name;
    }
}
