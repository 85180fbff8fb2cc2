// Stand-in for AChartEngine (org.achartengine), which no registry serves: a circle cut into
// sectors proportional to the values, slice i in series renderer i's colour, with category
// labels, values and legend only where the renderer asks for them.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {

	private final CategorySeries dataset;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public CategorySeries getDataset() {
		return dataset;
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		int[] margins = renderer.getMargins();
		float legendHeight = renderer.isShowLegend() ? renderer.getLegendTextSize() * 2 : 0;
		float left = x + margins[1];
		float top = y + margins[0];
		float right = x + width - margins[3];
		float bottom = y + height - margins[2] - legendHeight;
		float radius = Math.min(right - left, bottom - top) / 2 * 0.9f;
		int n = dataset.getItemCount();
		int renderers = renderer.getSeriesRendererCount();
		double total = 0;
		for (int i = 0; i < n; i++) {
			total += dataset.getValue(i);
		}
		drawTitle(canvas, renderer, x + width / 2f, y, paint);
		if (radius > 0 && total > 0 && renderers > 0) {
			float cx = (left + right) / 2;
			float cy = (top + bottom) / 2;
			RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
			float start = 0;
			paint.setTextSize(renderer.getLabelsTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < n; i++) {
				float sweep = (float) (dataset.getValue(i) / total * 360);
				paint.setStyle(Paint.Style.FILL);
				// Colours cycle with i % renderers here, whereas AChartEngine's factory refuses a
				// renderer count that differs from the item count.
				paint.setColor(renderer.getSeriesRendererAt(i % renderers).getColor());
				canvas.drawArc(oval, start, sweep, true, paint);
				double middle = Math.toRadians(start + sweep / 2);
				if (renderer.isShowLabels() && sweep > 0) {
					paint.setColor(renderer.getLabelsColor());
					canvas.drawText(dataset.getCategory(i), cx + (float) Math.cos(middle) * radius * 1.1f,
							cy + (float) Math.sin(middle) * radius * 1.1f, paint);
				}
				if (renderer.isDisplayValues() && sweep > 0) {
					paint.setColor(renderer.getLabelsColor());
					canvas.drawText(format(dataset.getValue(i)), cx + (float) Math.cos(middle) * radius * 0.6f,
							cy + (float) Math.sin(middle) * radius * 0.6f, paint);
				}
				start += sweep;
			}
		}
		String[] titles = new String[n];
		int[] colors = new int[n];
		for (int i = 0; i < n && renderers > 0; i++) {
			titles[i] = dataset.getCategory(i);
			colors[i] = renderer.getSeriesRendererAt(i % renderers).getColor();
		}
		drawLegend(canvas, renderer, renderers > 0 ? titles : new String[0], colors, left, y + height, paint);
	}
}
