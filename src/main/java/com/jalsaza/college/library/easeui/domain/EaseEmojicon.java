package com.jalsaza.college.library.easeui.domain;

/**
 * An emoji of the chat emoji menu (MyEmojiconMenuBase hands it to its listener).
 */
public class EaseEmojicon {
}
