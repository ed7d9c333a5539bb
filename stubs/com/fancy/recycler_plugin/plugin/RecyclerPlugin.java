/**
 * Stand-in for ListRecyclerPlugin's RecyclerPlugin (com.fancy.recycler_plugin; library not served by
 * any registry), with the app's setStrict: adds a load-more footer to a RecyclerView's adapter by
 * wrapping it in a {@link LoadMoreAdapter}, and drives its paging state.
 */
package com.fancy.recycler_plugin.plugin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.fancy.recycler_plugin.adapter.LoadMoreAdapter;
import com.fancy.recycler_plugin.swipe.SwipeLayout;

public class RecyclerPlugin {
    private final LayoutInflater inflater;
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> adapter;

    /** The wrapping adapter, once created by createAddMore or a later setter. */
    public LoadMoreAdapter loadMoreAdapter;

    public RecyclerPlugin(LayoutInflater inflater, Context context, RecyclerView recyclerView,
                          RecyclerView.Adapter<?> adapter) {
        this.inflater = inflater;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    /** Wraps the adapter with a load-more footer (shown or not) and its listener. */
    public void createAddMore(boolean visible, LoadMoreAdapter.OnLoadMoreListener listener) {
        LoadMoreAdapter loadMore = loadMore();
        loadMore.setOnLoadMoreListener(listener);
        loadMore.setFooterVisible(visible);
    }

    /** When strict, no page is asked for while the list is empty. */
    public void setStrict(boolean strict) {
        loadMore().setStrict(strict);
    }

    /** The footer layout shown once there is no more data. */
    public void setNoMoreView(int layoutRes) {
        loadMore().setNoMoreLayout(layoutRes);
    }

    /** The adapter to give the RecyclerView: the load-more wrapper if there is one. */
    public RecyclerView.Adapter<?> getLastAdapter() {
        return loadMoreAdapter != null ? loadMoreAdapter : adapter;
    }

    /** Shows or hides the footer, with the listener to ask for pages and the loading layout. */
    public void setAddMoreVisible(boolean visible, LoadMoreAdapter.OnLoadMoreListener listener, int layoutRes) {
        LoadMoreAdapter loadMore = loadMore();
        loadMore.setOnLoadMoreListener(listener);
        loadMore.setLoadingLayout(layoutRes);
        loadMore.setFooterVisible(visible);
    }

    public void setHasMoreData(boolean hasMoreData) {
        loadMore().setHasMoreData(hasMoreData);
    }

    /** Whether a page request is running; while it is, no further page is asked for. */
    public void setNowRequest(boolean nowRequest) {
        loadMore().setNowRequest(nowRequest);
    }

    public boolean getHasFooter() {
        return loadMoreAdapter != null && loadMoreAdapter.isFooterVisible();
    }

    /** Closes the swipe menu of a row whose item has been deleted. */
    public void deleteSwipe(SwipeLayout swipeLayout) {
        if (swipeLayout != null) {
            swipeLayout.close();
        }
    }

    private LoadMoreAdapter loadMore() {
        if (loadMoreAdapter == null) {
            loadMoreAdapter = new LoadMoreAdapter(inflater, adapter);
            // A list already showing the bare adapter switches to the wrapper.
            if (recyclerView != null && recyclerView.getAdapter() == adapter) {
                recyclerView.setAdapter(loadMoreAdapter);
            }
        }
        return loadMoreAdapter;
    }
}
