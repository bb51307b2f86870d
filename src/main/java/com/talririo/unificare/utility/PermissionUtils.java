/*
 * Decides, for a set of runtime permissions, which listener callback the caller should act on. If
 * any permission is missing, each one in the array is classified as previously denied, being asked
 * for the first time, or disabled, using a per-permission flag kept in a private
 * shared-preferences file. Otherwise the whole array is reported as granted in a single callback.
 */
package com.talririo.unificare.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.talririo.unificare.BaseApplication;

public class PermissionUtils {

    /**
     * Key is the permission name; the default of true means the permission has never been
     * requested. This runs at class load and needs the BaseApplication instance to exist.
     */
    private static SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences("unifi_prefs", Context.MODE_PRIVATE);

    public static void checkPermission(Context context, String[] permissions, PermissionListener listener) {

        boolean isPermissionNeeded = false;

        // Below Android M, or with a null context or array, the flag stays false and
        // onPermissionGranted receives the array as given, which may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {

                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    isPermissionNeeded = true;

                    break;
                }
            }
        }

        if (isPermissionNeeded) {
            // Every permission in the array is classified here, including any that are already
            // granted, and each one triggers exactly one callback.
            for (String permission : permissions) {

                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {

                    listener.onPermissionPreviouslyDenied(permission);

                } else {
                    if (preferences.getBoolean(permission, true)) {  // first time permission asking
                        // The flag is written before the listener runs, whatever the user then
                        // answers, so a second request for the same permission without a rationale
                        // goes to onPermissionDisabled.
                        preferences.edit().putBoolean(permission, false).apply(); // set it false, so from next time we can understand that we already got permission popup

                        listener.onNeedPermission(permission);

                    } else {    //already got permission popup, and permission is disabled for this permission

                        listener.onPermissionDisabled(permission);
                    }
                }
            }

        } else {
            listener.onPermissionGranted(permissions);
        }
    }


    // Interaction listener with the calling activity
    public interface PermissionListener {

        void onPermissionPreviouslyDenied(String permission);

        void onPermissionDisabled(String permission);

        void onNeedPermission(String permission);

        void onPermissionGranted(String[] grantedPermissions);
    }

}
