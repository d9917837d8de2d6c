/*
 * Shows a general prompt with a title, a message and one or two buttons. Callers set the texts,
 * choose the layout with setStyle, and register a listener. The listener receives which button was
 * tapped along with a content string that the caller supplies. setMCancelable decides whether a
 * tap also closes the dialog.
 */
package com.jalsaza.college.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalsaza.college.R;

public class NoticeDialog extends Dialog implements View.OnClickListener{
	private OnNoticeClickListener listener;
	private TextView tvMessage;
	private TextView tvTitle;
	private TextView tvSure;
	private TextView tvCancel;
	private View viewLine;
	private String mContent;
	private boolean flag=true;//点击按钮后是否关闭弹框
	
	public NoticeDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public NoticeDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public NoticeDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_notice);
		initLayout();
		initListener();
	}

	private void initLayout() {
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSure = (TextView) findViewById(R.id.tvSure);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		viewLine=findViewById(R.id.viewLine);
	}

	private void initListener() {
		tvSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}


	public void setMessage(String message){
		tvMessage.setText(message);
	}
	
	/**
	 * setOptText and setSureText both write the confirm button label, so whichever is called later
	 * wins.
	 */
	public void setOptText(String optText) {
		tvSure.setText(optText);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}


	public void setCancelText(String cancelText) {
		tvCancel.setText(cancelText);
	}
	
	public void setSureText(String sureText){
		tvSure.setText(sureText);
	}

	/**
	 * @param status 0两个按钮  1一个按钮
	 */
	public void setStyle(int status){
		// Status values other than 0 and 1 leave button visibility unchanged.
		switch (status) {
		case 0:
			viewLine.setVisibility(View.VISIBLE);
			tvSure.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.VISIBLE);
			break;
		case 1:
			viewLine.setVisibility(View.GONE);
			tvSure.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Passing false keeps the dialog open after either button so the listener can decide. The flag
	 * only governs button taps, not Dialog's own setCancelable.
	 */
	public void setMCancelable(boolean cancel){
		flag=cancel;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSure:
			if(listener!=null){
				// Null or empty content is passed as an empty string, so listeners never receive
				// null. The listener runs before the dialog closes.
				listener.onNoticeClick(1,TextUtils.isEmpty(mContent)?"":mContent);
			}
			if(flag){
				dismiss();
				cancel();	
			}
			break;
		case R.id.tvCancel:
			if(listener!=null){
				listener.onNoticeClick(2,TextUtils.isEmpty(mContent)?"":mContent);
			}
			if(flag){
				dismiss();
				cancel();
			}
			break;
		default:
			break;
		}
	}
	
	public void setOnNoticeClickListener(OnNoticeClickListener listener){
		this.listener=listener;
	}
	
	public interface OnNoticeClickListener{
		/**
		 * @param type：1 确定  2 取消
		 * @param content
		 */
		void onNoticeClick(int type,String content);
	}
	
	/**
	 * Stored only to be passed back in onNoticeClick; it is never displayed.
	 */
	public void setContent(String content){
		mContent=content;
	}
}
