/*
 * Shows the pharmacy list on a MapView and groups nearby pharmacies into clusters. When the shared
 * list in Global is null, onViewCreated loads it from the saved JSON and from the network, and
 * both report to one callback. Once a list exists, requestLocationPermission asks for location
 * through Dexter, and the answer picks LocatedMapReadyCallback or UnlocatedMapReadyCallback.
 * Either callback hands the map to showPharmacies, which centres the camera, builds the
 * ClusterManager with this class's renderer and info window adapter, and adds each pharmacy that
 * has GPS. Taps come back through the listeners here: a cluster zooms in, and a pharmacy becomes
 * selectedPharmacy for its info window. An info-window tap opens the detail fragment.
 */
package app.campaign.ui;

import android.Manifest;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;
import com.lansazo.neoxfarma.R;

import app.api.FragmentNavigator;
import app.api.PharmaciesArrayResponse;
import app.api.PharmaciesErrorForwarder;
import app.api.PharmacyController;
import app.callback.ResultCallback;
import app.network.RequestManager;
import app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("MissingPermission")
public class PharmacyMapFragment extends Fragment implements ClusterManager.OnClusterClickListener<Farmacia>, ClusterManager.OnClusterItemClickListener<Farmacia>, ClusterManager.OnClusterItemInfoWindowClickListener<Farmacia> {

    /**
     * Every lifecycle call below is forwarded to this view, which needs them to draw the map and
     * to release it.
     */
    public MapView mapView;
    /**
     * Null until one of the map-ready callbacks stores it; showPharmacies and onClusterClick use
     * it without a null check.
     */
    public GoogleMap map;
    public LocationManager locationManager;
    public String provider;
    /**
     * Written only in the locating branch of showPharmacies, so an unlocated redraw reuses the
     * last position found, or the fixed view if none was found.
     */
    public Location lastLocation;
    public ClusterManager<Farmacia> clusterManager;
    public Typeface mediumFont;
    public Typeface lightFont;
    public Typeface boldFont;
    /**
     * Created only when the list must be loaded, and dismissed by the load callback.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by onClusterItemClick before the info window is drawn, so the adapter can show the
     * address fields of the tapped pharmacy.
     */
    public Farmacia selectedPharmacy;
    /**
     * Kept as the anchor for the snackbar shown when location is permanently denied.
     */
    public ViewGroup containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        containerView = container;
        View view = inflater.inflate(R.layout.fragment_farmacies, container, false);

        // The fonts must be loaded here, because PharmacyInfoWindowAdapter, built later in
        // showPharmacies, reads mediumFont and lightFont.
        boldFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Bold.ttf");
        mediumFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Medium.ttf");
        lightFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");
        TextView textViewLeft = view.findViewById(R.id.toolbar_left_button);
        textViewLeft.setTypeface(boldFont);
        TextView textViewRight = view.findViewById(R.id.toolbar_right_button);
        textViewRight.setTypeface(boldFont);
        TextView tvToolbarTitle = view.findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText(getString(R.string.titleFarmacies));
        tvToolbarTitle.setTypeface(lightFont);

        mapView = view.findViewById(R.id.mapView);
        // The saved state goes to the MapView, and onResume is called at once so the map starts
        // before the fragment's own onResume runs.
        mapView.onCreate(bundle);
        mapView.onResume();

        try {
            // Initialises the Maps library so that BitmapDescriptorFactory works in the renderer;
            // a failure is only logged, and the view is still returned.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // The map view is destroyed together with the fragment's view, since onCreateView inflates
        // a new one each time.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause(){
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get tracker.
        Tracker t = Global.getInstance().getTracker();

        // Set screen name.
        t.set("&cd", "Mapa farmàcies");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        mapView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null list means nothing is loaded yet, so it is fetched; an existing list skips
        // loading and goes straight to the permission request.
        if (Global.getInstance().farmacies == null) {
            progressDialog = new ProgressDialog(getActivity(), 0);
            progressDialog.setMessage(getString(R.string.progressdialog_loading));
            progressDialog.show();

            PharmacyController controller = PharmacyController.getInstance();
            // Receives either a VolleyError or the parsed list; the cached load and the network
            // request below are both given this same callback.
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onResult(Object value) {
                    try {
                        // NoConnectionError is a VolleyError, so it is told apart first.
                        if (value instanceof NoConnectionError) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // On a VolleyError other than no-connection the shared list is left as
                            // it was, so a list already filled from the saved JSON still reaches
                            // the map.
                            progressDialog.dismiss();
                            if (value instanceof VolleyError) {
                                Toast.makeText(getActivity(), getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Any value that is not a VolleyError is taken as the parsed list
                                // and replaces the shared one.
                                Global.getInstance().farmacies = (ArrayList<Farmacia>) value;
                            }

                            try {
                                // The result can arrive after the fragment is detached.
                                // requestLocationPermission needs getActivity, so it only runs
                                // while added, and the map needs a list, cached or fetched.
                                if (isAdded() && Global.getInstance().farmacies != null) {
                                    requestLocationPermission();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            };

            // Primero usamos el listado guardado, si lo hay, y después pedimos el actualizado
            String cachedJson = Global.getInstance().preferences.getString("json_farmacies", "");
            // The default empty value means nothing is saved, so the local parse is skipped and
            // only the network request runs.
            if (!TextUtils.isEmpty(cachedJson)) {
                controller.new PharmaciesLoadTask(resultCallback).execute(new String[]{cachedJson});
            }
            // The network request is sent in this branch even when a saved list was found, so the
            // callback can also get the fetched list.
            JsonArrayRequest request = new JsonArrayRequest("https://www.pharmacy-map.example/api/llista_farmacies.php",
                    new PharmaciesArrayResponse(controller, resultCallback), new PharmaciesErrorForwarder(controller, resultCallback));
            // Queued under the tag HTTP_CONTROLLER in the shared request queue.
            RequestManager.getInstance(PharmacyController.mContext).addRequest(request, "HTTP_CONTROLLER");
        }
        else {
            requestLocationPermission();
        }
    }

    public final void requestLocationPermission() {
        // Asks for fine and coarse location together; onSameThread makes Dexter call the listener
        // on the thread that calls check.
        Dexter.withContext(getActivity())
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Both permissions must be granted for the locating map; for example,
                        // coarse granted with fine denied takes the else branch.
                        if (report.areAllPermissionsGranted()) {
                            mapView.getMapAsync(new LocatedMapReadyCallback(PharmacyMapFragment.this));
                        }
                        else {
                            // Only the first denied response decides between the settings snackbar
                            // and the short toast.
                            if (report.getDeniedPermissionResponses().get(0).isPermanentlyDenied()){
                                Snackbar snackbar= Snackbar.make(containerView, R.string.permission_location_rational_message, Snackbar.LENGTH_LONG);
                                snackbar.setAction(R.string.ajustes, new SettingsDialogListener(PharmacyMapFragment.this));
                                snackbar.show();
                            }
                            else {
                                Toast.makeText(getActivity(), getString(R.string.permission_location_declined), Toast.LENGTH_SHORT).show();

                            }
                            // The map is still shown after a refusal, just without locating the
                            // user.
                            mapView.getMapAsync(new UnlocatedMapReadyCallback(PharmacyMapFragment.this));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // Diálogo que explica para qué se pide la localización
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The dialog keeps the token, so its buttons and its dismissal can resume
                        // or cancel the paused request.
                        builder.setMessage(R.string.permission_location_rational_message);
                        builder.setNegativeButton(android.R.string.cancel, new LocationPermissionCancelListener(PharmacyMapFragment.this, token));
                        LocationPermissionContinueListener continueListener = new LocationPermissionContinueListener(PharmacyMapFragment.this, token);
                        builder.setPositiveButton(android.R.string.ok, continueListener);
                        builder.setOnDismissListener(new LocationPermissionDismissListener(PharmacyMapFragment.this, token));
                        builder.show();
                    }

                }).onSameThread().check();
    }

    /**
     * Opens the detail screen for one pharmacy code, passed under the argument key codi_farmacia;
     * both info-window click paths end here.
     */
    public final void openPharmacyDetail(String farmacyCode) {
        PharmacyDetailFragment fragment = new PharmacyDetailFragment();

        Bundle args = new Bundle();
        args.putString("codi_farmacia", farmacyCode);
        fragment.setArguments(args);
        FragmentNavigator.getInstance(getActivity()).addFragment(fragment, "FRAGMENT_DETAIL_FARMACIA");
    }

    /**
     * Draws each cluster as a coloured disc with a white ring and the cluster text, and each
     * single pharmacy as the pin image titled with its name.
     */
    public class PharmacyClusterRenderer extends DefaultClusterRenderer<Farmacia> {
        public final IconGenerator iconGenerator;
        public final float density;
        public ShapeDrawable circleBackground;
        /**
         * Keyed by bucket value; showPharmacies builds a new renderer on each call, so the cache
         * lasts for one map setup.
         */
        public SparseArray<BitmapDescriptor> iconCache = new SparseArray<>();
        public Context context;


        public PharmacyClusterRenderer(Context context, GoogleMap map, ClusterManager<Farmacia> clusterManager) {
            super(context, map, clusterManager);
            this.context = context;

            density = context.getResources().getDisplayMetrics().density;
            iconGenerator = new IconGenerator(context);
            // A square text view with the amu_text id, which IconGenerator fills with the cluster
            // text; the padding is 12 dp on each side, e.g. 24 px at density 2.
            TextView amuTextView = new SquareTextView(context);
            amuTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            amuTextView.setId(R.id.amu_text);
            int twelveDpi = (int) (12 * density);
            amuTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);

            iconGenerator.setContentView(amuTextView);
            // Estilo del texto de los grupos
            iconGenerator.setTextAppearance(context, R.style.amu_ClusterIcon_TextAppearance);

            int circleColor = this.context.getResources().getColor(android.R.color.white);
            circleBackground = new ShapeDrawable(new OvalShape());
            ShapeDrawable backShape = new ShapeDrawable(new OvalShape());
            backShape.getPaint().setColor(circleColor);
            // Layer 0 is the white disc and layer 1 is circleBackground, inset 3 dp on every side
            // (6 px at density 2), so a white ring shows around the coloured disc.
            LayerDrawable backLayer = new LayerDrawable(new Drawable[] {backShape, circleBackground});
            int circlePadding = (int) (3 * density);
            backLayer.setLayerInset(1, circlePadding, circlePadding, circlePadding, circlePadding);
            iconGenerator.setBackground(backLayer);
        }

        /**
         * Icons are cached per value of getBucket(cluster), so each value is rendered only once.
         * circleBackground is shared, so its colour is set just before a new icon is rendered.
         */
        @Override
        public void onBeforeClusterRendered(Cluster<Farmacia> cluster, MarkerOptions markerOptions) {
            try {
                // Resources are read only while the fragment is attached; otherwise no icon is set
                // on the marker.
                if (isAdded()) {
                    int greenColor = context.getResources().getColor(R.color.botons_fons);
                    int bucket = getBucket(cluster);
                    BitmapDescriptor descriptor = iconCache.get(bucket);
                    if (descriptor == null) {
                        circleBackground.getPaint().setColor(greenColor);
                        descriptor = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(getClusterText(bucket)));
                        iconCache.put(bucket, descriptor);
                    }
                    markerOptions.icon(descriptor);
                }
            }
            catch (Exception e){

            }
        }

        @Override
        public void onBeforeClusterItemRendered(Farmacia farmacia, MarkerOptions markerOptions) {
            try {
                if (isAdded()) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mapa_pin)));
                    // The title is the pharmacy name, which PharmacyInfoClickListener matches
                    // against the list and which the info window falls back to.
                    markerOptions.title(farmacia.getNom());
                    markerOptions.snippet("+ info");
                }
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Builds one info window view and refills it for each marker, so every window reuses the same
     * view with new text.
     */
    public class PharmacyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        public final View view;
        public TextView nameView;
        public TextView postalCodeView;
        public TextView townView;
        public TextView cityView;

        public PharmacyInfoWindowAdapter() {
            // Inflated with no parent because the map renders the view itself.
            view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);

            nameView = view.findViewById(R.id.txtName);
            nameView.setTypeface(mediumFont);
            postalCodeView = view.findViewById(R.id.txtPostalCode);
            postalCodeView.setTypeface(lightFont);
            townView = view.findViewById(R.id.txtTown);
            townView.setTypeface(lightFont);
            cityView = view.findViewById(R.id.txtCity);
            cityView.setTypeface(lightFont);

        }

        @Override
        public View getInfoWindow(final Marker marker) {
            // Uses the pharmacy set by onClusterItemClick; without one, only the name field is
            // written, from the marker title.
            if (selectedPharmacy != null && selectedPharmacy.getNom() != null) {
                nameView.setText(selectedPharmacy.getNom());
                townView.setText(selectedPharmacy.getPoblacio());
                // The postal code is shown in brackets, e.g. 08001 becomes (08001).
                postalCodeView.setText("(" + selectedPharmacy.getCodi_postal() + ")");
                cityView.setText(selectedPharmacy.getProvincia());
            }
            else {
                nameView.setText(marker.getTitle());
            }

            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow returns a view in every case, so the map never needs this.
            return null;
        }
    }

    /**
     * A tapped group brings the camera nearer, on the group, so that its pharmacies come apart.
     */
    @Override
    public boolean onClusterClick(Cluster<Farmacia> cluster) {
        // The camera zooms in by two steps on the cluster's position, e.g. from 10 to 12;
        // returning true replaces the default click handling.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), map.getCameraPosition().zoom + 2));
        return true;
    }

    /**
     * A tapped pharmacy is the one its info window shows.
     */
    @Override
    public boolean onClusterItemClick(Farmacia farmacia) {
        selectedPharmacy = farmacia;
        // Returning false lets the map go on with its default handling, including the info window,
        // which then reads selectedPharmacy.
        return false;
    }

    /**
     * Opens the same detail screen as PharmacyInfoClickListener, but uses the item's own code
     * instead of matching by name.
     */
    @Override
    public void onClusterItemInfoWindowClick(Farmacia farmacia) {
        openPharmacyDetail(farmacia.getCodi());
    }

    /**
     * Requires fragment.map to be set already. When it is to locate and neither location permission
     * is granted, it asks again and draws nothing.
     */
    public static void showPharmacies(PharmacyMapFragment fragment, ArrayList<Farmacia> farmacies, boolean locate) {
        // Either permission alone is enough to locate; the check applies only when locate is true.
        if (locate && ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestLocationPermission();
        }
        else {
            if (locate) {
                // Activar de manera visual la localización (punto azul donde estamos nosotros)
                fragment.map.setMyLocationEnabled(true);
                // Buscamos las coordenadas que podemos utilizar para centrar el mapa
                fragment.locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
                // An empty Criteria leaves the choice to getBestProvider, and true limits that
                // choice to enabled providers.
                Criteria criteria = new Criteria();
                fragment.provider = fragment.locationManager.getBestProvider(criteria, true);
                fragment.lastLocation = fragment.locationManager.getLastKnownLocation(fragment.provider);
            }

            //Centrar el mapa en nuestra última localización
            if (fragment.lastLocation != null) {
                double latitud = fragment.lastLocation.getLatitude();
                double longitud = fragment.lastLocation.getLongitude();
                // Zoom 12 around the last known position.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitud, longitud), 12);
                fragment.map.moveCamera(cameraUpdate);
            }
            else {
                // With no position known, the camera falls back to this fixed point at zoom 5, a
                // much wider view.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(40.414020, -3.683820), 5);
                fragment.map.moveCamera(cameraUpdate);
            }

            // A new ClusterManager is built on each call and replaces any earlier one stored in
            // the fragment.
            fragment.clusterManager = new ClusterManager<>(fragment.getActivity(), fragment.map);

            // Sustituimos el renderizador del gestor de grupos por el nuestro
            PharmacyClusterRenderer renderer = fragment.new PharmacyClusterRenderer(fragment.getActivity().getApplicationContext(), fragment.map, fragment.clusterManager);
            fragment.clusterManager.setRenderer(renderer);

            // The map hands info windows to the cluster's MarkerManager, which passes them to the
            // adapter of the marker collection set at the end.
            fragment.map.setInfoWindowAdapter(fragment.clusterManager.getMarkerManager());

            // Establecemos los observadores a nuestro mapa
            fragment.clusterManager.setOnClusterClickListener(fragment);
            fragment.clusterManager.setOnClusterItemClickListener(fragment);

            // Re-clustering runs each time the camera stops moving.
            fragment.map.setOnCameraIdleListener(fragment.clusterManager);
            // This listener matches by marker title, so it works from the marker alone, without
            // the cluster item.
            fragment.map.setOnInfoWindowClickListener(new PharmacyInfoClickListener(fragment));

            fragment.clusterManager.setOnClusterItemInfoWindowClickListener(fragment);

            // Pharmacies without GPS are left off the map but stay in the shared list.
            for (int i= 0; i< farmacies.size(); i++) {
                Farmacia farmacia = farmacies.get(i);

                if (farmacia.hasGps()) {
                    fragment.clusterManager.addItem(farmacia);
                }
            }

            fragment.clusterManager.getMarkerCollection().setInfoWindowAdapter(fragment.new PharmacyInfoWindowAdapter());
        }
    }
}
