package com.txf.ui_mvplibrary.ui.adapter.hoder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHoder extends RecyclerView.ViewHolder {

    public BaseViewHoder(@NonNull View itemView) {
        super(itemView);
    }

    public <T extends View> T getViewById(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        TextView view = getViewById(id);
        view.setText(text);
    }
}
