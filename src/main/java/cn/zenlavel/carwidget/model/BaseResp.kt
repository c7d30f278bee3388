/*
 * Wraps a typed payload with a status code (default -1) and a message.
 */
package cn.zenlavel.carwidget.model

import java.io.Serializable

data class BaseResp<T>(
    var code: Int = -1,
    var msg: String = "",
    var data: T
) : Serializable
