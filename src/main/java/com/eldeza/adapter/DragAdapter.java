/*
 * Feeds a drag-sortable grid of labels, each a map whose name entry is the shown text. While an
 * item is dragged, the grid calls reorderItems to move it and setHideItem to blank its cell. In
 * edit mode a delete icon shows on each cell except the first three; its click reports the
 * position through ChanTopClick and ends the grid's drag. OnDragSyn is told when order or content
 * changes.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.R;
import com.eldeza.view.message.DragGridView;
import com.eldeza.view.message.MyDeleteImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 拖动变换适配器
 * 
 */

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter, View.OnClickListener {
	private LayoutInflater mInflater;

	private List<HashMap<String, Object>> list;
	private DragGridView mTopGridView;

	/**
	 * Position drawn invisible while it is being dragged; -1 hides nothing.
	 */
	private int mHidePosition = -1;

	private boolean xKey = false;
	private boolean lablecolor = false;
	private OnDragSyn mOnDragSyn;

	private DBDLManager dbdl;

	/**
	 * The Handler parameter is not kept.
	 */
	public DragAdapter(Context context, DBDLManager dbdl, Handler mHandler, DragGridView mTopGridView) {

		mInflater = LayoutInflater.from(context);
		this.dbdl = dbdl;
		this.mTopGridView = mTopGridView;
	}

	// 按删除按钮后，xkey值变化
	public void setXKey(boolean key) {
		xKey = key;
	}

	/**
	 * When true, the text of the first three cells is drawn grey.
	 */
	public void setLableColor(boolean color) {
		lablecolor = color;
	}

	// 设置频道列表
	public void setList(List<HashMap<String, Object>> list) {
		// Does not refresh the grid; call notifyDataSetChanged afterwards.
		this.list = list;
	}

	@Override
	public int getCount() {

		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置手动点击拖拽的图片，并对文本编辑框的内容进行调整 item visibility's for edit mode
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position, so a hidden or edit state set on one cell
		// never carries over to another row.
		View view = mInflater.inflate(R.layout.channel_top_label, null);
		// item label
		TextView mTextView = (TextView) view.findViewById(R.id.channel_top_tv);
		mTextView.setText(((CharSequence) list.get(position).get("name")));
		MyDeleteImageView mImageView = (MyDeleteImageView) view.findViewById(R.id.channel_top_guanbi);
		if (xKey) {
			mImageView.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.GONE);
		}
		if (position == 0 || position == 1 || position == 2) {// 设定推荐栏目不可删除
			mImageView.setVisibility(View.GONE);
			if (lablecolor) {
				mTextView.setTextColor(Color.parseColor("#BCBDBE"));
			}
		}
		mImageView.setOnClickListener(this);
		// The position is stored as a string tag and parsed back by onClick.
		mImageView.setTag(position + "");
		if (position == mHidePosition) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * 将拖动的项从旧位置移到新位置
	 * */
	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		HashMap<String, Object> temp = list.get(oldPosition);
		// Moves the item by swapping neighbours one step at a time, which shifts the items in
		// between toward the old spot. For A,B,C,D moving 1 to 3: swapping 1,2 gives A,C,B,D, then
		// swapping 2,3 gives A,C,D,B.
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		// Puts the dragged item at its target index, where the swaps have already left it.
		list.set(newPosition, temp);
		if (mOnDragSyn != null) {
			mOnDragSyn.onDragSyn(true);

		}

	}

	/**
	 * 隐藏"我的"栏目中拖动的项
	 */
	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * Unlike setHideItem, this sets the hidden position without redrawing.
	 */
	public void setEdItem(int editem) {
		this.mHidePosition = editem;
	}

	/**
	 * 点击"我的"栏目中的删除img时需要执行的响应操作
	 */
	@Override
	public void onClick(View v) {
		String click = (String) v.getTag();
		// Clicks on the first three positions do nothing.
		if (click.equals("0") || click.equals("1") || click.equals("2")) {
		} else {
			if (mOnDragSyn != null) {
				mOnDragSyn.onDragSyn(true);

			}

			if (mChanTopClick != null) {
				String delete = (String) v.getTag();
				int denum = Integer.parseInt(delete);
				mChanTopClick.onChanTopClick(denum);
			}

			// After the delete is reported, the grid's custom drag state is stopped and dragging
			// is turned off.
			mTopGridView.onStopCustum();
			mTopGridView.setIsDrag(false);
		}
	}

	/**
	 * 我的栏目拖动排序回调接口
	 */
	public interface OnDragSyn {
		public void onDragSyn(boolean synornot);
	}

	public void setOnDragSyn(OnDragSyn onDragSyn) {
		this.mOnDragSyn = onDragSyn;
	}

	/**
	 * 我的栏目删除img点击时的回调接口
	 */
	public interface ChanTopClick {
		public void onChanTopClick(int delPosition);
	}

	private ChanTopClick mChanTopClick;

	public void setOnChanTopClick(ChanTopClick mChanTopClick) {
		this.mChanTopClick = mChanTopClick;

	}
}
