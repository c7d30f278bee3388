/*
 * Holds a city, a date and four string values that Gson reads from the JSON keys "92h", "95h",
 * "98h" and "0h".
 */
package cn.zenlavel.carwidget.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OilModel(

    val city: String,

    val date: String,

    @SerializedName("92h")
    val oil92h: String,

    @SerializedName("95h")
    val oil95h: String,

    @SerializedName("98h")
    val oil98h: String,

    @SerializedName("0h")
    val oil0h: String,

) : Serializable
