/*
 * Shows the coverage tutorial and, on Start Now, sends a coverage check for the device's location,
 * then opens the coverage web view when the response arrives. Permissions are requested during
 * setup. LocationFinder holds the latitude and longitude that onLocationChanged writes and
 * callCheckCoverageApi reads, and location updates are removed in onPause and onDestroy.
 */
package com.talririo.unificare.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.webviews.CheckCoverageWebViewActivity;
import com.talririo.unificare.api.RequestApi;
import com.talririo.unificare.api.requestmodels.CheckCoverageRequest;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.LocationFinder;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.dialogs.DialogType;

import org.json.JSONObject;

/**
 * Screen to display the tutorial steps to check coverage
 */

public class TutorialActivity extends BaseActivity implements LocationListener {
    //region Attributes
    private LocationManager locationManager;
    //endregion

    //region Methods
    @Override
    protected int getLayout() {
        return R.layout.activity_tutorial;
    }

    @Override
    public Screen getScreenName() {
        return new Screen("Tutorial Screen");
    }

    @Override
    protected void setupViews() {
        // Check the permissions
        if (!hasPermissions(this, ALL_PERMISSIONS)) {
            // The request code must match the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, ALL_PERMISSIONS, ALL_PERMISSION_REQUEST);
        }

        // Start Now first requires a connection and then a location check by LocationFinder; the
        // request is sent only when both pass, and otherwise the matching dialog or alert is
        // shown.
        AppCompatButton startNowButton = findViewById(R.id.start_now_btn);
        startNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.log(new Button("Start Now Button Tapped"));

                if (Global.isNetworkAvailable(getApplicationContext())) {
                    // The system location service is looked up here, on each tap, and kept for the
                    // listener and for the removal calls in onPause and onDestroy.
                    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                    if (LocationFinder.isLocationAvailable(TutorialActivity.this, locationManager)) {
                        callCheckCoverageApi();
                    } else {
                        LocationFinder.showAlertError(TutorialActivity.this, locationManager);
                    }
                } else {
                    showAlertDialog(DialogType.kNO_INTERNET, null);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Removal runs on both pause and destroy, so updates stop as soon as the screen leaves the
        // foreground.
        super.onPause();

        // Unsubscribe when user exit this screen
        LocationFinder.removeLocationUpdate(this, locationManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribe when user exit this screen
        LocationFinder.removeLocationUpdate(this, locationManager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ALL_PERMISSION_REQUEST:
                // The outcome is only logged, and nothing on this screen changes; Start Now still
                // relies on LocationFinder's own availability check.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults.length > 0
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Global.dLog(TAG, "permission granted");
                } else {
                    Global.dLog(TAG, "permission denied");
                }
                break;
        }
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.title_check_coverage);
    }

    /**
     * This method is use to call check coverage api using latitude and longitude
     */
    public void callCheckCoverageApi() {
        Global.dLog(TAG, "callCheckCoverageApi()...");

        // The progress dialog is shown before the request is built and sent.
        showProgressDialog();

        // Uses the latitude and longitude last stored in LocationFinder, which onLocationChanged
        // keeps updating.
        CheckCoverageRequest checkCoverageRequest = new CheckCoverageRequest(this, LocationFinder.getLatitude(), LocationFinder.getLongitude());
        apiManager.makeRequest(checkCoverageRequest);
    }
    //endregion

    //region LocationListener methods
    @Override
    public void onLocationChanged(Location location) {
        // Each fix is stored as text, for example 3.139 becomes "3.139", and
        // LocationFinder.getLocation is then called again with this listener and the stored
        // manager.
        LocationFinder.setLatitude(String.valueOf(location.getLatitude()));
        LocationFinder.setLongitude(String.valueOf(location.getLongitude()));
        LocationFinder.getLocation(this, locationManager);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // no op
    }

    @Override
    public void onProviderEnabled(String provider) {
        // no op
    }

    @Override
    public void onProviderDisabled(String provider) {
        // no op
    }
    //endregion

    //region APIManager.RequestListener Methods
    @Override
    public void onResponse(@NonNull RequestApi requestApi, @NonNull JSONObject response) {
        super.onResponse(requestApi, response);
        // Only kCHECK_COVERAGE leads anywhere, opening the coverage web view; any other request
        // type is logged as an error.
        switch (requestApi) {
            case kCHECK_COVERAGE:
                Intent intent = new Intent(this, CheckCoverageWebViewActivity.class);
                startActivity(intent);
                break;
            default:
                Global.eLog(TAG, "onResponse(): no requestApi found");
                break;
        }
    }
    //endregion
}
