/*
 * Stores and reads the signed-in user's account fields, display settings and session flag as
 * key–value pairs in the app's default shared preferences, through one lazily created shared
 * instance. getInstance must be called before any getter or setter, because every access resolves
 * the preferences from the context the instance last received. Setters use apply(), so the next
 * read sees the new value at once while the disk write finishes in the background.
 */
package com.tortadex.android.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class UserManager {

    private Context context;
    private static UserManager mInstance = null;

    /**
     * Returns the one shared instance; each call replaces its stored context, so later reads and
     * writes use whichever context was passed most recently.
     */
    public static UserManager getInstance(Context context){
        if(mInstance == null)
        {
            mInstance = new UserManager();
        }
        mInstance.context = context;
        return mInstance;
    }

    private UserManager(){ }

    /**
     * Looked up on every access rather than cached, so a context swapped in by getInstance takes
     * effect on the next call.
     */
    private SharedPreferences getPreferences(){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * User Preference Methods
     */

    public String getUserName() {
        return getPreferences().getString("username", "default");
    }

    public void setUserName(String username) {
        getPreferences().edit().putString("username", username).apply();
    }

    public String getPassword() {
        return getPreferences().getString("password", "default");
    }

    public void setPassword(String password) {
        getPreferences().edit().putString("password", password).apply();
    }

    public void setName(String name) {
        getPreferences().edit().putString("name", name).apply();
    }

    public void setEmail(String email) {
        getPreferences().edit().putString("email", email).apply();
    }

    /**
     * The quota is kept as a string; "0" is both the default and the value buildCrashReport treats
     * as a free account.
     */
    public String getLogQuota() {
        return getPreferences().getString("log_quota", "0");
    }

    public void setLogQuota(String quota) {
        getPreferences().edit().putString("log_quota", quota).apply();
    }

    public String getDateFormat() {
        return getPreferences().getString("date_format", "3");
    }

    public void setDateFormat(String format) {
        getPreferences().edit().putString("date_format", format).apply();
    }

    public void setTimeFormat(String format) {
        getPreferences().edit().putString("time_format", format).apply();
    }

    public DateTimeZone getDateTimeZone() {
        // The UTC id is used only when no zone has been saved; a saved id that Joda does not
        // recognise makes DateTimeZone.forID throw IllegalArgumentException.
        String timeZone = getPreferences().getString("timezone", DateTimeZone.UTC.getID());

        // An empty stored zone falls back to the device zone, then to UTC
        if(timeZone.trim().isEmpty()) {
            if (!DateTime.now().getZone().getID().isEmpty()) {
                return DateTime.now().getZone();
            } else {
                return DateTimeZone.UTC;
            }
        }
        return DateTimeZone.forID(timeZone);
    }

    public void setTimezone(String timezone) {
        getPreferences().edit().putString("timezone", timezone).apply();
    }

    public Boolean getLoggedIn() {
        return getPreferences().getBoolean("logged_in", false);
    }

    public void setLoggedIn(Boolean loggedIn) {
        getPreferences().edit().putBoolean("logged_in", loggedIn).apply();
    }

    public String getUserToken() {
        return getPreferences().getString("user_token", "");
    }

    public void setUserToken(String token) {
        getPreferences().edit().putString("user_token", token).apply();
    }

    public int getTrafficType(){
        return getPreferences().getInt("traffic_type", 0);
    }

    public void setTrafficType(int trafficType){
        getPreferences().edit().putInt("traffic_type", trafficType).apply();
    }

}
