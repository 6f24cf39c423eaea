/*
 * Wraps a vertical RecyclerView in a SwipeRefreshLayout and adds paging. A pull calls the refresh
 * listener. Scrolling down to the end calls the bottom listener once, then blocks further loads
 * until setResultSize reports how many items came back. That call ends both the spinner and the
 * loading state and sets loadFull, so the caller must make it after every refresh and every page
 * load, or loading stays blocked.
 */
package com.landavel.bts_sjb.ui.widget.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.landavel.bts_sjb.R;

/**
 * 下拉刷新、滑到底部加载更多的RecyclerView（竖排列表）；每次取回数据后用setResultSize告知条数，少于一页即不再加载更多
 */
public class RecycleSwipeView extends FrameLayout {

    /**
     * 每页条数，一页少于这个数说明已加载全部
     */
    private static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Whether bottom loads are allowed at all; set through setRefreshLoadStatus.
     */
    private boolean loadEnable = true;
    /**
     * Set when a bottom load starts and cleared only by setResultSize, so repeated scroll events
     * cannot request the same page twice.
     */
    private boolean isLoading;
    /**
     * True once a page came back shorter than PAGE_SIZE; cleared when a later result is a full
     * page.
     */
    private boolean loadFull;

    private OnRefreshListener onRefreshListener;
    private ScrollBottomListener scrollBottomListener;

    public RecycleSwipeView(Context context) {
        super(context);
        init(context);
    }

    public RecycleSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                } else {
                    // With no listener set, the spinner is stopped at once so it does not spin
                    // forever.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // A dy above 0 means the user is scrolling down, and canScrollVertically(1)
                // returning false means the end of the list is reached.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 是否允许下拉刷新和滑到底部加载更多（一个参数时两者相同）
     */
    public void setRefreshLoadStatus(boolean enable) {
        setRefreshLoadStatus(enable, enable);
    }

    public void setRefreshLoadStatus(boolean refreshEnable, boolean loadEnable) {
        refreshLayout.setEnabled(refreshEnable);
        this.loadEnable = loadEnable;
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * 项之间的分割线高度（像素）
     */
    public void setDividerHeight(int height) {
        // The line is drawn in the atap_line color. Each call adds another decoration through
        // addItemDecoration rather than replacing the previous one.
        setItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, height,
                getResources().getColor(R.color.atap_line)));
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setScrollBottom(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    /**
     * 告知这次取回的条数：结束刷新或加载状态，少于一页说明已加载全部
     */
    public void setResultSize(int resultSize) {
        refreshLayout.setRefreshing(false);
        isLoading = false;
        // Example: a result of 10 keeps loading enabled, while 7 marks the last page. After a
        // refresh that returns a full page, loading is enabled again.
        loadFull = resultSize < PAGE_SIZE;
    }

    private void loadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Loads are also held back while a refresh is running, when no bottom listener is set, and
        // when the list is empty, so scrolling such a list requests nothing.
        if (loadEnable && !isLoading && !loadFull && !refreshLayout.isRefreshing()
                && scrollBottomListener != null && adapter != null && adapter.getItemCount() > 0) {
            isLoading = true;
            scrollBottomListener.scrollBottom();
        }
    }

    public interface ScrollBottomListener {
        void scrollBottom();
    }
}
