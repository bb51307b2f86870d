/*
 * Sends app analytics to Crashlytics Answers and writes matching lines to the Crashlytics log, all
 * through one lazily created shared instance. Callers pass a screen, dialog type or button to
 * log(), which picks an Answers event by the object's runtime type and then hands the same object
 * to logCrashlyticsEvent() for the log line. Login results and error dialogs have their own entry
 * points that build their events directly.
 */
package com.talririo.unificare.utility.analytics;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.talririo.unificare.utility.dialogs.DialogType;

public class Analytics {
    private static Analytics instance;

    /**
     * Created on the first call and reused after that; the class holds no other state, so every
     * caller gets the same behavior.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logLogin(boolean success, String description) {
        Answers.getInstance().logLogin(new LoginEvent()
                .putSuccess(success)
                .putCustomAttribute("description", description));
    }

    /**
     * Fires Answers events for screens, dialogs and buttons,
     * then logs the same object to Crashlytics.
     */
    public <T> void log(T enumObject) {

        // Screens and dialog types become content views named by their name or description, and a
        // button becomes a custom "Events" event. Any other type sends nothing to Answers, and
        // logCrashlyticsEvent() ignores it as well.
        if(enumObject instanceof Screen){
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName(((Screen) enumObject).getName()));

        }else if (enumObject instanceof DialogType){
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName(((DialogType) enumObject).getDescription()));

        }else if (enumObject instanceof Button){
            Answers.getInstance().logCustom(new CustomEvent("Events")
                    .putCustomAttribute("description", ((Button) enumObject).getName()));
        }

        logCrashlyticsEvent(enumObject);

    }

    /**
     * The content name and the log line are both the kERROR description, then ": ", then the
     * response; a response of "timeout" gives "Error Dialog: timeout". A null response makes
     * concat() throw.
     */
    public void logErrorDialog(String errorResponse ){
        Answers.getInstance().logContentView(
                new ContentViewEvent()
                        .putContentName(DialogType.kERROR.getDescription()
                                .concat(": ")
                                .concat(errorResponse)));
        Crashlytics.log(DialogType.kERROR.getDescription()
                .concat(": ")
                .concat(errorResponse));
    }

    /**
     * Uses the same three type checks as log(), so each object that produces an Answers event also
     * leaves a matching line in the crash log.
     */
    public <T> void logCrashlyticsEvent(T enumObject){
        if(enumObject instanceof Screen){
            Crashlytics.log(((Screen) enumObject).getName());
        }else if (enumObject instanceof DialogType){
            Crashlytics.log(((DialogType) enumObject).getDescription());
        }else if (enumObject instanceof Button){
            Crashlytics.log(((Button) enumObject).getName());
        }
    }

    /**
     * Throws on every call and never returns normally.
     */
    public void performForceCrash(){
        throw new RuntimeException("This is a force crash");
    }
}
