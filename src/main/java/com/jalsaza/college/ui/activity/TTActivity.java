/*
 * Runs a swipe deck of user cards: initData fills al from a paged request and hands it through
 * CardAdapter to a SwipeFlingAdapterView. Its fling callbacks drop the top card and report a pass
 * on a left exit or a like on a right exit. requestNet posts delayed what codes on myHandler: 200
 * hides the loading view and reopens the refill gate, and 211 shows the welcome tip after the
 * first load. At three cards another page is appended, and a settings change replaces the deck. A
 * match-message icon in the action bar is refreshed from the server on each resume.
 */
package com.jalsaza.college.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.LogUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserPrefs;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.database.UserMessageDao;
import com.jalsaza.college.library.tt.CardAdapter;
import com.jalsaza.college.library.tt.CardMode;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.jalsaza.college.model.apimodel.FPZIndexResponseModel;
import com.jalsaza.college.model.apimodel.UnReadResponseModel;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.base.BaseActivity;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.jalsaza.college.ui.widget.ActionBars;
import com.jalsaza.college.ui.widget.TTWelcomePopup;
import com.jalsaza.college.ui.widget.ViewTTLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TTActivity extends CollegeBaseActivity implements View.OnClickListener {

    private ActionBars actionBars;
    /**
     * Backing list shared with adapter; removals and appends change it in place and are followed
     * by notifyDataSetChanged.
     */
    ArrayList<CardMode> al;
    CardAdapter adapter;
    SwipeFlingAdapterView flingContainer;
    BaseActivity.MyHandler myHandler;
    /**
     * True when the last accepted page held at least one user; after an empty page no refill is
     * started.
     */
    boolean hasDate = false;
    /**
     * Refill gate: cleared when a refill starts and set again by what code 200, so only one refill
     * runs at a time.
     */
    boolean toEmptyLoading;
    /** The welcome tip shows once. */
    static final String TT_WELCOME_KEY = "isTTWelcomeShow";

    /**
     * 处理收到的消息
     *
     * @param msg
     */
    @Override
    protected void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        // Code 200 arrives two seconds after a request's onFinish, and code 211 two seconds after
        // the first successful load. Code 211 also sets the fling listener again once the first
        // cards are in.
        switch (msg.what) {
            case 200:
                toEmptyLoading = true;
                setLoading(false);
                break;
            case 211:
                showWelCome();
                setMFlingListener();
                break;
        }
    }

    @Override
    protected void onBeforeMCreate() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_tt;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        // Order matters: initValues creates myHandler and initViews binds the views before
        // initData can show loading, and initListener needs left and right from initViews.
        initValues();
        initViews();
        initData();
        initListener();
    }

    @Override
    public void initValues() {
        myHandler = new BaseActivity.MyHandler(this);
    }

    private ImageView left;
    private ImageView right;
    private ViewTTLoading mViewTTLoading;
    private FrameLayout flTTContent;
    private RelativeLayout rlRootContent;

    @Override
    public void initViews() {
        actionBars = getActionBars();
        actionBars.setBackground(UiHelper.getColorRes(R.color.app_main_color));
        actionBars.setLeftImgBack(this);
        actionBars.setTitle("翻牌子");
        actionBars.getRightImage().setImageResource(R.mipmap.icon_tt_match_filter);
        actionBars.getRightImage().setVisibility(View.VISIBLE);
        actionBars.getRightImage().setOnClickListener(this);

        actionBars.getLlRightGroup1().setVisibility(View.VISIBLE);
        // The inflated match item is added to the action bar's right group below, and its icon is
        // kept in ivMatchIcon for setMatchIcon.
        View vRightItem = LayoutInflater.from(getMContext()).inflate(R.layout.view_match_message, null);
        vRightItem.findViewById(R.id.rlMatchMessage).setOnClickListener(this);
        ivMatchIcon = ((ImageView) vRightItem.findViewById(R.id.ivMatchIcon));
        getActionBars().getLlRightGroup1().addView(vRightItem);

        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        mViewTTLoading = ((ViewTTLoading) findViewById(R.id.mViewTTLoading));
        flTTContent = ((FrameLayout) findViewById(R.id.flTTContent));
        rlRootContent = ((RelativeLayout) findViewById(R.id.rlRootContent));
    }

    @Override
    public void initListener() {
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        al = new ArrayList<>();
        adapter = new CardAdapter(this, al);
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        flingContainer.setAdapter(adapter);
        // The served SwipeFlingAdapterView calls its listener on each layout, so it is set before
        // the first one (also when the cards fail to load).
        setMFlingListener();
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                CardMode data = (CardMode) dataObject;
                // Opens the album only for cards with at least one image, passing the card's uid
                // as seeUid.
                if (data != null && !AppUtils.isCollectionEmpty(data.getImages())) {
                    MobclickAgent.onEvent(getMContext(), "photo");
                    startActivity(new Intent(getMContext(), TTAlbumActivity.class).putExtra("seeUid", data.getUid()));
                }
            }
        });
        // First load: shows the loading view, keeps the deck and schedules code 211 on success.
        requestNet(true, true, false);
    }

    private void setMFlingListener() {
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Index 0 is the top card, so al shrinks from the front as cards leave.
                al.remove(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                LogUtils.info(dataObject.toString());
                ApiRequests.ttPass(((CardMode) dataObject).getUid());// 翻牌子左划
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                ApiRequests.ttLike(((CardMode) dataObject).getUid());// 翻牌子右划
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                LogUtils.info("onAdapterAboutToEmpty===>" + itemsInAdapter);
                // Refills only when exactly three cards remain, the last page was not empty and no
                // refill is running; the new page is appended without the loading view.
                if (hasDate && itemsInAdapter == 3 && toEmptyLoading) {
                    toEmptyLoading = false;
                    requestNet(false, false, false);
                }
            }

            @Override
            public void onScroll(float progress) {
                try {//左右划时其他提示
                    View backView = flingContainer.getSelectedView();
                    View rightView = backView.findViewById(R.id.item_swipe_right_indicator);
                    // Negative progress fades in the right indicator past -0.1, and positive
                    // progress fades in the left one past 0.5. For example, -0.6 gives right alpha
                    // 0.6 and left 0, while 0.3 leaves both at 0.
                    rightView.setAlpha(progress < -0.1 ? Math.abs(progress) : 0f);
                    View leftView = backView.findViewById(R.id.item_swipe_left_indicator);
                    leftView.setAlpha(progress > 0.5 ? progress : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * isFirst schedules code 211 on success, showLoading shows the loading view before sending,
     * and resetUi empties the container and al before the new page is added. It asks ttIndexUrl
     * for ApiUrls.pageSize users.
     */
    final void requestNet(boolean isFirst, boolean showLoading, boolean resetUi) {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", ApiUrls.pageSize);
        if (showLoading) setLoading(true);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.ttIndexUrl, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                FPZIndexResponseModel model = onMFromJson(FPZIndexResponseModel.class, result);
                // Only a response accepted by onMHasDateFromHeader changes the deck or hasDate.
                if (onMHasDateFromHeader(model)) {
                    hasDate = !AppUtils.isCollectionEmpty(model.res);
                    if (resetUi) {
                        // Used after a settings change: the old deck is dropped so that only cards
                        // from the new page remain.
                        flingContainer.removeAllViewsInLayout();
                        al.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (!AppUtils.isCollectionEmpty(model.res)) {
                        for (int i = 0; i < model.res.size(); i++) {
                            UserBean bean = model.res.get(i);
                            al.add(new CardMode(bean));
                        }
                        // A page under 30 users is padded by get30Data, which repeats all of al,
                        // including cards left from earlier pages.
                        if (model.res.size() < 30) {
                            al.addAll(get30Data(al));
                        }
                    }
                    if (resetUi) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Only the first load schedules the welcome tip and the listener reset.
                    if (isFirst) myHandler.sendEmptyMessageDelayed(211, 2000);
                }
            }

            @Override
            public void onFinish() {
                // Scheduled from onFinish, so the loading view hides and the refill gate reopens
                // two seconds after the request ends.
                myHandler.sendEmptyMessageDelayed(200, 2000);
            }
        });
    }

    /**
     * Cycles list into up to 30 entries: whole copies 30 / size times, then the first 30 % size
     * items. Size 7 gives 4 copies (28) plus items 0 and 1, for 30 in all. Size 10 gives 3 copies,
     * and size 40 gives no copies and then items 0 to 29.
     */
    final Collection<? extends CardMode> get30Data(ArrayList<CardMode> list) {
        ArrayList<CardMode> newList = new ArrayList<>();
        if (!AppUtils.isCollectionEmpty(list)) {
            if (30 % list.size() == 0) {
                for (int i = 0; i < (30 / list.size()); i++) {
                    newList.addAll(list);
                }
            } else {
                for (int i = 0; i < (30 / list.size()); i++) {
                    newList.addAll(list);
                }
                for (int i = 0; i < (30 % list.size()); i++) {
                    newList.add(list.get(i));
                }
            }
        }
        return newList;
    }

    /**
     * 显示欢迎引导tip
     */
    private void showWelCome() {
        // The tip drops below actionBars, shifted up by the pixel size of 50dp.
        if (UserPrefs.getFlag(TT_WELCOME_KEY, true)) new TTWelcomePopup(this).showAsDropDown(actionBars, 0, -AppUtils.dpToPx(50f));
        // The flag is cleared after every check, whether or not the tip was shown.
        UserPrefs.setFlag(TT_WELCOME_KEY, false);
    }

    public void right() {
        // Button swipes act only while al holds cards, handing the swipe to the container's
        // top-card listener.
        if (!AppUtils.isCollectionEmpty(al))
            flingContainer.getTopCardListener().selectRight();
    }

    public void left() {
        if (!AppUtils.isCollectionEmpty(al))
            flingContainer.getTopCardListener().selectLeft();
    }

    private void setLoading(boolean isShowLoading) {
        // Loading swaps the content frame for mViewTTLoading and switches the root between its two
        // background images.
        if (isShowLoading) {
            mViewTTLoading.setVisibility(View.VISIBLE);
            flTTContent.setVisibility(View.GONE);
            rlRootContent.setBackgroundResource(R.mipmap.bg_album_top_yellow2);
        } else {
            mViewTTLoading.setVisibility(View.GONE);
            flTTContent.setVisibility(View.VISIBLE);
            rlRootContent.setBackgroundResource(R.mipmap.bg_album_top_yellow);
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.left) {
            left();
        } else if (vid == R.id.right) {
            right();
        } else if (vid == R.id.left_image) {
            onBackPressed();
        } else if (vid == R.id.right_image) {
            MobclickAgent.onEvent(this, "paiziset");
            // Request code 403 is matched in onActivityResult to pick up a settings change.
            startActivityForResult(new Intent(this, TTSettingActivity.class), 403);
        } else if (vid == R.id.rlMatchMessage) {
            MobclickAgent.onEvent(this, "matchinfo");
            // The stored record for key 7 is updated before setMatchIcon reads notify flag 7, so
            // the icon is redrawn after the update.
            UserMessageDao.getInstance().saveOrUpdateMessage("7", 0, "", false);
            setMatchIcon();
            startActivity(new Intent(this, TTMatchListActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 403:
                // Only a result with ttSettingChangeed set to true refetches, showing the loading
                // view and replacing the deck.
                if (data != null && data.getBooleanExtra("ttSettingChangeed", false)) {
                    requestNet(false, true, true);
                }
                break;
        }
    }

    private ImageView ivMatchIcon;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so returning from the match list or settings updates the
        // icon.
        setMatchRedDotForServer();
    }

    private void setMatchRedDotForServer() {
        // Fetches unread states for the user, stores them with AppUtils.saveUnreadStates and then
        // calls setMatchIcon.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.unreadUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                UnReadResponseModel model = onMFromJson(UnReadResponseModel.class, result);
                if (onMHasDateFromHeader(model)) {
                    AppUtils.saveUnreadStates(model.res);
                    setMatchIcon();
                }
            }
        });
    }

    final void setMatchIcon() {
        int count = 0;
        // The filled icon shows when notify flag 7 is above 0, otherwise the empty one.
        // ivMatchIcon comes from initViews, so this call needs initViews to have run first.
        count += UserMessageDao.getInstance().getNotifyFlag(7);
        if (count > 0) {
            ivMatchIcon.setImageResource(R.mipmap.icon_match_message_have);
        } else {
            ivMatchIcon.setImageResource(R.mipmap.icon_match_message_empty);
        }
    }
}
