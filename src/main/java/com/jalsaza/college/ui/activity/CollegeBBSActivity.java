package com.jalsaza.college.ui.activity;

/**
 * A school's forum: the posts of the school's topic. It is the topic page (bundle "topicId") of PostPicShowActivity.
 */
public class CollegeBBSActivity extends PostPicShowActivity {
}
