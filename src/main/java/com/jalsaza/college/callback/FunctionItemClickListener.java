/*
 * Click callback for a function item, receiving its FunctionInfoBean.
 */
package com.jalsaza.college.callback;

import com.jalsaza.college.model.apimodel.FunctionInfoBean;

/**
 * 功能项点击监听器
 */
public interface FunctionItemClickListener {
    void OnFunctionItemClick(FunctionInfoBean item);
}
