/*
 * Holds one username and token pair that Moshi reads from the JSON keys of the same names, null
 * when a key is missing.
 */
package com.tortadex.android.models.response;

import com.squareup.moshi.Json;

public class MagTokenUser {

    @Json(name = "username")
    private String username;
    @Json(name = "token")
    private String token;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
