/*
 * Shows an alert dialog whose title, text, button labels, icon and cancel-button visibility are
 * held in fields and pushed into the views by applyAll. Setters called before show() only store
 * their values, because the views do not exist until onCreate, which then applies them all at
 * once; setters called later update the views immediately. Confirm always dismisses. Cancel hands
 * control to its listener when one is set, and that listener must dismiss the dialog itself.
 */
package com.jalsaza.college.library.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaza.college.R;

/**
 * Alert dialog with an optional type icon, a title, a text and confirm/cancel buttons. The
 * setters can be called before or after show(). Confirm just closes the dialog; cancel calls its
 * listener, or closes the dialog when there is none.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    /**
     * Any type other than WARNING_TYPE shows no icon.
     */
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        /** which is DialogInterface.BUTTON_POSITIVE (confirm) or BUTTON_NEGATIVE (cancel). */
        void onClick(SweetAlertDialog sweetAlertDialog, int which);
    }

    private int alertType;
    private String titleText;
    private String contentText;
    private String confirmText = "确定";
    private String cancelText = "取消";
    private boolean showCancel;
    private OnSweetClickListener cancelClickListener;

    private TextView iconView;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        // Touching outside the dialog does not close it, while back still can, since a Dialog is
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because that is when the window's features are fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sweet_alert);
        if (getWindow() != null) {
            // Makes the window background transparent, so only the layout's own shapes show and
            // the default dialog frame does not.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        iconView = (TextView) findViewById(R.id.sweet_icon);
        titleView = (TextView) findViewById(R.id.sweet_title);
        contentView = (TextView) findViewById(R.id.sweet_content);
        confirmButton = (Button) findViewById(R.id.sweet_confirm);
        cancelButton = (Button) findViewById(R.id.sweet_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        applyAll();
    }

    private void applyAll() {
        // The views are null before onCreate, so values are only stored here and applied in
        // onCreate.
        if (titleView == null) {
            return;
        }
        iconView.setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
        setText(titleView, titleText);
        setText(contentView, contentText);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view rather than leaving a blank line.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** NORMAL_TYPE shows no icon, WARNING_TYPE a warning sign. */
    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        applyAll();
    }

    public SweetAlertDialog setTitleText(String text) {
        this.titleText = text;
        applyAll();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        this.contentText = text;
        applyAll();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        this.confirmText = text;
        applyAll();
        return this;
    }

    /** Also shows the cancel button when text is not empty. */
    public SweetAlertDialog setCancelText(String text) {
        this.cancelText = text;
        // Empty text does not hide the button again; showCancelButton(false) does that.
        if (!TextUtils.isEmpty(text)) {
            showCancel = true;
        }
        applyAll();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        this.showCancel = show;
        applyAll();
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. Only cancel is routed to a listener, and it is
        // reported as BUTTON_NEGATIVE.
        if (v.getId() == R.id.sweet_cancel && cancelClickListener != null) {
            cancelClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else {
            dismiss();
        }
    }
}
