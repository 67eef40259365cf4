/*
 * Extends SmartRefreshLayout so that paging screens can end a refresh or a load-more with one
 * call. The static block installs the classic header and footer as defaults once, when the class
 * is first loaded.
 */
package com.txf.ui_mvplibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Pull-to-refresh / load-more container with the classic text header and footer.
 */
public class RefreshLayout extends SmartRefreshLayout {

    static {
        // These creators are static on SmartRefreshLayout, so they apply to every refresh layout
        // built afterwards, not only to this subclass.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ends the running refresh (first page) or load-more, and records whether more pages follow.
     */
    public void finishPage(boolean firstPage, boolean hasMore) {
        if (firstPage && hasMore) {
            finishRefresh();
            // Clears any no-more flag left by an earlier last page, so load-more works again after
            // a refresh.
            setNoMoreData(false);
        } else if (firstPage) {
            finishRefreshWithNoMoreData();
        } else if (hasMore) {
            finishLoadMore();
        } else {
            finishLoadMoreWithNoMoreData();
        }
    }
}
