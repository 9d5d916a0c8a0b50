/*
 * Holds one email address that Moshi reads from the "email" JSON key.
 */
package com.tortadex.android.models.response.magiclink;

import com.squareup.moshi.Json;

public class ScDatum {
    @Json(name = "email")
    private String email;

    public String getEmail() {
        return email;
    }

}
