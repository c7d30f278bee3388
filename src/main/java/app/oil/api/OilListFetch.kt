/*
 * Fetches the oil list as a suspend function that takes a coroutine scope, so a caller can run it
 * from any coroutine. The network call happens on the IO dispatcher, and a thrown error becomes
 * code -1 with null data.
 */
package app.oil.api

import androidx.appcompat.widget.ResponseUtils

import cn.zenlavel.carwidget.model.BaseResp
import cn.zenlavel.carwidget.model.OilModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OilListFetch(
    private val viewModel: ApiViewModel,
    private val callback: Function1<BaseResp<out List<OilModel>?>, Unit>
) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val resp = withContext(Dispatchers.IO) {
            try {
                ApiClient.service.getOilList()
            } catch (e: Throwable) {
                ResponseUtils.log("request error", e.message.toString())
                BaseResp(-1, e.message.toString(), null)
            }
        }
        // The callback receives either the service response or the -1 error response, on the
        // caller's context.
        callback(resp)
    }
}
