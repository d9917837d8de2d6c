package com.jalsaza.college.api;

/**
 * 发帖选择项枚举
 */

public enum PostOptionType {
    /**
     * Ordinals follow declaration order; inserting a constant shifts the later ones.
     */
    ALLOPT,         //全部启用
    NOOPTLIST,     //空数据，全部禁用
    VOTE       //投票，禁用评分
}
