/*
 * Holds per-platform traffic figures read from JSON, one string each for desktop, mobile, tablet,
 * console and unknown, plus a float percentage. The getters return the stored values unchanged, so
 * any summing or ratio is done by callers.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class PlatformsEntry {

    @Json(name = "desktop") private String desktop;
    @Json(name = "mobile") private String mobile;
    @Json(name = "tablet") private String tablet;
    @Json(name = "console") private String console;
    @Json(name = "unknown") private String unknown;
    private float percentage;

    @Json(name = "desktop")
    public String getDesktop() {
        return desktop;
    }

    @Json(name = "desktop")
    public void setDesktop(String desktop) {
        this.desktop = desktop;
    }

    @Json(name = "mobile")
    public String getMobile() {
        return mobile;
    }

    @Json(name = "mobile")
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Json(name = "tablet")
    public String getTablet() {
        return tablet;
    }

    @Json(name = "tablet")
    public void setTablet(String tablet) {
        this.tablet = tablet;
    }

    @Json(name = "console")
    public String getConsole() {
        return console;
    }

    @Json(name = "console")
    public void setConsole(String console) {
        this.console = console;
    }

    @Json(name = "unknown")
    public String getUnknown() {
        return unknown;
    }

    @Json(name = "unknown")
    public void setUnknown(String unknown) {
        this.unknown = unknown;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
