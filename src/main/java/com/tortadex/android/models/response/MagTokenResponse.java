/*
 * Moshi fills this list from the "sc_data" JSON array, and it stays null when that key is absent.
 */
package com.tortadex.android.models.response;

import com.squareup.moshi.Json;

import java.util.List;

public class MagTokenResponse {

    @Json(name = "sc_data")
    private List<MagTokenUser> scData = null;

    public List<MagTokenUser> getScData() {
        return scData;
    }

}
