/*
 * Checks the web page activity, which builds an address on the test server from the searchpoint
 * extra and the stored user, then loads it into a WebView. The page helper starts the activity and
 * clears its launches, and loaded reads the last URL through the Robolectric shadow. Further tests
 * call the WebViewClient's shouldOverrideUrlLoading by hand to see which links leave the app and
 * which stay. The rest covers back navigation, refresh, the four-hour return and no network.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ClickerWebViewTest extends ServerTest {
    /**
     * Supplies the searchpoint constants and the ID scrambling that the assertions compare
     * against.
     */
    private final LCCommon LC = new LCCommon();

    private ClickerWebView page(Intent intent) {
        ClickerWebView page = start(ClickerWebView.class, intent);
        shadowOf(app).clearNextStartedActivities();
        return page;
    }

    /**
     * Returns null when nothing was loaded; the no-network test relies on that.
     */
    private static String loaded(ClickerWebView page) {
        return shadowOf((WebView) page.findViewById(R.id.librarywebview)).getLastLoadedUrl();
    }

    @Test
    public void buildsThePagesAddressFromSearchpointAndUser() {
        loggedIn("20261234", "pass1234", "김한빛");
        ClickerWebView page = page(new Intent(app, ClickerWebView.class).putExtra("searchpoint", LC.ClickerTypeMySeatInformation)
                .putExtra("id", "1012").putExtra("beaconid", "B:1:2"));
        String url = loaded(page);
        // The user id goes into the query scrambled, so the test checks for the scramble's start
        // marker and then unscrambles the userid parameter back to the plain id.
        assertTrue(url, url.startsWith(server.url() + "/Clicker/UserSeatActionMobile/1012?userid=" + LCCommon.SpongeEncryptIdStart));
        assertTrue(url, url.contains("&Beacon=B:1:2&devicename=andriod&Guid="));
        assertEquals(page.getString(R.string.seatDetail), text(page, R.id.webviewTitle));
        assertEquals("20261234", LC.GetSpongeDecryptString(android.net.Uri.parse(url).getQueryParameter("userid")));

        ClickerWebView search = page(new Intent(app, ClickerWebView.class).putExtra("searchpoint", LC.DataSearch).putExtra("searchKey", "자바 입문"));
        // The search key appears in the q parameter percent-encoded as UTF-8, with its space
        // written as '+'.
        assertTrue(loaded(search).startsWith(server.url() + "/search/?q=%EC%9E%90%EB%B0%94+%EC%9E%85%EB%AC%B8&userid="));
    }

    @Test
    public void linksGoToDirectLogonPhoneMailOrStayInThePage() {
        loggedIn("20261234", "pass1234", "김한빛");
        ClickerWebView page = page(new Intent(app, ClickerWebView.class).putExtra("searchpoint", LC.Notice).putExtra("customtitle", "일반공지"));
        WebView web = page.findViewById(R.id.librarywebview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A certification link to an outside site goes to the browser through the server's
        // DirectLogon address, with the tapped link URL-encoded as returnUrl.
        client.shouldOverrideUrlLoading(web, "https://ebook.example/Users/certification.ashx?l_type=1");
        Intent logon = nextStarted();
        assertEquals(Intent.ACTION_VIEW, logon.getAction());
        assertTrue(logon.getDataString().startsWith(server.url() + "/Account/DirectLogon?UserId=MjAyNjEyMzQ"));
        assertTrue(logon.getDataString().endsWith("returnUrl=https%3A%2F%2Febook.example%2FUsers%2Fcertification.ashx%3Fl_type%3D1"));
        // tel: and mailto: links become dial and send-to intents rather than page loads.
        client.shouldOverrideUrlLoading(web, "tel:0421234567");
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        client.shouldOverrideUrlLoading(web, "mailto:lib@example.com");
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        // An intent: link is parsed and started with the browsable category added.
        client.shouldOverrideUrlLoading(web, "intent://seat#Intent;scheme=alvinix;package=kr.ac.alvinix.library;end");
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_BROWSABLE));
        // A link on the server itself is not taken over by an intent; it stays in the WebView and
        // becomes the last loaded URL.
        client.shouldOverrideUrlLoading(web, server.url() + "/Board/Detail/502");
        assertEquals(server.url() + "/Board/Detail/502", loaded(page));
    }

    @Test
    public void certificationLinkWithoutLoginSaysSo() {
        ClickerWebView page = page(new Intent(app, ClickerWebView.class).putExtra("searchpoint", LC.Notice));
        WebView web = page.findViewById(R.id.librarywebview);
        // Without a login, a proxy link only shows the login toast and starts nothing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.example/proxy/a");
        assertEquals("로그인 후 이용하시기 바랍니다.", lastToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void backGoesBackInThePageHistoryThenLeaves() {
        ClickerWebView page = page(new Intent(app, ClickerWebView.class).putExtra("searchpoint", LC.LibraryIntro));
        WebView web = page.findViewById(R.id.librarywebview);
        // With history pushed, the first back press navigates within the page and keeps the
        // activity; the second finds nothing left and finishes it.
        shadowOf(web).pushEntryToHistory(server.url() + "/a");
        shadowOf(web).pushEntryToHistory(server.url() + "/b");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void refreshLoadsThePageAgain() {
        ClickerWebView page = page(new Intent(app, ClickerWebView.class).putExtra("searchpoint", LC.Event));
        WebView web = page.findViewById(R.id.librarywebview);
        // The page is first moved elsewhere, so the refresh visibly reloads the searchpoint's
        // address rather than the current one.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/other");
        page.findViewById(R.id.btnresearch).performClick();
        assertTrue(loaded(page).startsWith(server.url() + "/Board?n=event"));
        page.findViewById(R.id.homeBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFromTheBackgroundAfterFourHoursReturnsToMain() {
        ActivityController<ClickerWebView> controller = Robolectric.buildActivity(ClickerWebView.class,
                new Intent(app, ClickerWebView.class).putExtra("searchpoint", LC.Notice)).setup();
        shadowOf(app).clearNextStartedActivities();
        controller.pause().stop();
        // A background time far in the past sends the resume back to Main; setting the current
        // time before the next resume starts nothing.
        app.isAppBackgroundStatusTime = "20000101000000";
        controller.start().resume();
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());

        controller.pause().stop();
        app.isAppBackgroundStatusTime = LC.GetNowTime();
        controller.start().resume();
        assertEquals(null, nextStarted());
    }

    @Test
    public void withoutNetworkThePageSaysSo() {
        // Without a network only the toast shows and no URL is ever loaded.
        noNetwork();
        ClickerWebView page = page(new Intent(app, ClickerWebView.class).putExtra("searchpoint", LC.Notice));
        assertEquals("Wifi 또는 LTE 연결상태를 확인해주세요.", lastToast());
        assertEquals(null, loaded(page));
    }
}
