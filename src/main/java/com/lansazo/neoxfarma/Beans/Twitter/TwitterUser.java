/*
 * The Gson model of a tweet's author, which maps the keys name and screen_name to name and
 * screenName.
 */
package com.lansazo.neoxfarma.Beans.Twitter;

import com.google.gson.annotations.SerializedName;

public class TwitterUser {
    @SerializedName("name")
    public String name;

    @SerializedName("screen_name")
    public String screenName;

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }
}
