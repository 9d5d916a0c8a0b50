/*
 * Carries one mobile-device row from JSON (hit count, vendor, device and percentage, all as
 * strings) and adds getLabel, which joins vendor and device into one display name.
 */
package com.tortadex.android.models.entries;

import com.squareup.moshi.Json;

public class MobileDevicesEntry {

    @Json(name = "hit") private String hit;
    @Json(name = "vendor") private String vendor;
    @Json(name = "device") private String device;
    @Json(name = "percentage") private String percentage;

    @Json(name = "hit")
    public String getHit() {
        return hit;
    }

    @Json(name = "hit")
    public void setHit(String hit) {
        this.hit = hit;
    }

    @Json(name = "vendor")
    public String getVendor() {
        return vendor;
    }

    @Json(name = "vendor")
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Json(name = "device")
    public String getDevice() {
        return device;
    }

    @Json(name = "device")
    public void setDevice(String device) {
        this.device = device;
    }

    @Json(name = "percentage")
    public String getPercentage() {
        return percentage;
    }

    @Json(name = "percentage")
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    /**
     * Built from the getters with a single space between them: vendor V and device D give "V D";
     * nothing is trimmed, so an empty vendor leaves a leading space.
     */
    public String getLabel() {
        return this.getVendor() + " " + this.getDevice();
    }
}
