/*
 * Shows a single save-picture button. A tap notifies the registered listener, if one is set, and
 * then closes the dialog. The dialog saves nothing itself, so the actual save happens in the
 * listener.
 */
package com.jalsaza.college.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jalsaza.college.R;

public class SavePicDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private OnSavaPicClickListener mListener;

	public SavePicDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public SavePicDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public SavePicDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * requestWindowFeature comes before setContentView, as Android requires for window features.
	 */
	private void init(Context context) {
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sava_pic);
		initListener();
	}

	private void initListener() {
		findViewById(R.id.tvSavaPic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSavaPic:
			// Without a listener, the tap only closes the dialog.
			if(mListener!=null){
				mListener.onSavaPicClick();
			}
			dismiss();
			cancel();
			break;
		default:
			break;
		}

	}

	public void setOnSavaPicClickListener(OnSavaPicClickListener listener) {
		this.mListener = listener;
	}

	public interface OnSavaPicClickListener{
		void onSavaPicClick();
	}
}
