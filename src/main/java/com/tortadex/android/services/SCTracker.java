/*
 * Measures page-load time and reports each page view as a GET to a tracking URL.
 * setTrackingLoadTime stores a start timestamp, and sendTrackingDetails later computes the elapsed
 * time, captures screen size and the selected stat name, and starts an AsyncTask that sends the
 * hit off the main thread. The start time is written through the default preferences but read
 * through the preferences given to the constructor, so the two match only when the constructor
 * receives the default ones.
 */
package com.tortadex.android.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SCTracker {

    private WindowManager windowManager;
    private int screenWidthPixels;
    private int screenHeightPixels;
    private String pageTitle;
    private SharedPreferences sharedPreferences;
    private Context application;
    /**
     * Read by each sender when it builds its hit URL.
     */
    public String BASE_URL = Utilities.serverUrl("https://c.tortadex.com/t.php");

    public SCTracker(Context application, WindowManager windowManager, SharedPreferences sharedPreferences) {
        this.application = application;
        this.sharedPreferences = sharedPreferences;
        this.windowManager = windowManager;
    }

    /**
     * Call when a page starts loading; apply() writes the value asynchronously.
     */
    public void setTrackingLoadTime() {
        SharedPreferences.Editor prefsEditor = getPreferences().edit();
        prefsEditor.putLong("sc_page_load_start_time", System.currentTimeMillis());
        prefsEditor.apply();
    }

    public void sendTrackingDetails() {
        pageTitle = StateManager.getInstance(application).getSelectedStat();
        // With no stored start, the default 0 makes the elapsed value equal to the current epoch
        // milliseconds. A start of 1000 and a current time of 3500 give 2500.
        long startTime = sharedPreferences.getLong("sc_page_load_start_time", 0);
        long differenceMilliseconds = System.currentTimeMillis() - startTime;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidthPixels = metrics.widthPixels;
        screenHeightPixels = metrics.heightPixels;
        // Screen size and title are stored in fields before execute. The sender copies them when it
        // is made, so a later call cannot change what an earlier hit sends.
        TrackingDetailsSender sender = new TrackingDetailsSender(differenceMilliseconds, UserManager.getInstance(application).getUserName());
        sender.execute();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * A non-static inner class, so it reaches the outer application context and BASE_URL while
     * running in the background.
     */
    private class TrackingDetailsSender extends AsyncTask<String, Void, JSONObject> {

        long pageLoadTimeMilliseconds;
        String userID;
        int width = screenWidthPixels, height = screenHeightPixels;
        String title = pageTitle;

        TrackingDetailsSender(long pageLoadTimeMilliseconds, String userID) {
            this.pageLoadTimeMilliseconds = pageLoadTimeMilliseconds;
            this.userID = userID;
        }

        /**
         * Passes through unchanged; the result is always null, so nothing is handled on the main
         * thread.
         */
        @Override
        protected void onPostExecute(JSONObject s) {
            // Will be passed the JSONObject returned from doInBackground
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                // Joins the user name and load time, for example "u42" and 2500 give "u42-2500ms",
                // which is sent as the camefrom value.
                String useridAndTime = String.format("%s-%dms", userID, pageLoadTimeMilliseconds);
                // The title and the joined value are URL-encoded as UTF-8; width and height are
                // inserted as plain decimal integers.
                String trackingUrl = String.format("%s" +
                                        "?sc_project=YOUR_PROJECT_ID" +
                                        "&security=YOUR_SECURITY_CODE" +
                                        "&resolution=%d" + // screen resolution pixels wide
                                        "&h=%d" + // height in pixels
                                        "&u=%s" + // page title
                                        "&camefrom=%s",
                                BASE_URL,
                                width,
                                height,
                                URLEncoder.encode(title, "UTF-8"),
                                URLEncoder.encode(useridAndTime, "UTF-8")
                        );

                URL trackingURL = new URL(trackingUrl);
                String userAgent = new SCUserAgentBuilder(application).createUserAgentString();
                // Sets the process-wide http.agent property, so it applies to any later connection
                // in the process that uses that property, not only this one.
                System.setProperty("http.agent", userAgent);
                connection = (HttpURLConnection) trackingURL.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                // The response is read to the end and discarded; the hit counts once the request
                // is sent.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                return null;
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Also closes the response stream when reading it failed
                if (connection != null) connection.disconnect();
            }
            return null;
        }
    }
}
