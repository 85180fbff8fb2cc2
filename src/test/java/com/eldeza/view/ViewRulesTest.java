/*
 * Checks custom views directly, outside any activity: the value picker, the weight ruler, the
 * switch button and the drag grid for channels. Each view is given a fixed size through layout,
 * then driven by synthetic touch gestures from swipe. After each gesture the test reads what the
 * view reports through its getters and listeners. Nothing is dispatched until the view has been
 * measured and laid out, because the gestures rely on child positions and sizes.
 */
package com.eldeza.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.eldeza.activitys.message.NewDragAdapter;
import com.eldeza.activitys.message.NewDragGrid;
import com.eldeza.activitys.personalsettings.SetWeightRearSightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the pickers, the ruler, the switch and the channel drag grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewRulesTest {
	private final Application context = RuntimeEnvironment.getApplication();

	private static void layout(View view, int w, int h) {
		// Exact measure specs force the given size regardless of the view's preferences; without a
		// layout the views have no size and no children to hit.
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
	}

	/** A finger going from (x0,y0) to (x1,y1) in steps over durationMs, resting before lifting. */
	private static void swipe(View view, float x0, float y0, float x1, float y1, long durationMs, long restMs) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten evenly spaced moves, so with durationMs 1000 a move is sent every 100ms along the
		// straight line.
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			float f = i / (float) steps;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + durationMs * i / steps, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
		}
		long up = down + durationMs + restMs;
		if (restMs > 0) {
			// A last move at the same point just before lifting holds the finger still, so the
			// release carries no speed and no fling. Example: 1000ms plus 300ms rest lifts at down
			// + 1300.
			view.dispatchTouchEvent(MotionEvent.obtain(down, up - 1, MotionEvent.ACTION_MOVE, x1, y1, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x1, y1, 0));
		// Five seconds of main-looper time let flings and settle animations finish before the test
		// reads results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void pickerSelectsTheEntryItComesToRestOn() {
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			data.add(String.valueOf(i));
		}
		PickerView picker = new PickerView(context);
		picker.setData(data);
		layout(picker, 100, 250); // 5 rows of 50px
		final List<String> selected = new ArrayList<String>();
		picker.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selected.add(text);
			}
		});
		// With ten entries, the picker starts on index 5.
		assertEquals(5, picker.getdefaulttime());

		// two rows up, slowly: the entry two below comes to the middle
		swipe(picker, 50, 200, 50, 100, 1000, 300);
		// A 100px drag upward is two 50px rows, so index 5 becomes 7, reported once through the
		// listener.
		assertEquals(7, picker.getdefaulttime());
		assertEquals(Arrays.asList("7"), selected);

		// a quick flick downwards rolls on past the finger, and what is reported is what is shown
		swipe(picker, 50, 60, 50, 160, 50, 0);
		assertEquals(2, selected.size());
		// The fast flick keeps rolling after the finger lifts; the reported text must equal the
		// entry at the index the picker ends on.
		assertEquals(data.get(picker.getdefaulttime()), selected.get(1));
		assertNotEquals(5, picker.getdefaulttime());
	}

	@Test
	public void rulerReportsTheUnitUnderTheMark() {
		SetWeightRearSightView ruler = new SetWeightRearSightView(context);
		// The scale runs from 170 to 260 and starts at 170.
		ruler.initViewParam(170, 260, 10, "transverse");
		layout(ruler, 600, 100);
		final List<Float> values = new ArrayList<Float>();
		ruler.setValueChangeListener(new SetWeightRearSightView.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				values.add(value);
			}
		});
		// One scale unit is 8dp, so at density 1 a drag of five units is 40px, for example from
		// x=400 to x=360.
		float unit = 8 * context.getResources().getDisplayMetrics().density;
		assertEquals(170f, ruler.getValue(), 0f);

		// the scale dragged 5 units to the left shows 175
		swipe(ruler, 400, 50, 400 - 5 * unit, 50, 1000, 300);
		assertEquals(175f, ruler.getValue(), 0f);
		assertEquals(175f, values.get(values.size() - 1), 0f);
		// getValue is a float, so its string "175.0" begins with the three digits shown.
		assertEquals("175", String.valueOf(ruler.getValue()).substring(0, 3));

		// it stops at the end of the scale
		swipe(ruler, 500, 50, 500 - 200 * unit, 50, 1000, 300);
		// A drag of 200 units goes far past 260 - 170 = 90 units, and the value stops at the
		// scale's end.
		assertEquals(260f, ruler.getValue(), 0f);
	}

	@Test
	public void switchTogglesOnClickAndTellsBothListeners() {
		SwitchButton sb = new SwitchButton(context);
		final List<Boolean> changes = new ArrayList<Boolean>();
		final int[] clicks = {0};
		sb.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton button, boolean state) {
				changes.add(state);
			}
		});
		sb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		sb.setOpeon(true);
		assertTrue(sb.getOpen());
		// Setting the state directly does not call the change listener.
		assertTrue(changes.isEmpty());

		// A click flips the state, then calls the change listener with the new state and the click
		// listener once each.
		sb.performClick();
		assertFalse(sb.getOpen());
		assertEquals(Arrays.asList(false), changes);
		assertEquals(1, clicks[0]);
	}

	@Test
	public void channelGridReordersThroughTheAdapterAndKeepsTheFixedOnes() {
		List<String> channels = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F"));
		NewDragGrid grid = new NewDragGrid(context);
		grid.setNumColumns(3);
		grid.setAdapter(new NewDragAdapter(context, channels));
		// Three columns in 300px give cells about 100px wide, two rows of three.
		layout(grid, 300, 200);
		// Positions 0, 2 and 3 hold A, C and D at first; the swipes below use these positions even
		// after the content moves.
		View c = grid.getChildAt(2), d = grid.getChildAt(3), a = grid.getChildAt(0);

		// not in edit mode: nothing moves
		swipe(grid, cx(d), cy(d), cx(c), cy(c), 500, 0);
		// Outside edit mode a drag is ignored.
		assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F"), channels);

		grid.setIsKey(true);
		swipe(grid, cx(d), cy(d), cx(c), cy(c), 500, 0);
		// The adapter reorders the very list passed to it, as this check on channels shows:
		// dropping D on C swaps them.
		assertEquals(Arrays.asList("A", "B", "D", "C", "E", "F"), channels);

		// a fixed channel is neither picked up nor passed
		swipe(grid, cx(a), cy(a), cx(d), cy(d), 500, 0);
		// Neither dragging from position 0 nor dragging onto it changes the order, which puts A in
		// the fixed group.
		swipe(grid, cx(d), cy(d), cx(a), cy(a), 500, 0);
		assertEquals(Arrays.asList("A", "B", "D", "C", "E", "F"), channels);
		// After each gesture the grid has left the dragging state.
		assertFalse(grid.isDragging());
	}

	private static float cx(View v) {
		return (v.getLeft() + v.getRight()) / 2f;
	}

	private static float cy(View v) {
		return (v.getTop() + v.getBottom()) / 2f;
	}
}
