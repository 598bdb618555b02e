/*
 * Fills three lists on one screen. PharmacyController.loadAcumulat supplies current cheques and
 * purchases; historic cheques come first from a cached JSON string, then from a network request.
 * Each callback receives either a VolleyError or parsed data, draws only while the fragment is
 * added, and rebuilds its list from empty, so a later answer replaces an earlier one. addRow reads
 * the typefaces set at the top of onCreateView, so they must be set before any row is added.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Model.Compra;
import com.lansazo.neoxfarma.Beans.Model.Xec;
import com.lansazo.neoxfarma.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.api.ClientSession;
import app.api.HistoricErrorForwarder;
import app.api.HistoricXecsResponse;
import app.api.PharmacyController;
import app.api.PointsIconResolver;
import app.callback.ResultCallback;
import app.network.RequestManager;
import app.utils.Utils;

/**
 * Points and cheques: the client's cheques with their label and icon, the purchases and the
 * historic cheques. Cached data shows first; a network error keeps what is on screen.
 */
public class PuntsXecsFragment extends Fragment {
    /**
     * Row containers, each cleared before it is refilled.
     */
    public LinearLayout xecsList, compresList, historicList;
    public Typeface mediumFont, lightFont;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_punts_xecs, container, false);
        mediumFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Medium.ttf");
        lightFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.lateralTitlePunts));
        title.setTypeface(lightFont);
        xecsList = (LinearLayout) view.findViewById(R.id.list_xecs);
        compresList = (LinearLayout) view.findViewById(R.id.list_compres);
        historicList = (LinearLayout) view.findViewById(R.id.list_historic);

        final PharmacyController controller = PharmacyController.getInstance();
        String codi = ClientSession.getInstance().getClientValue("codi_client");
        // A successful result is a map holding a xecs list and a compres list; compres may be
        // absent, and a missing xecs list leaves its container empty.
        controller.loadAcumulat(codi, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The error branch skips the isAdded check because networkError makes its own.
                if (result instanceof VolleyError) {
                    networkError();
                } else if (isAdded()) {
                    Map<?, ?> acumulat = (Map<?, ?>) result;
                    showXecs(xecsList, (List<?>) acumulat.get("xecs"));
                    // Purchases are cleared here rather than in showXecs. They get icon 0, so
                    // their rows have no icon.
                    compresList.removeAllViews();
                    if (acumulat.get("compres") != null) {
                        for (Object compra : (List<?>) acumulat.get("compres")) {
                            addRow(compresList, 0, formatDate(((Compra) compra).getData()), ((Compra) compra).getValor());
                        }
                    }
                }
            }
        });

        final ResultCallback historicListener = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof VolleyError) {
                    networkError();
                } else if (isAdded()) {
                    showXecs(historicList, (List<?>) result);
                }
            }
        };
        // The cached historic answer is parsed and shown at once, so the list appears before the
        // request ends; an empty cache skips this step.
        String cached = Global.getInstance().preferences.getString("json_historic_xecs", "");
        if (!TextUtils.isEmpty(cached)) {
            historicListener.onResult(controller.parseHistoricXecs(cached));
        }
        // Success and error handlers are both given historicListener, so a network answer replaces
        // the cached list or ends in networkError.
        JsonObjectRequest request = new JsonObjectRequest("https://www.app-backend.example/api/historic_xecs_usuari.php?codi=" + codi,
                new HistoricXecsResponse(controller, historicListener), new HistoricErrorForwarder(controller, historicListener));
        RequestManager.getInstance(PharmacyController.mContext).addRequest(request, "HTTP_CONTROLLER");
        return view;
    }

    public void networkError() {
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
        }
    }

    public void showXecs(LinearLayout list, List<?> xecs) {
        list.removeAllViews();
        // A null list leaves the container empty.
        if (xecs == null) return;
        PointsIconResolver resolver = PointsIconResolver.getInstance(getActivity());
        for (Object item : xecs) {
            Xec xec = (Xec) item;
            // The label is the type's string resource, a space, then the collection date as
            // dd/MM/yyyy. A null date leaves just the label and a trailing space.
            addRow(list, resolver.getPointsIcon(xec.getTipus()), getString(resolver.getPointsLabel(xec.getTipus()))
                    + " " + formatDate(xec.getData_cobrat()), xec.getValor());
        }
    }

    public void addRow(LinearLayout list, int icon, String label, String value) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_xec, list, false);
        ImageView iconView = (ImageView) row.findViewById(R.id.img);
        // Icon 0 means no icon, and GONE also removes the space the icon would take.
        if (icon != 0) iconView.setImageResource(icon);
        else iconView.setVisibility(View.GONE);
        TextView labelView = (TextView) row.findViewById(R.id.txt);
        labelView.setTypeface(lightFont);
        labelView.setText(label);
        TextView valueView = (TextView) row.findViewById(R.id.tv_valor);
        valueView.setTypeface(mediumFont);
        valueView.setText(value);
        list.addView(row);
    }

    /**
     * A null date becomes empty text. The pattern is always day/month/year, while the device
     * locale only shapes the digits.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }
}
