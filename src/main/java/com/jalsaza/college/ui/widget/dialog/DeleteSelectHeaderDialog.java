/*
 * Offers delete and cancel buttons for one picture. The caller stores the picture path with
 * setPicPath and registers a listener. A delete tap reports that path to the listener and then
 * closes the dialog, while cancel only closes it.
 */
package com.jalsaza.college.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jalsaza.college.R;

public class DeleteSelectHeaderDialog extends Dialog implements View.OnClickListener {
	private OnDeletePicClickListener listener;
	private String picUrl;

	public DeleteSelectHeaderDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public DeleteSelectHeaderDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public DeleteSelectHeaderDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_delete_select_header);
		initListener();
	}

	private void initListener() {
		findViewById(R.id.tvDelete).setOnClickListener(this);
		findViewById(R.id.tvCancel).setOnClickListener(this);
	}

	public void setPicPath(String picUrl){
		this.picUrl=picUrl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvDelete:
				// With no listener set, delete only closes the dialog. The button code passed is
				// always 1, and picUrl is still null if setPicPath was never called.
				if(listener!=null){
					listener.OnDeletePicClick(1,picUrl);
				}
				dismiss();
				cancel();
				break;
			case R.id.tvCancel:
				dismiss();
				cancel();
				break;
			default:
				break;
		}
	}

	public void setOnDeletePicClickListener(OnDeletePicClickListener listener) {
		this.listener = listener;
	}

	public interface OnDeletePicClickListener{
		void OnDeletePicClick(int button,String picPath);
	}
}
