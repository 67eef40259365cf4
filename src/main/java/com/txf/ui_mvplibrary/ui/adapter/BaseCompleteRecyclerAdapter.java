package com.txf.ui_mvplibrary.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.txf.ui_mvplibrary.interfaces.OnAppListener;
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder;

/**
 * A BaseRecyclerAdapter that also builds its rows: subclasses register one layout per view type
 * in setItemLayout() with addItemLayout().
 */
public abstract class BaseCompleteRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    private final SparseIntArray mItemLayouts = new SparseIntArray();

    public BaseCompleteRecyclerAdapter(Context context) {
        super(context);
        setItemLayout();
    }

    public BaseCompleteRecyclerAdapter(Context context, OnAppListener.OnAdapterListener listener) {
        super(context, listener);
        setItemLayout();
    }

    protected void setItemLayout() {
    }

    protected void addItemLayout(int viewType, int layoutId) {
        mItemLayouts.put(viewType, layoutId);
    }

    @NonNull
    @Override
    public BaseViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHoder(LayoutInflater.from(parent.getContext())
                .inflate(mItemLayouts.get(viewType), parent, false));
    }
}
