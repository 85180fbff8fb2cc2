/*
 * Binds one RollingViewInfo.Scrollers entry per call into a reused flip row, loading its
 * header_icon into the row's header image through the supplied ImageLoader and setting its
 * nickname and content text.
 */
package com.eldeza.view.flipview;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.eldeza.model.tabac.RollingViewInfo;

import java.util.List;

public class FlipAdapter extends FlipBaseAdapter{
	
	private List<RollingViewInfo.Scrollers> datas;
	ImageLoader imageloader;
	public FlipAdapter(ImageLoader imageloader){
		this.imageloader = imageloader;
	}
		
	
	public void setData(List<RollingViewInfo.Scrollers> datas) {
		this.datas = datas;
	}

	@Override
	protected int getCount() {
		// A null list counts as empty, so getView leaves rows untouched until setData supplies
		// items.
		return datas!=null?datas.size():0;
	}

	@Override
	protected View getView(View v, int postion) {
		if(getCount()!=0){
			Log.v("dldl",datas.get(postion).nick_name);
			// The row's tag must be a FlipView.Holder, as FlipView.initView sets, and postion must
			// be below getCount().
			FlipView.Holder viewHolder = (FlipView.Holder) v.getTag();
			imageloader.displayImage(datas.get(postion).header_icon, viewHolder.header);
	 		viewHolder.nick.setText(datas.get(postion).nick_name);
			viewHolder.cont.setText(datas.get(postion).content);
			
			
		}
		return v;
	}

	
	
	
	
	
}
