/*
 * Writes info and error messages to logcat, under the tag "college" unless one is given, only
 * while AppConfig.debugEnabled is true; otherwise every call does nothing.
 */
package com.jalsaza.college.Utils;

import android.util.Log;

import com.jalsaza.college.config.AppConfig;

/**
 * 日志工具类
 *
 */
public class LogUtils {
    
    public static void info(String message){
        info("college",message);
    }
    public static void info(String tag,String message){
        if(AppConfig.debugEnabled) Log.i(tag,message);
    }
    public static void error(String message){
        error("college",message);
    }
    public static void error(String tag,String message){
        if(AppConfig.debugEnabled) Log.e(tag,message);
    }
    
}
