package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Model.Compra;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.AppTestCase;

public class PharmacyControllerTest extends AppTestCase {
    final List<Object> results = new ArrayList<>();

    @Test
    public void loadAcumulatServesCacheFirstThenFreshNewestPurchaseFirst() {
        PharmacyController.getInstance().loadAcumulat("2000000000012", results::add);
        waitFor(() -> results.size() == 1);
        HashMap<?, ?> fresh = (HashMap<?, ?>) results.get(0);
        assertEquals(3, ((List<?>) fresh.get("xecs")).size());
        List<?> compres = (List<?>) fresh.get("compres");
        assertEquals("C2", ((Compra) compres.get(0)).id);
        assertEquals("C1", ((Compra) compres.get(2)).id);
        assertTrue(Global.getInstance().preferences.getString("json_acumulat", "").contains("C3"));

        results.clear();
        PharmacyController.getInstance().loadAcumulat("2000000000012", results::add);
        assertEquals(1, results.size());
        waitFor(() -> results.size() == 2);
        assertEquals(3, ((List<?>) ((HashMap<?, ?>) results.get(0)).get("compres")).size());
        assertTrue(results.get(1) instanceof HashMap);
    }

    @Test
    public void loadAcumulatReportsNetworkErrorAsVolleyError() {
        System.setProperty("backend.url", "http://127.0.0.1:1");
        PharmacyController.getInstance().loadAcumulat("2000000000012", results::add);
        waitFor(() -> results.size() == 1);
        assertTrue(results.get(0) instanceof VolleyError);
    }

    @Test
    public void loadPharmacyCountGivesServerCount() {
        PharmacyController.getInstance().loadPharmacyCount(results::add);
        waitFor(() -> results.size() == 1);
        assertEquals(3, results.get(0));
    }

    @Test
    public void resetPasswordReportsLowerCasePasswordOrGenericError() {
        PharmacyController.getInstance().resetPassword("2000000000012", "Maria@Example.org", results::add);
        waitFor(() -> results.size() == 1);
        assertEquals("maria@example.org", results.get(0));

        PharmacyController.getInstance().resetPassword("999", "x", results::add);
        waitFor(() -> results.size() == 2);
        assertEquals("error", ((VolleyError) results.get(1)).getMessage());
    }
}
