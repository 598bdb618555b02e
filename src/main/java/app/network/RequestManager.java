/*
 * Holds the app's single Volley request queue. The constructor builds a TLS socket factory whose
 * trust managers come from a BKS keystore bundled as a raw resource, so server certificates are
 * checked against that keystore. It plugs that factory, with a URL rewriter, into the HTTP stack.
 * Requests then go through addRequest.
 */
package app.network;

import android.content.Context;

import com.lansazo.neoxfarma.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Gestionar les peticions
 */
public class RequestManager {
    public static RequestManager instance;
    public HurlStack httpStack;
    public RequestQueue requestQueue;

    //constructors:
    public RequestManager(Context context) {
        // If any step here throws, the exception is printed and requestQueue stays null, so
        // addRequest would then fail with a NullPointerException.
        try {
            //amb ssl actiu:
            InputStream in = context.getApplicationContext().getResources().openRawResource(R.raw.keystore);
            KeyStore trusted = KeyStore.getInstance("BKS");
            try {
                trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            SSLSocketFactory sslFactory = sslContext.getSocketFactory();
            // HurlStack calls rewriteUrl on each request URL before opening the connection.
            httpStack = new HurlStack(RequestManager::rewriteUrl, sslFactory);
            requestQueue = Volley.newRequestQueue(context, httpStack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //getter:
    public static RequestManager getInstance(Context context) {
        // Only the first call builds the instance, with its context; later contexts are ignored,
        // and the check is not synchronized.
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Afegir peticions tipus Json
     */
    //typeJson: no es llegeix enlloc?
    public <T> Request<T> addRequest(Request<T> request, String typeJson) {
        return requestQueue.add(request);
    }

    /**
     * With the system property "backend.url" set (for example http://127.0.0.1:8080), every
     * request goes to that server instead of the production host, with the same path and query.
     */
    public static String rewriteUrl(String url) {
        String backend = System.getProperty("backend.url");
        return backend == null ? url : backend + url.replaceFirst("^[a-z]+://[^/]*", "");
    }
}
