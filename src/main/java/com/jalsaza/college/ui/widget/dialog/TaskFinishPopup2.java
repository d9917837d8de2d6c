/*
 * Shows a full-screen transparent popup with a reward text and closes it on its own after a delay.
 * Each setData overload formats the text and calls the four-argument version. That version starts
 * a thread that sleeps for the given milliseconds and then sends message 0 to a Handler, which
 * dismisses the popup. A touch released above the inner pop_layout area also dismisses it.
 */
package com.jalsaza.college.ui.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.college.model.apimodel.Ext1Bean;

import java.util.List;

public class TaskFinishPopup2 extends PopupWindow implements View.OnClickListener {
	private TextView ivTaskFinishNotice;
	View mMenuView;

	public TaskFinishPopup2(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_send_notice,
				null);

		ivTaskFinishNotice = (TextView) mMenuView.findViewById(R.id.ivTaskFinishNotice);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 背景为全透明
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));

		// 点击内容区域上方时关闭弹框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (mMenuView != null) {
					int height = 0;
					try {
						// height is the top edge of pop_layout within the root view. If the lookup
						// fails, the popup is dismissed and height stays 0, so no touch counts as
						// above it.
						height = mMenuView.findViewById(R.id.pop_layout).getTop();
					} catch (Exception e) {
						e.printStackTrace();
						TaskFinishPopup2.this.dismiss();
					}
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Only a release above that edge closes the popup. For example, with the
						// card top at 600, an ACTION_UP at y 350 dismisses it, but one at y 700
						// does not.
						if (y < height) {
							TaskFinishPopup2.this.dismiss();
						}
					}
				}
				return true;
			}

		});
		initListener();
	}

	private void initListener() {
	}


	public void setData(int success){
		// Only codes 1 and 2 show the popup, with amounts of 5 and 10. Any other value does
		// nothing.
		switch (success){
			case 1:
				setData("","面包 +" +5,true,3000);
				break;
			case 2:
				setData("","面包 +" +10,true,3000);
				break;
		}
	}

	public void setData(String url, String point,boolean isShowNotice,long time){
		ivTaskFinishNotice.setText(point);
		if(isShowNotice){
			showDialog(time);
		}
	}

	public void setData(List<Ext1Bean.TaskProcessBean> taskProcessBeanList) {
		// Only the first entry is used. A null or empty list, or a null first item, shows nothing.
		if (taskProcessBeanList != null && taskProcessBeanList.size() > 0) {
			if (taskProcessBeanList.get(0) != null) {
				setData("","面包 +" + taskProcessBeanList.get(0).task_gold,true,3000);
			}
		}
	}

	/**
	 * Created on the thread that builds the popup, so the delayed dismiss runs on that thread's
	 * looper, not on the sleeping worker thread.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					dismiss();
					break;
				default:
					break;
			}
		};
	};

	private void showDialog(final long time) {
		new Thread(){
			public void run() {
				try {
					sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//发送消息，由Handler关闭弹框
				mHandler.sendEmptyMessage(0);
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvDelete:
				dismiss();
				break;
			case R.id.tvCancel:
				dismiss();
				break;
			default:
				break;
		}

	}
}
