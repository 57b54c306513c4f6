// Stand-in for Baidu Map SDK's GeoCodeResult, written for this project.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private String address;
    private LatLng location;

    public GeoCodeResult() {
    }

    public GeoCodeResult(ERRORNO error, String address, LatLng location) {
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
