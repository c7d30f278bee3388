package cn.zenlavel.carwidget.model

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * Every field is a non-null String with no default, so all six are required.
 */
data class OilModel(

    val city: String,

    val date: String,

    @b_2("92h")
    val oil92h: String,

    @b_2("95h")
    val oil95h: String,

    @b_2("98h")
    val oil98h: String,

    @b_2("0h")
    val oil0h: String,

) : Serializable
