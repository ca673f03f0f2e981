// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): whether the
// location should come with its address.
package com.baidu.location;

public class LocationClientOption {
    private boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
