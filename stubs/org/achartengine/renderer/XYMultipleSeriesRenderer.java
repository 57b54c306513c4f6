// Stand-in for AChartEngine's XYMultipleSeriesRenderer, written for this project: it keeps the
// chart settings the app makes. Only the series renderers, axis ranges and background are used
// for drawing; the rest is kept for reading back.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new LinkedHashMap<>();
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private int marginsColor;
    private boolean showLegend = true;
    private int[] margins = {20, 30, 10, 20};
    private boolean zoomButtonsVisible;
    private float pointSize = 3f;
    private float labelsTextSize = 10f;
    private float axisTitleTextSize = 12f;
    private volatile double xAxisMin = Double.NaN;
    private volatile double xAxisMax = Double.NaN;
    private volatile double yAxisMin = Double.NaN;
    private volatile double yAxisMax = Double.NaN;
    private int xLabels = 5;
    private int yLabels = 5;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int xLabelsColor;
    private int yLabelsColor;
    private float yLabelsPadding;
    private boolean showAxes = true;
    private Paint.Align yAxisAlign = Paint.Align.LEFT;
    private boolean showTickMarks = true;
    private double[] panLimits;
    private boolean clickEnabled;
    private boolean zoomEnabled = true;

    public synchronized void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public synchronized void removeAllRenderers() {
        renderers.clear();
    }

    public synchronized int getSeriesRendererCount() {
        return renderers.size();
    }

    public synchronized XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /**
     * The scale argument is ignored, where AChartEngine keeps a label color for each scale.
     */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    /**
     * The scale argument is ignored, where AChartEngine sets the alignment of that scale's axis.
     */
    public void setYAxisAlign(Paint.Align align, int scale) {
        yAxisAlign = align;
    }

    public void setShowTickMarks(boolean show) {
        showTickMarks = show;
    }

    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }
}
