/**
 * Stand-in for ListRecyclerPlugin's LoadMoreAdapter (com.fancy.recycler_plugin; library not served
 * by any registry): wraps a RecyclerView.Adapter and adds a footer row after its items. When the
 * footer is bound while there is more data and no request is running, it marks a request as
 * running and asks its OnLoadMoreListener for the next page. The footer shows the loading layout
 * while there is more data and the "no more" layout (if any) after that.
 */
package com.fancy.recycler_plugin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** View type of the footer; chosen so as not to meet the inner adapter's own types. */
    private static final int TYPE_FOOTER = 0x7ffffff0;

    private final LayoutInflater inflater;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private OnLoadMoreListener listener;
    private boolean footerVisible;
    private boolean hasMoreData = true;
    private boolean nowRequest;
    private boolean strict;
    private int loadingLayout;
    private int noMoreLayout;
    /** The footer's holder while one exists, so its content can follow state changes directly. */
    private FooterHolder footer;

    public LoadMoreAdapter(LayoutInflater inflater, RecyclerView.Adapter<?> inner) {
        this.inflater = inflater;
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the footer row. */
    public void setFooterVisible(boolean visible) {
        if (visible == footerVisible) {
            return;
        }
        footerVisible = visible;
        if (visible) {
            notifyItemInserted(inner.getItemCount());
        } else {
            notifyItemRemoved(inner.getItemCount());
        }
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        updateFooter();
    }

    public void setNowRequest(boolean nowRequest) {
        this.nowRequest = nowRequest;
    }

    /** When strict, no page is asked for while the inner adapter is empty. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setLoadingLayout(int layoutRes) {
        this.loadingLayout = layoutRes;
        updateFooter();
    }

    public void setNoMoreLayout(int layoutRes) {
        this.noMoreLayout = layoutRes;
        updateFooter();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (footerVisible && position == inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer = new FooterHolder(frame);
            return footer;
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FooterHolder)) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        footer = (FooterHolder) holder;
        updateFooter();
        if (hasMoreData && !nowRequest && listener != null && (!strict || inner.getItemCount() > 0)) {
            nowRequest = true;
            final OnLoadMoreListener l = listener;
            // Asked after the current layout pass, so the listener may change the adapter.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    l.onLoadMoreRequested();
                }
            });
        }
    }

    private void updateFooter() {
        if (footer != null) {
            footer.show(hasMoreData ? loadingLayout : noMoreLayout);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        private final FrameLayout frame;
        private int shownLayout;

        FooterHolder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
        }

        void show(int layoutRes) {
            if (layoutRes == shownLayout) {
                return;
            }
            frame.removeAllViews();
            if (layoutRes != 0) {
                View view = inflater.inflate(layoutRes, frame, false);
                frame.addView(view);
            }
            shownLayout = layoutRes;
        }
    }
}
