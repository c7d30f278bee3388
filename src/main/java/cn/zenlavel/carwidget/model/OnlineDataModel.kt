/*
 * Holds one serializable pair of strings, online_key and online_value.
 */
package cn.zenlavel.carwidget.model

import java.io.Serializable

data class OnlineDataModel(
    val online_key: String,
    val online_value: String
) : Serializable
