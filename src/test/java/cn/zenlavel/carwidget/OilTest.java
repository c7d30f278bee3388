/*
 * Exercises the oil list and history screens, which load rows from the test server into a
 * BaseListView. It also covers the StatusView that shows the loading and empty states over that
 * list. Rows arrive asynchronously, so waitForRows polls until the list holds items and then
 * advances the main looper. The history screen stores a chosen default city, and the next Home
 * start fetches its oil card for that city. The last tests drive BaseListView and the Home loading
 * popup directly.
 */
package cn.zenlavel.carwidget;

import static cn.zenlavel.carwidget.AppTestSupport.findText;
import static cn.zenlavel.carwidget.AppTestSupport.store;
import static cn.zenlavel.carwidget.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import cn.zenlavel.carwidget.model.OilModel;
import cn.zenlavel.carwidget.ui.activity.HistoryOilActivity;
import cn.zenlavel.carwidget.ui.activity.MainActivity;
import cn.zenlavel.carwidget.ui.activity.OilActivity;
import cn.zenlavel.carwidget.ui.fragment.HomeFragment;
import cn.zenlavel.carwidget.view.BaseListView;
import cn.zenlavel.carwidget.view.StatusView;

/** The oil list, the history and default city, and the list, title and loading views. */
@RunWith(RobolectricTestRunner.class)
public class OilTest {
    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    @Before
    public void agree() {
        store().encode("is_agree_privacy", true);
    }

    /**
     * Polls until the list holds rows, then runs 100 ms of main-looper time so the RecyclerView
     * lays them out and view holders exist for clicks and text lookups.
     */
    private static void waitForRows(BaseListView list) throws Exception {
        AppTestSupport.waitFor(() -> !list.getItems().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Starts the history screen for one city, passed in the same city extra that a row click in
     * the oil list sends.
     */
    private static HistoryOilActivity history(String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryOilActivity.class).putExtra("city", city);
        return Robolectric.buildActivity(HistoryOilActivity.class, intent).setup().get();
    }

    @Test
    public void theOilListShowsEveryCityAndOpensACitysHistory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.oilView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        OilActivity oil = Robolectric.buildActivity(OilActivity.class, intent).setup().get();
        assertEquals("今日油价", text(oil.findViewById(R.id.baseTitleBarView), R.id.tv_title));
        BaseListView list = oil.findViewById(R.id.baseListView);
        waitForRows(list);

        // The test server returns four cities, and once rows are shown the status view reports 0.
        assertEquals(4, list.getItems().size());
        assertEquals(0, list.getStatusView().getViewStatus());
        // Earlier starts are cleared so the next started activity is the one fired by the row
        // click.
        shadowOf(oil).clearNextStartedActivities();
        // The row is located by value rather than by position, which depends on OilModel equality
        // across all the given fields.
        int row = list.getItems().indexOf(new OilModel("北京", "2026-12-01", "7.74", "8.24", "9.74", "7.44"));
        list.getRecyclerView().findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent opened = shadowOf(oil).getNextStartedActivity();
        assertEquals(HistoryOilActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("北京", opened.getStringExtra("city"));

        // An empty list clears the rows already shown once layout runs.
        list.setData(List.of());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getRecyclerView().getChildCount());

        oil.findViewById(R.id.iv_back).performClick();
        assertTrue(oil.isFinishing());
    }

    @Test
    public void theHistorySetsTheDefaultCityThatHomeThenShows() throws Exception {
        HistoryOilActivity activity = history("北京");
        BaseListView list = activity.findViewById(R.id.baseListView);
        // The title is the city name followed by the history suffix.
        assertEquals("北京历史油价", text(activity.findViewById(R.id.baseTitleBarView), R.id.tv_title));
        waitForRows(list);
        assertEquals(View.GONE, list.getStatusView().loadingView.getVisibility());
        // Both history rows are checked in date order, and the text lookup confirms they are bound
        // into the RecyclerView rather than only held by the list.
        assertEquals(List.of("2026-11-17", "2026-12-01"),
                list.getItems().stream().map(row -> ((OilModel) row).getDate()).toList());
        assertNotNull(findText(list.getRecyclerView(), "2026-11-17"));

        // The menu asks for confirmation naming the city, and confirming stores it under oil_city.
        activity.findViewById(R.id.tv_menu).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(popup, "是否要设置 北京 为默认城市？"));
        findText(popup, "确定").performClick();
        assertEquals("北京", store().decodeString("oil_city", null));

        // A new Home start fetches prices for the stored city, so the poll waits until the cached
        // oil_data mentions it before reading the card.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> store().decodeString("oil_data", "").contains("北京"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", text(main.findViewById(R.id.oilView), R.id.tv_city));
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyView() throws Exception {
        // The server has no history for this city. Status 2 is the empty state, and the loading
        // view must be hidden while it shows.
        BaseListView list = history("海南").findViewById(R.id.baseListView);
        AppTestSupport.waitFor(() -> list.getStatusView().getViewStatus() == 2);
        assertEquals(View.VISIBLE, list.getStatusView().emptyView.getVisibility());
        assertEquals(View.GONE, list.getStatusView().loadingView.getVisibility());
    }

    @Test
    public void pageOneReplacesLaterPagesAppendAndAnEmptyFirstPageShowsTheEmptyText() {
        // Built with a plain context and no parent, so setData and the page number can be driven
        // without any server.
        BaseListView list = new BaseListView(RuntimeEnvironment.getApplication(), null);
        StatusView status = list.getStatusView();
        status.showLoading();
        // The first page replaces the rows and hides loading. Pages 2 and 3 append: a, b then c
        // gives a, b, c. An empty later page keeps those rows and the content status of 0.
        list.setData(List.of("a", "b"));
        assertEquals(List.of("a", "b"), list.getItems());
        assertEquals(View.GONE, status.loadingView.getVisibility());
        list.setPage(2);
        list.setData(List.of("c"));
        list.setPage(3);
        list.setData(List.of());
        assertEquals(List.of("a", "b", "c"), list.getItems());
        assertEquals(0, status.getViewStatus());
        // Going back to page 1 replaces everything, so only d remains.
        list.setPage(1);
        list.setData(List.of("d"));
        assertEquals(List.of("d"), list.getItems());

        // An empty first page switches to the empty state and shows the custom text set just
        // before.
        list.setEmptyText("暂无油价");
        list.setData(List.of());
        assertEquals(2, status.getViewStatus());
        assertEquals("暂无油价", text(status, R.id.empty_retry_text));
        assertEquals(View.VISIBLE, status.emptyView.getVisibility());
    }

    @Test
    public void theLoadingAndEmptyViewsShowAgainAfterTheListIsReattached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseListView list = new BaseListView(activity, null);
        StatusView status = list.getStatusView();
        activity.setContentView(list);
        status.showLoading();
        list.setData(List.of());
        // Swapping the content view detaches the list. When shown again, the loading and empty
        // views must be back under the StatusView and visible.
        activity.setContentView(new View(activity));
        activity.setContentView(list);
        status.showLoading();
        assertEquals(status, status.loadingView.getParent());
        list.setData(List.of());
        assertEquals(status, status.emptyView.getParent());
        assertEquals(View.VISIBLE, status.emptyView.getVisibility());
    }

    @Test
    public void theLoadingPopupCannotBeDismissedByTheUserAndHides() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With consent stored, the Home fragment sits in the container. Its showLoading opens a
        // popup the user cannot cancel, and hideLoading dismisses it.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(findText(loading.getWindow().getDecorView(), "加载中"));
        assertFalse(shadowOf(loading).isCancelable());
        home.hideLoading();
        assertFalse(loading.isShowing());
    }
}
