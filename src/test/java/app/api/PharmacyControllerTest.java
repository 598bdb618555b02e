/*
 * Drives PharmacyController's loaders and client saving against the test backend, and collects
 * every callback value into one results list that each test reads in arrival order. Replies arrive
 * asynchronously, so each test calls waitFor until the list reaches a given size before it
 * asserts. Some tests point the backend.url system property at a refused port or at a local
 * HttpServer to reach the error branches. Others queue Volley requests directly with the
 * controller's listener classes, which checks parsing, caching in preferences and the thread of
 * delivery without going through a loader.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;
import com.parse.ParseObject;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Model.Compra;

import org.json.JSONObject;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.AppTestCase;
import app.callback.ResultCallback;
import app.network.RequestManager;

public class PharmacyControllerTest extends AppTestCase {
    /**
     * JUnit creates a new instance for each test method, so this list starts empty and indexes
     * start at zero in every test.
     */
    final List<Object> results = new ArrayList<>();

    @Test
    public void loadAcumulatServesCacheFirstThenFreshNewestPurchaseFirst() {
        // The cache is empty on this first call, so only one value arrives: the fresh HashMap
        // holding the "xecs" and "compres" lists.
        PharmacyController.getInstance().loadAcumulat("2000000000012", results::add);
        waitFor(() -> results.size() == 1);
        HashMap<?, ?> fresh = (HashMap<?, ?>) results.get(0);
        assertEquals(11, ((List<?>) fresh.get("xecs")).size());
        List<?> compres = (List<?>) fresh.get("compres");
        // Purchases come newest first, with C2 at index 0 and C1 at index 2.
        assertEquals("C2", ((Compra) compres.get(0)).id);
        assertEquals("C1", ((Compra) compres.get(2)).id);
        // The raw reply is stored under json_acumulat, and it includes purchase C3.
        assertTrue(Global.getInstance().preferences.getString("json_acumulat", "").contains("C3"));

        results.clear();
        // On the second call the cached value is delivered synchronously, which is why the size is
        // 1 right after the call with no wait; the fresh value follows as element 1.
        PharmacyController.getInstance().loadAcumulat("2000000000012", results::add);
        assertEquals(1, results.size());
        waitFor(() -> results.size() == 2);
        assertEquals(3, ((List<?>) ((HashMap<?, ?>) results.get(0)).get("compres")).size());
        assertTrue(results.get(1) instanceof HashMap);
    }

    @Test
    public void loadAcumulatReportsNetworkErrorAsVolleyError() {
        // Nothing listens on port 1 of loopback, so the request fails and the callback receives
        // the VolleyError object itself instead of a map.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        PharmacyController.getInstance().loadAcumulat("2000000000012", results::add);
        waitFor(() -> results.size() == 1);
        assertTrue(results.get(0) instanceof VolleyError);
    }

    @Test
    public void loadPharmacyCountGivesServerCountOr204WithoutResult() throws Exception {
        PharmacyController.getInstance().loadPharmacyCount(results::add);
        waitFor(() -> results.size() == 1);
        assertEquals(3, results.get(0));

        // Port 0 picks a free port. The handler answers every path with the two-byte body "{}", so
        // the reply carries no count.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        empty.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + empty.getAddress().getPort());
        PharmacyController.getInstance().loadPharmacyCount(results::add);
        waitFor(() -> results.size() == 2);
        // Stopped with no delay once the second value has arrived, and before the assertion.
        empty.stop(0);
        // A reply with no count makes the callback receive the integer 204 rather than a count.
        assertEquals(204, results.get(1));
    }

    @Test
    public void resetPasswordReportsLowerCasePasswordOrGenericError() {
        PharmacyController.getInstance().resetPassword("2000000000012", "Maria@Example.org", results::add);
        waitFor(() -> results.size() == 1);
        // The mixed-case address comes back lowercased.
        assertEquals("maria@example.org", results.get(0));

        PharmacyController.getInstance().resetPassword("999", "x", results::add);
        waitFor(() -> results.size() == 2);
        // For the unknown code "999" the callback gets a VolleyError whose message is the generic
        // "error".
        assertEquals("error", ((VolleyError) results.get(1)).getMessage());
    }

    @Test
    public void pharmacyInfoIsCachedAndParsedWithGpsAndLogo() {
        PharmacyController controller = PharmacyController.getInstance();
        // Queues the info request by hand under the HTTP_CONTROLLER tag, with the controller's
        // save listener and its silent error listener. The test then checks that the reply is
        // parsed into controller.farmacia and cached.
        RequestManager.getInstance(Global.getInstance()).addRequest(new JsonObjectRequest("https://www.client-portal.example/api/info_farmacia.php?codi=F001",
                new PharmacySaveResponse(controller), new SilentErrorListener(controller)), "HTTP_CONTROLLER");
        // The field stays null until the response listener has parsed the reply.
        waitFor(() -> controller.farmacia != null);
        assertEquals("Farmàcia Central", controller.farmacia.getNom());
        assertEquals(41.387, controller.farmacia.getLatitud(), 1e-6);
        // Only the prefix of the logo string is checked.
        assertTrue(controller.farmacia.getLogo().startsWith("iVBOR"));
        assertTrue(Global.getInstance().preferences.getString("json_farmacia", "").contains("F001"));
    }

    @Test
    public void pharmacyListIsCachedAndDeliveredOnMainThread() {
        PharmacyController controller = PharmacyController.getInstance();
        List<Thread> threads = new ArrayList<>();
        ResultCallback listener = value -> { results.add(value); threads.add(Thread.currentThread()); };
        RequestManager.getInstance(Global.getInstance()).addRequest(new JsonArrayRequest("https://www.pharmacy-map.example/api/llista_farmacies.php",
                new PharmaciesArrayResponse(controller, listener), new PharmaciesErrorForwarder(controller, listener)), "HTTP_CONTROLLER");
        waitFor(() -> results.size() == 1);
        List<?> list = (List<?>) results.get(0);
        assertEquals(3, list.size());
        // The second pharmacy in the list has no coordinates.
        assertFalse(((Farmacia) list.get(1)).hasGps());
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertTrue(Global.getInstance().preferences.getString("json_farmacies", "").contains("F003"));
    }

    @Test
    public void saveClientWritesParseObjectAndFirebaseNode() throws Exception {
        // Seeds the cached client with the same codi_client 77 that the new data carries.
        Global.getInstance().editor.putString("json_client", "{\"codi_client\":\"77\"}").commit();
        // The null email and the "other" company_name show which input fields saveClient keeps and
        // which it overrides.
        JSONObject json = new JSONObject().put("codi_client", "77").put("nom", "Anna").put("email", JSONObject.NULL)
                .put("company_name", "other");
        ParseObject client = new ParseObject("Client");
        client.put("email", "old@example.org");
        PharmacyController.saveClient(PharmacyController.getInstance(), client, json, results::add);
        waitFor(() -> results.size() == 1);
        // The callback receives null when the save succeeds.
        assertNull(results.get(0));
        assertEquals("Anna", client.getString("nom"));
        // A JSON null email leaves the existing Parse value in place.
        assertEquals("old@example.org", client.getString("email"));
        // company_name is set to "Farmàcia" whatever the input holds.
        assertEquals("Farmàcia", client.getString("company_name"));
        new Firebase("https://x.example/").child("clients/77").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { results.add(snapshot.getValue()); }
            public void onCancelled(FirebaseError error) { }
        });
        waitFor(() -> results.size() == 2);
        // The Firebase node holds only codi_client, company_name and nom; no email key is written.
        assertEquals("{codi_client=77, company_name=Farmàcia, nom=Anna}", results.get(1).toString());
    }
}
