// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView): a RecyclerView that
// asks its LoadingListener for more when a scroll stops on the last row, and for a refresh when
// the list is pulled down at its top (if enabled), once per request until loadMoreComplete.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean isLoadingData;
    private float downY;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && mLoadingListener != null
                && e.getY() > downY && !canScrollVertically(-1)) {
            // Any downward release at the top refreshes, however short; the library needs its
            // header pulled to full height.
            mLoadingListener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && !isLoadingData && count > 0
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == count - 1) {
            isLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }
}
