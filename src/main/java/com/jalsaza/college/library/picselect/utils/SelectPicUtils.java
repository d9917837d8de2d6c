/*
 * Process-wide holder, created once at class load, of an ordered list of selected picture strings,
 * separate from SelectPicResultUtils. Additions append, so duplicates are kept; deleteOnePic drops
 * the first match.
 */
package com.jalsaza.college.library.picselect.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPicUtils {
    List<String> selectPicList = new ArrayList<>();
    static SelectPicUtils instance = new SelectPicUtils();

    private SelectPicUtils() {

    }

    public static SelectPicUtils getInstance() {
        return instance;
    }

    public void clearPicList() {
        if (selectPicList != null)
            selectPicList.clear();
    }


    /**
     * Copies every element, including null or empty strings, unlike addOnePic.
     */
    public void addPicList(List<String> picList) {
        if (picList != null) {
            if (selectPicList == null)
                selectPicList = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                selectPicList.add(picList.get(i));
            }
        }
    }

    public void addOnePic(String onePic) {
        if (onePic != null) {
            if (selectPicList == null)
                selectPicList = new ArrayList<>();
            // Empty strings are never added, though the list is still created if it was null.
            if (!TextUtils.isEmpty(onePic))
                selectPicList.add(onePic);
        }
    }

    public void deleteOnePic(String onePic) {
        if (onePic != null && selectPicList != null && !TextUtils.isEmpty(onePic) && selectPicList.contains(onePic)) {
            // Removes only the first occurrence when the string was added more than once.
            selectPicList.remove(onePic);
        }
    }

    /**
     * True only for a non-empty string currently in the list.
     */
    public boolean getPicSelectStata(String onePic) {
        if (onePic != null && selectPicList != null && !TextUtils.isEmpty(onePic) && selectPicList.contains(onePic))
            return true;
        return false;
    }

    public List<String> getPicList() {
        // Returns the live list, so callers' changes alter the stored selection.
        return selectPicList == null ? null : selectPicList;
    }
    public int getPicListSize() {
        return selectPicList == null ? 0 : selectPicList.size();
    }
}
