package com.txf.ui_mvplibrary.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.txf.ui_mvplibrary.interfaces.OnAppListener;
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own mutable copy of the data; rows are bound in onBindBaseViewHoder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHoder> {
    private final Context mContext;
    private OnAppListener.OnAdapterListener mListener;
    private List<T> mDatas = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public BaseRecyclerAdapter(Context context, OnAppListener.OnAdapterListener listener) {
        mContext = context;
        mListener = listener;
    }

    protected abstract void onBindBaseViewHoder(BaseViewHoder holder, int position, T item);

    @Override
    public void onBindViewHolder(@NonNull BaseViewHoder holder, int position) {
        onBindBaseViewHoder(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public Context getContext() {
        return mContext;
    }

    public OnAppListener.OnAdapterListener getListener() {
        return mListener;
    }

    public void setListener(OnAppListener.OnAdapterListener listener) {
        mListener = listener;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Keeps a copy, so later edits never touch the caller's list (which may be read-only).
     */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
    }

    /**
     * A list page: the first replaces the rows, a later one is appended; an error page shown
     * around this adapter then counts as loaded.
     */
    public void showPage(List<T> page, boolean first, RecyclerView.Adapter<?> shown) {
        if (first) {
            setDatas(page);
        } else if (page != null) {
            getDatas().addAll(page);
        }
        if (shown instanceof RecyclerAdapterError) {
            ((RecyclerAdapterError) shown).state = -1;
        }
        notifyDataSetChanged();
    }

    public void appendData(T item) {
        mDatas.add(item);
    }

    public void appendDataFirst(T item) {
        mDatas.add(0, item);
    }

    public int dip2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
