/*
 * Shows each string in a grid as a label with a "+" prefix. A tap on a label is reported to a
 * ChanBotClick listener as that label's position. setList replaces the list without notifying the
 * view. The listener stays null until setOnChanBotClick is called.
 */
package com.eldeza.activitys.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldeza.hbguard.R;

import java.util.ArrayList;
import java.util.List;

public class NewBotGridAdapter extends BaseAdapter implements View.OnClickListener {
    private List<String> mlist = new ArrayList<String>();
    private LayoutInflater mInflater;

    public NewBotGridAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public void setList(List<String> mlist) {
        // Only swaps the reference, so callers must call notifyDataSetChanged themselves. Passing
        // null gives zero items in getCount.
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = mInflater.inflate(R.layout.channel_bottom_label, null);
            mHolder.mTextView = (TextView) convertView.findViewById(R.id.channel_bottom_tv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // The adapter itself handles every label's click and tells labels apart only by the tag
        // set next.
        mHolder.mTextView.setOnClickListener(this);
        // Set again on every bind so a recycled label reports the position it shows now, not the
        // one it was created for.
        mHolder.mTextView.setTag(position + "");// 标签记录位置
        mHolder.mTextView.setText("+" + mlist.get(position));// 加号前缀
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (mChanBotClick != null) {
            String delete = (String) v.getTag();
            // Turns the tag from getView back into an int, so "3" gives position 3. Taps are
            // dropped while no listener is set.
            int denum = Integer.parseInt(delete);
            mChanBotClick.onChanBotClick(denum);
        }
    }

    private class Holder {
        TextView mTextView;
    }

    // 定义回调接口
    public void setOnChanBotClick(ChanBotClick mChanBotClick) {
        this.mChanBotClick = mChanBotClick;
    }

    public interface ChanBotClick {
        public void onChanBotClick(int position);
    }

    private ChanBotClick mChanBotClick;

}
