/*
 * Shows the Bluetooth devices of the given list as rows. The row whose position was last passed to
 * setViewData gets a different status text and icon. The connected mark is kept as a list
 * position, not a device, so after the list changes it follows whatever device sits at that index.
 */
package com.eldeza.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.hbguard.R;

import java.util.List;

/**
 * Lists found Bluetooth devices as name plus address, each marked 未连接, or 已连接 for the one
 * setViewData names.
 */
public class DeviceOnbindBlueAdapter extends BaseAdapter {
	private Context mContext;
	private List<BluetoothDevice> devices;
	private LayoutInflater inflater;
	/**
	 * Holder of the row most recently bound; getView calls share it and each call replaces it.
	 */
	ViewHodler hodler = null;
	/** The connected device's position, -1 while none is. */
	private int connected = -1;

	public DeviceOnbindBlueAdapter(Context context, List<BluetoothDevice> devices) {
		mContext = context;
		this.devices = devices;
		inflater = LayoutInflater.from(context);

	}

	public interface ChangeView{
		public void onChange();

	}
	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
/* 获取每一个列表项
 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.item_deviceonbindblue, null);
			hodler.deviceName = (TextView) convertView.findViewById(R.id.devicename);
			hodler.deviceImg = (ImageView) convertView.findViewById(R.id.deviceimg);
			hodler.deviceStatu = (TextView) convertView.findViewById(R.id.devicestatu);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// String concatenation turns a null device name into the text null before the address.
		hodler.deviceName.setText(devices.get(position).getName()+": "+devices.get(position).getAddress());
		// Status text and icon are both set on every bind, so a recycled row never keeps the
		// connected look of the row it showed before.
		hodler.deviceStatu.setText(position == connected ? "已连接" : "未连接");
		hodler.deviceImg.setImageResource(position == connected ? R.drawable.deviceselect2 : R.drawable.health_icon_shape);
		return convertView;
	}

	public class ViewHodler {
		public TextView deviceName;
		public ImageView deviceImg;
		public TextView deviceStatu;

	}
	/**
	 * Marks the device at this position as connected; the list binds its rows again.
	 */
	public void setViewData(int position){
		// Passing -1, or any index past the list, leaves no row marked.
		connected = position;
		notifyDataSetChanged();
	}
private  ChangeView mChangeView;
	public void changeMyView(ChangeView changeview){
		mChangeView=changeview;
	}
}
