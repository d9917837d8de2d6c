/*
 * Keeps one shared instance that reads and writes string and boolean values in the app's private
 * "college_info" preferences and holds an in-memory list of chat groups. getInstance creates the
 * instance and opens the preferences on first call, so every other method depends on it having run
 * first. The group list is not saved and stays null until setGroups.
 */
package com.jalsaza.college.Utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.jalsaza.college.CollegeApplication;
import com.hyphenate.chat.EMGroup;

import java.util.List;

/**
 * 简单的配置类，目前只使用了本地缓存
 */
public class AppSettings {

	private static AppSettings	instance	= null;
	/**
	 * 配置存储对象
	 */
	private static SharedPreferences prefs = null;


	private List<EMGroup> groups;


	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
			prefs = getPrefs();
		}

		return instance;
	}


	private static SharedPreferences getPrefs() {
		return CollegeApplication.getInstance().getSharedPreferences("college_info", Activity.MODE_PRIVATE);
	}


	/**
	 * Uses commit, so the value is written before this returns.
	 */
	public void saveString(String key, String value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(key, value);
		ed.commit();
	}


	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value){
		prefs.edit().putBoolean(key,value).commit();
	}


	public void setGroups(List<EMGroup> groups){
		this.groups = groups;
	}

	public List<EMGroup> getGroups(){
		return groups;
	}

	/**
	 * Scans the list for a matching group id and returns null when no list has been set or no
	 * group matches.
	 */
	public EMGroup findGroupById(String groupId) {
		if(groups!=null){
			for (EMGroup group:groups){
				if(group.getGroupId().equals(groupId)){
					return group;
				}
			}
			return null;
		}
		return null;
	}
}
