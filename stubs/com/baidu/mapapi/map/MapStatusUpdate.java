// Stand-in for Baidu Map SDK's MapStatusUpdate, written for this project: a change to apply to a
// MapStatus.
package com.baidu.mapapi.map;

import java.util.function.UnaryOperator;

public final class MapStatusUpdate {
    private final UnaryOperator<MapStatus> change;

    MapStatusUpdate(UnaryOperator<MapStatus> change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus status) {
        return change.apply(status);
    }
}
