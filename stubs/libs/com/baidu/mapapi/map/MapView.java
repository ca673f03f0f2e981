// Stand-in for the Baidu map SDK's MapView: a plain renderer with no tiles. It draws the markers
// the app adds around the map's centre, at the scale of its zoom level.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Both control switches are ignored here, while the SDK's MapView shows or hides its zoom
     * buttons and scale bar with them.
     */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        for (MarkerOptions marker : map.markers) {
            if (marker.position == null || marker.icon == null) continue;
            Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.icon.resId);
            if (icon == null) continue;
            float x = (float) (getWidth() / 2 + (marker.position.longitude - status.target.longitude) * pixelsPerDegree);
            float y = (float) (getHeight() / 2 - (marker.position.latitude - status.target.latitude) * pixelsPerDegree);
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
        }
    }
}
