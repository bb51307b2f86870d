/*
 * Checks the dashboard that logIn lands on: one card per billing account, the Pay buttons, the
 * drawer profile, pull to refresh and log out. It also checks the dialogs for a new version,
 * maintenance, a refused request and no network. Before acting, tests change the stub server's
 * data or its app settings, and one restarts the server, so each assertion follows from the state
 * set just before it.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talririo.unificare.activity.BillListActivity;
import com.talririo.unificare.activity.RootActivity;
import com.talririo.unificare.activity.login.LoginActivity;
import com.talririo.unificare.utility.storage.EncryptedKeyStoreKeys;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import apistub.ApiServer;

import java.nio.file.Paths;

public class DashboardTest extends AppTest {

    private static View card(BillListActivity billList, int position) {
        RecyclerView cards = billList.findViewById(R.id.bills_recycler_view);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The Pay / Pay all button under the cards (each card has a Pay button of the same id). */
    private static TextView payAllButton(BillListActivity billList) {
        // The button is reached as the second child of the list layout, because a lookup by id
        // would find a card's own Pay button first.
        return (TextView) ((ViewGroup) billList.findViewById(R.id.bill_list_rl)).getChildAt(1);
    }

    @Test
    public void showsOneCardPerBillingAccountAndTheProfile() {
        BillListActivity billList = logIn(AINA);
        RecyclerView cards = billList.findViewById(R.id.bills_recycler_view);
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals("1000000001", text(card(billList, 0), R.id.text_billing_account_number));
        assertEquals("active", text(card(billList, 0), R.id.text_account_status));
        assertEquals("RM 310.50", text(card(billList, 0), R.id.text_outstanding_amount));
        // nothing owed on the second account: its Pay is off, Pay all still on
        assertFalse(card(billList, 1).findViewById(R.id.btn_pay).isEnabled());
        // Pay all keeps its label and stays enabled because another account still owes money.
        assertEquals(billList.getString(R.string.pay_all), payAllButton(billList).getText().toString());
        assertTrue(payAllButton(billList).isEnabled());

        // Header view 0 of the navigation drawer carries the profile and the logout button.
        View header = ((android.support.design.widget.NavigationView) billList.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Aina", text(header, R.id.drawer_text_profile_name));
        assertEquals("+60123456789", text(header, R.id.drawer_text_profile_contact_no));
        assertEquals(AINA, text(header, R.id.drawer_text_profile_email));
        // A later test sets a minimum version above this one to bring up the update dialog.
        assertEquals("Version 1.10", text(billList, R.id.text_app_version));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pullToRefreshShowsTheNewAmountAndPayAllOffWhenNothingIsOwed() {
        BillListActivity billList = logIn(AINA);
        // The data map's monitor is held while the accounts are cleared, so the server does not
        // read a half-cleared account.
        synchronized (server.data()) {
            // Every billing account of every customer account of the first user loses its bills
            // and payments, which leaves nothing owed anywhere.
            for (Map<String, Object> customer : (List<Map<String, Object>>) ((List<Map<String, Object>>) server.data().get("users")).get(0).get("customerAccounts")) {
                for (Map<String, Object> account : (List<Map<String, Object>>) customer.get("BillingAccounts")) {
                    ((List<Map<String, Object>>) account.get("bills")).clear();
                    ((List<Object>) account.get("payments")).clear();
                }
            }
        }
        // onRefresh is called directly, as a pull gesture would, and the cards reload from the
        // server.
        billList.onRefresh();
        waitFor(() -> text(card(billList, 0), R.id.text_outstanding_amount).equals("RM 0.00"));
        // With every account at zero, Pay all is disabled too.
        assertFalse(payAllButton(billList).isEnabled());
    }

    @Test
    public void userWithoutAccountsSeesTheNoAccountView() {
        // This user has no billing accounts, so the empty view shows in place of the list.
        BillListActivity billList = logIn("chong@example.com");
        assertEquals(View.VISIBLE, billList.findViewById(R.id.no_account_rl).getVisibility());
        assertEquals(View.GONE, billList.findViewById(R.id.bill_list_rl).getVisibility());
    }

    @Test
    public void logOutReturnsToLoginAndTheAppStartsThereAgain() {
        BillListActivity billList = logIn(AINA);
        View header = ((android.support.design.widget.NavigationView) billList.findViewById(R.id.navigation_view)).getHeaderView(0);
        header.findViewById(R.id.btn_logout).performClick();
        Intent intent = shadowOf(billList).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK empties the back stack, so back cannot return to the dashboard.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SharedPrefs.getBooleanValue(SharedPrefsKeys.kIS_USER_LOGGED_IN));
        assertFalse(BaseApplication.getInstance().getEncryptedKeyStore().contains(EncryptedKeyStoreKeys.kLOGIN));

        // Now that the flag and the stored entry are gone, a fresh start from the root screen must
        // route to login; the looper is idled two seconds before the check.
        RootActivity root = start(RootActivity.class, new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        next(root, LoginActivity.class);
    }

    @Test
    public void newVersionAndMaintenanceAnswersShowTheirDialogs() {
        // A minimum of 2.0 is above the app's 1.10, so login meets the new-version dialog, whose
        // message comes from the same settings.
        app().put("minAndroidVersion", "2.0");
        LoginActivity login = launchToLogin();
        type(login, R.id.edit_text_email, AINA);
        type(login, R.id.edit_text_password, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.title_new_version), dialogTitle());
        assertEquals(app().get("newVersionMessage"), dialogMessage());

        // Lowering the minimum to 1.0 passes the version check, and the maintenance flag then
        // brings the maintenance dialog.
        app().put("minAndroidVersion", "1.0");
        app().put("maintenance", true);
        type(login, R.id.edit_text_email, AINA);
        type(login, R.id.edit_text_password, PASSWORD);
        click(login, R.id.btn_login);
        waitFor(() -> dialogTitle().equals(login.getString(R.string.title_maintenance)));
        assertEquals(app().get("maintenanceMessage"), dialogMessage());
    }

    @Test
    public void aRefusedRequestShowsTheGenericDialog() throws Exception {
        BillListActivity billList = logIn(AINA);
        // a server started afresh from the seed knows no token: it answers 800
        server.stop();
        // The server restarts with the same keystore and port, so only the issued tokens are lost.
        server = ApiServer.start(seed(), Paths.get("target/stub-tls/server.p12"), 443);
        billList.onRefresh();
        assertEquals(billList.getString(R.string.message_generic_error), dialogMessage());
    }

    @Test
    public void withoutNetworkTheNoInternetDialogShows() {
        LoginActivity login = launchToLogin();
        ConnectivityManager connectivity = login.getSystemService(ConnectivityManager.class);
        // With no active network, login shows the no-internet dialog instead of sending a request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, R.id.edit_text_email, AINA);
        type(login, R.id.edit_text_password, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.message_no_internet), dialogMessage());
    }
}
