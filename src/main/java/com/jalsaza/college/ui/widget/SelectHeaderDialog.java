/*
 * Offers a choice between taking a photo and picking from the album, in an untitled dialog whose
 * three text views all report to this class. Every constructor runs init, which sets the layout
 * and the click handlers. Take photo sends 1 and album sends 0 to the listener, cancel sends
 * nothing, and every choice closes the dialog.
 */
package com.jalsaza.college.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.jalsaza.college.R;

public class SelectHeaderDialog extends Dialog implements View.OnClickListener
{

    private OnSelectPicClickListener listener;

    public SelectHeaderDialog (Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super (context, cancelable, cancelListener);
        init (context);
    }

    public SelectHeaderDialog (Context context, int themeResId)
    {
        super (context, themeResId);
        init (context);
    }

    public SelectHeaderDialog (Context context)
    {
        super (context);
        init (context);
    }

    private void init (Context context)
    {
        // Android requires window features to be requested before setContentView, so this call
        // must come first.
        requestWindowFeature (Window.FEATURE_NO_TITLE);

        setContentView (R.layout.dialog_select_header);
        initListener ();
    }

    private void initListener ()
    {
        findViewById (R.id.tvTakePhoto).setOnClickListener (this);
        findViewById (R.id.tvAlbum).setOnClickListener (this);
        findViewById (R.id.tvCancel).setOnClickListener (this);
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId ())
        {
            case R.id.tvCancel:
                dismiss ();
                cancel ();
                break;
            case R.id.tvTakePhoto:
                if (listener != null)
                {
                    // The listener is called before the dialog closes; without a listener, the tap
                    // only closes the dialog.
                    listener.OnSelectPicClick (1);
                }
                dismiss ();
                cancel ();
                break;
            case R.id.tvAlbum:
                if (listener != null)
                {
                    listener.OnSelectPicClick (0);
                }
                dismiss ();
                cancel ();
                break;
        }
    }

    public void setOnSelectPicClickListener (OnSelectPicClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnSelectPicClickListener
    {
        void OnSelectPicClick (int type);//0代表相册 1代表拍照
    }
}
