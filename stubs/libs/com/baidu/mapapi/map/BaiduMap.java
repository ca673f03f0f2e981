// Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView (status, markers, settings);
// each change redraws the view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.invalidate();
    }

    /** Moves at once (no animation). */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOverlay(OverlayOptions options) {
        // Only markers are kept and drawn; the SDK also draws other overlays, such as polylines.
        if (options instanceof MarkerOptions) markers.add((MarkerOptions) options);
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }
}
