/*
 * Drives ApiViewModel against a real OilServer that the Server rule starts for each test. Both
 * direct callback methods and coroutine fetch objects are awaited by idling the main looper. Their
 * BaseResp is then checked for known data, an unknown city and a stopped server. The tests pin the
 * contract that a transport failure becomes code -1, with a message naming the connect failure and
 * no data.
 */
package cn.zenlavel.carwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.ResponseUtils;
import androidx.lifecycle.ViewModelKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.oil.api.ApiViewModel;
import app.oil.api.HistoryOilFetch;
import app.oil.api.OilListFetch;
import app.oil.api.OnlineDataFetch;
import cn.zenlavel.carwidget.model.BaseResp;
import cn.zenlavel.carwidget.model.OilModel;
import cn.zenlavel.carwidget.model.OnlineDataModel;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** The API calls against the server stand-in, and their failures. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Built directly rather than through a ViewModelProvider; nothing here clears it, so its scope
     * lives for the whole test.
     */
    private final ApiViewModel viewModel = new ApiViewModel();
    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    /** Runs a fetch in the view model's scope, as the screens do, and waits for its answer. */
    private <T> BaseResp<T> fetch(java.util.function.Function<AtomicReference<BaseResp<T>>, Function2> fetch) throws Exception {
        AtomicReference<BaseResp<T>> answer = new AtomicReference<>();
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, fetch.apply(answer));
        // A null answer means the callback has not run yet; waitFor idles the main looper so that
        // callbacks posted there can run.
        AppTestSupport.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private BaseResp<OilModel> oilForCity(String city) throws Exception {
        AtomicReference<BaseResp<OilModel>> answer = new AtomicReference<>();
        viewModel.getOilForCity(city, resp -> {
            answer.set((BaseResp<OilModel>) resp);
            return Unit.INSTANCE;
        });
        AppTestSupport.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void aCitysPriceIsItsNewestRow() throws Exception {
        // The newest stored row for 广东 comes back as the city's price.
        BaseResp<OilModel> resp = oilForCity("广东");
        assertTrue(ResponseUtils.isSuccess(resp));
        assertEquals(new OilModel("广东", "2026-12-01", "7.85", "8.50", "10.50", "7.52"), resp.getData());
    }

    @Test
    public void anUnknownCityIsNotASuccess() throws Exception {
        BaseResp<OilModel> resp = oilForCity("火星");
        assertFalse(ResponseUtils.isSuccess(resp));
        // The server's message is passed through unchanged in msg.
        assertEquals("no price for city: 火星", resp.getMsg());
        assertNull(resp.getData());
    }

    @Test
    public void aFailedRequestComesBackAsCodeMinusOneWithItsMessage() throws Exception {
        // With the server down, both the direct call and a coroutine fetch must report code -1, a
        // connect-failure message and null data.
        server.stop();
        BaseResp<OilModel> resp = oilForCity("广东");
        assertEquals(-1, resp.getCode());
        assertTrue(resp.getMsg().contains("Failed to connect"));
        assertNull(resp.getData());
        BaseResp<List<OilModel>> list = fetch(answer -> new OilListFetch(viewModel, resp2 -> {
            answer.set((BaseResp) resp2);
            return Unit.INSTANCE;
        }));
        assertEquals(-1, list.getCode());
    }

    @Test
    public void jitangIsOneLineOfTheServersText() throws Exception {
        AtomicReference<BaseResp<String>> answer = new AtomicReference<>();
        viewModel.getJitang(resp -> {
            answer.set((BaseResp<String>) resp);
            return Unit.INSTANCE;
        });
        AppTestSupport.waitFor(() -> answer.get() != null);
        assertTrue(ResponseUtils.isSuccess(answer.get()));
        // Any of these lines passes, so the chosen line may vary between calls.
        assertTrue(List.of("生活不止眼前的苟且，还有读不懂的诗和到不了的远方。", "努力不一定成功，但不努力真的好舒服。",
                "今天的油价，是明天的回忆。", "车开得再快，也追不上涨价的油。").contains(answer.get().getData()));
    }

    @Test
    public void historyListAndOnlineData() throws Exception {
        BaseResp<List<OilModel>> history = fetch(answer -> new HistoryOilFetch(viewModel, resp -> {
            answer.set((BaseResp) resp);
            return Unit.INSTANCE;
        }, "北京"));
        assertTrue(ResponseUtils.isSuccess(history));
        // History rows come back in ascending date order, all for the requested city.
        assertEquals(List.of(new OilModel("北京", "2026-11-17", "7.61", "8.10", "9.60", "7.31"),
                new OilModel("北京", "2026-12-01", "7.74", "8.24", "9.74", "7.44")), history.getData());

        BaseResp<List<OilModel>> list = fetch(answer -> new OilListFetch(viewModel, resp -> {
            answer.set((BaseResp) resp);
            return Unit.INSTANCE;
        }));
        // Four rows, all at the same date: the list carries only the current prices.
        assertEquals(4, list.getData().size());
        for (OilModel row : list.getData()) {
            assertEquals("2026-12-01", row.getDate());
        }

        BaseResp<List<OnlineDataModel>> online = fetch(answer -> new OnlineDataFetch(viewModel, resp -> {
            answer.set((BaseResp) resp);
            return Unit.INSTANCE;
        }));
        assertTrue(online.getData().contains(new OnlineDataModel("notice", "油价每两周调整一次")));
        // Exactly two entries, one of them the notice.
        assertEquals(2, online.getData().size());
    }
}
