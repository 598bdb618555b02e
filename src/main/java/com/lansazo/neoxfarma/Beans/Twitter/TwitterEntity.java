/*
 * Gson model for an entities object whose "media" key holds a list of media entries.
 */
package com.lansazo.neoxfarma.Beans.Twitter;

import com.google.gson.annotations.SerializedName;

public class TwitterEntity {

    @SerializedName("media")
    public TwitterMedia media;

    public TwitterEntity() {
    }

    /**
     *
     * @return The media
     */
    public TwitterMedia getMedia() {
        return media;
    }

    /**
     *
     * @param media The media
     */
    public void setMedia(TwitterMedia media) {
        this.media = media;
    }
}
