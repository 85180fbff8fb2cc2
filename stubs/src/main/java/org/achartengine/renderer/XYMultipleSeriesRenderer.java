// Stand-in for AChartEngine (org.achartengine), which no registry serves: the settings of an XY
// (line or bar) chart: axis ranges (NaN = taken from the data), evenly spaced numeric labels,
// text labels at given values, colours, grid, point size and bar layout.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	/** HORIZONTAL lays the bars along the chart, their categories down the side; VERTICAL stands them up. */
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private String xTitle = "";
	private String yTitle = "";
	/**
	 * Unset limits read as NaN in this stub, while AChartEngine marks an unset limit with
	 * MathHelper.NULL_VALUE (Double.MAX_VALUE) and offers isMinXSet-style checks for it.
	 */
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int xLabels = 5;
	private int yLabels = 5;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private Integer xLabelsColor;
	private Integer yLabelsColor;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private int marginsColor = Color.TRANSPARENT;
	private float pointSize = 3;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private float barWidth = -1;
	private double barSpacing;
	/**
	 * This stub starts at VERTICAL, while AChartEngine starts at HORIZONTAL, its unturned layout.
	 */
	private Orientation orientation = Orientation.VERTICAL;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	/** How many evenly spaced numeric labels the X axis gets (0 = none). */
	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public Map<Double, String> getYTextLabels() {
		return yTextLabels;
	}

	public int getXLabelsColor() {
		return xLabelsColor != null ? xLabelsColor : getLabelsColor();
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	/** The stand-in draws one Y scale, so every scale number shares it. */
	public int getYLabelsColor(int scale) {
		return yLabelsColor != null ? yLabelsColor : getLabelsColor();
	}

	public void setYLabelsColor(int scale, int color) {
		// The scale argument is ignored, so a colour set for any scale replaces the one colour
		// every scale reads, while AChartEngine keeps one Y label colour per scale.
		this.yLabelsColor = color;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	/** The side the Y axis of the scale stands on: the left one. */
	public Paint.Align getYAxisAlign(int scale) {
		return Paint.Align.LEFT;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	/** Bar thickness in pixels; not positive = shared out from the space between categories. */
	public float getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(float width) {
		this.barWidth = width;
	}

	/** Pixels between the bars of neighbouring series at one category. */
	public double getBarSpacing() {
		return barSpacing;
	}

	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		this.panXEnabled = enabledX;
		this.panYEnabled = enabledY;
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		this.zoomXEnabled = enabledX;
		this.zoomYEnabled = enabledY;
	}
}
