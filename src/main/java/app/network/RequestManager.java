package app.network;

import android.content.Context;

import com.lansazo.neoxfarma.R;

import f.b.b.i_2;
import f.b.b.j_2;
import f.b.b.m_2;
import f.b.b.n.e_2;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.LinkedList;
import java.util.Queue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Gestionar les peticions
 */
public class RequestManager {
    public static RequestManager instance;
    public e_2 httpStack;
    public j_2 requestQueue;

    //constructors:
    public RequestManager(Context context) {
        try {
            //amb ssl actiu:
            InputStream in = context.getApplicationContext().getResources().openRawResource(R.raw.keystore);
            // Server certificates are checked only against the BKS keystore bundled as a raw
            // resource, because its trust managers are the only ones given to the TLS context
            // below.
            KeyStore trusted = KeyStore.getInstance("BKS");
            try {
                trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not loading succeeded, and a failure to close is
                // ignored.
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
            httpStack = new e_2(null, sslFactory);
            requestQueue = b.a.b.b.a.k0(context, httpStack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //getter:
    public static RequestManager getInstance(Context context) {
        // This lazy singleton is not synchronized. The first caller's context builds the instance,
        // and contexts passed later are ignored.
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Afegir peticions tipus Json
     */
    //typeJson: no es llegeix enlloc?
    public <T> i_2<T> addRequest(i_2<T> request, String typeJson) {
        // Tag the request as belonging to this queue
        request.i = requestQueue;

        // Add it to the set of current requests
        synchronized (requestQueue.c) {
            // The request is registered in c under c's lock before it gets a sequence number.
            requestQueue.c.add(request);
        }

        // Sequence in the queue
        request.h = requestQueue.a.incrementAndGet();
        request.e("add-to-queue");

        // If the request is uncacheable, skip the cache queue and go to network.
        if (!request.j) {
            // Requests whose j is false skip the cache-key bookkeeping and go straight to e.
            requestQueue.e.add(request);
            return request;
        }

        //Hold the request if another one with the same cacheKey is in flight
        synchronized (requestQueue.b) {
            String cacheKey = request.j();

            // A key already in b means a request with the same cache key is in flight, so this one
            // is parked under that key instead of being queued.
            if (requestQueue.b.containsKey(cacheKey)) {
                Queue<i_2<?>> stagedRequests = requestQueue.b.get(cacheKey);
                // The first request stores null for its key, so the waiting list is only created
                // on the first duplicate.
                if (stagedRequests == null) {
                    stagedRequests = new LinkedList<i_2<?>>();
                }
                stagedRequests.add(request);
                requestQueue.b.put(cacheKey, stagedRequests);
                if (m_2.a_5) {
                    m_2.d("Request for cacheKey=%s is in flight, putting on hold.", cacheKey);
                }
            } else {
                // Null marks the key as in flight with nothing waiting. Only this first request
                // reaches d.
                requestQueue.b.put(cacheKey, null);
                requestQueue.d.add(request);
            }
        }
        return request;
    }
}
