package com.jalsaza.college.ui.fragment;

import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.ui.activity.UserFollowActivity;

/**
 * Handles one followed-users request. isHeader is true for a refresh, which replaces the list
 * instead of appending to it.
 */
class AttenFrdsCallback extends BaseRequestCallback {
    final AttenFrdsPager pager;
    final boolean isHeader;

    AttenFrdsCallback(AttenFrdsPager pager, boolean isHeader) {
        this.pager = pager;
        this.isHeader = isHeader;
    }

    @Override
    public void onSuccess(String response) {
        // Cleared before parsing, so any later initData reads the cache instead.
        pager.isFirst = false;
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
        // pager.getContext() must be a UserFollowActivity. A load-more never opens the dialog, hence
        // the check.
        if (((UserFollowActivity) pager.getContext()).isLoadDialogShow()) {
            ((UserFollowActivity) pager.getContext()).dissmissMDialog();
        }
        UiHelper.stopLoading(pager.mSwipeLayout);
    }
}
