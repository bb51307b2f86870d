/*
 * Plays a full-screen splash animation and, when it ends, routes to the next screen based on
 * stored flags, then finishes itself. Navigation is triggered only from the animation's end
 * callback, so the screen stays up as long as the animation runs.
 */
package com.talririo.unificare.activity;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.talririo.unificare.R;
import com.talririo.unificare.activity.login.LoginActivity;
import com.talririo.unificare.activity.login.WalkthroughActivity;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;

/**
 * Initial screen for launching the app
 */

public class RootActivity extends BaseActivity {
    //region Attributes
    LottieAnimationView splashAnimationView;
    //endregion

    //region Methods
    @Override
    protected int getLayout() {
        return R.layout.activity_root;
    }

    @Override
    public Screen getScreenName() {
        return new Screen("Splash Screen");
    }

    @Override
    protected void setupViews() {
        // Go full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        splashAnimationView = findViewById(R.id.splash_animation_view);
        // The listener acts only on the end event; start, cancel and repeat do nothing.
        splashAnimationView.setVisibility(View.VISIBLE);
        // This listener is use as a 'Splash Timer'
        splashAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // no op
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A logged-in user goes straight to the bill list; otherwise kIS_FIRST_TIME_RUN
                // decides, opening the walkthrough when it reads false and the login screen when
                // it reads true.
                if (SharedPrefs.getBooleanValue(SharedPrefsKeys.kIS_USER_LOGGED_IN)) {
                    startActivity(new Intent(RootActivity.this, BillListActivity.class));
                } else {
                    if (!SharedPrefs.getBooleanValue(SharedPrefsKeys.kIS_FIRST_TIME_RUN)) {
                        startActivity(new Intent(RootActivity.this, WalkthroughActivity.class));
                    } else {
                        startActivity(new Intent(RootActivity.this, LoginActivity.class));
                    }
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not show it again.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // no op
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // no op
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }
    //endregion
}
