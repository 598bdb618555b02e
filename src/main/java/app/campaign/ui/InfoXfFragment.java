/*
 * Shows the active Campaign_XF records as a list and, when one is tapped, downloads that record's
 * PDF and opens it in an outside viewer app. A load starts from onCreateView and from
 * swipe-to-refresh, and only when the network is available. Each load's result callback swaps in a
 * new adapter. A tap first asks Dexter for write-storage permission. Once it is granted, the
 * file's bytes are fetched in the background and PdfDownloadCallback passes them to
 * savePdfAndOpen. The progressDialog field is shared with that callback, which dismisses the
 * dialog when the download finishes.
 */
package app.campaign.ui;

import android.Manifest;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.AdviceAdapter;
import app.api.ResultListCallback;
import app.api.SessionHolder;
import app.listeners.ItemClickListener;
import app.callback.ResultCallback;
import app.ui.spacing.SpacingItemDecoration;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import app.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class InfoXfFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener {
    public RecyclerView recyclerView;
    public AdviceAdapter adapter;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeContainer;
    public Typeface boldTypeface;
    public Typeface lightTypeface;
    /**
     * Parent view received in onCreateView, kept as the anchor for the Snackbar shown when the
     * storage permission is permanently denied.
     */
    public ViewGroup container;

    /**
     * Created only when a PDF has to be fetched from the network. PdfDownloadCallback reads this
     * field to dismiss it, so each such tap replaces the reference with a new dialog.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onRefresh() {
        // Without a network no load will run to clear the spinner that the swipe gesture started,
        // so it has to be stopped here.
        if (Utils.isNetworkAvailable(getActivity())) {
            loadInfoXf();
        } else {
            swipeContainer.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item comes from the adapter built by the last successful load, so position indexes
        // the list that load returned.
        final ParseObject parseObject = adapter.items.get(position);
        //Obrir PDF
        Dexter.withContext(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    // Because of onSameThread below, Dexter calls these listener methods on the
                    // thread that called check.
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        String fileKey;
                        // The language preference defaults to "ca". Only "es" selects the Spanish
                        // field, so "ca" or any other value reads the "pdf" field.
                        if (Global.getInstance().preferences.getString("language", "ca").equals("es")) {
                            fileKey = "pdf_es";
                        } else {
                            fileKey = "pdf";
                        }
                        ParseFile parseFile = parseObject.getParseFile(fileKey);
                        // A file whose bytes are already held locally gets no dialog. The download
                        // callback only dismisses a dialog that is showing, so it handles both
                        // cases.
                        if (!parseFile.isDataAvailable()) {
                            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage(getString(R.string.progressdialog_downloading));
                            progressDialog.show();
                        }
                        PdfDownloadCallback downloadCallback = new PdfDownloadCallback(InfoXfFragment.this, parseObject);
                        // Fetch the file data in the background and deliver it on the main thread
                        parseFile.getDataInBackground(downloadCallback);
                    }
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A permanent denial means the system will no longer show its prompt, so
                        // the Snackbar offers a settings action in place of a plain message.
                        if (response.isPermanentlyDenied()) {
                            Snackbar snackbar = Snackbar.make(container, R.string.permission_write_rational_message, Snackbar.LENGTH_LONG);
                            snackbar.setAction(R.string.ajustes, new SettingsDialogListener(InfoXfFragment.this));
                            snackbar.show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.permission_write_declined), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The dialog explains why storage access is needed. Its two buttons and
                        // its dismissal each report back to Dexter through the same token.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.permission_write_rational_message);
                        builder.setNegativeButton(android.R.string.cancel, new PermissionCancelListener(InfoXfFragment.this, token));
                        PermissionContinueListener continueListener = new PermissionContinueListener(InfoXfFragment.this, token);
                        builder.setPositiveButton(android.R.string.ok, continueListener);
                        PermissionDismissListener dismissListener = new PermissionDismissListener(InfoXfFragment.this, token);
                        builder.setOnDismissListener(dismissListener);
                        builder.show();
                    }
                }).onSameThread().check();
    }

    /**
     * Does nothing once the fragment is detached. The progress bar is shown only when the swipe
     * spinner isn't already running, so a pull-to-refresh shows one indicator, not two. The
     * callback hides both.
     */
    public void loadInfoXf() {
        if (isAdded()) {
            if (!swipeContainer.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // A successful load builds a new adapter over the returned list and sets it on the
            // RecyclerView, so onItemClick reads the latest result.
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    progressBar.setVisibility(View.GONE);
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    // A failed query hands on its exception instead of a list.
                    if (!(data instanceof List)) {
                        Toast.makeText(getActivity(), getString(R.string.toast_error_general), Toast.LENGTH_LONG).show();
                        return;
                    }
                    List<ParseObject> list = (List<ParseObject>) data;
                    adapter = new AdviceAdapter(getActivity(), list, InfoXfFragment.this);
                    recyclerView.setAdapter(adapter);
                }
            };
            // The shared session holder is created on first use and passed to ResultListCallback
            // together with the result callback.
            if (SessionHolder.instance == null) {
                SessionHolder.instance = new SessionHolder();
            }
            SessionHolder sessionHolder = SessionHolder.instance;
            try {
                ParseQuery query = new ParseQuery<>("Campaign_XF");
                // The filter compares against Boolean true, while PromotionsFragment compares its
                // active field against the string "1".
                query.whereEqualTo("active", Boolean.TRUE);
                // Sorts ascending by "order".
                query.orderByAscending("order");
                query.findInBackground(new ResultListCallback(sessionHolder, callback));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bytes to a PDF in a folder named after the app, at the root of external storage,
     * then offers a chooser to open it. When storage isn't mounted, nothing is written or shown.
     */
    public void savePdfAndOpen(byte data[], String name) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);
            File dir = new File(path);
            // The result of mkdirs is not checked; a folder that already exists is simply reused.
            dir.mkdirs();
            // Spaces are removed from the name, so "Title_Some Name" becomes the file
            // "Title_SomeName.pdf". An existing file with that name is overwritten.
            String fileName = name.replace(" ", "");
            File filePath = new File(dir, fileName + ".pdf");

            // A failed write closes the file, tells the user and opens nothing.
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                fos.write(data);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
                return;
            }
            // Logs the path and the length read back from the file system after the stream has
            // been closed.
            Log.i("FRAGMENT_CAMPAIGNS_XF", "file: " + filePath.getPath() + " size: " + filePath.length());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A content URI from FileProvider, together with the read grant below, lets the viewer
            // app open the file without needing its own storage access.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.lansazo.neoxfarma.provider", filePath);
            intent.setDataAndType(uri, "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser wraps the view intent, so the user is asked to pick a viewer each time.
            Intent intentPdf = Intent.createChooser(intent, getString(R.string.open_pdf));
            try {
                startActivity(intentPdf);
            } catch (ActivityNotFoundException e) {
                // No application to view, ask to download one
                Toast.makeText(getActivity(), getString(R.string.no_pdf_app), Toast.LENGTH_SHORT).show();
                try {
                    // Tries the store app first. If no app handles the market scheme, the store's
                    // web page is opened instead.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader"));
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recycleview, container, false);
        boldTypeface = Utils.getTypeface(getActivity(), "fonts/Roboto-Bold.ttf");
        lightTypeface = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        // Fixed size tells RecyclerView that adapter changes never alter its own size, so it can
        // skip measuring itself again.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The 10 dp gap between items is converted to pixels before it is passed to the
        // decoration.
        recyclerView.addItemDecoration(new SpacingItemDecoration(Utils.dpToPx(10)));

        //SWIPE
        // Lookup the swipe container view
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.body_text,
                R.color.body_titol,
                R.color.body_titol,
                R.color.botonsover_fons);

        //Toolbar items
        TextView mTitleLeftToolBar = (TextView) view.findViewById(R.id.toolbar_left_button);
        mTitleLeftToolBar.setTypeface(boldTypeface);
        TextView mTitleRightToolBar = (TextView) view.findViewById(R.id.toolbar_right_button);
        mTitleRightToolBar.setTypeface(boldTypeface);
        TextView mTitleToolBar = (TextView) view.findViewById(R.id.toolbar_title);
        mTitleToolBar.setTypeface(lightTypeface);
        mTitleToolBar.setText(getString(R.string.lateralTitleInfoXF));

        // The first load runs when the view is created. Returning to this screen does not fetch
        // again unless the view is rebuilt or the user pulls to refresh.
        if (Utils.isNetworkAvailable(getActivity())) {
            loadInfoXf();
        } else {
            Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_LONG).show();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Analytics
        Tracker tracker = Global.getInstance().getTracker();
        // The screen name set on the tracker is kept for later hits, and a screen view is sent on
        // every resume.
        tracker.set("&cd", "Info XF");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
