/*
 * Serves as the Application class. On start it sets up crash reporting, opens the private
 * preference file used by every static accessor, and starts push notifications. The accessors
 * share one static SharedPreferences and one Editor, so they work only after onCreate has run.
 * Each setter commits synchronously, and each getter returns a default when its key is absent.
 */
package com.cyrovia.videoconverter.videoeditor.Commonclasses;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class Preferencemanager extends Application {

    private static SharedPreferences sharedpreferences;
    private static SharedPreferences.Editor editor;

    private String MY_PREFS_NAME = null;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());


        MY_PREFS_NAME = "songcutter";
        sharedpreferences = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // One editor is created and reused by every setter; commit writes to disk before
        // returning.
        editor = sharedpreferences.edit();


        // In-focus display as Notification shows pushes in the notification shade even while the
        // app is open, and the subscription is dropped when the user disables notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    public static void setAppALaunchCount(int count) {
        editor.putInt("counter", count).commit();
    }

    public static int getAppALaunchCount() {
        return sharedpreferences.getInt("counter", 0);
    }

    public static void setdate(int dayOfMonth) {
        editor.putInt("today", dayOfMonth).commit();
    }
    public static void setcheck(boolean val) {
        editor.putBoolean("check", val).commit();
    }
    public static boolean getcheck()
    {
        return sharedpreferences.getBoolean("check",false);
    }
    public static int getDate() {
        // Defaults to 0, which no day of the month takes, so AlarmReceiver keeps posting until a
        // day is stored.
        return sharedpreferences.getInt("today", 0);
    }

    public static void setcheckaudio(boolean val) {
        editor.putBoolean("check1", val).commit();
    }
    public static boolean getcheckaudio()
    {
        return sharedpreferences.getBoolean("check1",false);
    }
    public static void setFileLocation(String location) {
        editor.putString("location", location).commit();
    }
    public static String getFileLocation()
    {
        // Without a stored location, the default is the external storage root path with a trailing
        // slash.
        return sharedpreferences.getString("location", Environment.getExternalStorageDirectory().getPath() +"/");
    }
    public static void setFileLocationAudio(String location) {
        editor.putString("locationAudio", location).commit();
    }
    public static String getFileLocationAudio()
    {
        return sharedpreferences.getString("locationAudio","/sdcard/media/audio" );
    }

}
