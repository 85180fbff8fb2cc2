/*
 * Supplies the emoji grid and turns emoji codes in text into inline images. Grid position p from 0
 * to 28 stands for the code [emoji(p+1)] and the drawable udesk_(p+1), both two- or three-digit
 * zero padded and found by name through ResIdLoader. Position 29 is the delete key. The static
 * methods scan text with the same pattern and cover each valid code with an ImageSpan.
 */
package cn.udesk.saas.sdk.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.udesk.saas.sdk.ResIdLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情面板：29 个表情 [emoji01]…[emoji29]（图 udesk_001…udesk_029），最后一格为删除键
 */
public class EmojiAdapter extends BaseAdapter {

	private static final int EMOJI_COUNT = 29;
	/**
	 * Exactly two digits must sit between the brackets, so [emoji5] or [emoji123] never match.
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[emoji(\\d\\d)\\]");

	private final Context context;
	private final ResIdLoader loader;

	public EmojiAdapter(Context context) {
		this.context = context;
		this.loader = ResIdLoader.getResIdLoaderInstance(context);
	}

	@Override
	public int getCount() {
		return EMOJI_COUNT + 1;
	}

	/**
	 * 删除键返回 null
	 */
	public String getEmojiCode(int position) {
		// Example: position 0 gives [emoji01]; position 29 and above, and negative positions, give
		// null.
		if (position < 0 || position >= EMOJI_COUNT) {
			return null;
		}
		return String.format("[emoji%02d]", position + 1);
	}

	@Override
	public Object getItem(int position) {
		return getEmojiCode(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(loader.getResLayoutID("udesk_layout_emoji_item"), parent, false);
		}
		ImageView picture = (ImageView) convertView.findViewById(loader.getResIdID("udesk_emoji_picture"));
		// Position 4 shows udesk_005; the last cell shows udesk_emoji_delete.
		picture.setImageResource(position < EMOJI_COUNT
				? drawableFor(loader, position + 1) : loader.getResDrawableID("udesk_emoji_delete"));
		return convertView;
	}

	private static int drawableFor(ResIdLoader loader, int number) {
		return loader.getResDrawableID(String.format("udesk_%03d", number));
	}

	/**
	 * 输入框中的表情代码换成图
	 */
	public static CharSequence parseEmoji(Context context, String text, int sizePx) {
		// Gives the same result as buildEmojiText with the same size.
		return buildEmojiText(context, text, sizePx);
	}

	/**
	 * 消息中的表情代码换成 sizePx 大小的图
	 */
	public static CharSequence buildEmojiText(Context context, String text, int sizePx) {
		// Null text yields an empty string rather than a span.
		if (text == null) {
			return "";
		}
		ResIdLoader loader = ResIdLoader.getResIdLoaderInstance(context);
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = EMOJI_PATTERN.matcher(text);
		while (matcher.find()) {
			int number = Integer.parseInt(matcher.group(1));
			// Two-digit codes outside 01 to 29, such as [emoji00] or [emoji30], stay as plain
			// text.
			if (number < 1 || number > EMOJI_COUNT) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(drawableFor(loader, number));
			drawable.setBounds(0, 0, sizePx, sizePx);
			// Example: in hi[emoji05] the span covers indexes 2 to 11, so the nine code characters
			// show as one udesk_005 image, sizePx square.
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
