package com.txf.ui_mvplibrary.ui.activity;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog: button2 is the negative (cancel) button, button3 the positive (confirm) one;
 * both report to the dialog listener.
 */
public class Builder {
    private String mContent;
    private String mButton2;
    private String mButton3;
    private DialogInterface.OnClickListener mListener;

    public Builder setContent(String content) {
        mContent = content;
        return this;
    }

    public Builder setButton2(String text) {
        mButton2 = text;
        return this;
    }

    public Builder setButton3(String text) {
        mButton3 = text;
        return this;
    }

    public Builder setDialogListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public AlertDialog show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(mContent);
        if (mButton2 != null) {
            builder.setNegativeButton(mButton2, mListener);
        }
        if (mButton3 != null) {
            builder.setPositiveButton(mButton3, mListener);
        }
        return builder.show();
    }
}
