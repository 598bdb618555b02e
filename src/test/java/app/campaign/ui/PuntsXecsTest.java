/*
 * Checks the points-and-cheques screen opened from drawer row 3: its cheque list, purchase list
 * and history, each read back as "text | value" rows. It also checks that data loaded earlier
 * still shows when the backend cannot be reached. open() waits for both the expected cheque count
 * and three history rows, so the assertions run only after both lists are filled.
 */
package app.campaign.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Activities.MainActivityTest;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppTestCase;

public class PuntsXecsTest extends AppTestCase {

    /**
     * Each child must contain both txt and tv_valor, or the cast or getText fails.
     */
    static List<String> rows(LinearLayout list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txt)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_valor)).getText());
        }
        return rows;
    }

    static PuntsXecsFragment open(int xecs) {
        MainActivity main = MainActivityTest.startMain(new Intent());
        PuntsXecsFragment fragment = (PuntsXecsFragment) MainActivityTest.showRow(main, 3);
        waitFor(() -> fragment.xecsList.getChildCount() == xecs && fragment.historicList.getChildCount() == 3);
        return fragment;
    }

    @Test
    public void chequesWithTheirLabelsPurchasesAndHistoricNewestFirst() {
        PuntsXecsFragment fragment = open(11);
        // Expected labels for the 11 cheques, in list order.
        int[] labels = {R.string.xec_fidelitat, R.string.xec_reduit, R.string.xec_fidelitat, R.string.xec_fidelitat, R.string.xec_nadal,
                R.string.xec_aniversari, R.string.xec_regal, R.string.xec_benvinguda, R.string.xec_nado, R.string.xec_promocio,
                R.string.xec_fidelitat_noxec};
        List<String> xecs = rows(fragment.xecsList);
        for (int i = 0; i < labels.length; i++) {
            // Cheques 0 to 9 fall on day i + 1 with amount i + 1 plus 0.50, e.g. i = 0 gives day
            // 01 and 1.50€. Index 10 breaks the pattern with day 30 and 42.50€.
            assertEquals(Global.getInstance().getString(labels[i]) + String.format(" %02d/11/2026 | %d.50€", i < 10 ? i + 1 : 30, i < 10 ? i + 1 : 42), xecs.get(i));
        }
        assertEquals(List.of("05/12/2026 | 12.00€", "11/11/2026 | 7.45€", "03/09/2026 | 24.90€"), rows(fragment.compresList));
        List<String> historic = rows(fragment.historicList);
        // History rows are compared on their last 18 characters: the date (10), " | " (3) and an
        // amount such as 3.00€ (5). The leading label is therefore ignored.
        assertEquals(List.of("20/06/2026 | 3.00€", "05/04/2026 | 8.00€", "01/02/2026 | 5.00€"),
                List.of(historic.get(0).substring(historic.get(0).length() - 18), historic.get(1).substring(historic.get(1).length() - 18),
                        historic.get(2).substring(historic.get(2).length() - 18)));
    }

    /**
     * The first open stores the data. Pointing backend.url at the unreachable loopback address
     * then makes the second open fail, which must toast the network error yet still show the three
     * purchases.
     */
    @Test
    public void backendDownStillOpensWithCachedData() {
        open(11);
        System.setProperty("backend.url", "http://127.0.0.1:1");
        PuntsXecsFragment cached = open(11);
        waitFor(() -> Global.getInstance().getString(R.string.toast_error_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows(cached.compresList).size());
    }
}
