// Stand-in for AChartEngine (org.achartengine), which no registry serves: what line and bar charts
// share: the plot area inside the margins, the axis ranges (the renderer's, or the data's where
// unset), background, grid lines, numeric and text labels, axes, titles and legend.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public abstract class XYChart extends AbstractChart {

	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;
	protected double xMin, xMax, yMin, yMax;
	protected float left, top, right, bottom;
	private float originX;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/** True when X values run down the side and Y values along the bottom. */
	protected boolean isHorizontal() {
		return false;
	}

	/** Where the data point (x, y) lands on the canvas. */
	protected float[] toScreen(double x, double y) {
		float fx = (float) ((x - xMin) / (xMax - xMin));
		float fy = (float) ((y - yMin) / (yMax - yMin));
		if (isHorizontal()) {
			return new float[] { left + fy * (right - left), top + fx * (bottom - top) };
		}
		return new float[] { left + fx * (right - left), bottom - fy * (bottom - top) };
	}

	protected abstract void drawSeries(Canvas canvas, Paint paint);

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = renderer.getMargins();
		originX = x;
		left = x + margins[1];
		top = y + margins[0];
		right = x + width - margins[3];
		bottom = y + height - margins[2];
		if (right <= left || bottom <= top) {
			return;
		}
		computeRanges();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (renderer.getMarginsColor() != Color.TRANSPARENT) {
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		drawGridAndLabels(canvas, paint);
		if (renderer.isShowAxes()) {
			paint.setColor(renderer.getAxesColor());
			paint.setStrokeWidth(1);
			float[] origin = toScreen(xMin, yMin);
			float[] xEnd = toScreen(xMax, yMin);
			float[] yEnd = toScreen(xMin, yMax);
			canvas.drawLine(origin[0], origin[1], xEnd[0], xEnd[1], paint);
			canvas.drawLine(origin[0], origin[1], yEnd[0], yEnd[1], paint);
		}
		float pad = renderer.getPointSize() + 2;
		canvas.save();
		canvas.clipRect(left - pad, top - pad, right + pad, bottom + pad);
		drawSeries(canvas, paint);
		canvas.restore();

		paint.setStyle(Paint.Style.FILL);
		drawTitle(canvas, renderer, x + width / 2f, y, paint);
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (renderer.getXTitle().length() > 0) {
			canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + 2.2f * paint.getTextSize(), paint);
		}
		if (renderer.getYTitle().length() > 0) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(renderer.getYTitle(), x + 2, top - paint.getTextSize() / 2, paint);
		}
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		String[] titles = new String[count];
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			titles[i] = dataset.getSeriesAt(i).getTitle();
			colors[i] = renderer.getSeriesRendererAt(i).getColor();
		}
		drawLegend(canvas, renderer, titles, colors, left, y + height, paint);
	}

	private void computeRanges() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (minX > maxX) {
			minX = 0;
			maxX = 1;
			minY = 0;
			maxY = 1;
		}
		xMin = Double.isNaN(renderer.getXAxisMin()) ? minX : renderer.getXAxisMin();
		xMax = Double.isNaN(renderer.getXAxisMax()) ? maxX : renderer.getXAxisMax();
		// Every series here shares this one Y range, whatever its scale number. AChartEngine gives
		// each scale its own Y range.
		yMin = Double.isNaN(renderer.getYAxisMin()) ? minY : renderer.getYAxisMin();
		yMax = Double.isNaN(renderer.getYAxisMax()) ? maxY : renderer.getYAxisMax();
		if (xMax <= xMin) {
			xMax = xMin + 1;
		}
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}
	}

	private void drawGridAndLabels(Canvas canvas, Paint paint) {
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setStrokeWidth(1);
		int xCount = renderer.getXLabels();
		for (int i = 0; i < xCount; i++) {
			// AChartEngine treats the label count as a rough target and picks rounded steps. Here
			// exactly that many labels are spaced evenly from the minimum to the maximum. For
			// example, 0 to 7 with 5 labels gives 0, 1.75, 3.5, 5.25 and 7, shown as 0, 1.8, 3.5,
			// 5.3 and 7.
			double value = xCount == 1 ? xMin : xMin + i * (xMax - xMin) / (xCount - 1);
			drawXLabel(canvas, paint, value, format(value));
		}
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			drawXLabel(canvas, paint, label.getKey(), label.getValue());
		}
		int yCount = renderer.getYLabels();
		for (int i = 0; i < yCount; i++) {
			double value = yCount == 1 ? yMin : yMin + i * (yMax - yMin) / (yCount - 1);
			drawYLabel(canvas, paint, value, format(value));
		}
		for (Map.Entry<Double, String> label : renderer.getYTextLabels().entrySet()) {
			drawYLabel(canvas, paint, label.getKey(), label.getValue());
		}
	}

	private void drawXLabel(Canvas canvas, Paint paint, double value, String text) {
		if (value < xMin || value > xMax) {
			return;
		}
		float[] from = toScreen(value, yMin);
		if (renderer.isShowGridX()) {
			float[] to = toScreen(value, yMax);
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(from[0], from[1], to[0], to[1], paint);
		}
		drawLabel(canvas, paint, text, from, !isHorizontal(), renderer.getXLabelsAlign(),
				renderer.getXLabelsColor());
	}

	private void drawYLabel(Canvas canvas, Paint paint, double value, String text) {
		if (value < yMin || value > yMax) {
			return;
		}
		float[] from = toScreen(xMin, value);
		if (renderer.isShowGridY()) {
			float[] to = toScreen(xMax, value);
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(from[0], from[1], to[0], to[1], paint);
		}
		// Only scale 0's label colour is read, because this chart draws only a single Y axis.
		drawLabel(canvas, paint, text, from, isHorizontal(), renderer.getYLabelsAlign(),
				renderer.getYLabelsColor(0));
	}

	/** A label under the bottom edge at point's x, or beside the left edge at point's y. */
	private void drawLabel(Canvas canvas, Paint paint, String text, float[] point,
			boolean alongBottom, Paint.Align align, int color) {
		if (!renderer.isShowLabels()) {
			return;
		}
		paint.setColor(color);
		paint.setTextAlign(align);
		if (alongBottom) {
			canvas.drawText(text, point[0], bottom + paint.getTextSize() + 4, paint);
		} else {
			float tx = align == Paint.Align.RIGHT ? left - 4
					: align == Paint.Align.LEFT ? originX + 2 : (originX + left) / 2;
			canvas.drawText(text, tx, point[1] + paint.getTextSize() / 3, paint);
		}
	}
}
