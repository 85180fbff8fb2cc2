/*
 * Shows dynamic labels as tappable rows and turns each tap into a change in the labels held by
 * DBDLManager, then tells the screen through the supplied Handler. The state flag picks the mode.
 * In delete mode each row shows its delete icon, and a tap removes the label under
 * "releasetwolable" and sends message 456012. Otherwise a tap toggles the label under
 * "releaselable", with at most three kept, and sends 456011. getView stores each row's
 * DynamicLabelInfo as the tag of its click area so onClick can read back which label was tapped;
 * setState only stores the flag, so icons change only when getView runs again.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.R;
import com.eldeza.model.mutual.DynamicLabelInfo;
import com.eldeza.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDynamicReleaseAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<DynamicLabelInfo> datas = new ArrayList<DynamicLabelInfo>();
	private DBDLManager dbdl;
	private Handler mHandler;
	private boolean state = false;
	public MyDynamicReleaseAdapter(Context context,DBDLManager dbdl,Handler mHandler) {
		this.context = context;
		this.dbdl = dbdl;
		this.mHandler = mHandler;
	}

	
	public void setState(boolean state) {
		this.state = state;
	}



	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dynamic_release_label, null);
			viewHolder.mDynamicReleaseItem = convertView.findViewById(R.id.dynamic_release_item_click);
			viewHolder.mDelete = (ImageView)convertView.findViewById(R.id.item_label_delete);
			viewHolder.mTextviView = (TextView)convertView.findViewById(R.id.dynamic_release_item_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Listener and tag are set on every bind, not only on inflation, so a recycled row points
		// at the label of its new position.
		viewHolder.mDynamicReleaseItem.setOnClickListener(this);
		viewHolder.mDynamicReleaseItem.setTag(datas.get(position));
		viewHolder.mTextviView.setText(datas.get(position).lable);
		
		if(state){
			viewHolder.mDelete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mDelete.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if(state){
			switch (v.getId()) {
			case R.id.dynamic_release_item_click:
				
				DynamicLabelInfo name = (DynamicLabelInfo) v.getTag();
				dbdl.deleteLable("releasetwolable",name);
				Message m = mHandler.obtainMessage();
				m.what = 456012;
				mHandler.sendMessage(m);
				break;

			default:
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.dynamic_release_item_click:
				
				DynamicLabelInfo name = (DynamicLabelInfo) v.getTag();
				// The cursor is read once for its count and then walked forward by judge, so it
				// must start before its first row; it is closed only after the message is sent.
				Cursor c = dbdl.returnc("releaselable");
				int num;
				if(c.getCount()==0){
					num = 0;
				}else{
					num = c.getCount();
				}
				// at most 3 labels: when full, only removing an existing one is allowed
				if(3 == num){
					boolean nameequals = judge(c,name);
					if(nameequals){
						dbdl.deleteLable("releaselable",name);
					}else{
						LogUtils.i("最大为3");
					}
				}else{
					// Example: with two stored labels, tapping one of them deletes it and tapping
					// a new one adds a third. Any count other than 3, including one above 3, takes
					// this toggle path.
					if(num!=0){
						boolean nameequals = judge(c,name);
						if(nameequals){
							dbdl.deleteLable("releaselable",name);
						}else{
							dbdl.addLable("releaselable",name);
						}
					}else{
						dbdl.addLable("releaselable",name);
					}
				}
				// Sent after every tap in this mode, even when a full set left the stored labels
				// unchanged.
				Message m = mHandler.obtainMessage();
				m.what = 456011;
				mHandler.sendMessage(m);
				
				c.close();
				break;

			default:
				break;
			}
		}
		
		
		
	}
	
	/**
	 * Advances the cursor from its current position and stops at the first row whose "lable"
	 * column equals name.lable. The rows it reads are consumed, so a second call on the same
	 * cursor would resume where this one stopped.
	 */
	private boolean judge(Cursor c,DynamicLabelInfo name){
		boolean naq=false;
		while(c.moveToNext()){
			DynamicLabelInfo n = new DynamicLabelInfo();
			n.lable = c.getString(c.getColumnIndex("lable"));
			if(name.lable.equals(n.lable)){
				naq=true;
				break;
			}else{
				naq=false;
			}
		}
		return naq;
	}

	public void setDatas(List<DynamicLabelInfo> datas) {
		this.datas = datas;
	}

	private class ViewHolder {
		private View mDynamicReleaseItem;
		private TextView mTextviView;
		private ImageView mDelete;
	}
}
