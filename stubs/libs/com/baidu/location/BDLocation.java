// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): a position with its address.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private int locType = TypeNetWorkLocation;

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    void setAddress(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    /**
     * Package-private here, so only LocationClient in this package sets the type, unlike the SDK's
     * BDLocation, whose setLocType is public.
     */
    void setLocType(int locType) { this.locType = locType; }
    public int getLocType() { return locType; }
    /** The address parts (each null when unknown). */
    public Address getAddress() { return new Address(province, city, district, street); }
    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }

    /** The address in one line, or null without one. */
    public String getAddrStr() {
        if (province == null) return null;
        return province + (city == null ? "" : city) + (district == null ? "" : district) + (street == null ? "" : street);
    }
}
