/*
 * Turns every network-change broadcast into a notification on one shared Observable, so other code
 * registers with getObservable() instead of with the receiver. onReceive() logs the event and then
 * makes the singleton mark itself changed and notify all of its observers, passing a null
 * argument.
 */
package com.talririo.unificare.utility.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talririo.unificare.utility.Global;

import java.util.Observable;

public class NetworkChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Global.dLog("NetworkChangedReceiver", "received changes in network");
        NetworkObservable networkObservable = getObservable();
        networkObservable.notifyNetworkChanged();
    }

    public static NetworkObservable getObservable() {
        return NetworkObservable.getInstance();
    }

    public static class NetworkObservable extends Observable {
        private static NetworkObservable instance;

        private NetworkObservable() {
            super();
        }

        public static NetworkObservable getInstance() {
            if (instance == null) {
                instance = new NetworkObservable();
            }
            return instance;
        }

        private void notifyNetworkChanged() {
            // Without setChanged(), the notifyObservers() call below would return without calling
            // any observer.
            setChanged();
            notifyObservers();
        }
    }
}
