// Stand-in for Baidu Map SDK's ReverseGeoCodeResult, written for this project (never produced here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private LatLng location;

    public ReverseGeoCodeResult() {
    }

    public ReverseGeoCodeResult(ERRORNO error, String address, LatLng location) {
        super(error);
        this.address = address;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
