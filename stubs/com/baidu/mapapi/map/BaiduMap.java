/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): the map of a MapView. No map is drawn; it keeps its
 * status and reports each status change to its listener, as a finished camera move.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private OnMapStatusChangeListener listener;
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.target != null ? update.target : status.target,
                update.zoom > 0 ? update.zoom : status.zoom);
        // Start and finish are reported at once and onMapStatusChange never is, unlike the SDK,
        // which animates the move and reports its steps through onMapStatusChange.
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
        }
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /** Removes the overlays; none are drawn here. */
    public void clear() {
    }
}
