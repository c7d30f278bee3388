/*
 * Shows the oil price history for the city passed in the "city" intent extra. onBindView titles
 * the screen with the city and adds a menu action that asks whether to make this city the default.
 * It then registers OilPriceAdapter for OilModel rows, shows the list's loading state and launches
 * HistoryOilFetch in the view model's scope. The fetch callback fills the list when the response
 * succeeds and carries a non-null list.
 */
package cn.zenlavel.carwidget.ui.activity;

import action.ClickAction;

import adapter.OilPriceAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ResponseUtils;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;

import app.oil.api.ApiViewModel;
import app.oil.api.HistoryOilFetch;

import base.BaseActivity;

import checks.CarUtils;

import util.ClickUtils;

import cn.zenlavel.carwidget.R;
import cn.zenlavel.carwidget.model.BaseResp;
import cn.zenlavel.carwidget.model.OilModel;
import cn.zenlavel.carwidget.view.BaseListView;
import cn.zenlavel.carwidget.view.BaseTitleBarView;

import com.lxj.xpopup.impl.ConfirmPopupView;

import confirm.ConfirmListener;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Reflection;

import popupsettings.PopupConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class HistoryOilActivity extends BaseActivity {

    /**
     * Memoizes findViewById results by id; failed lookups are not stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * The ApiViewModel is created on first getValue from the activity's default factory and kept
     * in its ViewModelStore, so it outlives configuration changes like other store-held view
     * models.
     */
    public final Lazy viewModel = new ViewModelLazy<ApiViewModel>(
            Reflection.getOrCreateKotlinClass(ApiViewModel.class),
            new HistoryOilStoreProvider(this),
            new HistoryOilFactoryProvider(this));

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_oil;
    }

    @Override
    public void onBindView(View view) {
        BaseListView baseListView = (BaseListView) getCachedView(R.id.baseListView);
        // Refresh and load-more are both off; the list is filled only by the single fetch launched
        // at the end of this method.
        baseListView.getRefreshLayout().setEnableRefresh(false);
        ((BaseListView) getCachedView(R.id.baseListView)).getRefreshLayout().setEnableLoadMore(false);
        // A missing extra becomes the four-letter text "null" rather than a null reference, and
        // that text then appears in the title and the prompt.
        String city = String.valueOf(getIntent().getStringExtra("city"));
        BaseTitleBarView baseTitleBarView = (BaseTitleBarView) getCachedView(R.id.baseTitleBarView);
        baseTitleBarView.setTitle(CarUtils.stringPlus(city, "历史油价"));

        // Asks whether this city should become the default one.
        Function0 action = new Function0() {
            @Override
            public Object invoke() {
                String message = "是否要设置 " + city + " 为默认城市？";
                PopupConfig popupConfig = new PopupConfig();

                // The city is handed to ConfirmListener, which decides what happens on confirm.
                ConfirmListener confirmListener = new ConfirmListener(city);
                ConfirmPopupView confirmPopupView = new ConfirmPopupView(HistoryOilActivity.this, 0);
                confirmPopupView.title = "提示";
                confirmPopupView.content = message;
                confirmPopupView.hint = null;
                confirmPopupView.cancelText = null;
                confirmPopupView.confirmText = null;
                confirmPopupView.cancelListener = null;
                confirmPopupView.confirmListener = confirmListener;
                confirmPopupView.isHideCancel = false;
                confirmPopupView.popupConfig = popupConfig;

                confirmPopupView.show();
                return Unit.INSTANCE;
            }
        };

        TextView menuTextView = baseTitleBarView.menuTextView;
        // An uninitialized field always ends in a throw.
        if (menuTextView == null) {
            CarUtils.throwUninitialized("menuTextView");
            throw null;
        }
        menuTextView.setVisibility(View.VISIBLE);
        menuTextView.setText("设为默认");
        // ClickAction wraps the Function0, so the prompt opens on each tap of the menu text.
        ClickUtils.onClick(menuTextView, new ClickAction(action));

        BaseListView baseListView2 = (BaseListView) getCachedView(R.id.baseListView);
        baseListView2.getAdapter().register(OilModel.class, new OilPriceAdapter());
        ((BaseListView) getCachedView(R.id.baseListView)).getStatusView().showLoading();

        // This first access creates or fetches the view model through the lazy delegate.
        ApiViewModel value = (ApiViewModel) viewModel.getValue();
        Function1 onResponse = new Function1() {
            @Override
            public Object invoke(Object o) {
                BaseResp it = (BaseResp) o;
                CarUtils.checkNotNullParameter(it, "it");
                if (ResponseUtils.isSuccess(it)) {
                    List data = (List) it.getData();
                    // A failed response or null data leaves the list untouched.
                    if (data != null) {
                        ((BaseListView) getCachedView(R.id.baseListView)).setData(data);
                    }
                }
                return Unit.INSTANCE;
            }
        };
        Objects.requireNonNull(value);
        // Loads the city's price history in the view model's scope.
        BuildersKt.launch(ViewModelKt.getViewModelScope(value), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new HistoryOilFetch(value, onResponse, city));
    }

    /**
     * Same memoizing lookup as in EditActivity: returns null when the id is absent, and that
     * result is never cached.
     */
    public View getCachedView(int view) {
        View viewTmp;
        Map<Integer, View> viewMap = viewCache;
        View store = viewMap.get(view);
        if (store == null) {
            viewTmp = findViewById(view);
            if (viewTmp != null) {
                viewMap.put(view, viewTmp);
            }
        } else {
            viewTmp = store;
        }
        return viewTmp;
    }
}
