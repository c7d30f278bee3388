/*
 * Makes the policy phrase clickable; a click opens the privacy policy page in WebActivity, using
 * the dialog's activity as the launching context.
 */
package span

import android.text.style.ClickableSpan
import android.view.View
import cn.zenlavel.carwidget.ui.dialog.PrivacyAgreementDialog
import cn.zenlavel.carwidget.util.WebActivity

/** The 隐私政策 phrase of the privacy dialog: opens the 隐私政策 page. */
class PrivacyPolicySpan(private val dialog: PrivacyAgreementDialog) : ClickableSpan() {
    override fun onClick(widget: View) {
        WebActivity.launch(dialog.activity, "https://www.app-docs.example/zuji/privacy.html?app_name=汽车小组件")
    }
}
