package app.campaign.ui;

import com.lansazo.neoxfarma.R;
import com.parse.ParseCallback2;
import com.parse.ParseException;
import com.parse.ParseObject;

import f.d.a.b.e.n.s;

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
            fragment.savePdfAndOpen(data, fragment.getString(R.string.lateralTitleInfoXF) + "_" + s.Y(campaign.getString("subtitlel")));
        } catch (Exception e2) {
            // Any failure saving or opening the file is printed, not shown to the user.
            e2.printStackTrace();
        }
    }
}
