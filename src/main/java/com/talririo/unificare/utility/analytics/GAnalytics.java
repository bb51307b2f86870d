/*
 * Sends Google Analytics screen views and events through one shared tracker, held by a lazily
 * created singleton. Every public method goes through getTracker(), which builds the tracker from
 * an XML configuration on first use and keeps it until clearGaTracker() drops it. The event
 * methods wrap their arguments in a GAEventEntity and copy its category, action and label, plus
 * its value in the value and label variants, into an event hit.
 */
package com.talririo.unificare.utility.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talririo.unificare.BaseApplication;
import com.talririo.unificare.R;

import java.util.Date;

public class GAnalytics{
    private static GAnalytics instance;

    private Tracker tracker;
    /**
     * Read when the singleton is constructed, so BaseApplication must already have its instance
     * and analytics object in place before the first getInstance() call.
     */
    private GoogleAnalytics googleAnalytics = BaseApplication.getInstance().getGoogleAnalytics();

    public static GAnalytics getInstance(){
        if(instance == null){
            instance = new GAnalytics();
        }
        return instance;
    }

    /**
     * Builds a tracker only while the field is null; later calls return the cached one, so fields
     * set on it stay in effect for every later hit.
     */
    private Tracker getTracker(){
        if (tracker == null){
            if("prod".equalsIgnoreCase("prod")){
                tracker = googleAnalytics.newTracker(R.xml.global_tracker_prod);
            }else if("prod".equalsIgnoreCase("sitqa")){
                tracker = googleAnalytics.newTracker(R.xml.global_tracker_sit_qa);
            }else{
                tracker = googleAnalytics.newTracker(R.xml.global_tracker_dev_sit);
            }
        }
        return tracker;
    }

    /**
     * The next getTracker() call builds a new tracker, so values set on the old one, such as
     * "&uid", have to be set again.
     */
    public void clearGaTracker(){
        tracker = null;
    }

    /**
     * Sets the user Id of the GA session to the current date
     * if no user Id is set yet.
     */
    public void setUserId(){
        // Sets the id only when the tracker has none. Repeated calls therefore keep the first time
        // string, and an id set through setUserId(String) is never replaced here.
        if(getTracker().get("&uid") == null){
            Date date = new Date();
            getTracker().set("&uid", date.toString());
        }
    }

    /**
     * Overwrites any existing user id, including the time string written by setUserId().
     */
    public void setUserId(String id){
        getTracker().set("&uid", id);
    }


    /**
     * Tracks GA Screen
     */
    public void logScreenName(String screenName){
        // The screen name is stored on the tracker itself, so it also applies to later hits until
        // another screen name is set.
        getTracker().setScreenName(screenName);
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Tracks GA Event
     */
    public void logEvent(GAEvent event){
        // The entity maps the event to the category, action and label strings that are copied into
        // the hit below.
        GAEventEntity eventEntity = new GAEventEntity(event);
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(eventEntity.getCategory())
                .setAction(eventEntity.getAction())
                .setLabel(eventEntity.getLabel())
                .build());
    }

    /**
     * Tracks GA Event with Values
     */
    public void logEventWithValue(GAEvent event, String val){
        GAEventEntity gaEventEntity = new GAEventEntity(event, val);
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(gaEventEntity.getCategory())
                .setAction(gaEventEntity.getAction())
                .setLabel(gaEventEntity.getLabel())
                .setValue(gaEventEntity.getVal())
                .build());

    }

    public void logEventWithValue(GAEvent event, String val, GAEventLabel label){
        GAEventEntity gaEventEntity = new GAEventEntity(event, val, label);
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(gaEventEntity.getCategory())
                .setAction(gaEventEntity.getAction())
                .setLabel(gaEventEntity.getLabel())
                .setValue(gaEventEntity.getVal())
                .build());

    }

    public void logEventWithValue(GAEvent event, int val){
        GAEventEntity gaEventEntity = new GAEventEntity(event, val);
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(gaEventEntity.getCategory())
                .setAction(gaEventEntity.getAction())
                .setLabel(gaEventEntity.getLabel())
                .setValue(gaEventEntity.getVal())
                .build());

    }

    /**
     * Tracks GA Event with temp
     */
    public void logEventWithLabel(GAEvent event, String val){
        // Passes the literal "temp" as a String third argument, which selects a different
        // GAEventEntity constructor from the GAEventLabel overload above.
        GAEventEntity gaEventEntity = new GAEventEntity(event, val, "temp");
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(gaEventEntity.getCategory())
                .setAction(gaEventEntity.getAction())
                .setLabel(gaEventEntity.getLabel())
                .setValue(gaEventEntity.getVal())
                .build());

    }


}
