/*
 * Gives PictureSelector an image engine with no loader library: every load calls setImageURI with
 * the parsed URL, so decoding happens at full size on the calling thread.
 */
package helper

import android.content.Context
import android.net.Uri
import android.widget.ImageView

/**
 * An empty holder; only the nested object does work.
 */
class ImageEngines {

    /** PictureSelector's image engine: the image views decode the picked files themselves. */
    object ImageEngine : com.luck.picture.lib.engine.ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) = imageView.setImageURI(Uri.parse(url))

        /**
         * The size limits are ignored and the full image is set.
         */
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) =
            loadImage(context, url, imageView)

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

        // Loads are synchronous, so there are no requests to pause or resume.
        override fun pauseRequests(context: Context) = Unit

        override fun resumeRequests(context: Context) = Unit
    }
}
