/*
 * Wires functions to views: onClick adapts a one-argument function to a click listener, and
 * loadBitmap calls back only with a decoded bitmap.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Click binding and bitmap loading for views.
 */
public final class ClickUtils {

    /** Runs the action with the view on each click. */
    public static void onClick(View view, Function1<? super View, Unit> action) {
        // Replaces any earlier click listener on the view.
        view.setOnClickListener(action::invoke);
    }

    /** Decodes the image file and hands the bitmap on; a file that does not decode is skipped. */
    public static void loadBitmap(Context context, File file, Function1<? super Bitmap, Unit> callback) {
        // Decodes at full size on the calling thread; the context is unused.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            callback.invoke(bitmap);
        }
    }
}
