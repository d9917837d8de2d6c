package com.jalsaza.college.callback;

/**
 * 转化器
 */
public interface Converter {
    <T> T convert(T resp);
}
