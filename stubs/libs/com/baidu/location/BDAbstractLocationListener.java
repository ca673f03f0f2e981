// Stand-in for the Baidu location SDK (com.baidu.location.BDAbstractLocationListener): told of
// each location; null when the device has none.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
