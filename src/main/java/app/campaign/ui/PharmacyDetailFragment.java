/*
 * Shows the details of one pharmacy, picked by the codi_farmacia argument, with an embedded map.
 * onCreateView inflates the layout and applies fonts. onViewCreated starts the MapView, sets up
 * touch handling for the scroll view, and sends one Volley JSON request. Both the success and
 * error paths wrap the same ResultCallback. When the callback gets a Farmacia, it fills the text
 * fields and logo and drops a marker once the map is ready. The lifecycle overrides forward each
 * call to the MapView.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;
import com.lansazo.neoxfarma.R;
import app.api.PharmacyController;
import app.api.PharmacyErrorForwarder;
import app.api.PharmacyJsonResponse;
import app.callback.ResultCallback;
import app.network.RequestManager;
import com.android.volley.toolbox.JsonObjectRequest;
import app.utils.Utils;

public class PharmacyDetailFragment extends Fragment {

    public TextView toolbarTitle, nameText, contactTitle, phoneText, emailText;
    public TextView schedulesTitle, onDutyTitle, servicesTitle, servicesText, schedulesText, onDutyText;
    public ImageView logoView, transparentImage;
    public TextView whatsappText;
    public MapView mapView;
    public ScrollView scrollView;

    /**
     * Null until onMapReady runs for a loaded pharmacy; only that callback assigns it.
     */
    public GoogleMap googleMap;

    /**
     * Loaded again each time the view is created, then applied as headings bold, name medium and
     * body text light.
     */
    public Typeface boldFont, mediumFont, lightFont;

    public PharmacyDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_detail_farmacia, container, false);


        boldFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Bold.ttf");
        mediumFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Medium.ttf");
        lightFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");


        TextView right_button = (TextView) rootView.findViewById(R.id.toolbar_right_button);
        right_button.setTypeface(boldFont);

        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.titleFarmacia));
        toolbarTitle.setTypeface(lightFont);

        nameText = (TextView) rootView.findViewById(R.id.tv_nom_farmacia);
        nameText.setTypeface(mediumFont);

        //CONTACT
        contactTitle = (TextView) rootView.findViewById(R.id.tv_contacte);
        contactTitle.setTypeface(boldFont);

        //SCHEDULES
        schedulesTitle = (TextView) rootView.findViewById(R.id.horaris);
        schedulesTitle.setTypeface(boldFont);

        //LOCATION
        onDutyTitle = (TextView) rootView.findViewById(R.id.on_som);
        onDutyTitle.setTypeface(boldFont);

        schedulesText = (TextView) rootView.findViewById(R.id.horarisText);
        schedulesText.setTypeface(lightFont);

        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        phoneText.setTypeface(lightFont);

        emailText = (TextView) rootView.findViewById(R.id.tv_email);
        emailText.setTypeface(lightFont);

        onDutyText = (TextView) rootView.findViewById(R.id.on_somText);
        onDutyText.setTypeface(lightFont);

        logoView = (ImageView) rootView.findViewById(R.id.logo);

        whatsappText = (TextView) rootView.findViewById(R.id.tv_whatsapp);
        whatsappText.setTypeface(lightFont);

        servicesText = (TextView) rootView.findViewById(R.id.serveisText);
        servicesText.setTypeface(lightFont);

        servicesTitle = (TextView) rootView.findViewById(R.id.serveis);
        servicesTitle.setTypeface(boldFont);

        // Unusable for display until onCreate is forwarded to it in onViewCreated.
        mapView = (MapView) rootView.findViewById(R.id.mapView);

        scrollView = (ScrollView) rootView.findViewById(R.id.main_scrollview);
        // Its touch listener in onViewCreated decides whether scrollView may take gestures away
        // from views under it.
        transparentImage = (ImageView) rootView.findViewById(R.id.transparent_image);

        return rootView;
    }

    /**
     * The MapView needs each host lifecycle call forwarded to it. These overrides pass them on; it
     * is destroyed with the view that holds it, which a back stack can recreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle state reaches the MapView here, because onCreateView does not forward onCreate to
        // it.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            // Failures are only printed, and setup of the screen and the request goes on.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Moves one page toward the top, so the detail screen opens scrolled up.
        scrollView.pageScroll(ScrollView.FOCUS_UP);
        transparentImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE stop the ScrollView from stealing the gesture, and UP allows
                // interception again. Other actions, such as CANCEL, are consumed and leave the
                // setting as it was.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }


        });
        PharmacyController controller = PharmacyController.getInstance();
        // The creator must supply this argument; it is appended to the request URL as is.
        String codi = getArguments().getString("codi_farmacia");

        ResultCallback callback = new ResultCallback() {

            @Override
            public void onResult(Object result) {
                // Results of any other type, or ones that arrive after the fragment has left its
                // activity, are ignored, and the views keep their layout defaults.
                if (result instanceof Farmacia && isAdded()) {
                    nameText.setText(((Farmacia) result).getNom());
                    // A name of 24 characters gets blogDetall_titol, while one of 25 or more gets
                    // blogllistaTitol.
                    if (((Farmacia) result).getNom().length() < 25)
                        nameText.setTextAppearance(getActivity(), R.style.blogDetall_titol);
                    else
                        nameText.setTextAppearance(getActivity(), R.style.blogllistaTitol);

                    // Email and phone are always overwritten, even with empty values. The
                    // schedule, WhatsApp and services fields below keep their layout text when the
                    // value is empty.
                    emailText.setText(((Farmacia) result).getEmail());
                    phoneText.setText(((Farmacia) result).getTel());

                    if (!TextUtils.isEmpty(((Farmacia) result).getHorari()))
                        schedulesText.setText(((Farmacia) result).getHorari());

                    // Builds two lines: for address A, postcode P and town T, the text is A, then
                    // a newline, then "P - T".
                    onDutyText.setText(((Farmacia) result).getAdreca() + "\n" + ((Farmacia) result).getCodi_postal() + " - " + ((Farmacia) result).getPoblacio());

                    if (!TextUtils.isEmpty(((Farmacia) result).getLogo())) {
                        Log.i("LOGO", "logo" + ((Farmacia) result).getLogo());
                        // The logo arrives as a Base64-encoded image
                        byte[] logoBytes = Base64.decode(((Farmacia) result).getLogo(), Base64.DEFAULT);
                        logoView.setImageBitmap(BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length));
                    } else
                        logoView.setImageResource(R.drawable.farmacia_nologo);


                    if (!TextUtils.isEmpty(((Farmacia) result).getWhatsapp()))
                        whatsappText.setText(((Farmacia) result).getWhatsapp());

                    if (!TextUtils.isEmpty(((Farmacia) result).getServeis()))
                        servicesText.setText(((Farmacia) result).getServeis());

                    // The map may become ready after the fragment has detached, so the callback
                    // checks isAdded again. getResources would throw on a detached fragment.
                    mapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap mMap) {
                            if (!isAdded()) {
                                return;
                            }
                            googleMap = mMap;


                            // For dropping a marker at a point on the Map
                            double lat = ((Farmacia) result).getLatitud();
                            double lon = ((Farmacia) result).getLongitud();
                            MarkerOptions options = new MarkerOptions()
                                    .position(new LatLng(lat, lon))
                                    .title(((Farmacia) result).getNom());
                            // The marker uses the app's pin drawable instead of the default
                            // marker.
                            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mapa_pin)));

                            googleMap.addMarker(options);

                            // For zooming automatically to the location of the marker
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(12).build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        }

                    });

                }
            }
        };

        // Both handlers also receive the controller; whatever they pass to onResult is filtered by
        // the Farmacia check above.
        JsonObjectRequest request = new JsonObjectRequest("https://api.example/api/info_farmacia.php?codi=" + codi,
                new PharmacyJsonResponse(controller, callback), new PharmacyErrorForwarder(controller, callback));
        // The queue is reached through the controller's stored context, not this fragment's
        // activity. The request is tagged HTTP_CONTROLLER.
        RequestManager.getInstance(PharmacyController.mContext).addRequest(request, "HTTP_CONTROLLER");
    }
}
