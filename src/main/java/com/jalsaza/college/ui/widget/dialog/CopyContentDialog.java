/*
 * Shows a dialog with no title bar and a single copy button. The caller sets the text with
 * setCopyContent before showing it. A tap copies that text to the clipboard, shows a toast and
 * closes the dialog.
 */
package com.jalsaza.college.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.jalsaza.college.R;
import com.jalsaza.college.Utils.AppUtils;
import com.jalsaza.college.Utils.UiHelper;

public class CopyContentDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private CharSequence content;

	public CopyContentDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public CopyContentDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public CopyContentDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor ends up here. The title feature is requested before setContentView because
	 * Android throws if a window feature is requested after the content is set.
	 */
	private void init(Context context) {
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_copycontent);
		initListener();
	}

	private void initListener() {
		findViewById(R.id.tvCopy).setOnClickListener(this);
	}

	public void setCopyContent(CharSequence content){
		this.content=content;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCopy:
			// Null or empty content skips the copy and the toast, but the dialog still closes.
			if(!TextUtils.isEmpty(content)){
				AppUtils.copyToClipboard(content);
				UiHelper.showToast("复制成功！");
			}
			dismiss();
			cancel();
			break;
		default:
			break;
		}

	}
}
