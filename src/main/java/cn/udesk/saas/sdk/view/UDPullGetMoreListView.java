/*
 * A ListView with a hidden header that shows while the user drags down from the top of the list.
 * Dragging far enough and letting go calls the refresh listener. The view then stays in the
 * loading state until the owner calls onRefreshComplete. It also records where each touch went
 * down, for menus that need a position.
 */
package cn.udesk.saas.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.udesk.saas.sdk.ResIdLoader;

/**
 * 会话列表：在顶部下拉并松开时加载更早的记录
 */
public class UDPullGetMoreListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * The states run IDLE, then PULLING, then RELEASE once the drag passes releaseDistance, then
	 * LOADING after the finger is lifted.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_LOADING = 3;

	private OnRefreshListener refreshListener;
	private View header;
	private TextView tips;
	private ProgressBar progress;
	private int state = STATE_IDLE;
	/**
	 * -1 means no pull is being tracked. Otherwise it is the y at which the list was last seen at
	 * the top.
	 */
	private float startY = -1;
	private final int[] realPosition = new int[2];
	private final int releaseDistance;
	private String textPull;
	private String textRelease;
	private String textLoading;

	public UDPullGetMoreListView(Context context) {
		this(context, null);
	}

	public UDPullGetMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The threshold is 60 dp in pixels. At density 2 that is 120 px.
		releaseDistance = (int) (getResources().getDisplayMetrics().density * 60);
		ResIdLoader loader = ResIdLoader.getResIdLoaderInstance(context);
		header = LayoutInflater.from(context).inflate(loader.getResLayoutID("udesk_layout_get_more"), this, false);
		tips = (TextView) header.findViewById(loader.getResIdID("udesk_get_more_tips"));
		progress = (ProgressBar) header.findViewById(loader.getResIdID("udesk_get_more_progress"));
		textPull = context.getString(loader.getResStringID("udesk_get_more_history"));
		textRelease = context.getString(loader.getResStringID("udesk_release_to_get_more"));
		textLoading = context.getString(loader.getResStringID("udesk_loading_more"));
		// The header is not selectable, and it is GONE while the state is IDLE.
		addHeaderView(header, null, false);
		setHeaderState(STATE_IDLE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		setHeaderState(STATE_IDLE);
	}

	/**
	 * 最近一次按下的位置（列表坐标）{x, y}
	 */
	public int[] getRealPosition() {
		// Returns the live array, which is overwritten on every ACTION_DOWN.
		return realPosition;
	}

	private void setHeaderState(int newState) {
		state = newState;
		header.setVisibility(newState == STATE_IDLE ? View.GONE : View.VISIBLE);
		// Every state change resets the top padding to 0. onTouchEvent sets the drag padding after
		// changing state, so the reset does not wipe it.
		header.setPadding(0, 0, 0, 0);
		progress.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
		tips.setText(newState == STATE_RELEASE ? textRelease : newState == STATE_LOADING ? textLoading : textPull);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This is recorded in dispatchTouchEvent so the position is kept even when a child view
		// consumes the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			realPosition[0] = (int) ev.getX();
			realPosition[1] = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only if the first row is visible when the finger goes down.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == STATE_LOADING) {
				break;
			}
			// If the list scrolls to the top partway through a gesture, tracking starts from that
			// point.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				float distance = ev.getY() - startY;
				if (distance > 0) {
					setHeaderState(distance >= releaseDistance ? STATE_RELEASE : STATE_PULLING);
					// The header moves at half the finger's speed, and the padding is capped at
					// releaseDistance. With a 120 px threshold, a 150 px drag gives RELEASE with
					// 75 px of padding.
					header.setPadding(0, (int) Math.min(distance / 2, releaseDistance), 0, 0);
				} else if (state != STATE_IDLE) {
					setHeaderState(STATE_IDLE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only RELEASE starts a load. LOADING stays until onRefreshComplete, and a short
			// PULLING drag snaps back to IDLE.
			if (state == STATE_RELEASE) {
				setHeaderState(STATE_LOADING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == STATE_PULLING) {
				setHeaderState(STATE_IDLE);
			}
			startY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
