/*
 * Stand-in for Google Maps' CameraPosition (see MapView).
 */
package com.google.android.gms.maps.model;

/**
 * Only target and zoom; Google Maps' also holds tilt and bearing.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        LatLng target;
        float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
