// Stand-in for AChartEngine's GraphicalView, written for this project: draws each series as a
// plain polyline inside the renderer's axis ranges, with no axes, labels or points.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setStyle(Paint.Style.STROKE);
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /** Safe from any thread: the redraw is posted to the main thread. */
    public void repaint() {
        mainHandler.post(this::invalidate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        int w = getWidth(), h = getHeight();
        // Unset axis ranges stay NaN, so nothing is drawn until all four are set; AChartEngine
        // instead works out missing ranges from the series data.
        if (!(xMax > xMin) || !(yMax > yMin) || w == 0 || h == 0) {
            return;
        }
        int n = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < n; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            float lastX = 0, lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                // Points map onto the whole view, not onto the area inside the renderer's margins
                // as in AChartEngine.
                float x = (float) ((series.getX(i) - xMin) / (xMax - xMin) * w);
                float y = (float) (h - (series.getY(i) - yMin) / (yMax - yMin) * h);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
