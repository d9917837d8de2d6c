package com.jalsaza.college.api;

/**
 * 数据加载源：网络或本地
 */

public enum LoadSource {
    /**
     * NET has ordinal 0 and LOCAL ordinal 1; reordering swaps them.
     */
    NET,    //网络
    LOCAL   //本地
}
