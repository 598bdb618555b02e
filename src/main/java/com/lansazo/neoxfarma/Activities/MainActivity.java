/*
 * Main screen behind a side drawer. The drawer list's nine positions map to fragments shown
 * through FragmentNavigator, a floating actions menu opens social pages, and the header shows the
 * user's name and picture. onCreate clears shown push notifications, subscribes to the default
 * EventBus (undone in onDestroy) and starts push registration. It also refreshes pharmacy data
 * from cache and network, builds the menu, then opens the "target" extra or home. currentPosition
 * holds the selected entry, and menuAdapter is notified after each change. Back closes the drawer
 * first, then steps back through the navigator's fragments, and uses the default back handling
 * only at the bottom.
 */
package com.lansazo.neoxfarma.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import com.android.volley.toolbox.JsonObjectRequest;
import app.adapters.MenuAdapter;
import app.api.ClientSession;
import app.api.FragmentNavigator;
import app.api.PharmacyController;
import app.api.PharmacySaveResponse;
import app.api.SilentErrorListener;
import app.campaign.ui.BlogListFragment;
import app.campaign.ui.ChatFragment;
import app.campaign.ui.HomeFragment;
import app.campaign.ui.InfoXfFragment;
import app.campaign.ui.PharmacyMapFragment;
import app.campaign.ui.PromotionsFragment;
import app.campaign.ui.PuntsXecsFragment;
import app.campaign.ui.SocialFragment;
import app.campaign.ui.TevaFarmaciaFragment;
import app.campaign.ui.TwitterFragment;
import app.image.circle.CircleImageTransformation;
import app.network.RequestManager;
import app.push.gcm.GcmRegistrationTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {
    public FloatingActionsMenu actionsMenu;
    public DrawerLayout drawerLayout;
    public ListView menuListView;
    public MenuAdapter menuAdapter;
    public ImageView userImage;

    /**
     * Index 0–8 of the selected drawer entry, matching the cases in showMenuItem. It is written by
     * item clicks, showHome, showPuntsXecs and showMenuItem.
     */
    public int currentPosition = 0;

    public Typeface regularTypeface;

    public void goBack(View view) {
        onBackPressed();
    }

    public void goHome(View view) {
        showHome(false);
    }

    public void goProfile(View view) {
        startActivity(new Intent(MainActivity.this, ProfileConfigActivity.class));
    }

    public void goScanProblems(View view) {
        startActivity(new Intent(MainActivity.this, ScanProblemsActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 161 together with RESULT_OK acts here: it puts a new
        // PromotionsFragment under the tag "FRAGMENT_CAMPAIGNS". Any other code or result is
        // ignored.
        if (requestCode == 161 && resultCode == Activity.RESULT_OK) {
            FragmentNavigator.getInstance(MainActivity.this).replaceFragment(new PromotionsFragment(), "FRAGMENT_CAMPAIGNS", true);
        }
    }

    @Override
    public void onBackPressed() {
        // If the drawer is open when back is pressed, close it
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (FragmentNavigator.getInstance(MainActivity.this).isAtBottom()) {
                // Reached only when the drawer is closed and FragmentNavigator reports it is at
                // the bottom, so default back handling runs just for the last screen.
                super.onBackPressed();
        }else {
                // Otherwise one back press steps to the navigator's previous fragment instead of
                // leaving the activity.
                FragmentNavigator.getInstance(MainActivity.this).previousFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Clear notifications already shown by OneSignal
        OneSignal.clearOneSignalNotifications();

        // Register the activity to receive EventBus messages
        EventBus.getDefault().register(this);

        // Register this device for push messages to the signed-in client
        new GcmRegistrationTask(getApplicationContext()).execute();

        // The block runs only when the session holds a pharmacy code. Without one,
        // controller.farmacia is not set here.
        if (!TextUtils.isEmpty(ClientSession.getInstance().getClientValue("codi_farmacia"))) {
            PharmacyController controller = PharmacyController.getInstance();
            String pharmacyCode = ClientSession.getInstance().getClientValue("codi_farmacia");
            // Use the cached pharmacy data until the request finishes
            String pharmacyJson = Global.getInstance().preferences.getString("json_farmacia", "");
            // Any cached JSON is parsed first, so controller.farmacia has a value before the
            // network answer arrives. An empty cache skips parsing and leaves the field as it was.
            if (!TextUtils.isEmpty(pharmacyJson)) {
                controller.farmacia = controller.parsePharmacy(pharmacyJson);
            }
            // The code is appended as the "codi" query parameter. PharmacySaveResponse gets the
            // reply and SilentErrorListener gets any failure, both built on the same controller.
            JsonObjectRequest pharmacyRequest = new JsonObjectRequest("https://www.client-portal.example/api/info_farmacia.php?codi=" + pharmacyCode,
                    new PharmacySaveResponse(controller), new SilentErrorListener(controller));
            RequestManager.getInstance(PharmacyController.mContext).addRequest(pharmacyRequest, "HTTP_CONTROLLER");
        }

        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        actionsMenu = (FloatingActionsMenu)findViewById(R.id.multiple_actions);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        TextView userName = (TextView)findViewById(R.id.tv_user_name);
        userName.setTypeface(regularTypeface);
        userImage = (ImageView)findViewById(R.id.img_user_image);
        // The name comes from the session value "nom". The picture is loaded later, when onEvent
        // receives a URL.
        userName.setText(ClientSession.getInstance().getClientValue("nom"));

        // Loading menu data
        menuListView = (ListView)findViewById(R.id.list_menu_items);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // currentPosition is set here before showMenuItem, which sets it again from the
                // same position.
                currentPosition = position;
                showMenuItem(position, true);
            }
        });
        String[] itemTitles = getResources().getStringArray(R.array.lateral_menu_items);
        // Icons are parallel to lateral_menu_items and to the switch in showMenuItem. All three
        // must keep nine entries in the same order, or titles, icons and screens will mismatch.
        Integer[] icons = { R.drawable.lateraliconhome, R.drawable.lateral_ic_farmacia, R.drawable.lateraliconpromos,
                R.drawable.lateral_ic_punts, R.drawable.lateral_ic_revista, R.drawable.lateral_ic_blog,
                R.drawable.lateraliconsocial, R.drawable.lateral_ic_localitzacio, R.drawable.lateral_ic_xat };
        menuAdapter = new MenuAdapter(this, itemTitles, icons);
        menuListView.setAdapter(menuAdapter);

        if(getIntent().getExtras() != null){
            int targetFragment = getIntent().getExtras().getInt("target", 0);
            // A missing "target" reads as 0, and values outside 0–8 fall back to 0. For example,
            // 12 or -1 opens home and 3 opens points and cheques. Unlike the showHome path below,
            // this goes through showMenuItem, so it also closes the drawer.
            showMenuItem(targetFragment < 0 || targetFragment > 8 ? 0 : targetFragment, false);
        }else {
            showHome(false);
        }
    }

    @Override
    public void onDestroy() {
        // The unregister call pairs with register in onCreate. Leaving it out would keep this
        // destroyed activity subscribed to the default bus.
        super.onDestroy();

        // Unregister the activity from receiving EventBus messages
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any String posted on the default bus arrives here. A non-empty one is treated as an image
     * URL and loaded by Picasso, cropped to a circle, into userImage; empty or null strings are
     * ignored.
     */
    @Subscribe
    public void onEvent(String imgURL) {
        if (!TextUtils.isEmpty(imgURL)) {
            Picasso.get().load(imgURL).transform(new CircleImageTransformation()).into(userImage);
        }
    }


    // Open the lateral menu drawer
    public void openDrawer(View v) {
        drawerLayout.openDrawer(Gravity.START);
    }

    // Functions containing modal fragments
    public void openSocial(boolean general, boolean web) {
        // Each caller passes a pair of flags. Case 6 passes (true, false). The web button passes
        // (isGeneral, true) and the Facebook button passes (isGeneral, false).
        Fragment fragment = new SocialFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGeneral", general);
        bundle.putBoolean("isWeb", web);
        fragment.setArguments(bundle);
        FragmentNavigator.getInstance(MainActivity.this).replaceFragment(fragment, "FRAGMENT_SOCIAL", true);
    }

    public void openTwitter(boolean general) {
        Fragment fragment = new TwitterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGeneral", general);
        fragment.setArguments(bundle);
        FragmentNavigator.getInstance(this).replaceFragment(fragment, "FRAGMENT_TWITTER", true);
    }

    /**
     * Home hides the floating actions menu, shows HomeFragment under "FRAGMENT_HOME" and resets
     * the selection to entry 0.
     */
    public void showHome(boolean animate) {

        setActionsMenuVisible(false);

        FragmentNavigator.getInstance(MainActivity.this).showFragment(new HomeFragment(), "FRAGMENT_HOME", true, animate);

        // Seleccionem el item del menu corresponent
        currentPosition = 0;
        menuAdapter.notifyDataSetChanged();

    }

    /**
     * The actions menu is not touched here. When reached through showMenuItem, the menu is hidden
     * afterwards because position 3 is neither 1 nor 6.
     */
    public void showPuntsXecs(boolean animate) {
        FragmentNavigator.getInstance(this).showFragment(new PuntsXecsFragment(), "FRAGMENT_PUNTS_XECS", true, animate);

        // Seleccionem el item del menu corresponent
        currentPosition = 3;
        menuAdapter.notifyDataSetChanged();
    }


    /**
     * All three buttons share one rule. A tap is allowed when isGeneral is true or when the
     * current pharmacy has the matching link (website, Facebook or Twitter). An allowed tap
     * collapses the actions menu and opens the screen 500 ms later; otherwise it shows the
     * "no_disponible" toast. Called with true from case 6 of showMenuItem.
     */
    public void setupSocialButtons(final Boolean isGeneral) {
        /**
         * Web
         */
        FloatingActionButton button_web = (FloatingActionButton)this.findViewById(R.id.action_web);
        button_web.setSize(FloatingActionButton.SIZE_MINI);
        button_web.setStrokeVisible(false);
        button_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isGeneral false, an empty or null website keeps the button disabled, so the
                // toast shows instead.
                Boolean isEnabled = (isGeneral ) || !TextUtils.isEmpty(PharmacyController.getInstance().farmacia.getWebsite());
                if (isEnabled) {
                    // Close actions menu and open social after a short delay
                    actionsMenu.collapse();
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches call openSocial(isGeneral, true): general or pharmacy
                            // web view.
                            if (isGeneral) {
                                openSocial(true,true);
                            } else {
                                openSocial(false, true);
                            }
                        }
                    }, 500);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.no_disponible), Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * Facebook
         */
        FloatingActionButton button_facebook = (FloatingActionButton)this.findViewById(R.id.action_facebook);
        button_facebook.setSize(FloatingActionButton.SIZE_MINI);
        button_facebook.setStrokeVisible(false);
        button_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isEnabled = (isGeneral ) || !TextUtils.isEmpty(PharmacyController.getInstance().farmacia.getFacebook());
                if (isEnabled) {
                    // Close actions menu and open social after a short delay
                    actionsMenu.collapse();
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Opens openSocial(isGeneral, false), the Facebook view, for either
                            // the general or the pharmacy page.
                            if (isGeneral) {
                                openSocial(true, false);
                            } else {
                                openSocial(false, false);
                            }
                        }
                    }, 500);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.no_disponible), Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * Twitter
         */
        FloatingActionButton button_twitter = (FloatingActionButton)this.findViewById(R.id.action_twitter);
        button_twitter.setSize(FloatingActionButton.SIZE_MINI);
        button_twitter.setStrokeVisible(false);
        button_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isEnabled = (isGeneral ) || !TextUtils.isEmpty(PharmacyController.getInstance().farmacia.getTwitter());
                if (isEnabled) {
                    // Close actions menu and open twitter after a short delay
                    actionsMenu.collapse();
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The branches pass isGeneral straight through to openTwitter.
                            if (isGeneral) {
                                openTwitter(true);
                            } else {
                                openTwitter(false);
                            }
                        }
                    }, 500);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.no_disponible), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Positions 0, 1, 3 and 6 show their screen inside the switch. Positions 2, 4, 5, 7 and 8 only
     * pick a fragment and tag there, and it is shown by the last step. For those, a fragment
     * already registered under the tag with getFragmentManager is reused instead of a new one
     * being created. Every call closes the drawer.
     */
    public final void showMenuItem(int position, boolean animate) {
        Fragment menuFragment = null;
        String menuTag = "";

        // Update currently selected menu entry
        currentPosition = position;
        menuAdapter.notifyDataSetChanged();

        switch(position) {
            case 0:
                // Home page
                showHome(animate);
                break;
            case 1:
                // Teva Farmacia
                FragmentNavigator.getInstance(MainActivity.this).showFragment(new TevaFarmaciaFragment(), "FRAGMENT_TEVA_FARMACIA", true, animate);
                // Seleccionem el item del menu corresponent
                currentPosition = 1;
                menuAdapter.notifyDataSetChanged();
                break;
            case 2:

                // Case 2 looks up "FRAGMENT_CAMPAIGNS", the same tag onActivityResult uses, so an
                // existing promotions fragment is found and reused.
                menuTag = "FRAGMENT_CAMPAIGNS";

                // Try to find the already created fragment
                menuFragment = getFragmentManager().findFragmentByTag(menuTag);
                if (menuFragment == null) {
                    menuFragment = new PromotionsFragment();
                }
                break;
            case 3:
                // Punts i xecs
                showPuntsXecs(animate);
                break;
            case 4:

                menuTag = "FRAGMENT_CAMPAIGNS_XF";

                // Try to find the already created fragment
                menuFragment = getFragmentManager().findFragmentByTag(menuTag);
                if (menuFragment == null) {
                    menuFragment = new InfoXfFragment();
                }
                break;
            case 5:

                menuTag = "FRAGMENT_LLISTA_BLOG";

                // Try to find the already created fragment
                menuFragment = getFragmentManager().findFragmentByTag(menuTag);
                if (menuFragment == null) {
                    menuFragment = new BlogListFragment();
                }
                break;
            case 6:
                // The buttons are set up in general mode before the general Facebook view (isWeb
                // false) opens.
                setupSocialButtons(true);
                openSocial(true, false);
                break;
            case 7:
                menuTag = "FRAGMENT_FARMACIES";
                // Try to find the already created fragment
                menuFragment = getFragmentManager().findFragmentByTag(menuTag);
                if (menuFragment == null) {
                    menuFragment = new PharmacyMapFragment();
                }
                break;
            case 8:
                menuTag = "FRAGMENT_CHAT";
                // Try to find the already created fragment
                menuFragment = getFragmentManager().findFragmentByTag(menuTag);
                if (menuFragment == null) {
                    menuFragment = new ChatFragment();
                }
                break;
            default: break;
        }

        // Close navigation drawer
        drawerLayout.closeDrawer(Gravity.START);

        // Hide the actions menu depending on the current position
        if (position != 6 && position != 1) {
            // Every position except 6 and 1 hides the actions menu, including 0, where showHome
            // has already hidden it. For 6 and 1 its visibility is left unchanged.
            setActionsMenuVisible(false);
        }



        // Show the selected fragment unless it was already shown above
        if (position != 6 && position != 1 && position != 0 && position != 3) {
            // Only positions 2, 4, 5, 7 and 8 reach this call, with the menuFragment and menuTag
            // chosen in the switch.
            FragmentNavigator.getInstance(MainActivity.this).showFragment(menuFragment, menuTag, true, animate);
        }

    }

    /**
     * Hiding calls collapse() before GONE, so the menu does not reappear expanded when it is next
     * made visible.
     */
    public void setActionsMenuVisible(boolean visible) {
        if (visible) {
            actionsMenu.setVisibility(View.VISIBLE);
        } else {
            actionsMenu.collapse();
            actionsMenu.setVisibility(View.GONE);
        }
    }
}
