// Stand-in for AChartEngine's ChartFactory, written for this project.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {
    private ChartFactory() {
    }

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // Unlike AChartEngine, which throws IllegalArgumentException for a null dataset or
        // renderer or unequal series counts, this stub checks nothing.
        return new GraphicalView(context, dataset, renderer);
    }
}
