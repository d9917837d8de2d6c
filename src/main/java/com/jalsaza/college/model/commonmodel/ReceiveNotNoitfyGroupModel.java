/*
 * Holds group ids as strings; the list stays null until it is assigned.
 */
package com.jalsaza.college.model.commonmodel;

import java.util.List;

public class ReceiveNotNoitfyGroupModel {
    public List<String> list;//被设置为接收消息不提醒的群

}
