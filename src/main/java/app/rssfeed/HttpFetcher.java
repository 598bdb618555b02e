/*
 * Base for loaders that read from one fixed URL. The constructor passes the given string through
 * RequestManager.rewriteUrl and parses it once; openStream then opens a fresh connection on each
 * call and returns its input stream.
 */
package app.rssfeed;

import app.network.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 从指定URL抓取内容
 * 
 */
public abstract class HttpFetcher {

    /**
     * Set once in the constructor, so every openStream call reads from the same address.
     */
    public final URL url;

    public static final HostnameVerifier allHostsVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    public HttpFetcher(String url) {
        try {
            // A malformed result is rethrown unchecked, so construction fails before any network
            // access.
            this.url = new URL(RequestManager.rewriteUrl(url));
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The caller owns the returned stream and must close it, as FeedLoader.parse does with
     * try-with-resources.
     */
    public InputStream openStream() {
        try {
            // The protocol is lowercased first, so "HTTPS" and "https" take the same branch.
            if (url.getProtocol().toLowerCase().equals("https")) {
                // Default certificate and host name checks apply
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                return connection.getInputStream();
            } else {
               return ((HttpURLConnection) url.openConnection()).getInputStream();
            }
        } catch (IOException e) {
            // IO failures become unchecked, so they surface through the caller's catch-all
            // handling.
            throw new RuntimeException(e);
        }
        
    }
}
