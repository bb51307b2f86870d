package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.activity.BillListActivity;
import com.talririo.unificare.activity.RootActivity;
import com.talririo.unificare.activity.login.LoginActivity;
import com.squareup.picasso.PicassoProvider;
import com.talririo.unificare.activity.login.WalkthroughActivity;
import com.talririo.unificare.activity.fragment.BaseFragment;
import com.talririo.unificare.api.ApiManager;
import com.talririo.unificare.api.DataFactory;
import com.talririo.unificare.api.RequestQueueManager;
import com.talririo.unificare.api.requestmodels.BaseRequest;
import com.talririo.unificare.utility.PermissionUtils;
import com.talririo.unificare.utility.adapters.BillDetailsRecyclerViewAdapter;
import com.talririo.unificare.utility.analytics.GAnalytics;
import com.talririo.unificare.utility.dialogs.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * Runs the app under Robolectric against the API stand-in, started fresh from its seed for each
 * test. Screens are opened the way the app opens them: the intent an activity started is built
 * into the next activity. The screen is tall, so that lists show all their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public abstract class AppTest {
    protected static final String AINA = "aina@example.com";
    protected static final String PASSWORD = "Secret123";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        newProcess();
        // an offline build answers from its own samples: no server runs
        if (!BuildConfig.IS_OFFLINE_MODE) {
            server = ApiServer.start(seed(), Paths.get("target/stub-tls/server.p12"), 443);
        }
    }

    /** The data the stand-in starts from. */
    protected Path seed() {
        return Paths.get("stubs/api/seed.json");
    }

    @After
    public void stopServer() {
        RequestQueueManager.requestQueue.cancelAll(request -> true);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Each test starts the app as a new process would: the app's singletons, which outlive a test
     * in Robolectric's class loader, are made again for this test's application, and the
     * manifest's providers are created, as a device does and Robolectric does not.
     */
    private static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {DataFactory.class, ApiManager.class, RequestQueueManager.class, GAnalytics.class}) {
            setStatic(type, "instance", null);
        }
        BaseActivity.apiManager = ApiManager.getInstance();
        BaseActivity.dataFactory = BaseFragment.dataFactory = DataFactory.getInstance();
        setStatic(BaseRequest.class, "dataFactory", DataFactory.getInstance());
        setStatic(BillDetailsRecyclerViewAdapter.class, "dataFactory", DataFactory.getInstance());
        setStatic(PermissionUtils.class, "preferences",
                BaseApplication.getInstance().getSharedPreferences("unifi_prefs", Context.MODE_PRIVATE));
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talririo.unificare.com.squareup.picasso");
        // the file provider's roots, kept per process, lie in this test's own folders
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> app() {
        return (Map<String, Object>) server.data().get("app");
    }

    /** Runs the main looper until the condition holds: replies arrive from Volley's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the next screen that the given one started, which must be of the given type. Requests
     * for permissions, which name no screen of the app, are passed over.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return intent != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Hands a finished screen's result back to the one that started it for a result. */
    protected static void returnResult(Activity from, Activity to) {
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Launches the app from its launcher screen and goes on, past the walkthrough, to log in. */
    protected static LoginActivity launchToLogin() {
        RootActivity root = start(RootActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WalkthroughActivity walkthrough = next(root, WalkthroughActivity.class);
        click(walkthrough, R.id.btn_skip);
        return next(walkthrough, LoginActivity.class);
    }

    protected static BillListActivity logIn(String email) {
        LoginActivity login = launchToLogin();
        type(login, R.id.edit_text_email, email);
        type(login, R.id.edit_text_password, PASSWORD);
        click(login, R.id.btn_login);
        BillListActivity billList = next(login, BillListActivity.class);
        waitFor(() -> billList.getSupportFragmentManager().findFragmentByTag("bill_list_fragment") != null);
        return billList;
    }

    /** Opens the drawer and taps an item; the item acts once the drawer has closed. */
    protected static void drawerItem(BillListActivity billList, int itemId) {
        DrawerLayout drawer = billList.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) billList.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The message dialog showing last, waited for. */
    protected static Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogTitle() {
        return ((TextView) dialog().findViewById(R.id.text_dialog_title)).getText().toString();
    }

    protected static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.text_msg1)).getText().toString();
    }

    protected static void clickDialogTop() {
        dialog().findViewById(R.id.btn_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
