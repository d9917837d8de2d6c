/*
 * Shows one picked picture with a delete button and reports taps on either to a listener. Both
 * constructors run inflateView, which inflates the layout into this LinearLayout, binds the image
 * and makes this view the click handler. setPicture stores the position and path that every
 * callback carries, so callbacks made before it send position 0 and a null path.
 */
package com.jalsaza.inputviewlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PicturePreviewView extends LinearLayout implements View.OnClickListener {

	private ImageView imageView;
	private int position;
	private String picturePath;
	
	public interface OnPreviewActionListener{
		/**
		 * @param action 0 when the delete button was clicked, 1 when the picture was clicked
		 */
		public void onAction(int action, int position, String picturePath);
	}
	
	/**
	 * Null until setOnViewPreViewPictureAndDeleteListener is called; clicks are ignored while it
	 * is null.
	 */
	OnPreviewActionListener listener;

	public PicturePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}

	public PicturePreviewView(Context context) {
		super(context);
		inflateView(context);
	}

	private void inflateView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.view_pic_preview_delete2,
				this);

		bindViews();

		setClickListeners();
	}

	private void bindViews() {
		imageView = (ImageView) findViewById(R.id.ivPicture);
	}

	private void setClickListeners() {
		findViewById(R.id.ivPictureDelete).setOnClickListener(this);
		imageView.setOnClickListener(this);
	}

	/**
	 * Position and path are stored before the early return, so with isShowPicture false the view
	 * still reports them but loads no new image.
	 */
	public void setPicture(String uri, int position,boolean isShowPicture) {
		this.position = position;
		this.picturePath = uri;
		if (!isShowPicture){
			return;
		}
		int digree = DensityUtil.readPictureDegree(uri);
		System.out.println("\u56fe\u7247\u65cb\u8f6c\u89d2\u5ea6\uff1a " + digree);
		Bitmap bitmap = DensityUtil.rotateBitmap(digree,DensityUtil.getSmallBitmap(uri, 500));
		imageView.setImageBitmap(bitmap);

		
	}

	@Override
	public void onClick(View v) {

		// Delete sends action 0 and the picture sends action 1; other ids send nothing.
		if (v.getId() == R.id.ivPictureDelete) {
			if (listener != null) {
				listener.onAction(0, position,picturePath);
			}
		} else if (v.getId() == R.id.ivPicture) {
			if (listener != null) {
				listener.onAction(1, position,picturePath);
			}
		}
	}
	
	public void setOnViewPreViewPictureAndDeleteListener(OnPreviewActionListener l){
		this.listener = l;
	}

}
