// Stand-in for AChartEngine's XYMultipleSeriesDataset, written for this project.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries s) {
        series.add(s);
    }

    public synchronized void clear() {
        series.clear();
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
