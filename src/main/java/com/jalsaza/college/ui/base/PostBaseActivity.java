/*
 * Gives post-list screens common actions on a PostBean: sharing it or the current topic through
 * ShareDialog, chatting with its author, a sheet for reporting or deleting it, and opening the
 * people list for type 1 and 2 posts. Subclasses set topicInfo, which only shapes share titles and
 * text, and implement reFreshList, which runs after a delete succeeds. onActivityResult passes
 * every result on to UMShareAPI.
 */
package com.jalsaza.college.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.CommonUtils;
import com.jalsaza.college.Utils.ShareDialog;
import com.jalsaza.college.Utils.UserManager;
import com.jalsaza.college.api.ApiUrls;
import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.model.apimodel.PostBean;
import com.jalsaza.college.model.apimodel.TopicInfoBean;
import com.jalsaza.college.model.apimodel.UserBean;
import com.jalsaza.college.ui.activity.ChatActivity;
import com.jalsaza.college.ui.activity.ReportActivity;
import com.jalsaza.college.ui.activity.UserFansActivity;
import com.jalsaza.college.ui.activity.VoteCountActivity;
import com.jalsaza.college.ui.widget.ActionSheetDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public abstract class PostBaseActivity extends CollegeBaseActivity {

    /**
     * Kept as a field so the item listener can drop it after acting; a new sheet is built on each
     * showSheetDialog call.
     */
    ActionSheetDialog dialog;

    /**
     * May be null; the share methods then use the plain title without a topic name.
     */
    protected TopicInfoBean topicInfo;

    /**
     * Called by deletePost once its request reports success.
     */
    protected abstract void reFreshList();

    //分享话题
    protected void shareTopic() {
        MobclickAgent.onEvent(this, "share_topic");
        String title;
        String shareDesc = "";
        if (topicInfo != null) {
            title = "面包校园「" + topicInfo.title + "」";
            // The title is capped at 26 characters: the prefix and closing bracket add 6, so a
            // 20-character topic title fits exactly, while a 30-character one gives 36 and loses
            // its last 10 characters, closing bracket included.
            if (title.length() > 26)
                title = title.substring(0, 26);
            shareDesc = topicInfo.desc;
        } else {
            title = "面包校园";
        }
        ShareDialog.getInstance(this).setImageUrl(null)
                .setShareTitle(title)
                .setShareUrl(ApiUrls.shareDownPageUrl)
                .setShareTextTruncated(shareDesc,26)
                .setShareListener(null).show();// a topic share is no post share (the dialog is kept per screen)
    }

    //帖子分享
    protected void sharePost(PostBean bean) {
        String shareImage = null;
        if (bean != null) {
            final String postId = bean.id;
            String img = null;
            // Only the first image is used, and only when the list is non-empty and that entry is
            // non-empty; otherwise the share goes out with no image.
            if (!CommonUtils.isCollectionEmpty(bean.img) && !TextUtils.isEmpty(bean.img.get(0))) {
                img = bean.img.get(0);
                shareImage = CommonUtils.toAbsoluteUrl(img);
            }

            String title = "面包校园";
            if (topicInfo != null) {
                title = "面包校园「" + topicInfo.title + "」";
                if (title.length() > 26)
                    title = title.substring(0, 26);
            }

            ShareDialog.getInstance(PostBaseActivity.this)
                    .setImageUrl(TextUtils.isEmpty(shareImage) ? null : shareImage)
                    .setShareTitle(title)
                    .setShareUrl(String.format(ApiUrls.sharePostUrl, bean.id))
                    .setShareTextTruncated(bean.content,26)
                    .setShareListener(new ShareDialog.OnShareSuccessListener() {
                        @Override
                        public void onShareSuccess() {
                            // Runs when ShareDialog calls back through OnShareSuccessListener,
                            // recording the share for the post id captured above as a final local.
                            ApiRequests.sharePost(postId);
                        }
                    })
                    .show();
        }
    }

    //聊天
    protected void chatPost(PostBean bean) {
        // Only the first entry of bean.user is treated as the author; with no such entry the call
        // does nothing.
        if (bean == null || CommonUtils.isCollectionEmpty(bean.user) || bean.user.get(0) == null)
            return;
        UserBean userBean = bean.user.get(0);
        Intent intent = new Intent(getMContext(), ChatActivity.class);
        intent.putExtra("userId", userBean.id);
        intent.putExtra("nickname", userBean.nickname);
        startActivity(intent);
    }

    //弹出举报菜单，自己的帖子另有删除
    protected void showSheetDialog(final PostBean bean) {
        if (bean == null)
            return;
        dialog = new ActionSheetDialog(PostBaseActivity.this);
        dialog.setOnItemClickListner(new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int position, String text, int which) {
                // Case 1 opens the report screen and case 2 sends the delete request; any other
                // value is ignored. Both clear the field so a used sheet is not kept.
                switch (which) {
                    case 1:
                        reportPost(bean.id, "");
                        dialog = null;
                        break;
                    case 2:
                        deletePost(bean.id);
                        dialog = null;
                        break;
                }
            }
        });
        dialog.clear();
        dialog.addSheetItem("举报");
        // The second item is added only when the post's first user has a non-empty id equal to the
        // signed-in user's id.
        if (!CommonUtils.isCollectionEmpty(bean.user) &&
                bean.user.get(0) != null &&
                !TextUtils.isEmpty(bean.user.get(0).id) &&
                bean.user.get(0).id.equals(UserManager.getInstance().getUserId()))
            dialog.addSheetItem("删除");
        dialog.builder();
        dialog.show();
    }

    //删除帖子
    final void deletePost(String postId) {
        // The request goes through ApiRequests; when its callback says success, the subclass
        // reloads its list, and on failure nothing visible happens.
        ApiRequests.reportPost(postId, new BooleanCallback() {
            @Override
            public void onBoolean(boolean success) {
                if (success)
                    reFreshList();
            }
        });
    }

    //举报帖子
    final void reportPost(String postId, String reson) {
        if (TextUtils.isEmpty(postId))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("postId", postId);
        bundle.putInt("type", 0);
        CommonUtils.startActivityWithBundle(getMContext(), ReportActivity.class, bundle);
    }

    //查看投票人员页
    protected void changeOptList(PostBean item) {
        // Type "1" posts open VoteCountActivity and type "2" posts open UserFansActivity with list
        // type 5; any other type, including null, does nothing. item itself must not be null.
        if ("1".equals(item.type)) {//投票列表
            MobclickAgent.onEvent(this, "count_toupiao");
            startActivity(new Intent(getMContext(), VoteCountActivity.class)
                    .putExtra("postId", item.id));
        } else if ("2".equals(item.type)) {//爆照
            MobclickAgent.onEvent(this, "count_baozhao");
            startActivity(new Intent(getMContext(), UserFansActivity.class)
                    .putExtra("postId", item.id)
                    .putExtra("type", 5));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the normal handling so the Umeng share SDK gets each result this
        // activity receives.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
