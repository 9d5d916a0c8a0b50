package com.tortadex.android.models;

import com.squareup.moshi.Json;

/**
 * The account from user_details (first element of sc_data). User name and password are set after
 * parsing and are not part of the JSON.
 */
public class StatCounterUser {

    @Json(name = "name")
    private String name;
    @Json(name = "email")
    private String email;
    // "0" means a free account.
    @Json(name = "log_quota")
    private String logQuota;
    // A number from 0 to 4, see Utilities.formatDate.
    @Json(name = "date_format")
    private String dateFormat;
    @Json(name = "time_format")
    private String timeFormat;
    // A Joda zone ID, or empty.
    @Json(name = "timezone")
    private String timezone;

    private transient String userName;
    private transient String password;

    public StatCounterUser() {
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getLogQuota() {
        return logQuota;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
