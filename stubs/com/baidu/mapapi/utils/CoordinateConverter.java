// Stand-in for Baidu Map SDK's CoordinateConverter, written for this project: there is no datum
// shift here, so convert() returns the point that was given.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS, COMMON }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        // Stored but never read; Baidu's SDK converts from this type.
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.coord = point;
        return this;
    }

    public LatLng convert() {
        return coord;
    }
}
