/*
 * Shows a two-level category picker for subscriptions: four top tabs each choose a group of
 * second-level categories, shown in the left ListView, and the selected left row's third-level
 * categories fill the right RecyclerView. Tab data is read from NewsCategoryDao in MyAsyncTask,
 * which keeps each tab's list in one of four fields and then refills left_cates and calls
 * resetRightData; a later tap on that tab reuses the kept list. Tapping a right item posts a save
 * or remove request, and on success flips the item's isSelect, stores it through the DAO and
 * redraws that row. left_cates and right_cates back the two adapters and are only cleared and
 * refilled in place.
 */
package com.jalsaza.college.ui.fragment;

import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.ViewAnimator.RecycleAdapter;
import com.jalsaza.college.Utils.ViewAnimator.SlideInRightAnimator;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.database.NewsCategoryDao;
import com.jalsaza.college.model.apimodel.StringResResponseModel;
import com.jalsaza.college.model.commonmodel.CategoryBean;
import com.jalsaza.college.ui.activity.SubscribeActivity;
import com.jalsaza.college.ui.adapter.MajorLeftAdapter;
import com.jalsaza.college.ui.adapter.MajorRightAdapter;
import com.jalsaza.college.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SubsChannelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RecycleAdapter.OnItemClickListener {
    /**
     * Per-tab second-level lists for DAO keys 1 to 4, set by MyAsyncTask; null means that tab has
     * not been loaded yet, which makes onClick start a load instead of reusing the list.
     */
    private List<CategoryBean> categorys01;
    private List<CategoryBean> categorys02;
    private List<CategoryBean> categorys03;
    private List<CategoryBean> categorys04;
    /**
     * Both lists are indexed by tab 0 to 3: cate_views holds the clickable tab layouts toggled
     * with setSelected, inds_views the indicator views shown only under the selected tab.
     */
    private ArrayList<View> inds_views;
    private ArrayList<View> cate_views;
    private ListView lvCategory;
    private RecyclerView rv_subject;
    private MajorLeftAdapter majorLeftAdapter;
    /**
     * Backing list of the left adapter, holding the current tab's second-level rows; right_cates
     * holds the third-level items of the selected left row.
     */
    private List<CategoryBean> left_cates;
    List<CategoryBean> right_cates;
    /**
     * Stays null until resetRightData first receives a non-empty left list; after that it is
     * reused and updated with range notifications.
     */
    MajorRightAdapter rightAdapter;
    /**
     * Index of the selected top tab, with -1 meaning none selected yet. selectedLeftIndex is the
     * selected row in the left list and must stay a valid index into left_cates whenever it is
     * dereferenced.
     */
    private int selectedTabIndex = -1;
    private int selectedLeftIndex;

    /**
     * Sets up the views, binds the left list to left_cates and starts loading tab index 0, which
     * is DAO key 1; the left list stays empty until onPostExecute fills it.
     */
    @Override
    public View onMCreateView() {
        view = View.inflate(context, R.layout.fragment_subs_list, null);
        initViews(view);
        left_cates = new ArrayList<CategoryBean>();
        right_cates = new ArrayList<CategoryBean>();
        majorLeftAdapter = new MajorLeftAdapter(context, left_cates);
        lvCategory.setAdapter(majorLeftAdapter);
        lvCategory.setOnItemClickListener(this);
        new MyAsyncTask().execute(1);

        return view;
    }


    /**
     * Index i of cate_views and inds_views must be the same tab i, so both lists are filled in the
     * same order.
     */
    private void initViews(View view) {
        inds_views = new ArrayList<>();
        inds_views.add(view.findViewById(R.id.view_inds_01));
        inds_views.add(view.findViewById(R.id.view_inds_02));
        inds_views.add(view.findViewById(R.id.view_inds_03));
        inds_views.add(view.findViewById(R.id.view_inds_04));
        cate_views = new ArrayList<>();
        LinearLayout ll_cate_01 = (LinearLayout) view.findViewById(R.id.ll_cates_01);
        LinearLayout ll_cate_02 = (LinearLayout) view.findViewById(R.id.ll_cates_02);
        LinearLayout ll_cate_03 = (LinearLayout) view.findViewById(R.id.ll_cates_03);
        LinearLayout ll_cate_04 = (LinearLayout) view.findViewById(R.id.ll_cates_04);
        ll_cate_01.setOnClickListener(this);
        ll_cate_02.setOnClickListener(this);
        ll_cate_03.setOnClickListener(this);
        ll_cate_04.setOnClickListener(this);
        cate_views.add(ll_cate_01);
        cate_views.add(ll_cate_02);
        cate_views.add(ll_cate_03);
        cate_views.add(ll_cate_04);

        lvCategory = (ListView) view.findViewById(R.id.lvCategory);
        rv_subject = (RecyclerView) view.findViewById(R.id.rv_subject);
        rv_subject.setLayoutManager(new MyLinearLayoutManager(context));
        rv_subject.setItemAnimator(new SlideInRightAnimator(100, 200));


        // Must run after cate_views and inds_views are filled, since it indexes both lists. The
        // first call sees selectedTabIndex == -1, so nothing is deselected.
        setViewSelections(0);
        lvCategory.setSelection(0);
    }

    /**
     * When the fragment is shown again, reloads the current tab from the DAO; Math.max maps the
     * unset -1 to key 1. For example selectedTabIndex 2 runs execute(3), and the reload puts the
     * left selection back on row 0.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            new MyAsyncTask().execute(Math.max(0, selectedTabIndex) + 1);
        }
    }

    /**
     * Selects the new tab before clearing the old one, using the field (this.selectedTabIndex) as
     * the previous tab; callers pass an index different from the current one, since passing the
     * same index would select and then immediately deselect it. Also resets selectedLeftIndex to 0
     * for the new tab.
     */
    private void setViewSelections(int selectedTabIndex) {
        selectedLeftIndex = 0;
        cate_views.get(selectedTabIndex).setSelected(true);
        inds_views.get(selectedTabIndex).setVisibility(View.VISIBLE);
        if (this.selectedTabIndex != -1) {
            cate_views.get(this.selectedTabIndex).setSelected(false);
            inds_views.get(this.selectedTabIndex).setVisibility(View.INVISIBLE);
        }
        this.selectedTabIndex = selectedTabIndex;
    }

    /**
     * The four cases share one pattern with tab index i and DAO key i+1: a tap on the current tab
     * does nothing; otherwise clear the old left highlight, switch tabs, then reuse the kept list
     * or show the loading dialog and load it, the dialog being dismissed in onPostExecute.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cates_01:
                if (selectedTabIndex != 0) {
                    // Clears the old left highlight before left_cates is replaced. It is skipped if
                    // left_cates is still empty because the first load has not finished.
                    if (selectedLeftIndex < left_cates.size())
                        left_cates.get(selectedLeftIndex).isSelect = false;
                    setViewSelections(0);
                    // Cleared before data is ready, so on the loading path the left list shows
                    // empty until the task finishes.
                    left_cates.clear();
                    if (categorys01 != null) {
                        left_cates.addAll(categorys01);
                        majorLeftAdapter.notifyDataSetChanged();
                        resetRightData(left_cates);
                    } else {
                        context.showMDialog();
                        new MyAsyncTask().execute(1);
                    }
                }
                break;
            case R.id.ll_cates_02:
                if (selectedTabIndex != 1) {
                    if (selectedLeftIndex < left_cates.size())
                        left_cates.get(selectedLeftIndex).isSelect = false;
                    setViewSelections(1);
                    left_cates.clear();
                    if (categorys02 != null) {
                        left_cates.addAll(categorys02);
                        majorLeftAdapter.notifyDataSetChanged();
                        resetRightData(left_cates);
                    } else {
                        context.showMDialog();
                        new MyAsyncTask().execute(2);
                    }
                }
                break;
            case R.id.ll_cates_03:
                if (selectedTabIndex != 2) {
                    if (selectedLeftIndex < left_cates.size())
                        left_cates.get(selectedLeftIndex).isSelect = false;
                    setViewSelections(2);
                    left_cates.clear();
                    if (categorys03 != null) {
                        left_cates.addAll(categorys03);
                        majorLeftAdapter.notifyDataSetChanged();
                        resetRightData(left_cates);
                    } else {
                        context.showMDialog();
                        new MyAsyncTask().execute(3);
                    }
                }
                break;
            case R.id.ll_cates_04:
                if (selectedTabIndex != 3) {
                    if (selectedLeftIndex < left_cates.size())
                        left_cates.get(selectedLeftIndex).isSelect = false;
                    setViewSelections(3);
                    left_cates.clear();
                    if (categorys04 != null) {
                        left_cates.addAll(categorys04);
                        majorLeftAdapter.notifyDataSetChanged();
                        resetRightData(left_cates);
                    } else {
                        context.showMDialog();
                        new MyAsyncTask().execute(4);
                    }
                }
                break;
        }
    }


    /**
     * Selects row 0 of the given left list and fills the right list with that row's third-level
     * categories; an empty left list changes nothing, leaving the right list as it was.
     */
    private void resetRightData(List<CategoryBean> left_cates) {
        if (left_cates.size() != 0) {
            // The guard is needed because selectedLeftIndex may refer to a longer list from another
            // tab; setViewSelections normally has reset it to 0 already.
            if (selectedLeftIndex < left_cates.size())
                left_cates.get(selectedLeftIndex).isSelect = false;
            left_cates.get(0).isSelect = true;
            majorLeftAdapter.notifyDataSetChanged();
            selectedLeftIndex = 0;
            if (rightAdapter == null) {
                right_cates.addAll(NewsCategoryDao.getInstance().getThirdLevel(left_cates.get(0).id));
                rightAdapter = new MajorRightAdapter(context, right_cates);
                rightAdapter.setOnItemClickListener(this);
                rv_subject.setAdapter(rightAdapter);
            } else {
                // Removal and insertion are reported separately so the item animator can run; e.g.
                // 5 old items and 3 new give notifyItemRangeRemoved(0, 5) then
                // notifyItemRangeInserted(0, 3).
                int pre_size = right_cates.size();
                right_cates.clear();
                rightAdapter.notifyItemRangeRemoved(0, pre_size);
                right_cates.addAll(NewsCategoryDao.getInstance().getThirdLevel(left_cates.get(0).id));
                rightAdapter.notifyItemRangeInserted(0, right_cates.size());

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the left highlight from selectedLeftIndex to the tapped row and reloads the right
        // list for that row.
        left_cates.get(selectedLeftIndex).isSelect = false;
        left_cates.get(position).isSelect = true;
        majorLeftAdapter.notifyDataSetChanged();
        selectedLeftIndex = position;
        // Same clear-and-refill sequence as in resetRightData, using the tapped row's id;
        // selectedLeftIndex must index the current left_cates and rightAdapter must already exist
        // when this runs.
        int pre_size = right_cates.size();
        right_cates.clear();
        rightAdapter.notifyItemRangeRemoved(0, pre_size);
        right_cates.addAll(NewsCategoryDao.getInstance().getThirdLevel(left_cates.get(position).id));
        rightAdapter.notifyItemRangeInserted(0, right_cates.size());
    }

    /**
     * Handles a tap on the right list: the tapped view's selected state picks the remove or save
     * endpoint, and cate_id is the item's id as a string.
     */
    @Override
    public void onItemClick(View v, final int position) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cate_id", right_cates.get(position).id + "");
        requestNet(v.isSelected(), params, position);


    }

    /**
     * Shows the activity's dialog, which onFinish dismisses. Only errcode "0" with state "1" flips
     * isSelect to the opposite of the tapped state, stores it and redraws the row; other states
     * show res as an error toast, and a parse failure or non-zero errcode shows nothing. The
     * captured position indexes right_cates as it stands when the response arrives.
     */
    private void requestNet(final boolean selected, ArrayMap<String, String> params, final int position) {
        String url = selected ? ApiUrls.removeCategoryUrl : ApiUrls.saveCategoryUrl;
        ((SubscribeActivity) context).getDialog().show();
        HttpRequestManager.getInstance().postWithUser(url, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String s) {
                StringResResponseModel stringResResponseModel = JsonParser.getInstance().fromJson(s, StringResResponseModel.class);
                if (stringResResponseModel != null && "0".equals(stringResResponseModel.errcode)) {
                    if ("1".equals(stringResResponseModel.state)) {
                        right_cates.get(position).isSelect = !selected;
                        NewsCategoryDao.getInstance().updateSelectState(right_cates.get(position));
                        rightAdapter.notifyItemChanged(position);
                        UiHelper.showSuccessToast(stringResResponseModel.res);
                    } else UiHelper.showErrorToast(stringResResponseModel.res);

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
     * Takes a DAO key 1 to 4; any other value falls into the last branch and is stored in
     * categorys04. doInBackground stores the tab's list off the main thread, and onPostExecute
     * copies it into left_cates on the main thread and resets the right side.
     */
    class MyAsyncTask extends AsyncTask<Integer, Void, List<CategoryBean>> {

        @Override
        protected List<CategoryBean> doInBackground(Integer... params) {
            if (1 == params[0]) {
                categorys01 = NewsCategoryDao.getInstance().getSecondLevel(params[0]);
                return categorys01;
            } else if (2 == params[0]) {
                categorys02 = NewsCategoryDao.getInstance().getSecondLevel(params[0]);
                return categorys02;
            } else if (3 == params[0]) {
                categorys03 = NewsCategoryDao.getInstance().getSecondLevel(params[0]);
                return categorys03;
            } else {
                categorys04 = NewsCategoryDao.getInstance().getSecondLevel(params[0]);
                return categorys04;
            }
        }

        @Override
        protected void onPostExecute(List<CategoryBean> categoryBeans) {
            super.onPostExecute(categoryBeans);
            // Dismissed only when shown, because the initial load and the onHiddenChanged reload
            // run without the dialog.
            if (context.isLoadDialogShow()) context.dissmissMDialog();
            left_cates.clear();
            left_cates.addAll(categoryBeans);
            majorLeftAdapter.notifyDataSetChanged();
            resetRightData(left_cates);
        }
    }


    /**
     * Holds the title text and the selected-mark image found in a right-list item view.
     */
    public static class RightViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRight;
        public ImageView img_hasselect;

        public RightViewHolder(View itemView) {
            super(itemView);
            tvRight = (TextView) itemView.findViewById(R.id.tv_right);
            img_hasselect = (ImageView) itemView.findViewById(R.id.img_hasselect);
        }
    }
}
