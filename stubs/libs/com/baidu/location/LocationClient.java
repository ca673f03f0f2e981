// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): the device's location is
// the last one Android's LocationManager holds (any provider), with the address that the location
// carries in its extras ("province", "city", "district", "street"), as a network provider gives it.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Reports the location to the listeners on the main thread. */
    public void start() {
        started = true;
        // One report per start, whatever the scan span; the SDK's client keeps reporting each span
        // when the span is 1000 ms or more.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : listeners) listener.onReceiveLocation(location);
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        if (last == null) return null;
        BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
        if (LocationManager.GPS_PROVIDER.equals(last.getProvider())) location.setLocType(BDLocation.TypeGpsLocation);
        Bundle extras = last.getExtras();
        if (option.isNeedAddress() && extras != null) {
            location.setAddress(extras.getString("province"), extras.getString("city"),
                    extras.getString("district"), extras.getString("street"));
        }
        return location;
    }
}
