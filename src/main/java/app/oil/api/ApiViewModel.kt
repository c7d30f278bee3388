/*
 * Runs network requests in the view model's coroutine scope and passes each response to a callback
 * supplied by the caller. The service call itself runs on the IO dispatcher. Any throwable is
 * logged and turned into a response with code -1, the exception message and null data, so the
 * callback gets a value for both success and failure.
 */
package app.oil.api

import androidx.appcompat.widget.ResponseUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.zenlavel.carwidget.model.BaseResp
import cn.zenlavel.carwidget.model.OilModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApiViewModel : ViewModel() {

    fun getOilForCity(
        query: String,
        callback: (BaseResp<out OilModel?>) -> Unit
    ) {
        // The launch is tied to the view model's lifetime, and the callback runs after withContext
        // returns, back on the scope's own dispatcher rather than the IO thread.
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    ApiClient.service.getOilForCity(query)
                } catch (e: Throwable) {
                    ResponseUtils.log("request error", e.message.toString())
                    BaseResp(-1, e.message.toString(), null)
                }
            }
            callback.invoke(resp)
        }
    }

    fun getJitang(
        callback: Function1<BaseResp<out String?>, Unit>,
    ) {
        // Same pattern as getOilForCity: a request with no arguments, a -1 response on error, and
        // the callback after the IO switch.
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    ApiClient.service.getJitang()
                } catch (e: Throwable) {
                    ResponseUtils.log("request error", e.message.toString())
                    BaseResp(-1, e.message.toString(), null)
                }
            }
            callback.invoke(resp)
        }
    }
}
