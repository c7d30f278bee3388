/*
 * Declares the server's GET endpoints as suspend functions that return BaseResp wrappers. It
 * builds one shared Retrofit implementation lazily and decodes JSON with Gson.
 */
package app.oil.api

import cn.zenlavel.carwidget.R
import cn.zenlavel.carwidget.model.BaseResp
import cn.zenlavel.carwidget.model.OilModel
import cn.zenlavel.carwidget.model.OnlineDataModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import startup.AppHolder

/**
 * The app's server, at the address of the api_base_url setting.
 */
object ApiClient {

    interface ApiService {
        @GET("oil/city")
        suspend fun getOilForCity(@Query("city") city: String): BaseResp<OilModel?>

        @GET("jitang")
        suspend fun getJitang(): BaseResp<String?>

        @GET("oil/history")
        suspend fun getHistoryOil(@Query("city") city: String): BaseResp<List<OilModel>?>

        @GET("oil/list")
        suspend fun getOilList(): BaseResp<List<OilModel>?>

        @GET("online/data")
        suspend fun getOnlineData(): BaseResp<List<OnlineDataModel>?>
    }

    /**
     * Built on first access and then reused. It reads the base URL through AppHolder.application,
     * which must be set by then, and Retrofit rejects a base URL that does not end in a slash. The
     * endpoint paths resolve relative to it.
     */
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(AppHolder.application.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
