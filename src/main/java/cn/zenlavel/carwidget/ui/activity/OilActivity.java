/*
 * Registers the price row for OilModel, shows loading, then launches the list fetch in the
 * ApiViewModel's coroutine scope. The callback fills the list only from a successful response that
 * carries data. Tapping a row opens HistoryOilActivity with the row's city as the "city" extra.
 */
package cn.zenlavel.carwidget.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.ResponseUtils;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import adapter.OilPriceAdapter;

import app.oil.api.ApiViewModel;
import app.oil.api.OilListFetch;

import base.BaseActivity;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.model.OilModel;
import cn.zenlavel.carwidget.view.BaseListView;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Every city's current prices; tapping a city opens its price history.
 */
public final class OilActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_oil;
    }

    @Override
    public void onBindView(View view) {
        BaseListView listView = findViewById(R.id.baseListView);
        // The screen makes one fetch for the whole list, so pull to refresh and load more are both
        // turned off.
        listView.getRefreshLayout().setEnableRefresh(false);
        listView.getRefreshLayout().setEnableLoadMore(false);
        listView.getAdapter().register(OilModel.class, new OilPriceAdapter(model -> {
            startActivity(new Intent(this, HistoryOilActivity.class).putExtra("city", model.getCity()));
            return Unit.INSTANCE;
        }));
        listView.getStatusView().showLoading();
        ApiViewModel viewModel = new ViewModelProvider(this).get(ApiViewModel.class);
        // Because it runs in the view model's scope, the fetch is cancelled when that view model
        // is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new OilListFetch(viewModel, resp -> {
                    // A failed request, a non-200 code or null data leaves the list as it was.
                    if (ResponseUtils.isSuccess(resp) && resp.getData() != null) {
                        listView.setData(resp.getData());
                    }
                    return Unit.INSTANCE;
                }));
    }
}
