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

import androidx.appcompat.app.AlertController;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for the pharmacy list. The fragment implements the three Farmacia listener interfaces
 * so that showPharmacies can register the fragment itself as handler. The list is loaded once into
 * Global, then location permission is asked, then the map is drawn.
 */
@SuppressWarnings("MissingPermission")
public class PharmacyMapFragment extends Fragment implements f.d.d.a.f.c_2.c_3<Farmacia>, f.d.d.a.f.c_2.e_2<Farmacia>, f.d.d.a.f.c_2.f_2<Farmacia> {

    public MapView mapView;
    public GoogleMap map;
    public LocationManager locationManager;
    public String provider;
    public Location lastLocation;
    public f.d.d.a.f.c_2<Farmacia> clusterManager;
    public Typeface mediumFont;
    public Typeface lightFont;
    public Typeface boldFont;
    public ProgressDialog progressDialog;
    public Farmacia selectedPharmacy;
    public ViewGroup containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Kept as the anchor for the Snackbar shown when location permission is permanently
        // denied.
        containerView = container;
        View view = inflater.inflate(R.layout.fragment_farmacies, container, false);

        boldFont = f.d.a.b.e.n.s.b0(getActivity(), "fonts/Roboto-Bold.ttf");
        mediumFont = f.d.a.b.e.n.s.b0(getActivity(), "fonts/Roboto-Medium.ttf");
        lightFont = f.d.a.b.e.n.s.b0(getActivity(), "fonts/Roboto-Light.ttf");
        TextView textViewLeft = view.findViewById(R.id.toolbar_left_button);
        textViewLeft.setTypeface(boldFont);
        TextView textViewRight = view.findViewById(R.id.toolbar_right_button);
        textViewRight.setTypeface(boldFont);
        TextView tvToolbarTitle = view.findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText(getString(R.string.titleFarmacies));
        tvToolbarTitle.setTypeface(lightFont);

        mapView = view.findViewById(R.id.mapView);
        // MapView does not follow the fragment lifecycle by itself, so every lifecycle method here
        // forwards to it. It is resumed right after creation and again in onResume.
        mapView.onCreate(bundle);
        mapView.onResume();

        // A failure here is only logged, so the view is still returned.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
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
        f.d.a.b.b.g_2 t = Global.getInstance().getTracker();

        // Set screen name.
        t.t0("&cd", "Mapa farmàcies");

        // Send a screen view.
        t.s0(new f.d.a.b.b.e_2().a());
        mapView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Global.farmacies is shared across fragment instances. The list is fetched only while it
        // is null. Otherwise the flow goes straight to the permission request.
        if (Global.getInstance().farmacies == null) {
            progressDialog = new ProgressDialog(getActivity(), 0);
            progressDialog.setMessage(getString(R.string.progressdialog_loading));
            progressDialog.show();

            PharmacyController controller = PharmacyController.getInstance();
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onResult(Object value) {
                    try {
                        if (value instanceof VolleyError) {
                            Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            progressDialog.dismiss();
                            if (value instanceof NoConnectionError) {
                                Toast.makeText(getActivity(), getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Any result that is not an error must be an ArrayList<Farmacia>,
                                // or this cast throws.
                                Global.getInstance().farmacies = (ArrayList<Farmacia>) value;
                            }

                            try {
                                // The result can arrive after the fragment is detached.
                                // requestLocationPermission needs getActivity, so it only runs
                                // while added.
                                if (isAdded()) {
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
            // The cached list is delivered first and the network request is always sent as well.
            // With a cached list, the callback can run twice. The second result overwrites
            // Global.farmacies and asks for permission again.
            if (!TextUtils.isEmpty(cachedJson)) {
                controller.new CachedPharmaciesTask(resultCallback).execute(new String[]{cachedJson});
            }
            com.android.volley.toolbox.JsonArrayRequest request = new com.android.volley.toolbox.JsonArrayRequest("https://www.pharmacy-map.example/api/llista_farmacies.php",
                    new PharmaciesArrayResponse(controller, resultCallback), new PharmaciesErrorForwarder(controller, resultCallback));
            RequestManager.getInstance(PharmacyController.context).addRequest(request, "HTTP_CONTROLLER");
        }
        else {
            requestLocationPermission();
        }
    }

    /**
     * Asks for fine and coarse location together. If both are granted the map is centred on the
     * user; any denial still loads the map, without locating.
     */
    public final void requestLocationPermission() {
        Dexter.withContext(getActivity())
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            PermissionGrantedResponse responseLocation = report.getGrantedPermissionResponses().get(0);
                            responseLocation.getPermissionName();

                            mapView.getMapAsync(new LocatedMapReadyCallback(PharmacyMapFragment.this));
                        }
                        else {
                            PermissionDeniedResponse responseLocation = report.getDeniedPermissionResponses().get(0);
                            responseLocation.getPermissionName();

                            // Only the first denied response is checked. Once a permission is
                            // permanently denied the system prompt no longer appears, so the
                            // Snackbar offers a path to the settings instead.
                            if (report.getDeniedPermissionResponses().get(0).isPermanentlyDenied()){
                                Snackbar snackbar= Snackbar.make(containerView, R.string.permission_location_rational_message, Snackbar.LENGTH_LONG);
                                snackbar.setAction(snackbar.b_4.getText(R.string.ajustes), new OpenSettingsListener(PharmacyMapFragment.this));
                                snackbar.k();
                            }
                            else {
                                Toast.makeText(getActivity(), getString(R.string.permission_location_declined), Toast.LENGTH_SHORT).show();

                            }
                            // The map still loads without location, so the list shows whatever the
                            // outcome.
                            mapView.getMapAsync(new UnlocatedMapReadyCallback(PharmacyMapFragment.this));
                        }
                    }

                    // Every way out of this dialog resolves the Dexter token: OK continues the
                    // request, Cancel or dismissing cancels it.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // Diálogo que explica para qué se pide la localización
                        c.b.k.g_2.a builder = new c.b.k.g_2.a(getActivity());
                        AlertController.b_2 params = builder.a;
                        params.h = params.a.getText(R.string.permission_location_rational_message);
                        builder.b(android.R.string.cancel, new PermissionCancelListener2(PharmacyMapFragment.this, token));
                        PermissionContinueListener2 continueListener = new PermissionContinueListener2(PharmacyMapFragment.this, token);
                        params.i = params.a.getText(android.R.string.ok);
                        params.j = continueListener;
                        params.o = new PermissionDismissListener2(PharmacyMapFragment.this, token);
                        builder.c();
                    }

                }).onSameThread().check();
    }

    /**
     * The detail screen reads the pharmacy code from the "codi_farmacia" argument.
     */
    public final void openPharmacyDetail(String farmacyCode) {
        PharmacyDetailFragment fragment = new PharmacyDetailFragment();

        Bundle args = new Bundle();
        args.putString("codi_farmacia", farmacyCode);
        fragment.setArguments(args);
        FragmentNavigator.getInstance(getActivity()).addFragment(fragment, "FRAGMENT_DETAIL_FARMACIA");
    }

    /**
     * Draws groups as a coloured circle with a white ring and single pharmacies with the pin
     * image.
     */
    public class PharmacyClusterRenderer extends f.d.d.a.f.e.b_2 {
        public final f.d.d.a.j.b_2 iconGenerator;
        public final float density;
        public ShapeDrawable circleBackground;
        public SparseArray<BitmapDescriptor> iconCache = new SparseArray<>();
        public Context context;


        public PharmacyClusterRenderer(Context context, GoogleMap map, f.d.d.a.f.c_2<Farmacia> clusterManager) {
            super(context, map, clusterManager);
            this.context = context;

            // Converts dp to pixels. At density 2.0 the 12 dp padding is 24 px.
            density = context.getResources().getDisplayMetrics().density;
            iconGenerator = new f.d.d.a.j.b_2(context);
            TextView amuTextView = new f.d.d.a.j.c_2(context);
            amuTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            amuTextView.setId(R.id.amu_text);
            int twelveDpi = (int) (12 * density);
            amuTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);

            iconGenerator.c(amuTextView);
            // Estilo del texto de los grupos
            Context generatorContext = iconGenerator.a;
            TextView generatorTextView = iconGenerator.d;
            if (generatorTextView != null) {
                generatorTextView.setTextAppearance(generatorContext, R.style.amu_ClusterIcon_TextAppearance);
            }

            // The white oval sits behind circleBackground, which is inset by 3 dp, so a 3 dp white
            // ring shows. At density 3.0 the inset is 9 px.
            int circleColor = this.context.getResources().getColor(android.R.color.white);
            circleBackground = new ShapeDrawable(new OvalShape());
            ShapeDrawable backShape = new ShapeDrawable(new OvalShape());
            backShape.getPaint().setColor(circleColor);
            LayerDrawable backLayer = new LayerDrawable(new Drawable[] {backShape, circleBackground});
            int circlePadding = (int) (3 * density);
            backLayer.setLayerInset(1, circlePadding, circlePadding, circlePadding, circlePadding);
            iconGenerator.b(backLayer);
        }

        /**
         * Icons are cached per value of b(cluster), so each value is rendered only once.
         * circleBackground is shared, so its colour is set just before a new icon is rendered.
         */
        @Override
        public void f(f.d.d.a.f.a cluster, MarkerOptions markerOptions) {
            try {
                if (isAdded()) {
                    int greenColor = context.getResources().getColor(R.color.botons_fons);
                    int bucket = b(cluster);
                    BitmapDescriptor descriptor = iconCache.get(bucket);
                    if (descriptor == null) {
                        circleBackground.getPaint().setColor(greenColor);
                        descriptor = BitmapDescriptorFactory.fromBitmap(iconGenerator.a(c(bucket)));
                        iconCache.put(bucket, descriptor);
                    }
                    markerOptions.icon(descriptor);
                }
            }
            catch (Exception e){

            }
        }

        @Override
        public void e(f.d.d.a.f.b_2 item, MarkerOptions markerOptions) {
            // The cast holds because showPharmacies adds only Farmacia items.
            Farmacia farmacia = (Farmacia) item;
            try {
                if (isAdded()) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mapa_pin)));
                    // The title is the pharmacy name. PharmacyInfoClickListener finds the pharmacy
                    // by this exact text.
                    markerOptions.title(farmacia.getNom());
                    markerOptions.snippet("+ info");
                }
            }
            catch (Exception e){

            }
        }
    }

    /**
     * One inflated view is reused for every marker. Each call rewrites its fields.
     */
    public class PharmacyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        public final View view;
        public TextView nameView;
        public TextView postalCodeView;
        public TextView townView;
        public TextView cityView;

        public PharmacyInfoWindowAdapter() {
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
            // Without a selected pharmacy that has a name, only the name field is updated from the
            // marker title. The other fields keep their earlier text.
            if (selectedPharmacy != null && selectedPharmacy.getNom() != null) {
                nameView.setText(selectedPharmacy.getNom());
                townView.setText(selectedPharmacy.getPoblacio());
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
            // getInfoWindow never returns null, so the custom view replaces the whole info window.
            return null;
        }
    }

    /**
     * Requires fragment.map to be set already. If neither location permission is granted, it asks
     * again and draws nothing.
     */
    public static void showPharmacies(PharmacyMapFragment fragment, ArrayList<Farmacia> farmacies, boolean locate) {
        if (c.h.f.a.a(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && c.h.f.a.a(fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestLocationPermission();
        }
        else {
            // Only the located path refreshes lastLocation. Otherwise the value kept from an
            // earlier call, if any, is used.
            if (locate) {
                // Activar de manera visual la localización (punto azul donde estamos nosotros)
                fragment.map.setMyLocationEnabled(true);
                // Buscamos las coordenadas que podemos utilizar para centrar el mapa
                fragment.locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                fragment.provider = fragment.locationManager.getBestProvider(criteria, true);
                fragment.lastLocation = fragment.locationManager.getLastKnownLocation(fragment.provider);
            }

            //Centrar el mapa en nuestra última localización
            if (fragment.lastLocation != null) {
                double latitud = fragment.lastLocation.getLatitude();
                double longitud = fragment.lastLocation.getLongitude();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitud, longitud), 12);
                fragment.map.moveCamera(cameraUpdate);
            }
            else {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(40.414020, -3.683820), 5);
                fragment.map.moveCamera(cameraUpdate);
            }

            // Every call builds a new clusterManager and drops the previous one.
            fragment.clusterManager = new f.d.d.a.f.c_2<>(fragment.getActivity(), fragment.map);

            // Sustituimos el renderizador del gestor de grupos por el nuestro
            f.d.d.a.f.c_2<Farmacia> manager = fragment.clusterManager;
            PharmacyClusterRenderer renderer = fragment.new PharmacyClusterRenderer(fragment.getActivity().getApplicationContext(), fragment.map, fragment.clusterManager);
            // The old renderer and both marker collections have their handler fields cleared
            // before manager.f is replaced. This leaves no references from them to the fragment.
            f.d.d.a.f.e.b_2 oldRenderer = (f.d.d.a.f.e.b_2) manager.f;
            oldRenderer.p = null;
            oldRenderer.r = null;
            manager.c.a();
            manager.b.a();
            f.d.d.a.f.c_2 oldRendererManager = ((f.d.d.a.f.e.b_2) manager.f).c;
            f.d.d.a.a.a_2 markerCollection = oldRendererManager.b;
            markerCollection.c = null;
            markerCollection.b = null;
            f.d.d.a.a.a_2 clusterMarkerCollection = oldRendererManager.c;
            clusterMarkerCollection.c = null;
            clusterMarkerCollection.b = null;
            manager.f = renderer;
            // The new renderer takes the manager's m, k and l as p, r and s. This must happen
            // before manager.a() runs.
            renderer.d();
            f.d.d.a.f.e.b_2 newRenderer = (f.d.d.a.f.e.b_2) manager.f;
            newRenderer.p = manager.m;
            newRenderer.q = null;
            newRenderer.r = manager.k;
            newRenderer.s = manager.l;
            manager.a();

            // From here on the fragment is set on clusterManager and on its renderer in matching
            // pairs: m with p, k with r, l with s. Setting only one side leaves the pairs out of
            // step.
            fragment.map.setInfoWindowAdapter(fragment.clusterManager.a);

            // Establecemos los observadores a nuestro mapa
            fragment.clusterManager.m = fragment;
            ((f.d.d.a.f.e.b_2) fragment.clusterManager.f).p = fragment;
            fragment.clusterManager.k = fragment;
            ((f.d.d.a.f.e.b_2) fragment.clusterManager.f).r = fragment;

            fragment.map.setOnCameraIdleListener(fragment.clusterManager);
            // Opening the detail screen depends on the marker title matching a pharmacy name.
            fragment.map.setOnInfoWindowClickListener(new PharmacyInfoClickListener(fragment));

            fragment.clusterManager.l = fragment;
            ((f.d.d.a.f.e.b_2) fragment.clusterManager.f).s = fragment;

            // Pharmacies for which hasGps() is false are never added, so they never appear on the
            // map.
            for (int i= 0; i< farmacies.size(); i++) {
                Farmacia farmacia = farmacies.get(i);

                if (farmacia.hasGps()) {
                    // Each add runs under the write lock of clusterManager.e. The finally block
                    // releases the lock even if the add throws.
                    fragment.clusterManager.e.writeLock().lock();
                    try {
                        fragment.clusterManager.d.b(farmacia);
                    } finally {
                        fragment.clusterManager.e.writeLock().unlock();
                    }
                }
            }

            fragment.clusterManager.b.e = fragment.new PharmacyInfoWindowAdapter();
        }
    }
}
