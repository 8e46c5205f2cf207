/*
 * Scroll listener that calls onLoadMore when the list comes to rest with its last item fully
 * visible after a downward scroll. onScrolled records the direction of the latest movement.
 * onScrollStateChanged checks the idle state and the last visible position. The loading flag
 * blocks repeat calls until one of the three OnLoadMoreListener callbacks clears it, so the
 * subclass or the adapter must report every outcome.
 */
package app.dialog.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.util2.Logger;

/**
 * 上拉加载更多(RecyclerView滑到底部加载)
 */
public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener implements OnLoadMoreListener {

    public static final String TAG = "OnLoadMoreListener";
    /**
     * 是否处于加载状态
     */
    public boolean loading = false;
    /**
     * Holds only the direction of the most recent onScrolled call, not of the whole gesture.
     */
    public boolean scrollingDown = false;

    @Override
    public void loadMoreComplete() {
        loading = false;
    }

    @Override
    public void loadMoreFailed() {
        loading = false;
    }

    @Override
    public void loadMoreEnd() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        //LinearLayoutManager
        //GridLayoutManager
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Example: with 20 items, loading starts only when item 19 is fully visible, scrolling
            // has stopped, the last movement was downward and no load is pending.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1 && scrollingDown && !loading) {
                // The flag is set before the call so that further idle events during the load are
                // ignored until a callback resets it.
                loading = true;
                onLoadMore();
            }
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && gridLayoutManager.findLastCompletelyVisibleItemPosition() == gridLayoutManager.getItemCount() - 1 && scrollingDown && !loading) {
                loading = true;
                onLoadMore();
            }
        } else {
            // Any other layout manager only logs here and never triggers loading.
            Logger.log(TAG, "OnLoadMoreListener-->暂不支持瀑布流加载更多");
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //广度：dx 0基准，右正左负
        //深度：dy 0基准，下正上负
        if (dy > 0) {
            scrollingDown = true;
        } else {
            scrollingDown = false;
        }
    }

    /**
     * 执行加载更多的逻辑
     */
    public abstract void onLoadMore();
}
