// Stand-in for AChartEngine (org.achartengine), which no registry serves: each series as a
// polyline in its colour and width, with its point marks and, if asked, its values.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint) {
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(s);
			int n = series.getItemCount();
			float[][] points = new float[n][];
			Path path = new Path();
			for (int i = 0; i < n; i++) {
				points[i] = toScreen(series.getX(i), series.getY(i));
				if (i == 0) {
					path.moveTo(points[i][0], points[i][1]);
				} else {
					path.lineTo(points[i][0], points[i][1]);
				}
			}
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			// Only CIRCLE marks are drawn in this stub; AChartEngine draws a mark for every
			// PointStyle.
			if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (float[] point : points) {
					canvas.drawCircle(point[0], point[1], renderer.getPointSize(), paint);
				}
			}
			if (seriesRenderer.isDisplayChartValues()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(renderer.getLabelsTextSize());
				paint.setTextAlign(Paint.Align.CENTER);
				for (int i = 0; i < n; i++) {
					canvas.drawText(format(series.getY(i)), points[i][0],
							points[i][1] - renderer.getPointSize() - 4, paint);
				}
			}
			paint.setStrokeWidth(1);
		}
	}
}
