/*
 * Lists users, each with an avatar loaded by Universal Image Loader, a nickname and a mobile
 * number. The deleteAdd flag decides whether a row carries an add or a delete button. Either
 * button hands the row's user to the one FamliyDeleteListener through famliyAdd, so the receiver
 * must know from the mode which action was meant. Row positions reach onClick as string tags on
 * the buttons.
 */
package com.eldeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.hbguard.R;
import com.eldeza.model.inspect.FriendSearch;

import java.util.List;

public class FamilyAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context = null;
	private ImageLoader imageload;
	private List<FriendSearch.Users> datas;


	/**
	 * True shows the add button, false the delete button.
	 */
	private boolean deleteAdd;


	public FamilyAdapter(Context context,boolean deleteAdd) {
		this.context = context;
		this.deleteAdd = deleteAdd;
		imageload = ImageLoader.getInstance();
	}

	//设置内容列表
	public void setDatas(List<FriendSearch.Users> datas) {
		// Neither this nor setDeleteAdd refreshes the list; call notifyDataSetChanged after them.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas!=null?datas.size():0;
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
		ViewHolder viewHolder;
        //优化listview，创建vires对象,实例化View对象
		if (null == convertView) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_family,null);

			viewHolder.mNickName = (TextView) convertView
					.findViewById(R.id.family_nick_name);
			viewHolder.mNum = (TextView) convertView
					.findViewById(R.id.family_num);
			viewHolder.mDelete = (TextView) convertView
					.findViewById(R.id.family_delete);
			viewHolder.mAdd = (TextView) convertView
					.findViewById(R.id.family_add);
			viewHolder.headerImage = (ImageView) convertView.findViewById(R.id.item_family_header);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//显示头像
		imageload.displayImage(datas.get(position).headerIcon, viewHolder.headerImage);
		viewHolder.mDelete.setOnClickListener(this);
		// Tags are rewritten on every bind, so a recycled row reports its current position.
		// Position 4, for example, is stored as 4 and parsed back by onClick.
		viewHolder.mDelete.setTag(position + "");
		viewHolder.mAdd.setOnClickListener(this);
		viewHolder.mAdd.setTag(position + "");
		//若是添加好友，则显示“添加”，若是显示亲友，则显示“删除”
		if (deleteAdd) {
			// Both buttons are set on every bind, so a recycled row never shows the other mode's
			// button.
			viewHolder.mDelete.setVisibility(View.GONE);
			viewHolder.mAdd.setVisibility(View.VISIBLE);

		} else {
			viewHolder.mDelete.setVisibility(View.VISIBLE);
			viewHolder.mAdd.setVisibility(View.GONE);
		}

		viewHolder.mNickName.setText(datas.get(position).nickName);
		viewHolder.mNum.setText(datas.get(position).mobileNum);
		return convertView;
	}

	public void setDeleteAdd(boolean deleteAdd) {
		this.deleteAdd = deleteAdd;
	}

	@Override
	public void onClick(View v) {
		// Both cases report through famliyAdd; with no listener set, a click does nothing.
		switch (v.getId()) {
		case R.id.family_delete:
			if (famliyDeInterface != null) {
				String itemint = (String) v.getTag();
				int item = Integer.parseInt(itemint);
				famliyDeInterface.famliyAdd(datas.get(item));
			}
			break;
		case R.id.family_add:
			if (famliyDeInterface != null) {
				String itemint = (String) v.getTag();
				int item = Integer.parseInt(itemint);
				famliyDeInterface.famliyAdd(datas.get(item));
			}
			break;
		}
	}

	/**
	 * 实例化View对象
	 */
	private class ViewHolder {
		private TextView mNickName, mNum, mDelete,
				mAdd;
		private ImageView headerImage;
	}

	/** Family 的添加 */
	private FamliyDeleteListener famliyDeInterface;

	public void setOnFamliyDeleteListener(FamliyDeleteListener mFamliyDeleteListener) {
		this.famliyDeInterface = mFamliyDeleteListener;
	}

	public interface FamliyDeleteListener {
		void famliyAdd(FriendSearch.Users friendSearch);
	}
}
