/*
 * Describes one image load: target view, URL, size and listener. Equality by view identity and URL
 * makes two requests for the same view and image equal.
 */
package cn.udesk.imageloader.request;

import android.widget.ImageView;

import cn.udesk.imageloader.config.ImageSize2;
import cn.udesk.imageloader.core.ImageLoader2;

/**
 * 一次图片加载请求，按 sequence 排序
 */
public class ImageRequest implements Comparable<ImageRequest> {

	public String url;
	public ImageSize2 size;
	public boolean canceled = false;
	public int sequence;
	private ImageView imageView;
	public ImageLoader2.DisplayListener listener;

	public ImageRequest(ImageView imageView, String url, ImageSize2 size, ImageLoader2.DisplayListener listener) {
		this.imageView = imageView;
		this.url = url;
		this.size = size;
		this.listener = listener;
		// 结果回来时按 tag 判断视图是否还在等这张图
		imageView.setTag(url);
	}

	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public int compareTo(ImageRequest another) {
		// Lower sequence sorts first.
		return sequence - another.sequence;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageRequest)) {
			return false;
		}
		ImageRequest other = (ImageRequest) o;
		// Views compare by identity, and hashCode mixes the URL hash with the view's identity hash
		// so that equal requests hash alike.
		return imageView == other.imageView && (url == null ? other.url == null : url.equals(other.url));
	}

	@Override
	public int hashCode() {
		return (url == null ? 0 : url.hashCode()) * 31 + System.identityHashCode(imageView);
	}
}
