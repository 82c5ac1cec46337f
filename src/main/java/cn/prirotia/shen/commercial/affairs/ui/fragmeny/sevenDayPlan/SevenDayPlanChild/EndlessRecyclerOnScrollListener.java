/*
 * Watches downward scrolling of a list laid out by a LinearLayoutManager and asks the subclass for
 * the next page once the last item is in view. loading starts true with previousTotal at zero, so
 * the first request waits until the adapter reports items; after each request loading stays true
 * until the item count grows past the recorded total.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉到底自动加载:列表向下滚到最后一条可见时调用 onLoadMore(下一页页码),
 * 条目数增加后才会再次触发
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward or zero scroll never triggers loading.
        if (dy <= 0) {
            return;
        }
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // 条目数变多说明上一页已加载完
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // E.g. first visible position 10 plus 10 visible children reaches a total of 20, so the
        // next page is requested.
        if (!loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Pages start at 1, so the first request asks for page 2; if the item count never
            // grows afterwards, no further request is made.
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
