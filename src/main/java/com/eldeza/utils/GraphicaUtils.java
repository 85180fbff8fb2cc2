/*
 * Builds AChartEngine chart views from plain number lists: a single line chart, a multi-line
 * chart, a pie chart and a horizontal bar chart. Each public builder sets up a renderer, builds a
 * dataset through helper methods and passes both to ChartFactory. The single-line path runs
 * getWeekCurveView, then getlaber for Y ticks, then getXYMultipleSeriesDataset. The multi-line
 * path runs getAChartDoubleLine, then getTilteList, buildRenderer and setRenderer, then
 * buildDataset and addXYSeries. The static list laber is shared: getlaber clears and refills that
 * one list, so a list returned earlier changes on the next call.
 */
package com.eldeza.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 功能描述： 手机统计图
 */
public class GraphicaUtils {

	/**
	 * Created on first use by getInstance; every other member is static, so the instance carries
	 * no state of its own.
	 */
	private static GraphicaUtils graph; // 对象

	private static ArrayList<HashMap<String, Integer>> stuGradeList = new ArrayList<HashMap<String, Integer>>();

	/**
	 * Seven weekday labels, placed at X positions 1 to 7 by getWeekCurveView when tag is 0.
	 */
	private static String[] weekReport = { "周一", "周二", "周三", "周四", "周五",
			"周六", "周日" };

	/**
	 * Shared Y tick values; getlaber clears and refills this same list, and getWeekCurveView reads
	 * its first and last entries as the Y range.
	 */
	public static List<Integer> laber = new ArrayList<Integer>();

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static GraphicaUtils getInstance() {

		if (graph == null) {
			graph = new GraphicaUtils();
		}
		return graph;
	}

	/**
	 * 获取单个 折线 图
	 * 
	 * @param context
	 * @param values
	 *            要展示折线图的点数据
	 * @param Ytag
	 *            y标签的数值集合
	 * @param tag
	 *            日周X轴显示标示
	 * @return
	 */
	public static View getWeekCurveView(Context context,
			List<Double> values, String Ytag, int tag) {

		// 渲染
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		// 设置图表中的背景色
		renderer.setBackgroundColor(Color.parseColor("#efefef"));
		// Without this flag the background color set above is not painted behind the chart.
		renderer.setApplyBackgroundColor(true);
		// 设置整个图表的背景色
		renderer.setMarginsColor(Color.parseColor("#efefef"));
		// 设置是否支持拖动
		renderer.setPanEnabled(false, false);
		// 设置标签字体的大小
		renderer.setLabelsTextSize(20f);

		// 设置图表的边距
		renderer.setMargins(new int[] { 20, 70, 15, 40 });// 上 左 下 右

		// y轴 最小值
		renderer.setYAxisMin(0);
		// 隐藏X轴上面的Label值
		renderer.setXLabels(0);
		// 显示网格线
		renderer.setShowGrid(true);
		// 设置y轴标签的颜色
		renderer.setYLabelsColor(0, Color.BLACK);
		// 设置x轴标签的颜色
		renderer.setXLabelsColor(Color.BLACK);

		renderer.setAxesColor(Color.BLACK);

		// 设置Y轴标签的位置
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		// The Y range is taken from the ticks, for example 0 to 16000 for "sportstep". An unknown
		// Ytag leaves the list empty, so laber.get(0) throws IndexOutOfBoundsException; a null
		// Ytag throws NullPointerException inside getlaber.
		laber = getlaber(Ytag);

		// 给Y轴 增加 标签值
		renderer.setYLabels(laber.size());
		// 设置 Y轴的最小值
		renderer.setYAxisMin(laber.get(0));
		// 设置 Y轴的最大值
		renderer.setYAxisMax(laber.get(laber.size() - 1));

		// Tag 0 is a week with labels 1 to 7, and tag 1 a month with labels 1 to 31; the 0.1
		// minimum keeps the first point off the left edge. Any other tag leaves the X range and X
		// labels unset.
		if (tag == 0) {
			// 设置 X轴的最小值
			renderer.setXAxisMin(0.1);
			// 设置 X轴的最大值
			renderer.setXAxisMax(8);
			// i starts at 1 while k indexes the array from 0, so Monday sits at x=1. This matches
			// getXYMultipleSeriesDataset, which puts the first value at x=1.
			for (int i = 1, k = 0; k < weekReport.length; i++, k++) {
				renderer.addXTextLabel(i, weekReport[k]);
			}

		} else if (tag == 1) {
			// 设置 X轴的最小值
			renderer.setXAxisMin(0.1);
			// 设置 X轴的最大值
			renderer.setXAxisMax(31);

			// Adds labels 1 to 31; with the X maximum at 31, day 31 falls on the right edge.
			for (int i = 1; i < 32; i++) {
				renderer.addXTextLabel(i, i + "");
			}
		}

		// Styles the only series in the dataset; a single renderer is enough because
		// getXYMultipleSeriesDataset adds exactly one series.
		XYSeriesRenderer xysr = new XYSeriesRenderer();

		XYMultipleSeriesDataset m = getXYMultipleSeriesDataset(values);
		xysr.setColor(Color.parseColor("#007aa4"));
		xysr.setLineWidth(2f);
		xysr.setDisplayChartValues(false);
		xysr.setPointStyle(PointStyle.CIRCLE);
		// 设置点的大小
		renderer.setPointSize(6);
		xysr.setFillPoints(true);// 设置是否实体圆点
		renderer.addSeriesRenderer(xysr);

		View view = null;

		// A null context yields a null view, and the renderer and dataset are not used.
		if (context != null) {
			view = ChartFactory.getLineChartView(context, m, renderer);
		}

		return view;
	}

	/**
	 * 设置折线的点
	 * 
	 * @param values
	 * @return
	 */
	public static XYMultipleSeriesDataset getXYMultipleSeriesDataset(
			List<Double> values) {

		// Puts the values in one unnamed series, with value i at x=i+1. For example, [7.5, 6.0]
		// becomes the points (1, 7.5) and (2, 6.0). An empty list gives a series with no points.
		XYMultipleSeriesDataset m = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries("");

		for (int i = 0; i < values.size(); i++) {
			// The string round trip gives the same number as i + 1.
			series.add(Double.valueOf(i + 1 + ""), values.get(i));
			// Logs the whole list once per value, so n values give n identical log lines.
			Log.i("values", values + "");
		}

		m.addSeries(series);

		return m;
	}

	/**
	 * Maps a chart kind to evenly spaced Y ticks. The three sleep tags get 0 to 14 in steps of 2
	 * (8 ticks); step, calorie, heart and sport time get 9 ticks from 0 to 16000, 1600, 160 and
	 * 160. Any other tag returns the emptied list.
	 */
	public static List<Integer> getlaber(String labertag) {
		laber.clear();

		if (labertag.equals("sleeptime")) {
			laber.add(0);
			laber.add(2);
			laber.add(4);
			laber.add(6);
			laber.add(8);
			laber.add(10);
			laber.add(12);
			laber.add(14);
		} else if (labertag.equals("sleepdowntime")) {
			// 00 is an octal literal equal to 0.
			laber.add(00);
			laber.add(2);
			laber.add(4);
			laber.add(6);
			laber.add(8);
			laber.add(10);
			laber.add(12);
			laber.add(14);
		} else if (labertag.equals("sleepuptime")) {
			laber.add(00);
			laber.add(2);
			laber.add(4);
			laber.add(6);
			laber.add(8);
			laber.add(10);
			laber.add(12);
			laber.add(14);
		} else if (labertag.equals("sportstep")) {
			laber.add(0);
			laber.add(2000);
			laber.add(4000);
			laber.add(6000);
			laber.add(8000);
			laber.add(10000);
			laber.add(12000);
			laber.add(14000);
			laber.add(16000);
		} else if (labertag.equals("sportcalorie")) {
			laber.add(0);
			laber.add(200);
			laber.add(400);
			laber.add(600);
			laber.add(800);
			laber.add(1000);
			laber.add(1200);
			laber.add(1400);
			laber.add(1600);
		} else if (labertag.equals("heart")) {
			laber.add(0);
			laber.add(20);
			laber.add(40);
			laber.add(60);
			laber.add(80);
			laber.add(100);
			laber.add(120);
			laber.add(140);
			laber.add(160);
		} else if (labertag.equals("sporttime")) {
			laber.add(0);
			laber.add(20);
			laber.add(40);
			laber.add(60);
			laber.add(80);
			laber.add(100);
			laber.add(120);
			laber.add(140);
			laber.add(160);
		}

		return laber;
	}

	/**
	 * 获取饼状图
	 * 
	 * @param context
	 * @param list
	 * @return
	 */
	public static View getPieChartView(Context context, List<Integer> list) {

		// buildCategoryDataset reads the slice values from list, not from this array.
		double[] values = new double[list.size()];

		for (int i = 0; i < list.size(); i++) {
			values[i] = list.get(i);
		}

		int[] colors = null;

		// The palette is chosen by slice count, and only 7, 6 or 2 slices have one. For any other
		// count colors stays null, and buildCategoryRenderer throws NullPointerException when it
		// loops over it.
		if (list.size() == 7) {

			colors = new int[] { Color.parseColor("#0168B7"),
					Color.parseColor("#00A0EA"), Color.parseColor("#8FC320"),
					Color.parseColor("#BA55D3"), Color.parseColor("#FFCC00"),
					Color.parseColor("#F39801"), Color.parseColor("#E70012") };

		} else if (list.size() == 6) {
			colors = new int[] { Color.parseColor("#00A0EA"),
					Color.parseColor("#8FC320"), Color.parseColor("#FFFF01"),
					Color.parseColor("#FFCC00"), Color.parseColor("#F39801"),
					Color.parseColor("#E70012") };
		} else if (list.size() == 2) {
			colors = new int[] { Color.parseColor("#99CC33"),
					Color.parseColor("#FE0000") };
		}

		// Adds one renderer per color, so slice i is drawn with colors[i].
		DefaultRenderer renderer = buildCategoryRenderer(colors);

		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false);

		// 设置是否显示数字否true 显示false 不显示
		renderer.setDisplayValues(false);
		// 设置标题的 大小
		renderer.setChartTitleTextSize(0);
		// 文本显示
		renderer.setShowLabels(false);
		renderer.setClickEnabled(false);
		// 设置支持拖动
		renderer.setPanEnabled(false);
		// 设置下面字体是否适配图表大小
		renderer.setFitLegend(false);
		// 是否显示文字说明
		renderer.setShowLegend(false);

		View view = null;

		if (context != null) {

			view = ChartFactory
					.getPieChartView(
							context,
							buildCategoryDataset("", values,
									list), renderer);

		}

		return view;
	}

	/**
	 * 添加文字
	 * 
	 * @param title
	 * @param values
	 * @return
	 */
	protected static CategorySeries buildCategoryDataset(String title,
			double[] values, List<Integer> list) {

		// Slice names are taken by position, so a list longer than 12 throws
		// ArrayIndexOutOfBoundsException. getPieChartView hides both labels and legend, so these
		// names do not appear on its chart.
		String[] s = { "增加 ", "下降", "基本不变", "不变", "增加 ", "下降", "增加 ", "下降", "基本不变",
				"不变", "增加 ", "下降" };

		CategorySeries series = new CategorySeries(title);
		for (int i = 0; i < list.size(); i++) {
			series.add(s[i], list.get(i));
		}

		return series;
	}

	/**
	 * Adds one SimpleSeriesRenderer per color, in the same order as the slices; a null array
	 * throws NullPointerException.
	 */
	protected static DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();

		// 设置显示字体的大小
		renderer.setLabelsTextSize(15);
		// 设置图例字体的大小
		renderer.setLegendTextSize(15);
		// 设置边距
		renderer.setMargins(new int[] { 0, 0, 0, 0 });

		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}

		return renderer;
	}

	/**
	 * 设置表名称
	 * 
	 * @param renderer
	 * @param title
	 * @param xTitle
	 * @param yTitle
	 * @param xMin
	 * @param xMax
	 * @param yMin
	 * @param yMax
	 * @param axesColor
	 * @param labelsColor
	 */
	protected static void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {

		// 设置图表的标题
		renderer.setChartTitle(title);
		// 设置x轴，y轴 的标题
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// 设置 X轴最大及最小值
		renderer.setXAxisMin(xMin);
		// Callers run this after buildRenderer, so these ranges and colors replace any set
		// earlier; getAChartDoubleLine later sets the axes color to black again.
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		// 设置 Y轴最大及最小值
		renderer.setYAxisMax(yMax);
		// 设置坐标系 （包含图表以外的 边框颜色）
		renderer.setAxesColor(axesColor);
		// 设置标签的颜色
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * 获取两条折线
	 * 
	 * @param context
	 * @param titles
	 *            线条标题的名称
	 * @param values
	 *            点数据
	 * @param tag
	 *            周表 月表 标示
	 * @return
	 */
	public static View getAChartDoubleLine(Context context, String[] titles,
			List<double[]> values, int tag) {

		// This empty list is replaced by the getTilteList result on the next step.
		List<String[]> xList = new ArrayList<String[]>();

		int[] colors = null;
		PointStyle[] styles = null;

		// Returns one X-label array per title, so its size equals titles.length. setRenderer uses
		// that size to pick the Y ticks.
		xList = getTilteList(tag, titles.length);

		// Colors and point styles are chosen by series count: six for more than 5, three for
		// exactly 3, otherwise two. setRenderer reads styles[i] for each color, so both arrays
		// must have the same length.
		if (titles.length > 5) {

			colors = new int[] { Color.parseColor("#BA55D3"),
					Color.parseColor("#F8B551"), Color.parseColor("#EB6100"),
					Color.parseColor("#FF0000"), Color.parseColor("#00B7EE"),
					Color.parseColor("#0068B7") };

			styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE,
					PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE,
					PointStyle.CIRCLE };

		} else if (titles.length == 3) {
			colors = new int[] { Color.parseColor("#BA55D3"),
					Color.parseColor("#F8B551"), Color.parseColor("#EB6100") };

			styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE,
					PointStyle.CIRCLE };
		} else {

			colors = new int[] { Color.parseColor("#FF3366"),
					Color.parseColor("#F8B551") };

			styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, };

		}

		// 设置折线的属性
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, xList);

		// Fills the points of every series; setRenderer fills only the second one.
		int length = renderer.getSeriesRendererCount();
		// 点是否实现
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}

		// 判断是否是 周表 月表
		if (tag == 0) {
			// The Y maximum follows the series count (15, 16 or 180) to match the tick sets
			// setRenderer adds (0 to 15, 0 to 12, 20 to 180). The X range is 0 to 8 for a week and
			// 0 to 31 for a month.
			if (titles.length > 5) {
				setChartSettings(renderer, "", "", "", 0, 8, 0, 15, Color.WHITE,
						Color.BLACK);
			} else if (titles.length == 3) {
				setChartSettings(renderer, "", "", "", 0, 8, 0, 16, Color.WHITE,
						Color.BLACK);
			} else {

				setChartSettings(renderer, "", "", "", 0, 8, 0, 180,
						Color.WHITE, Color.BLACK);
			}
		} else if (tag == 1) {
			if (titles.length > 5) {
				setChartSettings(renderer, "", "", "", 0, 31, 0, 15, Color.WHITE,
						Color.BLACK);
			} else if (titles.length == 3) {
				setChartSettings(renderer, "", "", "", 0, 31, 0, 16,
						Color.WHITE, Color.BLACK);
			} else {

				setChartSettings(renderer, "", "", "", 0, 31, 0, 180,
						Color.WHITE, Color.BLACK);
			}
		}

		// Zero automatic labels on both axes, so only the text labels added in setRenderer are
		// drawn.
		renderer.setXLabels(0);
		renderer.setYLabels(0);
		Paint.Align align = renderer.getYAxisAlign(0);
		renderer.setYLabelsAlign(align);
		renderer.setYLabelsColor(0, Color.BLACK);

		// 坐标系 颜色
		renderer.setAxesColor(Color.BLACK);

		// x轴颜色
		renderer.setXLabelsColor(Color.BLACK);

		// 网格颜色
		renderer.setGridColor(Color.parseColor("#FF3366"));
		renderer.setShowGrid(true);
		renderer.setShowGridY(true);

		// Point size is shared by all series; 8 is larger than the 6 used by getWeekCurveView.
		renderer.setPointSize(8f);

		// 设置是否支持 拖动 与缩放
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);

		renderer.setMarginsColor(Color.parseColor("#efefef"));

		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		// 处理数据
		XYMultipleSeriesDataset dataset = buildDataset(titles, xList, values);
		dataset.getSeriesAt(0);

		View view = null;

		// A null context returns null instead of a chart view.
		if (context != null) {
			view = ChartFactory.getLineChartView(context, dataset, renderer);
		}

		return view;
	}

	/**
	 * For tag 0, returns leng copies of eight labels: the weekdays plus a final date label. For
	 * tag 1, returns the days 1 to 31; any other tag gives an empty list, and setRenderer's
	 * Xtitles.get(0) then throws.
	 */
	protected static List<String[]> getTilteList(int tag, int leng) {

		List<String[]> stringTempList = new ArrayList<String[]>();

		if (tag == 0) {

			for (int i = 0; i < leng; i++) {
				String[] Xtitle = new String[] { "周一", "周二", "周三", "周四", "周五",
						"周六", "周日", "日期" };
				stringTempList.add(Xtitle);
			}

		} else if (tag == 1) {

			// One array is refilled on each pass and added leng times, so all entries share the
			// same array.
			String moon[] = new String[31];

			for (int i = 0; i < leng; i++) {
				for (int k = 0; k < 31; k++) {
					moon[k] = (k + 1) + "";
				}

				stringTempList.add(moon);
			}

		}

		return stringTempList;
	}

	/**
	 * 创建一个XYMultipleSeriesRenderer来定制这些序列
	 * 
	 * @param colors
	 *            色谱
	 * @param styles
	 *            风格
	 * @return
	 */
	protected static XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles, List<String[]> xTitles) {
		// Creates an empty renderer and lets setRenderer add the series styles and axis labels.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// 设定渲染器
		setRenderer(renderer, colors, styles, xTitles);
		return renderer;
	}

	/**
	 * 设置一个XYMultipleSeriesRenderer来定制这些序列
	 * 
	 * @param renderer
	 * @param colors
	 *            色谱
	 * @param styles
	 *            类型
	 */
	protected static void setRenderer(XYMultipleSeriesRenderer renderer,
			int[] colors, PointStyle[] styles, List<String[]> Xtitles) {

		// 设置字体的大小
		renderer.setLabelsTextSize(20f);
		renderer.setLegendTextSize(30f);
		renderer.setMargins(new int[] { 20, 30, 70, 20 });// 上 左 下 右

		// One series renderer is added per color, and styles must have at least as many entries.
		int length = colors.length;

		for (int i = 0; i < length; i++) {

			XYSeriesRenderer r = new XYSeriesRenderer();

			// Only the second series gets filled points here.
			if (i == 1) {
				r.setFillPoints(true);
			}

			// 设置线条的颜色
			r.setColor(colors[i]);
			// 设置线条节点的风格
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}

		// number equals the series count, and temp is the label count of the first array (8 for a
		// week, 31 for a month).
		int number = Xtitles.size();
		int temp = Xtitles.get(0).length;
		int[] YTitles = null;

		// Only a count above 5, exactly 2 or exactly 3 sets YTitles. Counts 1, 4 and 5 leave it
		// null, and the loop below throws NullPointerException.
		if (number > 5) {

			YTitles = new int[] { 0, 5, 10, 15 };

		} else if (number == 2) {

			YTitles = new int[] { 20, 40, 60, 80, 100, 120, 140, 160, 180 };

		} else if (number == 3) {
			YTitles = new int[] { 0, 2, 4, 6, 8, 10, 12 };
		}

		for (int i = 0; i < YTitles.length; i++) {
			renderer.addYTextLabel(YTitles[i], YTitles[i] + "");
		}

		// Labels go at x=1 to temp. Weekly, the date label lands at x=8, the X maximum set for tag
		// 0.
		for (int i = 0, k = 1; i < temp; i++, k++) {
			renderer.addXTextLabel(k, Xtitles.get(0)[i] + "");
		}

	}

	/**
	 * 创建一个数据集
	 * 
	 * @param titles
	 *            线条标题的名称
	 * @param xValues
	 *            X轴 条目的名称 (日，周，月)
	 * @param yValues
	 *            点的数据
	 * @return
	 */
	protected static XYMultipleSeriesDataset buildDataset(String[] titles,
			List<String[]> xValues, List<double[]> yValues) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// Scale 0 ties every series to the first Y axis.
		addXYSeries(dataset, titles, xValues, yValues, 0);

		return dataset;

	}

	/**
	 * 添加一个系列的数据 到原有数据集
	 * 
	 * @param dataset
	 * @param titles
	 * @param xValues
	 * @param yValues
	 * @param scale
	 */
	public static void addXYSeries(XYMultipleSeriesDataset dataset,
			String[] titles, List<String[]> xValues, List<double[]> yValues,
			int scale) {

		// titles, xValues and yValues are read in parallel by index, so both lists need at least
		// titles.length entries.
		int length = titles.length;

		for (int i = 0; i < length; i++) {

			XYSeries series = new XYSeries(titles[i], scale);

			String[] selectX = xValues.get(i);

			double[] yV = yValues.get(i);

			int seriesLength = yV.length;

			for (int k = 0; k < seriesLength; k++) {
				// Point k is placed at x=k+1 to line up with the text labels. For example, {5, 7}
				// becomes (1, 5) and (2, 7).
				series.add(k + 1, yV[k]);
			}

			// 在数据集里添加新的点集
			dataset.addSeries(series);
		}

	}

	/**
	 * 获取水平柱状图
	 * 
	 * @param context
	 * @return
	 */
	public static View getBarHorView(Context context) {

		// Draws two fixed values, 3.9 and 9.6, labelled by the two titles. Unlike the other
		// builders, it has no null-context check.
		String[] titles = new String[] { "最高", "最低" };
		List<Double> values = new ArrayList<Double>();

		values.add(3.9);
		values.add(9.6);

		int[] colors = new int[] { Color.parseColor("#00A0E9"),
				Color.parseColor("#E73962") };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);// 高低

		// 设置柱状图的显示方式horizontal(水平),vertical(垂直)
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// The X range 0 to 2 holds labels at 1 and 2, and the Y range 0 to 15 covers the larger
		// value 9.6.
		setChartSettings(renderer, "", "", "", 0, 2, 0, 15, Color.BLACK,
				Color.BLACK);

		renderer.setXLabels(0);
		renderer.setYLabels(10);

		renderer.addXTextLabel(1, titles[0]);
		renderer.addXTextLabel(2, titles[1]);

		int length = renderer.getSeriesRendererCount();

		// Shows the numeric value on each bar.
		for (int i = 0; i < length; i++) {

			SimpleSeriesRenderer seriesRenderer = renderer
					.getSeriesRendererAt(i);
			seriesRenderer.setDisplayChartValues(true);
		}

		// 处理数据
		return ChartFactory.getBarChartView(context,
				buildBarDataset(titles, values), renderer,
				BarChart.Type.DEFAULT);
	}

	/**
	 * 柱状图的 renderer 图表信息
	 * 
	 * @param colors
	 *            柱形颜色
	 * @return
	 */
	protected static XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		// Adds one SimpleSeriesRenderer per color, so bar series i is drawn with colors[i].
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setLabelsTextSize(10.0F);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setBarWidth(30.0F);
		renderer.setBarSpacing(20.0D);
		renderer.setShowAxes(false);
		// 设置是否显示图注
		renderer.setShowLegend(false);
		// 设置背景颜色
		renderer.setBackgroundColor(Color.parseColor("#FFFFFF"));

		// 设置边距颜色
		renderer.setMarginsColor(Color.parseColor("#FFFFFF"));
		// With the flag off, the white background color set above is not applied; only the margins
		// color takes effect.
		renderer.setApplyBackgroundColor(false);

		// 设置不能拖动和放大缩小
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		// 设置图注字体的大小
		renderer.setLegendTextSize(30f);

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}

		return renderer;
	}

	/**
	 * 创建一个数据集
	 * 
	 * @param titles
	 *            柱形条目的名称
	 * @param values
	 *            数据
	 * @return
	 */
	protected static XYMultipleSeriesDataset buildBarDataset(String[] titles,
			List<Double> values) {

		// Each title becomes its own one-value series holding values.get(i), so values needs at
		// least titles.length entries.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		int length = titles.length;

		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double v = values.get(i);
			series.add(v);
			dataset.addSeries(series.toXYSeries());
		}

		return dataset;
	}

}
