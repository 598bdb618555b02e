/*
 * Stand-in for android-maps-utils' ClusterManager (the clustering renderer cannot be had here):
 * it keeps its items and, when the camera stops, has its renderer draw one marker per item. It
 * forms no groups.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {
    final MarkerManager markerManager;
    final MarkerManager.Collection markers;
    final MarkerManager.Collection clusterMarkers;
    public final List<T> items = new ArrayList<>();
    DefaultClusterRenderer<T> renderer;
    public OnClusterClickListener<T> clusterClickListener;
    public OnClusterItemClickListener<T> clusterItemClickListener;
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

    public ClusterManager(Context context, GoogleMap map) {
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

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
        renderer.onAdd();
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** The item drawn as this marker, or null. */
    public T itemOf(Marker marker) {
        int index = markers.markers.indexOf(marker);
        return index < 0 ? null : items.get(index);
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
        for (T item : items) {
            markers.addMarker(renderer.optionsFor(item));
        }
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }
}
