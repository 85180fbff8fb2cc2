// Stand-in for AChartEngine (org.achartengine), which no registry serves: the mark drawn at each
// point of a line series.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * AChartEngine also has X, SQUARE and others.
	 */
	CIRCLE
}
