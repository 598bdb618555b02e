/*
 * A plain latitude and longitude pair that Farmacia turns into a map LatLng.
 */
package com.lansazo.neoxfarma.Beans.Model;

public class Gps {
    public double latitud;
    public double longitud;

    public Gps(double latitud, double longitud) {
        this.latitud = latitud;
        this.longitud = longitud;
    }
}
