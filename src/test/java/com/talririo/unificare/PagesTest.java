/*
 * Robolectric tests for screens that mostly show web pages or hand off to other apps: the coverage
 * check from the device location, the login links, live chat, the drawer's pages, and the push
 * notification switch in settings. The tests read the URL each WebView last loaded through its
 * Robolectric shadow instead of rendering pages. Before the coverage button is pressed, location
 * state is faked with ShadowLocationManager.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SwitchCompat;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.onesignal.OneSignal;
import com.talririo.unificare.activity.BillListActivity;
import com.talririo.unificare.activity.TutorialActivity;
import com.talririo.unificare.activity.livechat.LiveChatActivity;
import com.talririo.unificare.activity.login.LoginActivity;
import com.talririo.unificare.activity.settings.SettingsActivity;
import com.talririo.unificare.activity.webviews.CheckCoverageWebViewActivity;
import com.talririo.unificare.activity.webviews.LoginWebViewActivity;
import com.talririo.unificare.activity.webviews.PrivacyNoticeWebViewActivity;
import com.talririo.unificare.activity.webviews.TermsOfUseWebViewActivity;
import com.talririo.unificare.utility.dialogs.CustomDialog;
import com.talririo.unificare.utility.storage.EncryptedKeyStoreKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;
import java.util.Map;

public class PagesTest extends AppTest {

    /**
     * The URL last passed to the WebView as Robolectric recorded it, so no page content or network
     * access is involved.
     */
    private static String loadedUrl(android.app.Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Prepares location before the coverage button is pressed. The fine location permission is
     * granted, GPS is on or off as given, and the only last known fix is set on the network
     * provider, so the coordinates expected in the map URL come from that fix.
     */
    private static TutorialActivity tutorialWithLocation(boolean gpsOn) {
        LoginActivity login = launchToLogin();
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf(login.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(3.139);
        here.setLongitude(101.6869);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Both coverage tests expect the tutorial screen to open first, before any location is
        // used.
        click(login, R.id.btn_check_coverage);
        return next(login, TutorialActivity.class);
    }

    @Test
    public void checkCoverageOpensTheMapForTheDevicesLocation() {
        TutorialActivity tutorial = tutorialWithLocation(true);
        click(tutorial, R.id.start_now_btn);
        CheckCoverageWebViewActivity map = next(tutorial, CheckCoverageWebViewActivity.class);
        String deviceId = BaseApplication.getInstance().getEncryptedKeyStore().getStringValue(EncryptedKeyStoreKeys.kUUID);
        // The expected URL carries the coordinates of the network fix set above and the device id
        // read back from the encrypted key store, so that id must already be stored at this point.
        assertEquals("https://coverage-map.provider.example/coverage/view?lat=3.139&lng=101.6869&device=" + deviceId,
                loadedUrl(map, R.id.web_view_check_coverage));
    }

    @Test
    public void checkCoverageWithGpsOffAsksToTurnOnLocation() {
        TutorialActivity tutorial = tutorialWithLocation(false);
        click(tutorial, R.id.start_now_btn);
        // With GPS disabled, the start button is expected to show a dialog asking for location to
        // be turned on, and not to open the map.
        assertEquals(tutorial.getString(R.string.message_turn_on_location), dialogMessage());
    }

    @Test
    public void loginLinksOpenTheForgotPasswordAndRegisterPages() {
        LoginActivity login = launchToLogin();
        click(login, R.id.text_forgot_password_link);
        LoginWebViewActivity forgot = next(login, LoginWebViewActivity.class);
        assertEquals("https://broadband.example/portal-en/reset-password-option.page", loadedUrl(forgot, R.id.web_view_login));
        assertEquals(login.getString(R.string.title_forgot_password), text(forgot, R.id.text_toolbar_title));
        // Both links open the same LoginWebViewActivity; only the loaded URL, the toolbar title
        // and the screen name tell forgot password apart from register.
        assertEquals("Forgot Password Web Screen", forgot.getScreenName().getName());

        click(login, R.id.text_register_link);
        LoginWebViewActivity register = next(login, LoginWebViewActivity.class);
        assertEquals("https://broadband.example/portal-en/native-mobile-register.page", loadedUrl(register, R.id.web_view_login));
        assertEquals("Register Web Screen", register.getScreenName().getName());
    }

    @Test
    public void theLoginPageScreenOpensWithoutItsExtras() {
        LoginWebViewActivity page = start(LoginWebViewActivity.class, new Intent());
        // With no extras at all, the page is expected to fall back to the register screen name.
        assertEquals("Register Web Screen", page.getScreenName().getName());
    }

    @Test
    public void aFailedImageOfTheChatPageShowsNoErrorDialog() {
        LiveChatActivity chat = start(LiveChatActivity.class, new Intent());
        WebView webView = chat.findViewById(R.id.web_view_live_chat);
        // A bare request for a sub-resource. isForMainFrame returning false is what marks it as an
        // image inside the page and not the page itself.
        WebResourceRequest image = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://broadband.example/chat/logo.png"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError notFound = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            @Override public CharSequence getDescription() { return "not found"; }
        };
        // Calls the activity's WebViewClient directly, as WebView would on a failed load, then
        // runs queued main-thread work so that any dialog posted by the callback would already
        // exist.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, image, notFound);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the app's CustomDialog counts here, and the check also passes when no dialog was
        // created at all.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void drawerOpensChatPrivacyTermsCoverageAndSelfHelp() {
        BillListActivity billList = logIn(AINA);
        drawerItem(billList, R.id.nav_live_chat);
        assertEquals("https://broadband.example/chat/index.html", loadedUrl(next(billList, LiveChatActivity.class), R.id.web_view_live_chat));
        drawerItem(billList, R.id.nav_privacy_notice);
        // The two documents are checked by file name only, so the host they come from can change
        // without breaking the test.
        assertTrue(loadedUrl(next(billList, PrivacyNoticeWebViewActivity.class), R.id.web_view_privacy_notice).endsWith("privacynotice.pdf"));
        drawerItem(billList, R.id.nav_terms_of_use);
        assertTrue(loadedUrl(next(billList, TermsOfUseWebViewActivity.class), R.id.web_view_tnc).endsWith("termsandconditions.pdf"));
        drawerItem(billList, R.id.nav_check_coverage);
        next(billList, TutorialActivity.class);
        drawerItem(billList, R.id.nav_self_troubleshooting);
        // Self help opens no activity of the app: the started intent is a plain ACTION_VIEW,
        // checked by the end of its path.
        Intent browser = shadowOf(billList).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/Self-Help/Pages/Home.aspx"));
    }

    @Test
    public void liveChatFabOpensTheChat() {
        BillListActivity billList = logIn(AINA);
        click(billList, R.id.fab_main);
        click(billList, R.id.fab_live_chat);
        next(billList, LiveChatActivity.class);
    }

    @Test
    public void settingsSwitchTurnsPushNotificationsOffAndOn() {
        BillListActivity billList = logIn(AINA);
        drawerItem(billList, R.id.nav_settings);
        SettingsActivity settings = next(billList, SettingsActivity.class);
        SwitchCompat push = settings.findViewById(R.id.switch_settings);
        // Push is expected to be switched on after a fresh login.
        assertTrue(push.isChecked());

        push.performClick();
        // The switch asks for confirmation in a dialog; the assertions below expect pressing its
        // top button to apply the change.
        clickDialogTop();
        // The state is read back from OneSignal, so this checks that the SDK was told about the
        // change, not only that the switch moved.
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_settings)).isChecked());

        // The switch is looked up again instead of reusing push; turning it back on must subscribe
        // again.
        settings.findViewById(R.id.switch_settings).performClick();
        clickDialogTop();
        assertTrue(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());
    }
}
