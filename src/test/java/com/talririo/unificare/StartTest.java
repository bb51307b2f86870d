/*
 * Tests of where the splash screen goes: to the walkthrough on a first run, and straight to login
 * once the seen flag is stored.
 */
package com.talririo.unificare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talririo.unificare.activity.RootActivity;
import com.talririo.unificare.activity.login.LoginActivity;
import com.talririo.unificare.activity.login.WalkthroughActivity;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    private static RootActivity splash() {
        RootActivity root = start(RootActivity.class, new Intent());
        // Advances the paused main looper by two seconds so the splash screen's delayed move to
        // the next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return root;
    }

    @Test
    public void walkthroughNextAndStartReachLoginAndMarkItSeen() {
        WalkthroughActivity walkthrough = next(splash(), WalkthroughActivity.class);
        click(walkthrough, R.id.btn_next);
        click(walkthrough, R.id.btn_next);
        // After two next clicks the button reads start, so the third click leaves for login.
        assertEquals(walkthrough.getString(R.string.start), text(walkthrough, R.id.btn_next));
        click(walkthrough, R.id.btn_next);
        next(walkthrough, LoginActivity.class);
        // kIS_FIRST_TIME_RUN set to true is what marks the walkthrough as seen, and the second
        // test relies on that.
        assertEquals(true, SharedPrefs.getBooleanValue(SharedPrefsKeys.kIS_FIRST_TIME_RUN));
    }

    @Test
    public void splashGoesToLoginOnceWalkthroughWasSeen() {
        SharedPrefs.saveBoolean(SharedPrefsKeys.kIS_FIRST_TIME_RUN, true);
        next(splash(), LoginActivity.class);
    }
}
