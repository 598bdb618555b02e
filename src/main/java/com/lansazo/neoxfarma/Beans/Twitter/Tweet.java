/*
 * The Gson model of a timeline tweet. @SerializedName ties each field to its JSON key, so the Java
 * names can differ, as created_at fills dateCreated.
 */
package com.lansazo.neoxfarma.Beans.Twitter;

import com.google.gson.annotations.SerializedName;

/**
 * A tweet of a user timeline. A retweet carries the original tweet.
 */
public class Tweet {
    @SerializedName("created_at")
    public String dateCreated;

    @SerializedName("text")
    public String text;

    @SerializedName("user")
    public TwitterUser user;

    /**
     * Refers to its own type: it holds the nested tweet when this one is a retweet, and stays null
     * otherwise.
     */
    @SerializedName("retweeted_status")
    public Tweet tweet;

    @SerializedName("entities")
    public TwitterEntity entities;

    public String getDateCreated() {
        return dateCreated;
    }

    public String getText() {
        return text;
    }

    public TwitterUser getUser() {
        return user;
    }

    public Tweet getTweet() {
        return tweet;
    }

    public TwitterEntity getEntities() {
        return entities;
    }
}
