/*
 * Stand-in for android-maps-utils' DefaultClusterRenderer (see ClusterManager): the options of an
 * item's or a group's marker, which subclasses fill in.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> {

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    }

    public void onAdd() {
    }

    public MarkerOptions optionsFor(T item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition());
        onBeforeClusterItemRendered(item, options);
        return options;
    }

    public MarkerOptions optionsFor(Cluster<T> cluster) {
        MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
        onBeforeClusterRendered(cluster, options);
        return options;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    /** Groups of up to 10 show their size; larger ones a rounded-down step with "+". */
    protected int getBucket(Cluster<T> cluster) {
        int size = cluster.getSize();
        return size <= 10 ? size : size < 20 ? 10 : size < 50 ? 20 : size < 100 ? 50 : 100;
    }

    protected String getClusterText(int bucket) {
        return bucket < 10 ? String.valueOf(bucket) : bucket + "+";
    }
}
