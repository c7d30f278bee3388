/*
 * Covers the first start: until is_agree_privacy is stored, MainActivity shows a consent dialog
 * and places no tab. Agreeing stores the flag, fills AppInfo and shows the Home tab, while
 * declining finishes the activity. Later tests cover switching to the Me tab and the dialog's two
 * clickable phrases. They also cover WebActivity: it loads its url extra, follows http links in
 * place, hands other schemes to the system and steps back through page history before closing.
 */
package cn.zenlavel.carwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.zenlavel.carwidget.app.App;
import cn.zenlavel.carwidget.ui.activity.MainActivity;
import cn.zenlavel.carwidget.ui.fragment.HomeFragment;
import cn.zenlavel.carwidget.ui.fragment.MeFragment;
import cn.zenlavel.carwidget.util.WebActivity;
import info.AppInfo;
import startup.AppHolder;

/** The start, the privacy consent, the tabs, the Me tab and its web pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs main-thread work posted by clicks, such as fragment transactions and tab changes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the dialog shown at start, failing the test if none is showing.
     */
    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingStoresConsentConfiguresTheAppAndShowsTheHomeTab() {
        // The test application is the app's App class, and AppHolder already refers to that same
        // instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(RuntimeEnvironment.getApplication(), AppHolder.application);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before consent, nothing is placed in the fragment container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        consentDialog().findViewById(R.id.tv_yes).performClick();
        idle();

        assertTrue(AppTestSupport.store().decodeBool("is_agree_privacy", false));
        // The same click also fills AppInfo's channel and version name.
        assertEquals("huawei", AppInfo.channel);
        assertEquals("1.0", AppInfo.versionName);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.homeTab).isSelected());
    }

    @Test
    public void decliningClosesTheActivityAndStoresNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Declining finishes the activity without writing the flag, so the next start shows the
        // dialog again.
        consentDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AppTestSupport.store().decodeBool("is_agree_privacy", false));
    }

    @Test
    public void aLaterStartSkipsTheDialog() {
        AppTestSupport.store().encode("is_agree_privacy", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the flag stored, no dialog is ever created and Home is placed directly.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void theDialogsMarkedPhrasesOpenTheAgreementAndThePrivacyPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView content = consentDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The content text carries exactly two clickable spans. The phrase each span covers
        // decides which page it must open: the agreement for the agreement phrase, the privacy
        // page for the other.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            String phrase = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(content);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getStringExtra("url").contains(phrase.equals("《用户协议》") ? "agreement.html" : "privacy.html"));
        }
    }

    @Test
    public void theMeTabOpensThePrivacyPolicyAndTheAgreement() {
        AppTestSupport.store().encode("is_agree_privacy", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.meTab).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MeFragment);
        assertTrue(activity.findViewById(R.id.meTab).isSelected());

        activity.findViewById(R.id.privacyTv).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("/privacy.html"));
        activity.findViewById(R.id.agreementTv).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("/agreement.html"));
    }

    /**
     * Builds a fixed main-frame GET request with a gesture and no redirect, since
     * shouldOverrideUrlLoading receives only this object.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void theWebPageFollowsHttpLinksWalksBackAndHandsOtherLinksToTheSystem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://www.app-docs.example/zuji/privacy.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://www.app-docs.example/zuji/privacy.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView keeps no page history of its own: record the loads as a WebView does.
        shadowOf(webView).pushEntryToHistory("https://www.app-docs.example/zuji/privacy.html");

        // A non-http scheme is not loaded in the WebView but sent out as an ACTION_VIEW Intent
        // carrying the same URI.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("tel:10086"));
        Intent toSystem = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toSystem.getAction());
        assertEquals("tel:10086", toSystem.getDataString());

        // An http link loads in the same WebView, and pushing it gives the history two entries.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://www.app-docs.example/2.html"));
        assertEquals("https://www.app-docs.example/2.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("https://www.app-docs.example/2.html");
        // The first back goes back one page and keeps the activity; the second, with no earlier
        // page left, finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWebPageClosesWithoutAUrl() {
        // Without a url extra the screen finishes during setup.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
        assertTrue(controller.get().isFinishing());
    }
}
