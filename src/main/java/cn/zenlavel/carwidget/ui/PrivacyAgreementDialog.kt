/*
 * Shows a centred popup that the user can leave only by declining or accepting the privacy terms.
 * Declining closes the popup and finishes the host activity. Accepting stores a true flag under
 * "is_agree_privacy" in the default MMKV store, calls the App's onPrivacyAgreed, then runs the
 * callback. The body text is built from three string resources, with the two phrases coloured and
 * marked with PrivacySpan and AgreementSpan, each given this dialog.
 */
package cn.zenlavel.carwidget.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import app.privacy.ui.span.AgreementSpan
import app.privacy.ui.span.PrivacySpan
import cn.zenlavel.carwidget.R
import cn.zenlavel.carwidget.app.App
import com.lxj.xpopup.core.CenterPopupView
import com.tencent.mmkv.MMKV
import lib.common.ext.view.click

/**
 * 隐私协议dialog
 */
class PrivacyAgreementDialog(
    context: Context,
    val activity: Activity,
    val callback: () -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.login_privacy_agreement_dialog

    override fun onCreate() {
        // With back and outside taps disabled, the two buttons are the only ways to close the
        // popup.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_no).click {
            dialog.dismiss()
            activity.finish()
        }
        findViewById<TextView>(R.id.tv_yes).click {
            dialog.dismiss()
            // The safe call means a null default store skips saving the flag, but the app hook and
            // callback still run.
            MMKV.defaultMMKV()?.encode("is_agree_privacy", true)
            (activity.application as App).onPrivacyAgreed()
            // The callback runs last, after the flag is saved and the App has been notified.
            callback.invoke()
        }

        findViewById<TextView>(R.id.tv_content).apply {
            val string = activity.getString(R.string.login_privacy_agreement_content)
            val one = activity.getString(R.string.login_privacy_agreement_one)
            val two = activity.getString(R.string.login_privacy_agreement_two)
            val builder = SpannableStringBuilder(string)
            // If the first phrase is absent, the text is shown plain, with no colour or links; an
            // absent second phrase only goes without its own.
            if (string.contains(one)) {
                val oneStart = string.indexOf(one)
                // indexOf finds only the first match and returns -1 when the phrase is absent. For
                // example, "Read A and B" with one = "A" gives oneStart 5 and oneEnd 6.
                val twoStart = string.indexOf(two)
                val oneEnd = oneStart + one.length
                val twoEnd = twoStart + two.length
                builder.setSpan(
                    ForegroundColorSpan(Color.argb(255, 200, 16, 46)),
                    oneStart,
                    oneEnd,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // The check keeps the -1 start and its derived end out of setSpan.
                if (twoStart >= 0) builder.setSpan(
                    ForegroundColorSpan(Color.argb(255, 200, 16, 46)),
                    twoStart,
                    twoEnd,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                builder.setSpan(
                    PrivacySpan(this@PrivacyAgreementDialog),
                    oneStart,
                    oneEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (twoStart >= 0) builder.setSpan(
                    AgreementSpan(this@PrivacyAgreementDialog),
                    twoStart,
                    twoEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            this.text = builder
            // This routes taps on the text to any clickable spans in it.
            this.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
