package com.jalsaza.college.library.tt;

import com.jalsaza.college.model.apimodel.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the TT (翻牌子) stack: a user with the photos of their album.
 */
public class CardMode {
    private final String uid;
    private final String name;
    private final String avatar;
    private final String university;
    private final List<String> images;

    public CardMode(UserBean bean) {
        this.uid = bean.id;
        this.name = bean.nickname;
        this.avatar = bean.avatar;
        // The name of the first university entry. Null when the list is null, empty, or its first
        // entry is null.
        this.university = bean.university != null && !bean.university.isEmpty()
                && bean.university.get(0) != null ? bean.university.get(0).name : null;
        // A copy, so later changes to bean.photo do not reach the card. It is never null.
        this.images = bean.photo != null ? new ArrayList<String>(bean.photo) : new ArrayList<String>();
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUniversity() {
        return university;
    }

    /** The album photos, the first one the cover; empty when the user has none. */
    public List<String> getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "CardMode{uid=" + uid + ", name=" + name + ", images=" + images.size() + "}";
    }
}
