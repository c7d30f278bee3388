/*
 * Provides a paged list screen: a RecyclerView inside a pull-to-refresh layout, with a StatusView
 * that swaps between the content and an empty placeholder. The constructor inflates the layout and
 * wires a vertical LinearLayoutManager, the adapter, and the refresh and load-more listeners.
 * Callers keep page in step with the request they made and hand each result to setData. setData
 * resets the list on page 1 and appends otherwise, closes the refresh and load-more states, and
 * picks the content or the empty view.
 */
package cn.zenlavel.carwidget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenlavel.carwidget.R;

import java.util.ArrayList;
import java.util.List;

import checks.CarUtils;

import adapter.BaseListAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listeners.ListCallback;

/**
 * BaseListView 基础列表页
 *
 */
public final class BaseListView extends FrameLayout {

    public final BaseListAdapter adapter = new BaseListAdapter();
    /**
     * The adapter is given this same list object in the constructor, so what is changed here is
     * what the RecyclerView shows after a notify.
     */
    public final ArrayList<Object> items = new ArrayList<>();
    /**
     * 1 marks the first page; setData treats it as a fresh load and clears the existing rows.
     */
    public int page = 1;
    /**
     * When left empty, the empty view keeps its layout's default text.
     */
    public String emptyText = "";
    public static final int DEFAULT_VALUE = 0;

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CarUtils.checkNotNullParameter(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.base_list_view, this, true);
        View findViewById = view.findViewById(R.id.statusView);
        CarUtils.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.statusView)");
        setStatusView((StatusView) findViewById);
        View findViewById2 = view.findViewById(R.id.refreshLayout);
        CarUtils.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.refreshLayout)");
        setRefreshLayout((RefreshLayout) findViewById2);
        View findViewById3 = view.findViewById(R.id.recyclerView);
        CarUtils.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.recyclerView)");
        setRecyclerView((RecyclerView) findViewById3);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        getRecyclerView().setAdapter(this.adapter);
        getRefreshLayout().setEnableRefresh(true);
        getRefreshLayout().setEnableLoadMore(true);
        // Both listeners are ListCallback instances that differ only in the second argument: 0 for
        // pull-to-refresh and 1 for load-more.
        getRefreshLayout().setOnRefreshListener(new ListCallback(this, 0));
        getRefreshLayout().setOnLoadMoreListener(new ListCallback(this, 1));
        this.adapter.items = this.items;
    }

    public final RefreshLayout getRefreshLayout() {
        RefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            return refreshLayout;
        }
        // Reached only if the field was never assigned; the constructor assigns all three views,
        // so after construction this getter returns normally.
        CarUtils.throwUninitializedPropertyAccessException("refreshLayout");
        throw null;
    }

    public final void setRefreshLayout(RefreshLayout refreshLayout) {
        CarUtils.checkNotNullParameter(refreshLayout, "<set-?>");
        this.refreshLayout = refreshLayout;
    }

    public final StatusView getStatusView() {
        StatusView statusView = this.statusView;
        if (statusView != null) {
            return statusView;
        }
        CarUtils.throwUninitializedPropertyAccessException("statusView");
        throw null;
    }

    public final void setStatusView(StatusView statusView) {
        CarUtils.checkNotNullParameter(statusView, "<set-?>");
        this.statusView = statusView;
    }

    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        CarUtils.throwUninitializedPropertyAccessException("recyclerView");
        throw null;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        CarUtils.checkNotNullParameter(recyclerView, "<set-?>");
        this.recyclerView = recyclerView;
    }

    public RecyclerView recyclerView;
    public StatusView statusView;
    public RefreshLayout refreshLayout;

    public final BaseListAdapter getAdapter() {
        return this.adapter;
    }

    public final ArrayList<Object> getItems() {
        return this.items;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setPage(int i) {
        this.page = i;
    }

    public final String getEmptyText() {
        return this.emptyText;
    }

    public final void setEmptyText(String emptyText) {
        CarUtils.checkNotNullParameter(emptyText, "<set-?>");
        this.emptyText = emptyText;
    }

    /**
     * 设置列表数据
     *
     * @param data data
     */
    public final void setData(List<? extends Object> data) {
        CarUtils.checkNotNullParameter(data, "data");
        // On the first page old rows are dropped before adding, so a refresh replaces the list
        // instead of extending it.
        if (this.page == 1) {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }
        if (!data.isEmpty()) {
            this.items.addAll(data);
            this.adapter.notifyDataSetChanged();
            getRefreshLayout().finishLoadMore();
        } else {
            getRefreshLayout().finishLoadMoreWithNoMoreData();
        }
        getRefreshLayout().finishRefresh();
        // Content shows whenever rows exist, and also for any page past the first even if the list
        // is empty; only an empty first page shows the empty view.
        if (!this.items.isEmpty() || this.page != 1) {
            // 显示内容视图，隐藏状态视图
            StatusView statusView = getStatusView();
            statusView.viewStatus = 0;
            // When a custom layout id is set, the current content view is replaced by a fresh
            // inflation of it at child index 0, the position StatusView treats as content.
            if (statusView.customLayoutId != -1) {
                View contentView = statusView.contentView;
                if (contentView != null) {
                    statusView.removeView(contentView);
                }
                statusView.contentView = statusView.inflater.inflate(statusView.customLayoutId, null);
                statusView.addView(statusView.contentView, 0, StatusView.MATCH_PARENT_PARAMS);
            }
            int count = statusView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = statusView.getChildAt(i);
                // The loading and empty overlays are hidden, and every other child is shown.
                child.setVisibility(statusView.hiddenViewIds.contains(child.getId()) ? View.GONE : View.VISIBLE);
            }
        } else if (TextUtils.isEmpty(this.emptyText)) {
            StatusView statusView = getStatusView();
            // Passing "" makes showEmpty leave the layout's own empty text in place.
            statusView.showEmpty(statusView.emptyLayoutId, StatusView.MATCH_PARENT_PARAMS, "");
        } else {
            StatusView statusView2 = getStatusView();
            String str = this.emptyText;
            statusView2.showEmpty(statusView2.emptyLayoutId, StatusView.MATCH_PARENT_PARAMS, str);
        }
    }
}
