/*
 * Gson model for one media entry, holding the "display_url" and "media_url" strings; each field
 * stays null when its key is absent from the JSON.
 */
package com.lansazo.neoxfarma.Beans.Twitter;

import com.google.gson.annotations.SerializedName;

public class TwitterSimpleMedia {

    /**
     * The annotation names the same keys as the fields, so renaming a field keeps the JSON
     * mapping.
     */
    @SerializedName("display_url")
    public String display_url;

    @SerializedName("media_url")
    public String media_url;

    public TwitterSimpleMedia() {
    }

    public String getDisplay_url() {
        return display_url;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setDisplay_url(String display_url) {
        this.display_url = display_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }
}
