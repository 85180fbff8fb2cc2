// Stand-in for AChartEngine (org.achartengine), which no registry serves: one bar per point, the
// bars of the series at one X value side by side, standing up from the value axis (or lying
// along it for Orientation.HORIZONTAL), with their values if asked.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

	/** DEFAULT: the series' bars at one X value stand side by side. */
	public enum Type {
		/**
		 * Only DEFAULT exists here, and drawSeries never reads the type; AChartEngine also offers
		 * STACKED bars.
		 */
		DEFAULT
	}

	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	protected boolean isHorizontal() {
		return renderer.getOrientation() == XYMultipleSeriesRenderer.Orientation.HORIZONTAL;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint) {
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		int mostPoints = 1;
		for (int s = 0; s < count; s++) {
			mostPoints = Math.max(mostPoints, dataset.getSeriesAt(s).getItemCount());
		}
		float categoryAxis = isHorizontal() ? bottom - top : right - left;
		float barWidth = renderer.getBarWidth() > 0 ? renderer.getBarWidth()
				: categoryAxis / (mostPoints + 1) / Math.max(count, 1);
		float step = barWidth + (float) renderer.getBarSpacing();
		double base = Math.max(yMin, Math.min(0, yMax));
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			float offset = (s - (count - 1) / 2f) * step;
			for (int i = 0; i < series.getItemCount(); i++) {
				float[] from = toScreen(series.getX(i), base);
				float[] to = toScreen(series.getX(i), series.getY(i));
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(seriesRenderer.getColor());
				if (isHorizontal()) {
					float center = from[1] + offset;
					canvas.drawRect(Math.min(from[0], to[0]), center - barWidth / 2,
							Math.max(from[0], to[0]), center + barWidth / 2, paint);
					if (seriesRenderer.isDisplayChartValues()) {
						paint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(format(series.getY(i)), to[0] + 4,
								center + paint.getTextSize() / 3, paint);
					}
				} else {
					float center = from[0] + offset;
					canvas.drawRect(center - barWidth / 2, Math.min(from[1], to[1]),
							center + barWidth / 2, Math.max(from[1], to[1]), paint);
					if (seriesRenderer.isDisplayChartValues()) {
						paint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(format(series.getY(i)), center, to[1] - 4, paint);
					}
				}
			}
		}
	}
}
