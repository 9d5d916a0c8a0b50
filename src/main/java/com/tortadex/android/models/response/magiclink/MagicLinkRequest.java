/*
 * Moshi reads the "sc_data" JSON array into a list of ScDatum email entries, and the list is null
 * when the key is absent.
 */
package com.tortadex.android.models.response.magiclink;

import com.squareup.moshi.Json;

import java.util.List;

public class MagicLinkRequest {
    @Json(name = "sc_data")
    private List<ScDatum> scData = null;

    public List<ScDatum> getScData() {
        return scData;
    }

}
