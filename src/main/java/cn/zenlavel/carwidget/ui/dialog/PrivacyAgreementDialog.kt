/*
 * Shows a centered popup that cannot be cancelled and asks the user to accept the agreement text.
 * Refusing dismisses it and finishes the host activity. Accepting stores a consent flag in MMKV,
 * runs the application's initConfig and then invokes the callback. Two phrases in the content text
 * get a colour and clickable spans, and each span receives this popup.
 */
package cn.zenlavel.carwidget.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import span.PrivacyPolicySpan
import span.UserAgreementSpan
import cn.zenlavel.carwidget.R
import cn.zenlavel.carwidget.app.App
import com.lxj.xpopup.core.CenterPopupView
import com.tencent.mmkv.MMKV
import ext.click

class PrivacyAgreementDialog(
    context: Context,
    val activity: Activity,
    val callback: () -> Unit
) : CenterPopupView(context) {

    public override fun getImplLayoutId() = R.layout.login_privacy_agreement_dialog

    public override fun onCreate() {
        // Turns off back-press and outside-tap dismissal, so the user has to press one of the two
        // buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.tv_no).click {
            dialog.dismiss()
            activity.finish()
        }
        findViewById<View>(R.id.tv_yes).click {
            dialog.dismiss()
            // Remember the user's consent in the multi-process store
            val mmkv = MMKV.mmkvWithID("carWidget", 2)
            mmkv?.encode("is_agree_privacy", true)
            (activity.application as App).initConfig()
            callback()
        }

        val tv = findViewById<TextView>(R.id.tv_content)
        val str = activity.getString(R.string.login_privacy_agreement_content)
        val first = activity.getString(R.string.login_privacy_agreement_one)
        val second = activity.getString(R.string.login_privacy_agreement_two)
        val spnStr = SpannableStringBuilder(str)
        // If the first phrase is missing, the text is shown without colour or links; a missing second
        // phrase only goes without its own.
        if (str.contains(first)) {
            val index01 = str.indexOf(first)
            // indexOf returns -1 when the second phrase is absent, so end02 means nothing in that
            // case, and each use below is guarded.
            val index02 = str.indexOf(second)
            // Each span covers start up to start plus length; for example, a phrase at index 10
            // with length 4 spans 10 to 14.
            val end01 = index01 + first.length
            val end02 = index02 + second.length
            spnStr.setSpan(
                ForegroundColorSpan(Color.argb(255, 200, 16, 46)), index01, end01,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            if (index02 >= 0) spnStr.setSpan(
                ForegroundColorSpan(Color.argb(255, 200, 16, 46)), index02, end02,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spnStr.setSpan(UserAgreementSpan(this), index01, end01, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (index02 >= 0) spnStr.setSpan(PrivacyPolicySpan(this), index02, end02, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv.text = spnStr
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }
}
