/*
 * Asks for any missing permissions and offers two routes: buy-now leads to the tutorial screen,
 * and the login link leads to the login screen. The request made in setupViews is answered in
 * onRequestPermissionsResult, which only logs the result and changes nothing else.
 */
package com.talririo.unificare.activity.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.activity.TutorialActivity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.Screen;

public class LandingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public Screen getScreenName() {
        return new Screen("Landing Screen");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_landing;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public void setupViews() {
        // Permissions are requested only when some are still missing. The request code must match
        // the case in onRequestPermissionsResult.
        if (!hasPermissions(this, ALL_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, ALL_PERMISSIONS, ALL_PERMISSION_REQUEST);
        }

        AppCompatButton btnBuyNow = findViewById(R.id.btn_buy_now);
        btnBuyNow.setOnClickListener(this);
        AppCompatTextView textLogin = findViewById(R.id.text_login);
        textLogin.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ALL_PERMISSION_REQUEST:
                // Counts as granted only when at least two results arrived and both the first and
                // second are granted. [granted, denied] or a single [granted] logs "permission
                // denied", and results after the second are not looked at.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Global.dLog(TAG, "permission granted");
                } else {
                    Global.dLog(TAG, "permission denied");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy_now:
                analytics.log(new Button("Buy Now Button Tapped"));
                // This screen stays on the stack under the tutorial, so Back returns here.
                Intent intent = new Intent(LandingActivity.this, TutorialActivity.class);
                startActivity(intent);
                break;

            case R.id.text_login:
                analytics.log(new Button("Login Here Button Tapped"));
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing this screen removes it from the stack, so Back from the login screen
                // does not land here.
                finish();
                break;

            default:
                Global.eLog(TAG, "onClick(): no view found");
                break;
        }
    }

}
