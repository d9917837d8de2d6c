package com.jalsaza.college.ui.fragment;

import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.ui.activity.UserFollowActivity;

/**
 * Handles one followed-topics request. isHeader is true for a refresh.
 */
class AttenTopicsCallback extends BaseRequestCallback {
    final AttenTopicsPager pager;
    final boolean isHeader;

    AttenTopicsCallback(AttenTopicsPager pager, boolean isHeader) {
        this.pager = pager;
        this.isHeader = isHeader;
    }

    @Override
    public void onSuccess(String response) {
        pager.isFirst = false;
        // Stops the indicator before the list changes. onFinish stops it again, so a second stop
        // must be harmless.
        UiHelper.stopLoading(pager.mSwipeLayout);
        pager.setResponse(response, isHeader);
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        // A failed load-more asks for the same page again next time.
        if (!isHeader) pager.breakCount -= 30;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // pager.getContext() must be a UserFollowActivity. Only refreshes started in code open the
        // dialog.
        if (((UserFollowActivity) pager.getContext()).isLoadDialogShow()) {
            ((UserFollowActivity) pager.getContext()).dissmissMDialog();
        }
        UiHelper.stopLoading(pager.mSwipeLayout);
    }
}
