/*
 * Callback for a click on a home-page function icon, passing its bean.
 */
package com.jalsaza.college.callback;

import com.jalsaza.college.model.apimodel.HomePageResponseModel;

/**
 * 首页项点击处理
 */
public interface HomeFunctionClickListener {
    void onHomeFunctionItemClick(HomePageResponseModel.ResBean.FunctionIconBean iconBean);
}
