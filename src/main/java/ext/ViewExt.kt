package ext

import android.view.View
import util.ClickUtils

/** Runs the action with this view on each click. */
fun View.click(action: (View) -> Unit) = ClickUtils.onClick(this, action)
