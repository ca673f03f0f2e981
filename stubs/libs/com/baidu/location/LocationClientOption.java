// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): whether the
// location should come with its address (the other settings are the device's concern and are kept only).
package com.baidu.location;

public class LocationClientOption {
    private boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setCoorType(String coorType) {
    }

    /**
     * Ignored here: a GPS fix is used even when false, unlike the SDK, which then locates without
     * GPS.
     */
    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }
}
