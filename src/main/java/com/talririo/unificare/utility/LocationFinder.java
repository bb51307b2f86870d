/*
 * Finds the device position from last-known fixes and keeps it in static latitude and longitude
 * strings shared by every caller. getLocation checks permission, then takes the first non-null fix
 * in the order network, GPS, passive; if none exists, it registers the passed context for GPS
 * updates. isLocationAvailable runs getLocation and then requires GPS to be enabled and both
 * coordinates to be set, and showAlertError explains a failure with a dialog or a toast. The
 * context must be an Activity that also implements LocationListener, because it is cast to both,
 * and removeLocationUpdate must later be given the same object.
 */
package com.talririo.unificare.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.talririo.unificare.R;
import com.talririo.unificare.utility.analytics.Analytics;
import com.talririo.unificare.utility.dialogs.CustomDialog;
import com.talririo.unificare.utility.dialogs.CustomDialogOnClickListener;
import com.talririo.unificare.utility.dialogs.DialogType;

public class LocationFinder {

    /**
     * Coordinates persist between calls and are never cleared here, so a stale value remains if a
     * later lookup finds nothing.
     */
    private static String latitude;
    private static String longitude;

    public static Boolean isLocationAvailable(final Context context, LocationManager locationManager) {
        // If permission is missing, getLocation returns early after requesting it, and the result
        // depends on coordinates stored earlier.
        getLocation(context, locationManager);

        // GPS being disabled returns false even when a network fix has already been stored.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else return !(latitude == null || longitude == null);
    }

    public static void showAlertError(final Context context, LocationManager locationManager) {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            CustomDialog customDialog = new CustomDialog(context, DialogType.kTURN_ON_LOCATION, new CustomDialogOnClickListener() {
                @Override
                public void onDialogTopButtonClicked() {
                    // The top button opens the system location settings; the bottom button only
                    // closes the dialog.
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }

                @Override
                public void onDialogBottomButtonClicked() {

                }
            });

            if (!customDialog.isShowing()) {
                Analytics.getInstance().log(DialogType.kTURN_ON_LOCATION);

                // Showing a dialog for a finishing activity can throw
                // WindowManager.BadTokenException, so the dialog is skipped in that case.
                if (!((Activity) context).isFinishing()) {
                    customDialog.show();
                }
            }
        } else {
            if (latitude == null || longitude == null) {
                // GPS is on but no fix has been stored yet, so only a short toast is shown.
                Toast.makeText(context, context.getString(R.string.unable_to_trace_location), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void getLocation(Context context, LocationManager locationManager) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only fine location is requested, with request code 1, and no location is read on
            // this call; the activity's permission result callback receives the answer.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            return;
        }

        Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        Location location = null;

        // The first non-null provider wins regardless of the fix's age or accuracy.
        if (locationNetwork != null) {
            location = locationNetwork;
            double lat = location.getLatitude();
            double longi = location.getLongitude();

            latitude = String.valueOf(lat);
            longitude = String.valueOf(longi);
        } else if (locationGPS != null) {
            location = locationGPS;
            double lat = location.getLatitude();
            double longi = location.getLongitude();

            latitude = String.valueOf(lat);
            longitude = String.valueOf(longi);
        } else if (locationPassive != null) {
            location = locationPassive;
            double lat = location.getLatitude();
            double longi = location.getLongitude();

            latitude = String.valueOf(lat);
            longitude = String.valueOf(longi);
        }

        if (location == null) {
            // Arguments are a minimum of 10 ms between updates and 5000 metres between updates;
            // the cast throws ClassCastException if the context does not implement
            // LocationListener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 5000, (LocationListener) context);
        }
    }

    public static void removeLocationUpdate(Context context, LocationManager locationManager) {
        if (locationManager != null) {
            // Removal matches the listener object, so this must be the same context that was
            // registered in getLocation.
            locationManager.removeUpdates((LocationListener) context);
        }
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLatitude(String latitude) {
        LocationFinder.latitude = latitude;
    }

    public static void setLongitude(String longitude) {
        LocationFinder.longitude = longitude;
    }
}
