// Stand-in for AChartEngine's XYSeriesRenderer, written for this project: how one series is drawn.
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean displayBoundingPoints = true;
    private int color = 0xFF0000FF;
    /**
     * Null until set, where AChartEngine's renderer starts with PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private boolean fillPoints;
    private float lineWidth = 1f;

    public void setDisplayBoundingPoints(boolean display) {
        this.displayBoundingPoints = display;
    }

    public boolean isDisplayBoundingPoints() {
        return displayBoundingPoints;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
