/*
 * Implements SmartRefreshLayout's default-footer hook as a stateless singleton: each call builds a
 * new ClassicsFooter for the context and ignores the layout.
 */
package startup

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator

/** Every SmartRefreshLayout's default footer: the classic one. */
object FooterCreator : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter = ClassicsFooter(context)
}
