/*
 * Implements SmartRefreshLayout's default-header hook as a stateless singleton: each call builds a
 * new ClassicsHeader for the context and ignores the layout.
 */
package startup

import android.content.Context
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator

/** Every SmartRefreshLayout's default header: the classic one. */
object RefreshHeaderCreator : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader = ClassicsHeader(context)
}
