/*
 * isSuccess treats null as failure and otherwise compares the response code with 200, so any other
 * code, such as -1, fails; log writes at debug level.
 */
package androidx.appcompat.widget;

import android.util.Log;

import cn.zenlavel.carwidget.model.BaseResp;

/**
 * Reads the server's responses and logs.
 */
public final class ResponseUtils {
    /** The code the server answers with on success. */
    public static final int SUCCESS_CODE = 200;

    public static boolean isSuccess(BaseResp<?> resp) {
        return resp != null && resp.getCode() == SUCCESS_CODE;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
