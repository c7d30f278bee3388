package app.widget.holder

import android.util.SparseArray
import android.view.View
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 按 id 缓存子 View 的 ViewHolder，缓存基于 SparseArray
 */
class CachedViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

    private val views = SparseArray<View>()

    /**
     * Returns this holder through apply, so several setTextAt calls can be chained on one line.
     */
    fun setTextAt(@IdRes viewId: Int, text: CharSequence) =
            apply { findView<TextView>(viewId).text = text }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(@IdRes id: Int): T {
        // On a cache miss the result of findViewById is stored under its id, so later calls for
        // the same id skip the view-tree search.
        return (views.get(id) ?: rootView.findViewById<View>(id).also { views.put(id, it) }) as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewOrNull(@IdRes id: Int): T? {
        // Uses the same cached lookup as findView but casts with as?, which yields null instead of
        // throwing when the cast fails.
        return (views.get(id) ?: rootView.findViewById<View>(id).also { views.put(id, it) }) as? T
    }
}
