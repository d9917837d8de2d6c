package com.jalsaza.college.ui.activity;

/**
 * A plain topic's page: its posts, newest first, with paging and posting. It is the topic page (bundle "topicId") of PostPicShowActivity.
 */
public class TopicDetailActivity extends PostPicShowActivity {
}
