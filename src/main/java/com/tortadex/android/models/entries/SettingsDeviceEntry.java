/*
 * Holds one device's settings as read from JSON: its id token, its name and a notifications flag,
 * of which only the flag can be changed afterwards.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class SettingsDeviceEntry {
    @Json(name = "device_id_token") private String deviceIdToken;
    @Json(name = "name") private String name;
    /**
     * Boxed, so it is null when the key is absent.
     */
    @Json(name = "notifications_enabled") private Integer notificationsEnabled;

    public String getDeviceIdToken() {
        return deviceIdToken;
    }

    public String getName() {
        return name;
    }

    public Integer getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(Integer notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }
}
