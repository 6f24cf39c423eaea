// Stand-in for SwipeToLoadLayout's OnRefreshListener: called when the user pulls a list to refresh it.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
