/*
 * Adapter for the draggable top grid, holding one pre-inflated label view per channel in mViews.
 * Each view is bound from the shared string list at the same index. getCount reports the view
 * count, so callers keep mViews and mlist the same length through initViews, addViews or
 * deleteViews. exchange moves an entry on a drag, records the drop slot as holdPosition and
 * reports the change via OnDragSyn; ChanTopClick reports taps on a delete icon.
 */
package com.eldeza.activitys.message;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.hbguard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道拖动控件适配器
 * 
 */
public class NewDragAdapter extends BaseAdapter {
	private final static String TAG = "DragAdapter";

	/** 拖动停留的位置 */
	private int holdPosition = -1;
	/**
	 * Positions below this are fixed: getView and upViews draw them greyed and never show their
	 * delete icon.
	 */
	public final static int DRAG_STOP_NUM = 2;
	/** 每项对应的视图 */
	private List<View> mViews = new ArrayList<View>();
	private List<String> mlist;
	private LayoutInflater inflater = null;
	private OnDragSyn mOnDragSyn; // 同步服务器
	private ChanTopClick mChanTopClick;
	private boolean Xkey = false; // 是否显示删除按钮
	private boolean lablecolor = false;

	public void setOnDragSyn(OnDragSyn onDragSyn) {
		mOnDragSyn = onDragSyn;
	}

	public void setOnChanTopClick(ChanTopClick chanTopClick) {
		mChanTopClick = chanTopClick;
	}

	public NewDragAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		mlist = list;
		// Views are built right away, so the list must already hold its entries when the adapter
		// is created.
		initViews();
	}

	public void initViews() {
		// Discards all old views and inflates one per current list entry. The activity calls this
		// after a removal so the count shrinks to match.
		mViews.clear();
		for (int i = 0; i < mlist.size(); i++) {
			Holder holder = new Holder();
			View view = inflater.inflate(R.layout.channel_top_label, null);
			holder.mTextView = (TextView) view
					.findViewById(R.id.channel_top_tv);
			holder.mImageView = (ImageView) view
					.findViewById(R.id.channel_top_guanbi);
			holder.backgroud = view
					.findViewById(R.id.channel_top_label_bankgroud);
			view.setTag(holder);
			mViews.add(view);
		}
	}

	public void deleteViews(int position) {
		mViews.remove(position);
	}

	public void addViews() {
		final Holder holder = new Holder();
		View view = inflater.inflate(R.layout.channel_top_label, null);
		holder.mTextView = (TextView) view.findViewById(R.id.channel_top_tv);
		holder.mImageView = (ImageView) view
				.findViewById(R.id.channel_top_guanbi);
		holder.backgroud = view.findViewById(R.id.channel_top_label_bankgroud);
		view.setTag(holder);
		mViews.add(view);
	}

	public void setListString(List<String> arraySelect) {
		mlist = arraySelect;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public String getItem(int position) {
		// Returns null for an empty list; otherwise indexes mlist directly, with no bounds check.
		return mlist == null || mlist.size() == 0 ? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored: each position always gets its own stored view back, rebound with
		// current data.
		View view = mViews.get(position);
		final int item = position;

		Holder holder = (Holder) view.getTag();
		// 设置文字
		holder.mTextView.setText(mlist.get(position));
		// The listener is replaced on every bind, so it reports the position this view was last
		// bound to.
		holder.mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChanTopClick != null) {
					Log.i("dldl", item + mlist.get(item));
					mChanTopClick.onChanTopClick(item);
				}
			}
		});

		view.setVisibility(View.VISIBLE);
		// The held slot (the drop target during a drag) gets the pressed background. Past the
		// fixed positions it also gets blank text and no delete icon.
		if (holdPosition == position) {
			holder.backgroud
					.setBackgroundResource(R.drawable.channl_manager_lable_click);
		} else {
			holder.backgroud
					.setBackgroundResource(R.drawable.channl_manager_lable_);
		}
		// 默认不可更改
		if (position < DRAG_STOP_NUM) {
			holder.mTextView.setTextColor(Color.parseColor("#BCBDBE"));
		} else {
			if (holdPosition == position) {
				holder.mTextView.setText("");
			} else {
				holder.mTextView.setText(mlist.get(position));
			}
			holder.mTextView.setTextColor(Color.parseColor("#000000"));
		}
		if (Xkey) {
			if (position < DRAG_STOP_NUM) {
				holder.mImageView.setVisibility(View.GONE);
			} else {
				if (holdPosition != position) {
					holder.mImageView.setVisibility(View.VISIBLE);
				} else {
					holder.mImageView.setVisibility(View.GONE);
				}
			}
		} else {
			holder.mImageView.setVisibility(View.GONE);
		}
		view.clearAnimation();
		return view;
	}

	/** 更新拖动时的gridView */
	public void exchange(int dragPostion, int dropPostion) {
		// The drop slot is recorded first, so the redraw triggered below highlights it.
		holdPosition = dropPostion;
		String dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		if (dragPostion < dropPostion) {
			// With [A,B,C,D,E,F], dragging 2 to 4 inserts C at 5 and then removes index 2, giving
			// [A,B,D,E,C,F]. Dragging 4 to 2 inserts E at 2 and then removes index 5, giving
			// [A,B,E,C,D,F]. Inserting first shifts the old index only when the insert lands
			// before it, hence the +1 in the second branch.
			mlist.add(dropPostion + 1, dragItem);
			mlist.remove(dragPostion);
		} else {
			mlist.add(dropPostion, dragItem);
			mlist.remove(dragPostion + 1);
		}
		// 同步
		if (mOnDragSyn != null) {
			mOnDragSyn.onDragSyn(true);
		}
		notifyDataSetChanged();
	}

	/** 更新 */
	public void updataViews() {
		// Rebinds every stored view in place, using the same rules as getView, without going
		// through the grid.
		for (int i = 0; i < mlist.size(); i++) {
			View view = mViews.get(i);
			Holder holder = (Holder) view.getTag();
			upViews(i, view, holder);
		}
	}

	/** 更新视图 */
	private void upViews(final int position, View view, Holder holder) {
		final int item = position;
		// 设置文字
		holder.mTextView.setText(mlist.get(position));
		holder.mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChanTopClick != null) {
					Log.i("dldl", item + mlist.get(item));
					mChanTopClick.onChanTopClick(item);
				}
			}
		});

		view.setVisibility(View.VISIBLE);
		if (holdPosition == position) {
			holder.backgroud
					.setBackgroundResource(R.drawable.channl_manager_lable_click);
		} else {
			holder.backgroud
					.setBackgroundResource(R.drawable.channl_manager_lable_);
		}
		// 默认不可更改
		if (position < DRAG_STOP_NUM) {
			holder.mTextView.setTextColor(Color.parseColor("#BCBDBE"));
		} else {
			if (holdPosition == position) {
				holder.mTextView.setText("");
			} else {
				holder.mTextView.setText(mlist.get(position));
			}
			holder.mTextView.setTextColor(Color.parseColor("#000000"));
		}
		if (Xkey) {
			if (position < DRAG_STOP_NUM) {
				holder.mImageView.setVisibility(View.GONE);
			} else {
				if (holdPosition != position) {
					holder.mImageView.setVisibility(View.VISIBLE);
				} else {
					holder.mImageView.setVisibility(View.GONE);
				}

			}
		} else {
			holder.mImageView.setVisibility(View.GONE);
		}
		view.clearAnimation();
	}

	/** 设置停留的位置 */
	public void showHoldItem(int thisHoldposition) {
		// -1 means no held slot. The activity passes it after each move between grids so that no
		// label stays highlighted.
		holdPosition = thisHoldposition;
	}

	/**
	 * 向服务器同步
	 * 
	 */
	public interface OnDragSyn {
		public void onDragSyn(boolean result);
	}

	/**
	 * 点击删除按钮
	 * 
	 */
	public interface ChanTopClick {
		public void onChanTopClick(int denum);
	}

	public void setXKey(boolean Xkey) {
		this.Xkey = Xkey;
	}

	/** ViewHolder */
	class Holder {
		TextView mTextView;
		ImageView mImageView;
		View backgroud;
	}

	public void setLableColor(boolean lablecolor) {
		this.lablecolor = lablecolor;
	}

}
