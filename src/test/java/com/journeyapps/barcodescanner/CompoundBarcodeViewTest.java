/*
 * Checks key handling and result-point handling in the compound scanner view, inflated from an
 * example layout. Volume up and down must switch the torch on and off through the TorchListener,
 * the camera and focus keys must be consumed, and other keys must be passed on.
 * ResultCallbackWrapper must forward every possible result point to the wrapped callback, while
 * the viewfinder keeps only a bounded subset with the newest point last.
 */
package com.journeyapps.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.google.zxing.ResultPoint;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.AppTestCase;

public class CompoundBarcodeViewTest extends AppTestCase {

    @Test
    public void volumeKeysSwitchTheTorchAndResultPointsAreKept() {
        CompoundBarcodeView view = LayoutInflater.from(Global.getInstance()).inflate(R.layout.example_barcode_scanner, null)
                .findViewById(R.id.barcode_scanner);
        List<String> torch = new ArrayList<>();
        view.setTorchListener(new CompoundBarcodeView.TorchListener() {
            public void onTorchOn() { torch.add("on"); }
            public void onTorchOff() { torch.add("off"); }
        });
        // A true return means the view consumed the key; these four keys are sent with a null
        // event.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertEquals(List.of("on", "off"), torch);
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_CAMERA, null));
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_FOCUS, null));
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        List<ResultPoint> forwarded = new ArrayList<>();
        // ResultCallbackWrapper is an inner class, so it is created through the view instance.
        CompoundBarcodeView.ResultCallbackWrapper wrapper = view.new ResultCallbackWrapper(new BarcodeCallback() {
            public void barcodeResult(BarcodeResult result) { }
            public void possibleResultPoints(List<ResultPoint> points) { forwarded.addAll(points); }
        });
        List<ResultPoint> points = new ArrayList<>();
        for (int i = 0; i < 25; i++) points.add(new ResultPoint(i, i));
        // Clearing first makes the kept count reflect only these 25 points.
        view.getViewFinder().possibleResultPoints.clear();
        wrapper.possibleResultPoints(points);
        int kept = view.getViewFinder().possibleResultPoints.size();
        // Of points 0 to 24, the viewfinder must keep between 10 and 20, and the last one kept
        // must be x = 24, the newest.
        assertTrue(kept >= 10 && kept <= 20);
        assertEquals(24, view.getViewFinder().possibleResultPoints.get(kept - 1).getX(), 0);
        assertEquals(25, forwarded.size());
    }
}
