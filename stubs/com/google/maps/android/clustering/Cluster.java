/*
 * Stand-in for android-maps-utils' Cluster (see MarkerManager).
 */
package com.google.maps.android.clustering;

public interface Cluster<T extends ClusterItem> {
    int getSize();
}
