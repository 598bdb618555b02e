/*
 * Walks the new-card flow from the not-registered link to NewCardActivity, where province, town
 * and pharmacy are chosen in cascading spinners and confirmed. It continues to
 * FillNewCardDetailsActivity, which fills town and province from the postal code and validates and
 * sends the registration. Failures are produced by pointing the backend.url property at an
 * unreachable address, which backend.url() later restores. choose() and form() are the shared
 * steps.
 */
package com.lansazo.neoxfarma.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppTestCase;
import app.network.RequestManager;

public class NewCardTest extends AppTestCase {

    /**
     * Opens the spinner through its surrounding layout and waits for its adapter, then selects the
     * position whose item equals the text; with duplicates the last match wins. If nothing
     * matches, the selection never equals item and the final wait is not met.
     */
    static void choose(NewCardActivity activity, int relative, Spinner spinner, String item) {
        activity.showSpinner(activity.findViewById(relative));
        waitFor(() -> spinner.getAdapter() != null);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        waitFor(() -> item.equals(spinner.getSelectedItem()));
    }

    @Test
    public void provinceTownPharmacyThenConfirmOpensForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_no_registrat).performClick();
        Intent link = shadowOf(login).getNextStartedActivity();
        // The not-registered link resolves inside the app to NewCardActivity, so that same intent
        // is used to build the screen.
        assertEquals(NewCardActivity.class.getName(), login.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        NewCardActivity activity = Robolectric.buildActivity(NewCardActivity.class, link).setup().get();
        waitFor(() -> activity.spinnerProvince != null);
        // Calling next before any pharmacy is chosen must only ask for one.
        activity.next(null);
        assertEquals(Global.getInstance().getString(R.string.toast_fill_pharmacy), ShadowToast.getTextOfLatestToast());
        assertEquals("Barcelona", activity.spinnerProvince.getItemAtPosition(0));
        assertEquals(2, activity.spinnerProvince.getCount());
        choose(activity, R.id.spinner_relative_1, activity.spinnerProvince, "Barcelona");
        choose(activity, R.id.spinner_relative_2, activity.spinnerTown, "Sabadell");
        choose(activity, R.id.spinner_relative_3, activity.spinnerPharmacy, "Farmàcia Nova");
        waitFor(() -> activity.selectedPharmacy != null);
        activity.next(null);
        // Confirming shows a dialog naming the chosen pharmacy, and its positive button must open
        // the details form with that pharmacy's code, F003.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Farmàcia Nova"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(FillNewCardDetailsActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("F003", form.getStringExtra("codi_farmacia"));
    }

    /**
     * An unreachable list must hide the progress dialog and toast the general error, and next must
     * still ask for a pharmacy. A screen destroyed while its request is open must dismiss its
     * dialog and cancel the request.
     */
    @Test
    public void anUnreachableListTellsAndAClosedScreenDropsIt() {
        System.setProperty("backend.url", "http://127.0.0.1:1");
        NewCardActivity failed = Robolectric.buildActivity(NewCardActivity.class).setup().get();
        waitFor(() -> !failed.progressDialog.isShowing());
        assertEquals(Global.getInstance().getString(R.string.toast_error_general), ShadowToast.getTextOfLatestToast());
        failed.next(null);
        assertEquals(Global.getInstance().getString(R.string.toast_fill_pharmacy), ShadowToast.getTextOfLatestToast());

        // Restores the working backend before the second screen is built.
        System.setProperty("backend.url", backend.url());
        ActivityController<NewCardActivity> closed = Robolectric.buildActivity(NewCardActivity.class).setup();
        closed.pause().stop().destroy();
        assertFalse(closed.get().progressDialog.isShowing());
        assertTrue(closed.get().request.isCanceled());
    }

    /**
     * Builds the details form for pharmacy F001 and types the postal code, which starts the town
     * lookup.
     */
    static FillNewCardDetailsActivity form(String postalCode) {
        Intent intent = new Intent(Global.getInstance(), FillNewCardDetailsActivity.class).putExtra("codi_farmacia", "F001");
        FillNewCardDetailsActivity form = Robolectric.buildActivity(FillNewCardDetailsActivity.class, intent).setup().get();
        form.postalCodeEdit.setText(postalCode);
        return form;
    }

    /**
     * Postal code 08201 maps to one town, which must fill and lock both town and province. 99999
     * is unknown, so once its lookup finishes both fields must still be editable.
     */
    @Test
    public void postalCodeWithOneTownFillsAndLocksUnknownLeavesEditable() {
        FillNewCardDetailsActivity form = form("08201");
        waitFor(() -> !form.townEdit.isEnabled());
        assertEquals("Sabadell", form.townEdit.getText().toString());
        assertEquals("Barcelona", form.provinceEdit.getText().toString());
        assertFalse(form.provinceEdit.isEnabled());
        List<Object> finished = new ArrayList<>();
        // Because the listener is added before the second form, only requests finished from here
        // on are counted, so one entry is taken as the unknown code's lookup.
        RequestManager.instance.requestQueue.addRequestFinishedListener(finished::add);
        FillNewCardDetailsActivity unknown = form("99999");
        waitFor(() -> finished.size() == 1);
        assertTrue(unknown.townEdit.isEnabled() && unknown.provinceEdit.isEnabled());
    }

    /**
     * Fills every field except the name, then expects in turn: the missing-field toast, a
     * must-check toast once the name is set, a used-user refusal for DNI 12345678Z, and the
     * general error with the backend unreachable. With the backend restored and a new DNI, the
     * form must finish.
     */
    @Test
    public void registerChecksFormThenSendsAndClosesOrRefusesExistingUser() {
        FillNewCardDetailsActivity form = form("");
        EditText[] fields = {form.nameEdit, form.surname1Edit, form.dniEdit, form.birthEdit, form.addressEdit,
                form.postalCodeEdit, form.townEdit, form.provinceEdit, form.phoneEdit, form.emailEdit};
        String[] values = {"Pere", "Roca", "11111111H", "01/02/1990", "Carrer Nou 5", "08001", "Barcelona", "Barcelona", "600111222", "pere@example.org"};
        // The loop starts at 1, leaving nameEdit (index 0) empty for the first click.
        for (int i = 1; i < fields.length; i++) fields[i].setText(values[i]);
        // Each call takes the queue's next sequence number; a request added in between takes one too.
        long sent = RequestManager.instance.requestQueue.getSequenceNumber();
        form.acceptButton.performClick();
        assertEquals("Omple el camp: Nom", ShadowToast.getTextOfLatestToast());
        form.nameEdit.setText("Pere");
        form.acceptButton.performClick();
        assertEquals(Global.getInstance().getString(R.string.toast_must_check), ShadowToast.getTextOfLatestToast());
        // sent + 1 holds only if neither refused click queued a request.
        assertEquals(sent + 1, RequestManager.instance.requestQueue.getSequenceNumber());

        form.mustCheckBox.setChecked(true);
        form.dniEdit.setText("12345678Z");
        form.acceptButton.performClick();
        waitFor(() -> Global.getInstance().getString(R.string.used_user).equals(ShadowToast.getTextOfLatestToast()));
        // A refused or failed registration must leave the form open.
        assertFalse(form.isFinishing());
        System.setProperty("backend.url", "http://127.0.0.1:1");
        form.acceptButton.performClick();
        waitFor(() -> Global.getInstance().getString(R.string.toast_error_general).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        System.setProperty("backend.url", backend.url());
        form.dniEdit.setText("11111111H");
        form.acceptButton.performClick();
        waitFor(form::isFinishing);
    }
}
