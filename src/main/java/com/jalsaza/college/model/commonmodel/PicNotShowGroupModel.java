/*
 * Holds group ids as plain strings; the list stays null until it is assigned.
 */
package com.jalsaza.college.model.commonmodel;

import java.util.List;

public class PicNotShowGroupModel {
    public List<String> list;//被设置为屏蔽图片消息免打扰的群
}
