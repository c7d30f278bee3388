/*
 * Fetches the online data list as a suspend function that takes a coroutine scope. The call runs
 * on the IO dispatcher, and any throwable is logged and mapped to code -1 with the message and
 * null data.
 */
package app.oil.api

import androidx.appcompat.widget.ResponseUtils

import cn.zenlavel.carwidget.model.BaseResp
import cn.zenlavel.carwidget.model.OnlineDataModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnlineDataFetch(
    private val viewModel: ApiViewModel,
    private val callback: Function1<BaseResp<out List<OnlineDataModel>?>, Unit>,
) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val resp = withContext(Dispatchers.IO) {
            try {
                ApiClient.service.getOnlineData()
            } catch (e: Throwable) {
                ResponseUtils.log("request error", e.message.toString())
                BaseResp(-1, e.message.toString(), null)
            }
        }
        // Called after returning from the IO dispatcher, so it runs on the invoking coroutine's
        // context.
        callback(resp)
    }
}
