/*
 * Stand-in for android-maps-utils' ClusterManager (the clustering renderer cannot be had here):
 * it keeps its items and, when the camera stops, groups the items that share a cell of a grid of
 * about 100 dp at the camera's zoom. Groups of MIN_CLUSTER_SIZE or more get one marker that the
 * renderer fills; smaller groups get one marker per item. It takes the map's marker taps and
 * hands each to the cluster or item click listener.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike android-maps-utils, which clusters in the background, cluster() here runs at once on the
 * calling thread, so markers exist as soon as it returns.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    static final int MIN_CLUSTER_SIZE = 5;
    final GoogleMap map;
    final MarkerManager markerManager;
    final MarkerManager.Collection markers;
    final MarkerManager.Collection clusterMarkers;
    public final List<T> items = new ArrayList<>();
    final Map<Marker, T> itemMarkers = new HashMap<>();
    final Map<Marker, Cluster<T>> groupMarkers = new HashMap<>();
    public DefaultClusterRenderer<T> renderer;
    public OnClusterClickListener<T> clusterClickListener;
    public OnClusterItemClickListener<T> clusterItemClickListener;
    /**
     * Kept but never called here, while android-maps-utils calls it when an item's info window is
     * tapped.
     */
    public OnClusterItemInfoWindowClickListener<T> clusterItemInfoWindowClickListener;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    /** Items close together: their mean position and how many they are. */
    static class Group<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double latitude = 0, longitude = 0;
            for (T item : items) {
                latitude += item.getPosition().latitude / items.size();
                longitude += item.getPosition().longitude / items.size();
            }
            return new LatLng(latitude, longitude);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        // The android-maps-utils constructor does not take the map's marker taps; there the app
        // passes them to the manager itself.
        map.setOnMarkerClickListener(this);
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /**
     * android-maps-utils also removes the old renderer and reclusters here, while this stub only
     * calls onAdd.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
        renderer.onAdd();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        clusterItemInfoWindowClickListener = listener;
    }

    public void cluster() {
        markers.clear();
        clusterMarkers.clear();
        itemMarkers.clear();
        groupMarkers.clear();
        // The world is 256 dp wide at zoom 0 and doubles with each step; cells are about 100 dp.
        double cells = Math.pow(2, map.cameraPosition.zoom) * 256 / 100;
        Map<String, Group<T>> groups = new LinkedHashMap<>();
        for (T item : items) {
            LatLng position = item.getPosition();
            double sin = Math.sin(Math.toRadians(position.latitude));
            double x = (position.longitude + 180) / 360, y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
            String cell = (long) Math.floor(x * cells) + "," + (long) Math.floor(y * cells);
            if (!groups.containsKey(cell)) groups.put(cell, new Group<T>());
            groups.get(cell).items.add(item);
        }
        for (Group<T> group : groups.values()) {
            if (group.getSize() >= MIN_CLUSTER_SIZE) {
                groupMarkers.put(clusterMarkers.addMarker(renderer.optionsFor(group)), group);
            } else {
                for (T item : group.items) itemMarkers.put(markers.addMarker(renderer.optionsFor(item)), item);
            }
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (groupMarkers.containsKey(marker)) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(groupMarkers.get(marker));
        }
        return itemMarkers.containsKey(marker) && clusterItemClickListener != null
                && clusterItemClickListener.onClusterItemClick(itemMarkers.get(marker));
    }
}
