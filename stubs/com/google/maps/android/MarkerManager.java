/*
 * Stand-in for android-maps-utils' MarkerManager (the clustering renderer cannot be had here):
 * collections of markers, each with its own info window adapter.
 */
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike android-maps-utils' MarkerManager, it handles no marker, drag or info window clicks for
 * its collections and only passes info window views to each collection's adapter.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter {
    final GoogleMap map;
    final List<Collection> collections = new ArrayList<>();

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        Collection collection = new Collection();
        collections.add(collection);
        return collection;
    }

    Collection collectionOf(Marker marker) {
        for (Collection collection : collections) {
            if (collection.markers.contains(marker)) return collection;
        }
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Collection collection = collectionOf(marker);
        return collection == null || collection.infoWindowAdapter == null ? null : collection.infoWindowAdapter.getInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        Collection collection = collectionOf(marker);
        return collection == null || collection.infoWindowAdapter == null ? null : collection.infoWindowAdapter.getInfoContents(marker);
    }

    public class Collection {
        public final List<Marker> markers = new ArrayList<>();
        GoogleMap.InfoWindowAdapter infoWindowAdapter;

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        public void clear() {
            map.markers.removeAll(markers);
            markers.clear();
        }

        public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            infoWindowAdapter = adapter;
        }
    }
}
