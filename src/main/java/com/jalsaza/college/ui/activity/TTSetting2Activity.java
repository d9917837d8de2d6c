/*
 * Lets the user pick one option from a list handed in by the caller and returns the choice as the
 * activity result. initValues reads the list, the current selection id and a type from the intent.
 * initData binds the list to the adapter and scrolls to the selected row. initListener, which
 * needs the adapter from initData, handles taps: it stores the new id, redraws the rows, sends the
 * tapped item back with result code 601 and the same type, and closes the screen.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ViewAnimator.MyLinearLayoutManager;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.model.commonmodel.TTSettingModel;
import com.jalsaza.college.ui.adapter.BaseRecyclerAdapter;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.LineLayoutDivider;

import java.util.List;

public class TTSetting2Activity extends CollegeBaseActivity implements View.OnClickListener
{
    List<TTSettingModel> settingList;
    String selectedId;
    int type;
    BaseRecyclerAdapter<TTSettingModel> myAdapter = null;
    private RecyclerView mRecyclerView;

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_tt_setting2;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        // settingList may be null if the extra is absent. getItemCountImpl then reports 0, and the
        // other methods check it with AppUtils.isCollectionEmpty first.
        settingList = getIntent().getParcelableArrayListExtra("settingList");
        //该参数可能为null
        selectedId = getIntent().getStringExtra("selectedId");
        // type is read only to be echoed back in the result intent; it defaults to 1 when the
        // extra is absent.
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    public void initViews() {
        getActionBars().setLeftImgBack(this);
        getActionBars().setTitle("翻牌子设置");
        getActionBars().setBackground(UiHelper.getColorRes(R.color.app_main_color));

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new LineLayoutDivider(AppUtils.dpToPx(1.0F), getResources().getColor(R.color.color_dcdcdc)));
    }

    @Override
    public void initListener() {
        // myAdapter exists only after initData, which onMCreate runs before this method.
        myAdapter.setOnClickEvent(new BaseRecyclerAdapter.OnClickEvent()
        {
            @Override
            public void onClick(View v, int position)
            {

                if (AppUtils.isCollectionEmpty(settingList) || settingList.get(position) == null)
                {
                    return;
                }

                // The id is updated and the list redrawn before leaving, so the selection marker
                // moves to the tapped row.
                selectedId = settingList.get(position).id;
                myAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("settingResult", (Parcelable) settingList.get(position));
                // The result carries the unchanged type and the tapped model; the model must be
                // Parcelable for this cast to succeed.
                setResult(601, intent);

                // The result is set before the screen closes, so the caller receives it.
                onBackPressed();
            }
        });

    }

    /**
     * Returns the index of the first non-null entry whose id equals selectedId, or -1 when
     * selectedId is empty, the list is null or empty, or nothing matches; e.g. ids [a, b, c] with
     * selectedId b give 1.
     */
    private int getIndexFromSettingList(String selectedId)
    {
        if (TextUtils.isEmpty(selectedId) || AppUtils.isCollectionEmpty(settingList))
        {
            return -1;
        }

        for (int i = 0; i < settingList.size(); i++)
        {
            TTSettingModel cBean = settingList.get(i);
            if (cBean == null)
            {
                continue;
            }

            if (cBean.id.equals(selectedId))
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void initData() {


        // The adapter wraps the list read from the intent, which may be null; getItemCountImpl
        // below then reports 0 rows.
        myAdapter = new BaseRecyclerAdapter<TTSettingModel>(settingList) {

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder baseViewHolder, BaseRecyclerAdapter<TTSettingModel> adapter, int position)
            {
                MViewHolder viewHolder = (MViewHolder) baseViewHolder;
                mBindViewHolderImpl(viewHolder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<TTSettingModel> adapter, int viewType)
            {
                View view = View.inflate(getMContext(), R.layout.adapter_tt_setting2, null);
                MViewHolder viewHolder = new MViewHolder(view);
                return viewHolder;
            }


            @Override
            public int getItemCountImpl(BaseRecyclerAdapter<TTSettingModel> adapter)
            {
                return settingList == null ? 0 : settingList.size();
            }
        };
        mRecyclerView.setAdapter(myAdapter);

        // Scrolls so the preselected row is visible; with no match the list stays at the top.
        int selectedIndex = getIndexFromSettingList(selectedId);
        if (selectedIndex != -1)
        {
            mRecyclerView.getLayoutManager().scrollToPosition(selectedIndex);
        }

    }

    final void mBindViewHolderImpl(MViewHolder holder, int position)
    {
        if (AppUtils.isCollectionEmpty(settingList))
        {
            return;
        }

        TTSettingModel cTTSettingModel = settingList.get(position);
        holder.tvName.setText(cTTSettingModel.name);

        // Only the row whose id equals selectedId shows the marker and the darker text; with no
        // selectedId every row is drawn unselected.
        if (!TextUtils.isEmpty(selectedId) && selectedId.equals(cTTSettingModel.id))
        {
            holder.ivSelectState.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(getResources().getColor(R.color.color_444444));
        }
        else
        {
            holder.ivSelectState.setVisibility(View.GONE);
            holder.tvName.setTextColor(getResources().getColor(R.color.color_a4a4a4));
        }


    }

    @Override
    public void onClick(View v) {
        // Only the back image registered by setLeftImgBack(this) is handled.
        switch (v.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the name text and the selection marker of one option row, looked up once per inflated
     * row.
     */
    class MViewHolder extends RecyclerView.ViewHolder
    {

        TextView tvName;
        ImageView ivSelectState;

        public MViewHolder(View itemView)
        {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivSelectState = (ImageView) itemView.findViewById(R.id.ivSelectState);
        }
    }
}
