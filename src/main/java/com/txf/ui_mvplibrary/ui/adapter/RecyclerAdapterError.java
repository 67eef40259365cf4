package com.txf.ui_mvplibrary.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrono.others.R;
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder;

/**
 * Wraps a list adapter: shows one error row (view type -15) while the wrapped adapter is empty and
 * state is -1 (loaded, nothing found); otherwise every row comes from the wrapped adapter.
 */
public class RecyclerAdapterError extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ERROR = -15;

    public final RecyclerView.Adapter<?> mAdapter;
    public int state;
    public String errorString;

    public RecyclerAdapterError(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    private boolean isError() {
        return state == -1 && mAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return isError() ? 1 : mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isError() ? TYPE_ERROR : mAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ERROR) {
            return new BaseViewHoder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.txf_item_error, parent, false));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ERROR) {
            onBindErrorHolder((BaseViewHoder) holder, position);
        } else {
            ((RecyclerView.Adapter) mAdapter).onBindViewHolder(holder, position);
        }
    }

    public void onBindErrorHolder(BaseViewHoder holder, int position) {
        holder.setText(R.id.txf_error_text, errorString == null || errorString.isEmpty() ? "暂无数据" : errorString);
    }

    /**
     * In a grid the error row spans the whole width.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ERROR ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
