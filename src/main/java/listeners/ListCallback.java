/*
 * Serves as either the refresh or the load-more listener. Only type decides the page, so both
 * callbacks of one instance take the same step.
 */
package listeners;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import cn.zenlavel.carwidget.view.BaseListView;

/**
 * Sets BaseListView's page for a pull: type 0 (refresh) goes back to page 1, type 1 (load more) to the next.
 */
public final class ListCallback implements OnRefreshListener, OnLoadMoreListener {
    private final BaseListView listView;
    private final int type;

    public ListCallback(BaseListView listView, int type) {
        this.listView = listView;
        this.type = type;
    }

    private void turnPage() {
        // E.g. on page 3, type 0 gives 1 and type 1 gives 4; any type other than 0 advances.
        listView.setPage(type == 0 ? 1 : listView.getPage() + 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        turnPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        turnPage();
    }
}
