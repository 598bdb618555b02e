/*
 * Stand-in for android-maps-utils' IconGenerator (see MarkerManager): a marker image from a view
 * with the given text.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class IconGenerator {
    final Context context;
    View contentView;
    Drawable background;

    public IconGenerator(Context context) {
        this.context = context;
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setTextAppearance(Context context, int resid) {
        if (contentView instanceof TextView) ((TextView) contentView).setTextAppearance(context, resid);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * Without setContentView this stub has no view and fails, unlike android-maps-utils, which
     * draws a default text bubble.
     */
    public Bitmap makeIcon(CharSequence text) {
        if (contentView instanceof TextView) ((TextView) contentView).setText(text);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        int width = Math.max(1, contentView.getMeasuredWidth()), height = Math.max(1, contentView.getMeasuredHeight());
        contentView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        contentView.draw(canvas);
        return bitmap;
    }
}
