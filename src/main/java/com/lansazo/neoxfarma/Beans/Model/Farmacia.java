/*
 * A pharmacy record filled by Gson's field-by-name mapping, and a ClusterItem so that map
 * clustering can place it. logo and gps are transient, so Gson neither reads nor writes them;
 * callers set them afterwards through setLogo and setGps.
 */
package com.lansazo.neoxfarma.Beans.Model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A pharmacy of the programme, as info_farmacia.php and llista_farmacies.php send it. The GPS
 * position and the Base64 logo are set apart by PharmacyController.parsePharmacy.
 */
public class Farmacia implements ClusterItem {
    public String codi;
    public String nom;
    public String adreca;
    public String codi_postal;
    public String poblacio;
    public String provincia;
    public String tel;
    public String email;
    public String whatsapp;
    public String horari;
    public String serveis;
    public String website;
    public String facebook;
    public String twitter;
    /**
     * transient, so Gson skips it in both directions.
     */
    public transient String logo;
    public transient Gps gps;

    public String getCodi() { return codi; }
    public String getNom() { return nom; }
    public String getAdreca() { return adreca; }
    public String getCodi_postal() { return codi_postal; }
    public String getPoblacio() { return poblacio; }
    public String getProvincia() { return provincia; }
    public String getTel() { return tel; }
    public String getEmail() { return email; }
    public String getWhatsapp() { return whatsapp; }
    public String getHorari() { return horari; }
    public String getServeis() { return serveis; }
    public String getWebsite() { return website; }
    public String getFacebook() { return facebook; }
    public String getTwitter() { return twitter; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public void setGps(Gps gps) { this.gps = gps; }

    /**
     * Call this before getLatitud, getLongitud or getPosition, since all three read gps and throw
     * a NullPointerException when it is null.
     */
    public boolean hasGps() {
        return gps != null;
    }

    public double getLatitud() { return gps.latitud; }
    public double getLongitud() { return gps.longitud; }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng from the current gps on each call.
        return new LatLng(gps.latitud, gps.longitud);
    }
}
