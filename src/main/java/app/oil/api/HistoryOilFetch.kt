/*
 * Fetches history oil data for the stored query. It is packaged as a suspend function that takes a
 * coroutine scope, so any coroutine can run it. The request runs on the IO dispatcher, and errors
 * become a -1 response carrying the exception message.
 */
package app.oil.api

import androidx.appcompat.widget.ResponseUtils

import cn.zenlavel.carwidget.model.BaseResp
import cn.zenlavel.carwidget.model.OilModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryOilFetch constructor(
    private val viewModel: ApiViewModel,
    private val callback: Function1<BaseResp<out List<OilModel>?>, Unit>,
    private val query: String
) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val resp = withContext(Dispatchers.IO) {
            try {
                ApiClient.service.getHistoryOil(query)
            } catch (e: Throwable) {
                ResponseUtils.log("request error", e.message.toString())
                BaseResp(-1, e.message.toString(), null)
            }
        }
        // Called on the invoking coroutine's context once the IO block finishes, for success and
        // error alike.
        callback(resp)
    }
}
