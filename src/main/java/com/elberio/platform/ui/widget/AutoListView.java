/*
 * ListView with pull-to-refresh and load-more. The header is hidden by a negative top padding
 * equal to its measured height, and touch moves turn half the finger distance into padding through
 * the NONE, PULL, RELEASE and REFRESHING states. Lifting the finger in RELEASE calls onRefresh and
 * keeps the header open until onRefreshComplete. Stopping a scroll with the footer in view calls
 * onLoad, and further loads stay blocked until onLoadComplete; setResultSize marks the list full
 * when a page comes back short.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elberio.platform.R;

/**
 * 下拉刷新、滑到底部自动加载更多的ListView：刷新头占第0行，加载脚在最后一行
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 每页条数，一页少于这个数说明已加载全部
     */
    private static final int PAGE_SIZE = 10;

    //刷新头的状态
    private static final int NONE = 0;          //收起
    private static final int PULL = 1;          //下拉中，松开不刷新
    private static final int RELEASE = 2;       //拉过刷新头的高度，松开刷新
    private static final int REFRESHING = 3;    //刷新中

    private View header;
    private ProgressBar pb_refresh;
    private TextView tv_refresh;
    /**
     * Measured once in init; it is the pull distance at which PULL becomes RELEASE.
     */
    private int headerHeight;
    private int state = NONE;
    private boolean isRecord;   //是否在列表顶部按下，下拉从这里算起
    /**
     * Y of the touch where the pull started; pull distance is measured from here.
     */
    private float startY;
    /**
     * Cached from onScroll. 0 means the header row is the first visible row, the only time a pull
     * may start.
     */
    private int firstVisibleItem;

    private ProgressBar pb_load;
    private TextView tv_load;
    private View footer;
    private boolean loadEnable = true;
    /**
     * Set when onLoad fires and cleared by onLoadComplete; blocks a second load in between.
     */
    private boolean isLoading;
    /**
     * Set by setResultSize when a page is short; blocks loading until a full page is reported
     * again.
     */
    private boolean loadFull;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    public AutoListView(Context context) {
        super(context);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.ata_view_autolist_header, this, false);
        pb_refresh = (ProgressBar) header.findViewById(R.id.pb_refresh);
        tv_refresh = (TextView) header.findViewById(R.id.tv_refresh);
        // The header is not laid out yet, so it is measured with unspecified specs to get its
        // natural height.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        // Hides the header by pushing it up by its own height.
        setHeaderTop(-headerHeight);
        // Added as not selectable, so taps on the header are not treated as item clicks.
        addHeaderView(header, null, false);

        footer = inflater.inflate(R.layout.ata_view_autolist_footer, this, false);
        pb_load = (ProgressBar) footer.findViewById(R.id.pb_load);
        tv_load = (TextView) footer.findViewById(R.id.tv_load);
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 是否允许滑到底部加载更多；不允许时去掉加载脚
     */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        if (!loadEnable) {
            removeFooterView(footer);
        } else if (getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        }
    }

    public void onRefreshComplete() {
        state = NONE;
        refreshHeader();
    }

    public void onLoadComplete() {
        isLoading = false;
        // Leaves tv_load showing the loading text; setResultSize sets the final text.
        pb_load.setVisibility(GONE);
    }

    /**
     * 告知这次取回的条数：少于一页说明已加载全部，不再加载更多
     */
    public void setResultSize(int resultSize) {
        pb_load.setVisibility(GONE);
        // With PAGE_SIZE 10, 10 results keep load-more on, 7 mark the list full, and 0 on an empty
        // list shows the none text.
        loadFull = resultSize < PAGE_SIZE;
        if (!loadFull) {
            tv_load.setText(R.string.ata_load_more);
        } else if (getDataCount() == 0) {
            tv_load.setText(R.string.ata_load_none);
        } else {
            tv_load.setText(R.string.ata_load_full);
        }
    }

    private int getDataCount() {
        // getAdapter returns the wrapper that also counts header and footer rows, so they are
        // subtracted; for example, 12 rows with one header and one footer give 10.
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在底部、加载脚露出时加载下一页
        if (scrollState == SCROLL_STATE_IDLE && loadEnable && !isLoading && !loadFull && state != REFRESHING
                && onLoadListener != null && getDataCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            // The last visible position equal to getCount()-1 means the footer is showing.
            // isLoading is set before onLoad so further scroll stops are ignored until
            // onLoadComplete.
            isLoading = true;
            pb_load.setVisibility(VISIBLE);
            tv_load.setText(R.string.ata_loading);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down at the top records the start point. Otherwise whenMove starts recording
                // once scrolling brings the top into view.
                if (firstVisibleItem == 0) {
                    isRecord = true;
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                whenMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // RELEASE on lift starts a refresh, and PULL snaps the header back. REFRESHING is
                // left as it is, so the header stays open.
                if (state == RELEASE) {
                    state = REFRESHING;
                    refreshHeader();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (state == PULL) {
                    state = NONE;
                    refreshHeader();
                }
                isRecord = false;
                break;
        }
        // Always passes the event on, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    private void whenMove(MotionEvent ev) {
        // While refreshing, moves do not change the header.
        if (state == REFRESHING) {
            return;
        }
        if (!isRecord) {
            // Starts recording in the middle of a gesture when the top comes into view, using that
            // point as the origin.
            if (firstVisibleItem == 0) {
                isRecord = true;
                startY = ev.getY();
            }
            return;
        }
        // 手指移动距离的一半作为下拉距离
        int space = (int) ((ev.getY() - startY) / 2);
        // Moving back up past the start point collapses the header.
        if (space <= 0) {
            if (state != NONE) {
                state = NONE;
                refreshHeader();
            }
            return;
        }
        // With headerHeight 100, a space of 120 is RELEASE with top padding 20. A space of 80 is
        // PULL with top padding -20, so part of the header shows.
        state = space > headerHeight ? RELEASE : PULL;
        tv_refresh.setText(state == RELEASE ? R.string.ata_refresh_release : R.string.ata_refresh_pull);
        setHeaderTop(space - headerHeight);
    }

    private void refreshHeader() {
        if (state == REFRESHING) {
            // Top padding 0 keeps the whole header visible while refreshing.
            setHeaderTop(0);
            pb_refresh.setVisibility(VISIBLE);
            tv_refresh.setText(R.string.ata_refreshing);
        } else {
            setHeaderTop(-headerHeight);
            pb_refresh.setVisibility(GONE);
            tv_refresh.setText(R.string.ata_refresh_pull);
        }
    }

    private void setHeaderTop(int top) {
        // Only the top padding changes; the other sides keep their values.
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
