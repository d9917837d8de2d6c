/*
 * Lists the replies of the feedback agent's default conversation as plain text rows, and lets the
 * user add a reply of their own. The replies list backs the adapter, so initData refills it in
 * place and notifies the adapter. Each send adds the reply and then rebuilds the rows from the
 * conversation.
 */
package com.jalsaza.college.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.UiHelper;
import com.jalsaza.college.ui.base.CollegeBaseActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：显示反馈会话（extra conversation_id）里的回复，输入后发送
 */
public class FeedbackActivity extends CollegeBaseActivity implements View.OnClickListener {
    private Conversation conversation;
    private ListView lvReplies;
    private EditText etContent;
    private ArrayAdapter<String> adapter;
    /**
     * This is the adapter's backing list; it must be changed in place, not replaced, for the
     * adapter to see updates.
     */
    private final List<String> replies = new ArrayList<>();

    @Override
    protected void onBeforeMCreate() {
    }

    @Override
    public int setContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onMCreate(Bundle savedInstanceState) {
        initValues();
        initViews();
        // initValues must run before initData, which reads the conversation.
        initListener();
        initData();
    }

    @Override
    public void initValues() {
        // 反馈只有一个默认会话，MainFragment4 传来的 conversation_id 就是它的 id
        conversation = new FeedbackAgent(this).getDefaultConversation();
    }

    @Override
    public void initViews() {
        getActionBars().setTitle("意见反馈");
        lvReplies = (ListView) findViewById(R.id.lvReplies);
        etContent = (EditText) findViewById(R.id.etContent);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, replies);
        lvReplies.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tvSend).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Cleared first, so each refresh rebuilds the rows instead of appending duplicates.
        replies.clear();
        for (Reply reply : conversation.getReplyList()) {
            replies.add(reply.content);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSend) {
            String content = etContent.getText().toString().trim();
            // The input is trimmed, so whitespace alone counts as empty and is not added.
            if (TextUtils.isEmpty(content)) {
                UiHelper.showToast("请输入反馈内容");
                return;
            }
            conversation.addUserReply(content);
            // The box is emptied only after the reply has been added.
            etContent.setText("");
            initData();
        }
    }
}
