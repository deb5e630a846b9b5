/*
 * Tests the in-app browser screen, started with a title and a URL as intent extras. The WebView is
 * driven through its Robolectric shadow: the test calls the activity's WebChromeClient and
 * WebViewClient directly to send progress, titles and link clicks, and pushes history entries by
 * hand. Each test checks what the activity does with those calls: the progress bar, the header
 * title, back handling, and links handed to other apps.
 */
package com.sm.sfjtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    static final String PAGE = "http://127.0.0.1:1/1/static/agreement.html";
    BrowserActivity activity;
    WebView webView;
    ShadowWebView page;

    @Before
    public void setUp() {
        // The url extra is the page loaded first; the title extra fills the header until the page
        // reports its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("title", "用户协议").putExtra("url", PAGE);
        activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview1);
        page = shadowOf(webView);
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.title_mid)).getText().toString();
    }

    void back() {
        // Calls onKeyDown directly instead of dispatching, so only the activity's own back
        // handling is tested; the 10 ms step runs anything it posted.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Idle.forMs(10);
    }

    @Test
    public void loadsUrlAndShowsTitleAndProgress() {
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertEquals("用户协议", title());
        ProgressBar progress = activity.findViewById(R.id.progressBar1);
        // Any progress below 100 shows the bar with that value; 100 hides it.
        page.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Once the page reports a title it replaces the one from the intent.
        page.getWebChromeClient().onReceivedTitle(webView, webView.getTitle());
        page.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(webView.getTitle(), title());
    }

    @Test
    public void backGoesThroughHistoryBeforeClosing() {
        String next = "http://127.0.0.1:1/1/static/privacy.html";
        // Ordinary web links return false, so the WebView loads them itself.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(webView, next));
        // The WebView keeps both pages in its history, as a real one does after loading them.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory(next);
        back();
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void telLinksGoToTheSystem() {
        // Phone links are handled by the activity: true is returned and the link goes out
        // unchanged in an ACTION_VIEW intent.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void storeLinkWithoutTheStoreAppStaysOnThePage() {
        // With this set, Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, as happens when the store app is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "taobao://item.taobao.com/item.htm?id=1");
        // The download page link is taken over too, giving a toast while the screen stays open.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/downloadTaobao.html"));
        assertEquals("未安装淘宝", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
