/*
 * Holds the options for the conversation screen and travels between components as a Parcelable.
 * Setters return the same object so options chain in one expression. The parcel form is the
 * commodity bundle followed by three flags.
 */
package cn.udesk.saas.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会话界面的参数：商品卡片、客服离线时是否提示留言、是否显示表情与图片入口
 */
public class UdeskConversationArgs implements Parcelable {

	private Bundle commodityBundle;
	private boolean showFormWhenOffline;
	/**
	 * The emotion and picture entries default to shown; the offline form defaults to off.
	 */
	private boolean showEmotionFunction = true;
	private boolean showPictureFunction = true;

	public UdeskConversationArgs() {
	}

	public Bundle getCommodityBundle() {
		return commodityBundle;
	}

	/**
	 * 需包含 commodity_url、commodity_title、commodity_subtitle、commodity_thumbnail_url
	 */
	public UdeskConversationArgs setCommodityBundle(Bundle commodityBundle) {
		this.commodityBundle = commodityBundle;
		return this;
	}

	public boolean isShowFormWhenOffline() {
		return showFormWhenOffline;
	}

	public UdeskConversationArgs setShowFormWhenOffline(boolean show) {
		this.showFormWhenOffline = show;
		return this;
	}

	public boolean isShowEmotionFunction() {
		return showEmotionFunction;
	}

	public UdeskConversationArgs setShowEmotionFunction(boolean show) {
		this.showEmotionFunction = show;
		return this;
	}

	public boolean isShowPictureFunction() {
		return showPictureFunction;
	}

	public UdeskConversationArgs setShowPictureFunction(boolean show) {
		this.showPictureFunction = show;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match createFromParcel exactly, since the parcel carries no
		// names. A null bundle is written and read back as null.
		dest.writeBundle(commodityBundle);
		// Booleans travel as the ints 1 or 0, and reading treats only 1 as true.
		dest.writeInt(showFormWhenOffline ? 1 : 0);
		dest.writeInt(showEmotionFunction ? 1 : 0);
		dest.writeInt(showPictureFunction ? 1 : 0);
	}

	public static final Creator<UdeskConversationArgs> CREATOR = new Creator<UdeskConversationArgs>() {
		@Override
		public UdeskConversationArgs createFromParcel(Parcel in) {
			UdeskConversationArgs args = new UdeskConversationArgs();
			// The class loader is passed so that values inside the bundle can be rebuilt.
			args.commodityBundle = in.readBundle(UdeskConversationArgs.class.getClassLoader());
			args.showFormWhenOffline = in.readInt() == 1;
			args.showEmotionFunction = in.readInt() == 1;
			args.showPictureFunction = in.readInt() == 1;
			return args;
		}

		@Override
		public UdeskConversationArgs[] newArray(int size) {
			return new UdeskConversationArgs[size];
		}
	};
}
