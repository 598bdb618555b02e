package com.lansazo.neoxfarma.Beans.Model;

/**
 * A blog entry of the feed: title, date text, link, and the URL of its first image (null when it
 * has none).
 */
public class EntradaBlog {
    public String title;
    public String data;
    public String link;
    public String url_image;

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public String getLink() {
        return link;
    }

    public String getUrl_image() {
        return url_image;
    }
}
