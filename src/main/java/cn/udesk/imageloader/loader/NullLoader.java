/*
 * Reports a null bitmap for any request without reading anything.
 */
package cn.udesk.imageloader.loader;

import cn.udesk.callback.CallbackHub;
import cn.udesk.imageloader.request.ImageRequest;

/**
 * 不认识的 scheme：不加载，回调一个空 bitmap
 */
public class NullLoader implements Loader {

	@Override
	public void loadImage(ImageRequest request) {
		CallbackHub.getInstance().loadImageEvent.call(request, null);
	}
}
