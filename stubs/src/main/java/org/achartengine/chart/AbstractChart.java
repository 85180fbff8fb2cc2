// Stand-in for AChartEngine (org.achartengine), which no registry serves: a chart that draws
// itself with Canvas into the area it is given.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.DefaultRenderer;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/** "12" for whole numbers, else one decimal ("3.9"). */
	protected static String format(double value) {
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(Math.round(value * 10) / 10.0);
	}

	/** One row of colour squares and titles along the bottom edge; empty titles are skipped. */
	protected static void drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles,
			int[] colors, float x, float bottom, Paint paint) {
		if (!renderer.isShowLegend()) {
			return;
		}
		float size = renderer.getLegendTextSize();
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
		float baseline = bottom - size / 3;
		for (int i = 0; i < titles.length; i++) {
			if (titles[i] == null || titles[i].length() == 0) {
				continue;
			}
			float box = size * 0.7f;
			paint.setColor(colors[i]);
			canvas.drawRect(x, baseline - box, x + box, baseline, paint);
			x += box + size / 3;
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(titles[i], x, baseline, paint);
			x += paint.measureText(titles[i]) + size;
		}
	}

	/** The chart title, centred along the top edge, when there is one. */
	protected static void drawTitle(Canvas canvas, DefaultRenderer renderer, float centerX, float top,
			Paint paint) {
		String title = renderer.getChartTitle();
		if (title == null || title.length() == 0 || renderer.getChartTitleTextSize() <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getChartTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(renderer.getLabelsColor());
		canvas.drawText(title, centerX, top + renderer.getChartTitleTextSize(), paint);
	}
}
