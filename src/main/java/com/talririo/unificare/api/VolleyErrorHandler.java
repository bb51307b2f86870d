/*
 * Turns a Volley failure into a user-facing string resource. Timeouts get the timeout message and
 * network errors the no-internet message; server, auth, null or any other error gets the generic
 * message.
 */
package com.talririo.unificare.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talririo.unificare.R;

public class VolleyErrorHandler {

    public static String getErrorMessage(Context context, VolleyError error) {
        if (error != null) {
            if (error instanceof TimeoutError) {
                return context.getString(R.string.message_timeout_error);
            } else {
                boolean isServerProblem = error instanceof ServerError || error instanceof AuthFailureError;
                if (isServerProblem) {
                    return context.getString(R.string.message_generic_error);
                } else if (error instanceof NetworkError) {
                    return context.getString(R.string.message_no_internet);
                }
            }
        }
        // Fallback for a null error and for any subclass not matched above, such as the ParseError
        // that BaseRequest.parseNetworkResponse returns.
        return context.getString(R.string.message_generic_error);
    }
}
