package app.campaign.ui;

import android.widget.Toast;

import com.lansazo.neoxfarma.R;
import com.parse.ParseCallback2;
import com.parse.ParseException;
import com.parse.ParseObject;

import app.utils.Utils;

public class PdfDownloadCallback implements ParseCallback2<byte[], ParseException> {
    public final InfoXfFragment fragment;
    public final ParseObject campaign;
    public PdfDownloadCallback(InfoXfFragment fragment, ParseObject parseObject) {
        this.fragment = fragment;
        this.campaign = parseObject;
    }
    @Override
    public void done(byte[] data, ParseException e) {
        // The dialog exists only when a download was needed, so it may be null or already closed.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        try {
            // A failed download has no data to save or open.
            if (e != null) {
                e.printStackTrace();
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
                return;
            }
            fragment.savePdfAndOpen(data, fragment.getString(R.string.lateralTitleInfoXF) + "_" + Utils.htmlToText(campaign.getString("subtitlel")));
        } catch (Exception e2) {
            // A failure writing the file is shown by savePdfAndOpen; any other one, such as a
            // fragment that has left its activity, is printed.
            e2.printStackTrace();
        }
    }
}
