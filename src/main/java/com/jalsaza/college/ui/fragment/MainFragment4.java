/*
 * Builds the user-centre screen: it inflates the layout, sends every tappable row to one click
 * handler, and fetches the profile from the user-centre endpoint, which is stored in UserManager
 * and drawn by updatePage. Pull-to-refresh repeats that fetch when a network is available.
 * EventBus events for a bound school or a changed avatar update the view without a new fetch.
 * mSchoolName is filled from the profile or from an event and decides which school screen a tap
 * opens. Sign-in, cache clearing and logout run asynchronously; logout moves the circular button
 * through progress 0, 50 and 100 and posts delayed codes 0 and 100 through myHandler, which
 * handleMessage acts on.
 */
package com.jalsaza.college.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsaza.college.R;
import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.ImageLoader2;
import com.jalsaza.college.Utils.JsonParser;
import com.jalsaza.college.Utils.ShareDialog;
import com.jalsaza.college.Utils.StorageUtils;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.StringCallback;
import com.jalsaza.college.database.CountUpdateDao;
import com.jalsaza.college.database.NewsCategoryDao;
import com.jalsaza.college.library.picselect.utils.LruImageCache;
import com.jalsaza.college.model.apimodel.DaySignModel;
import com.jalsaza.college.model.apimodel.UnReadResponseModel;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.model.eventmodel.BindSchoolEvent;
import com.jalsaza.college.model.eventmodel.HeadChangeEvent;
import com.jalsaza.college.ui.activity.AboutActivity;
import com.jalsaza.college.ui.activity.FeedbackActivity;
import com.jalsaza.college.ui.activity.UserCollectActivity;
import com.jalsaza.college.ui.activity.UserCompleteOneActivity;
import com.jalsaza.college.ui.activity.UserEditPhoneOneActivity;
import com.jalsaza.college.ui.activity.UserGoldActivity;
import com.jalsaza.college.ui.activity.UserLoginActivity;
import com.jalsaza.college.ui.activity.Veri2SchoolActivity;
import com.jalsaza.college.ui.activity.VeriSchoolActivity;
import com.jalsaza.college.ui.fragment.base.BaseFragment;
import com.jalsaza.college.ui.widget.circleButton.CircularProgressButton;
import com.jalsaza.refreshlibrary.OnRefreshListener;
import com.jalsaza.refreshlibrary.SwipeToLoadLayout;
import com.hyphenate.chat.EMClient;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.Collection;

import de.greenrobot.event.EventBus;

/**
 * The fragment is its own click listener for all rows, so onClick branches on the view id. It is
 * also the refresh listener of the swipe layout, so onRefresh reloads the profile.
 */
public class MainFragment4 extends BaseFragment implements View.OnClickListener ,OnRefreshListener{
    private TextView tvName;
    private TextView tvSchool;
    private TextView tvEditPhone;
    private TextView tvSign;
    private TextView tvGold;
    private TextView tv_my_id;
    private RoundedImageView mRoundedImageView;
    private ImageView iv_my_sex;
    private View ll_school_auth;
    TextView tv_cache_used;
    /**
     * School name for the auth row. Null means no school is known yet, so a tap opens the first
     * verification screen instead of the second. It is set by updatePage and by BindSchoolEvent
     * and is never reset in this class.
     */
    private String mSchoolName;
    CircularProgressButton tv_logout;
    private ImageView iv_bind_school;
    private View view_show_school_line;
    /**
     * Created in onMCreateView; the logout callback uses it to post the delayed codes 0 and 100.
     */
    MyHandler myHandler;
    /**
     * Code 0 sets the logout button back to progress 0. Code 100 is posted one second after a
     * successful logout; it signs out of the EMClient chat session, opens the login screen and
     * finishes the host activity.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 0:
                tv_logout.setProgress(0);
                break;
            case 100:
                EMClient.getInstance().logout(true);
                startActivity(new Intent(context, UserLoginActivity.class));
                context.finish();
                break;
        }
    }

    SwipeToLoadLayout mRefreshLayout;
    @Override
    public View onMCreateView() {
        // The handler and the EventBus registration are set up before the layout is inflated. The
        // view is inflated with no parent and returned as the fragment root.
        myHandler=new MyHandler(this);
        EventBus.getDefault().register(this);
        view = View.inflate(context, R.layout.fragment_main_4,null);
        iv_bind_school = (ImageView) view.findViewById(R.id.iv_bind_school);
        mRefreshLayout= (SwipeToLoadLayout) view.findViewById(R.id.mRefreshLayout);
        // Only pull-down refresh is used. Load-more stays off, so onRefresh is the only refresh
        // path.
        mRefreshLayout.setLoadMoreEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
        tvSchool = (TextView) view.findViewById(R.id.tvSchool);
        tv_my_id= (TextView) view.findViewById(R.id.tv_my_id);
        tvEditPhone= (TextView) view.findViewById(R.id.tvEditPhone);
        tvEditPhone.setOnClickListener(this);
        tvSign = (TextView) view.findViewById(R.id.tvSign);
        tvSign.setOnClickListener(this);
        tvGold = (TextView) view.findViewById(R.id.tvGold);
        tvGold.setOnClickListener(this);
        mRoundedImageView = (RoundedImageView) view.findViewById(R.id.mRoundedImageView);
        iv_my_sex = (ImageView) view.findViewById(R.id.iv_my_sex);
        mRoundedImageView.setOval(true);
        mRoundedImageView.setBorderWidth(3.0F);
        mRoundedImageView.setBorderColor(Color.DKGRAY);
        mRoundedImageView.setOnClickListener(this);
        ll_school_auth = view.findViewById(R.id.ll_school_auth);
        ll_school_auth.setOnClickListener(this);
        view.findViewById(R.id.tv_edit_pic).setOnClickListener(this);
        view.findViewById(R.id.ll_my_backups).setOnClickListener(this);
        view.findViewById(R.id.ll_invite_frds).setOnClickListener(this);
        view.findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.ll_feed_back).setOnClickListener(this);
        view.findViewById(R.id.ll_app_about).setOnClickListener(this);
        view.findViewById(R.id.ll_source_me).setOnClickListener(this);
        tv_logout = (CircularProgressButton) view.findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);

         view_show_school_line = view.findViewById(R.id.view_show_school_line);

        tv_cache_used = (TextView) view.findViewById(R.id.tv_cache_used);
        // The cache size is shown at once from local storage, before the profile arrives;
        // updatePage recomputes it on each load.
        tv_cache_used.setText(StorageUtils.getCacheSizeText());
        tvName = (TextView) view.findViewById(R.id.tvName);
        // Starts the first profile request. mRefreshLayout must already be bound here, because the
        // success callback stops its spinner.
        initData();
        return view;
    }

    private void initData() {
        // Posts to the user-centre URL through postWithUser with no body parameters. The refresh
        // spinner stops on every success response. The model is stored in UserManager and the page
        // redrawn only when onMHasDateFromHeader accepts the model.
        HttpRequestManager.getInstance().postWithUser(ApiUrls.userCenterUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                mRefreshLayout.setRefreshing(false);
                UserInfoModel model = onMFromJson(UserInfoModel.class,response);
                if(onMHasDateFromHeader(model)){
                    UserManager.getInstance().setUserInfo(model);
                    updatePage(model);
                }
            }
        });
    }
    /**
     * Returns the avatar of the first last_user entry. It returns the literal "empty" when
     * isCollectionEmpty reports the list empty or when its first element is null.
     */
    private String getModelAvatar(UnReadResponseModel.ResBean model) {
        if(AppUtils.isCollectionEmpty((Collection) model.last_user)){
            return "empty";
        }else {
            if(model.last_user.get(0)==null){
                return "empty";
            }else {
                return  model.last_user.get(0).avatar;
            }
        }
    }
    /**
     * Switches the auth icon to the bound image and stores the school name, so the next tap on the
     * row opens the second verification screen. tvSchool text is not changed here.
     */
    public void onEvent(BindSchoolEvent bindSchoolEvent){
        iv_bind_school.setImageResource(R.mipmap.main_4_1_0);
        mSchoolName = bindSchoolEvent.schoolname;
    }
    /**
     * The avatar URL is read from UserManager, not from the event, and falls back to user_default.
     */
    public void onEvent(HeadChangeEvent headChangeEvent){
        ImageLoader2.getInstance().loadRounded(getActivity(),mRoundedImageView,UserManager.getInstance().getAvatar(),R.mipmap.user_default);
    }

    /**
     * A null model or a null res leaves every field as it was, except the cache size. For example,
     * gold 20 renders as "面包    20" and id 7 renders as "面包ID ：7".
     */
    final void updatePage(UserInfoModel model) {
        tv_cache_used.setText(StorageUtils.getCacheSizeText());
        if(model!=null){
            if(model.res!=null){
                tvName.setText(UiHelper.truncateTitle(model.res.nickname));
                tvGold.setText("面包    "+model.res.gold);
                // is_sign "1" means today's sign-in is done. The sign button is then hidden but
                // keeps its space, because it is set INVISIBLE rather than GONE.
                if("1".equals(model.res.is_sign)) {
                    tvSign.setVisibility(View.INVISIBLE);
                }else {
                    tvSign.setVisibility(View.VISIBLE);
                }
                tv_my_id.setText("面包ID ："+model.res.id);
                // The sex icon is selected only for sex "0"; any other value, including null,
                // leaves it unselected.
                iv_my_sex.setSelected("0".equals(model.res.sex));
                // show_university "0" hides the school row and its divider. Any other value shows
                // the row with the bound icon, then swaps to main_4_1_1 if the university list is
                // empty. In that empty case the divider, tvSchool and mSchoolName keep their
                // earlier values.
                if("0".equals(model.res.show_university)){
                    ll_school_auth.setVisibility(View.GONE);
                    view_show_school_line.setVisibility(View.GONE);
                }else {
                    iv_bind_school.setImageResource(R.mipmap.main_4_1_0);
                    ll_school_auth.setVisibility(View.VISIBLE);
                    if(!AppUtils.isCollectionEmpty((Collection) model.res.university)){
                        mSchoolName = model.res.university.get(0).name;
                        tvSchool.setText(mSchoolName);
                        view_show_school_line.setVisibility(View.VISIBLE);
                    }else {
                        iv_bind_school.setImageResource(R.mipmap.main_4_1_1);
                    }
                }
                ImageLoader2.getInstance().loadRounded(getActivity(),mRoundedImageView,model.res.avatar,R.mipmap.user_default);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch either logs a Umeng event and opens a screen or starts one of the async
        // flows below. Ids that have no case are ignored.
        switch (v.getId()){
            case R.id.mRoundedImageView:
                MobclickAgent.onEvent(context,"edit_photo");
                // The avatar and the edit-picture link both open the same completion screen with
                // type 1.
                startActivity(new Intent(context, UserCompleteOneActivity.class).putExtra("type",1));
                break;
            case R.id.ll_feed_back:
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedbackActivity.class);
                // The feedback screen gets the id of the Umeng feedback agent's default
                // conversation.
                intent.putExtra("conversation_id", new FeedbackAgent(context).getDefaultConversation().getId());
                startActivity(intent);
                break;
            case R.id.tv_edit_pic:
                MobclickAgent.onEvent(context,"edit_photo");
                startActivity(new Intent(context, UserCompleteOneActivity.class).putExtra("type",1));
                break;
            case R.id.tvGold:
                MobclickAgent.onEvent(context,"to_do");
                AppUtils.startActivity(getContext(), UserGoldActivity.class);
                break;
            case R.id.tvSign:
                doSign(v);
                break;
            case R.id.tvEditPhone:
                MobclickAgent.onEvent(context,"mobile");
                AppUtils.startActivity(getContext(), UserEditPhoneOneActivity.class);
                break;
            case R.id.ll_school_auth:
                MobclickAgent.onEvent(context,"college");
                // With no known school the first verification screen opens. Otherwise the second
                // one opens and receives the stored name as schoolName.
                if(mSchoolName==null){
                    AppUtils.startActivity(getContext(), VeriSchoolActivity.class);
                }else {
                    startActivity(new Intent(context, Veri2SchoolActivity.class).putExtra("schoolName", mSchoolName));
                }
                break;
            case R.id.ll_my_backups:
                MobclickAgent.onEvent(context,"my_collect");
                AppUtils.startActivity(getContext(), UserCollectActivity.class);
                break;
            case R.id.ll_invite_frds:
                ShareDialog.getInstance(context)
                        .setShareTitle("「面包校园」分享")
                        .setShareText("这里最具价值的大学生学习、创业资讯，与你有共同梦想的年轻人。")
                        .setImageUrl(null)
                        .setShareUrl(ApiUrls.shareDownPageUrl)
                        .show();
                MobclickAgent.onEvent(context,"call");
                break;
            case R.id.ll_clear_cache:
                // Clearing is skipped only when the label reads exactly "0.0KB", the text
                // clearCache writes when it finishes. Any other size text, even a different way of
                // writing zero, starts a clear.
                if(!"0.0KB".equals(tv_cache_used.getText().toString())){
                    clearCache();
                }
                break;
            case R.id.ll_app_about:
                startActivity(new Intent(context,AboutActivity.class));
                break;
            case R.id.ll_source_me:
                UiHelper.showErrorToastAt("程序猿正在玩命开发中....", Gravity.CENTER);
                break;
            case R.id.tv_logout:
                // Without a network only a toast is shown, and the button progress stays as it
                // was.
                if(!AppUtils.isNetworkAvailable()){
                    UiHelper.showToast("当前网络不可用，请检查网络！");
                }else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){// 有动画的时候触发
                        // Progress serves as a busy flag. The first tap moves it from 0 to 50, and
                        // a tap while it is 50 or more returns before a second logout request is
                        // sent. On older SDKs there is no such guard.
                        if(tv_logout.getProgress()<50){
                            tv_logout.setProgress(50);
                        }else {
                            return;
                        }
                    }
                    ApiRequests.logout(new StringCallback() {
                        @Override
                        public void onString(String response) {
                            // Only the exact server text "退出成功" counts as success. Local counters,
                            // selected news categories, cached user info and the token are cleared
                            // first. Code 100 is then posted with a one-second delay, so the 100%
                            // state stays visible.
                            if("退出成功".equals(response)){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){// 有动画的时候触发
                                    tv_logout.setProgress(100);
                                }
                                CountUpdateDao.getInstance().deleteAllCounts();
                                NewsCategoryDao.getInstance().clearSelected();
                                UserManager.getInstance().setUserInfo((UserInfoModel) null);
                                UserManager.getInstance().setToken(null);
                                myHandler.sendEmptyMessageDelayed(100,1000);
                            }else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){// 有动画的时候触发
                                    tv_logout.setProgress(0);
                                }
                                // After a failed logout the button is set back to 0 at once;
                                // message 0 then sets it to 0 again one second later, so a later
                                // tap passes the guard above and the logout can be retried.
                                myHandler.sendEmptyMessageDelayed(0,1000);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Disables the button before the request, so repeated taps cannot post twice. An accepted
     * response hides the button for the day. onFinish re-enables it only when it was not hidden,
     * for example after a response that onMHasDateFromHeader rejects.
     */
    private void doSign(final View view) {
        view.setEnabled(false);
        HttpRequestManager.getInstance().postWithUser(ApiUrls.todaySignUrl, null, new BaseRequestCallback() {
            @Override
            public void onSuccess(String response) {
                DaySignModel daySignModel= JsonParser.getInstance().fromJson(response,DaySignModel.class);
                if(onMHasDateFromHeader(daySignModel)){
                    view.setVisibility(View.INVISIBLE);
                    // A reward toast appears only when ext_1 has a non-empty task_process whose
                    // first entry has a non-zero task_gold. For example, task_gold 5 shows "面包+5"
                    // and the user stays on this page. A missing ext_1, an empty list, a null
                    // first entry or a task_gold of 0 each show the plain success toast and open
                    // the gold screen.
                    if(daySignModel.ext_1!=null){
                        if(!AppUtils.isCollectionEmpty((Collection) daySignModel.ext_1.task_process)){
                            if(daySignModel.ext_1.task_process.get(0)==null||daySignModel.ext_1.task_process.get(0).task_gold==0){
                                UiHelper.showSuccessToast("签到成功");
                                MobclickAgent.onEvent(context,"to_do");
                                AppUtils.startActivity(getContext(), UserGoldActivity.class);
                            }else {
                                UiHelper.showNoticeToast("面包+"+daySignModel.ext_1.task_process.get(0).task_gold);
                            }
                        }else {
                            UiHelper.showSuccessToast("签到成功");
                            MobclickAgent.onEvent(context,"to_do");
                            AppUtils.startActivity(getContext(), UserGoldActivity.class);
                        }
                    }else {
                        UiHelper.showSuccessToast("签到成功");
                        MobclickAgent.onEvent(context,"to_do");
                        AppUtils.startActivity(getContext(), UserGoldActivity.class);
                    }
                }
            }
            @Override
            public void onFinish() {
                if(view.getVisibility()==View.VISIBLE){
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // File deletion, the LRU image memory and Glide's disk cache are cleared on a background
        // thread. Glide's memory cache is cleared in onPostExecute, because Glide requires
        // clearMemory on the main thread and clearDiskCache off it. doInBackground always returns
        // true. The label is then set to "0.0KB", the value the clear-cache click checks.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                StorageUtils.deleteByPath(StorageUtils.getInternalCachePath());
                StorageUtils.deleteByPath(StorageUtils.getWebviewPath());
                LruImageCache.getInstance().clearLruMemory();
                StorageUtils.deleteByPath(StorageUtils.getMianbaoDirPath());
                Glide.get(context).clearDiskCache();
                return true;
            }
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                Glide.get(context).clearMemory();
                UiHelper.showToast("清除成功");
                tv_cache_used.setText("0.0KB");
            }
        }.execute();
    }

    @Override
    public void onRefresh() {
        if(AppUtils.isNetworkAvailable()){
            initData();
        }else {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
