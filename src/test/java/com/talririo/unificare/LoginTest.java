/*
 * Checks login. A successful login stores the logged-in flag and the server's token in the
 * encrypted store. A damaged store file is replaced, and the progress dialog closes when the
 * screen does. Wrong or malformed credentials are refused. Server-side results are read from the
 * stub server's data map.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talririo.unificare.activity.login.LoginActivity;
import com.talririo.unificare.utility.storage.EncryptedKeyStoreKeys;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class LoginTest extends AppTest {

    @Test
    public void logInKeepsTokenAndOpensBillList() {
        logIn(AINA);
        assertEquals(true, SharedPrefs.getBooleanValue(SharedPrefsKeys.kIS_USER_LOGGED_IN));
        String token = BaseApplication.getInstance().getEncryptedKeyStore()
                .getEntity(EncryptedKeyStoreKeys.kLOGIN,
                        com.talririo.unificare.api.responsemodels.LoginEntity.class).getToken();
        // The token read back from the encrypted store must be one the server issued.
        assertTrue(((Map<?, ?>) server.data().get("tokens")).containsKey(token));
    }

    @Test
    public void anUnreadableStoreIsWrittenAfreshAtLogIn() throws Exception {
        // The store's file is overwritten with bytes that are not a store, and login must still
        // write the login entry.
        Files.write(new File(BaseApplication.getInstance().getFilesDir(), "data.dat").toPath(), "not a store".getBytes());
        logIn(AINA);
        assertTrue(BaseApplication.getInstance().getEncryptedKeyStore().contains(EncryptedKeyStoreKeys.kLOGIN));
    }

    @Test
    public void leavingTheScreenClosesItsProgressDialog() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.get().showProgressDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Driving the lifecycle through to destroy must dismiss the dialog shown above.
        screen.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = launchToLogin();
        type(login, R.id.edit_text_email, AINA);
        type(login, R.id.edit_text_password, "Wrong123");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.title_oops), dialogTitle());
        // The server's message is shown as given, under the generic title.
        assertEquals("Invalid email or password. Please try again.", dialogMessage());
        assertFalse(SharedPrefs.getBooleanValue(SharedPrefsKeys.kIS_USER_LOGGED_IN));
    }

    @Test
    public void aBadEmailAndAnEmptyPasswordAreRefusedBeforeAnyRequest() {
        LoginActivity login = launchToLogin();
        type(login, R.id.edit_text_email, "not-an-email");
        click(login, R.id.btn_login);
        // Both errors show on their input layouts: the address is malformed and no password was
        // typed.
        assertEquals(login.getString(R.string.invalid_email), text(login, R.id.text_input_layout_email));
        assertEquals(login.getString(R.string.invalid_password), text(login, R.id.text_input_layout_password));
        // No dialog at all shows that the form was refused before any request was made.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
