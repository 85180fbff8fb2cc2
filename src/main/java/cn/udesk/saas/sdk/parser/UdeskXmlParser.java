/*
 * Extracts pieces of rich-text HTML message content for display. One shared instance holds a
 * single pull parser, and parseMessageStatus locks on it so concurrent calls do not interleave
 * their input. parserContext chains two passes: parserContextToString cuts the markup into
 * paragraph strings without tabs or line breaks, then transfContentModel splits each into
 * ContentModel entries, type 0 for text and type 1 for an img tag. delHTMLTag reduces markup to
 * plain text on its own.
 */
package cn.udesk.saas.sdk.parser;

import android.text.TextUtils;
import android.util.Log;

import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.model.ContentModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UdeskXmlParser {
	private static UdeskXmlParser instance = null;
	private XmlPullParser parser = null;

	private UdeskXmlParser() {
		if (parser == null) {
			try {
				parser = XmlPullParserFactory.newInstance().newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}

	public static UdeskXmlParser getInstance() {
		if (instance == null) {
			synchronized (UdeskXmlParser.class) {
				instance = new UdeskXmlParser();
			}
		}

		return instance;
	}


	/**
	 * 解析xml，获取img标签的src属性
	 * 
	 * @param responseXML 待解析的xml
	 */
	public String parseMessageStatus(String responseXML) {
		// Stays empty if no img start tag is seen; with several img tags the last src wins, since
		// each one overwrites it.
		String src = "";
		synchronized (parser) {
			try {
				InputStream input = new ByteArrayInputStream(responseXML.getBytes("UTF-8"));
				parser.setInput(input, "utf-8");
				int event_type = parser.getEventType();
				while (event_type != XmlPullParser.END_DOCUMENT) {
					switch (event_type) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("img")) {
							src = parser.getAttributeValue(
									null, "src");
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event_type = parser.next();
				}
			} catch (Exception e) {
				// On any encoding or parse error the src found so far is still returned.
				e.printStackTrace();
			}
			if (UdeskConstants.isDebugMode) {
				Log.i("UdeskXmlParser", src);
			}
			return src;
		}
	}

	/**
	 * 解析富文本
	 */
	public List parserContext(String content) {
		return transfContentModel(parserContextToString(content));
	}
	
	/**
	 * 将list转换为ContentModel  并标记类型（0 文字，1 图片标签）
	 */
	public List transfContentModel(List stringList){
		List list = new ArrayList();
		Iterator<String> iterator = stringList.iterator();
		while (iterator.hasNext()) {
			String str = iterator.next();
			if(str.contains("<img")){
				String newStr = str;
				// The paragraph tags are dropped only when they wrap the whole string. Example:
				// "<p>a<img src=x>b</p>" yields text "a", image "<img src=x>", text "b".
				if (str.startsWith("<p>") && str.endsWith("</p>")) {
					newStr = str.substring(3, str.length() - 4);
				}
				// Each pass emits the text before the next img, which is empty when the tag comes
				// first, and the tag through its closing '>'. The last text entry is added even
				// when empty.
				while (newStr.indexOf("<img") > -1) {// 找到
					int imgStart = newStr.indexOf("<img");
					int imgEnd = newStr.indexOf(">", imgStart);
					ContentModel c = new ContentModel();
					c.setType(0);
					c.setText(newStr.substring(0, imgStart));
					list.add(c);

					ContentModel p = new ContentModel();
					p.setType(1);
					p.setImageTag(newStr.substring(imgStart, imgEnd + 1));
					list.add(p);
					newStr = newStr.substring(imgEnd + 1);
				}
				
				ContentModel c = new ContentModel();
				c.setType(0);
				c.setText(newStr);
				list.add(c);
			}else{
				ContentModel c = new ContentModel();
				c.setType(0);
				c.setText(str);
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * 解析富文本，拆分带一张图片或文字的Str
	 */
	public List parserContextToString(String content) {
		// &nbsp; becomes a plain space first so the trim checks below treat it as blank.
		String remainStr = content.replaceAll("&nbsp;", " ");
		List list = new ArrayList();
		// 参数加入集合
		while (remainStr.indexOf("<p>") > -1) {// 找到
			int pstartat = remainStr.indexOf("<p>");
			int pendat = remainStr.indexOf("</p>", pstartat);
			if(!TextUtils.isEmpty(replaceBlank(remainStr.substring(0,pstartat)).trim())){
				list.add(replaceBlank(remainStr.substring(0,pstartat)));
			}
			// Blankness is judged on the inner text, but the stored string keeps its p tags so
			// transfContentModel can recognise and strip them.
			if(!TextUtils.isEmpty(replaceBlank(remainStr.substring(pstartat+3,pendat)).trim())){
				list.add(replaceBlank(remainStr.substring(pstartat, pendat + 4)));
			}
			remainStr = remainStr.substring(pendat + 4);
		}
		// The tail after the last paragraph is kept whenever non-empty, even if only spaces.
		if(!TextUtils.isEmpty(remainStr)){
			list.add(replaceBlank(remainStr));
		}
		return list;

	}

	/**
	 * Removes only tabs, carriage returns and newlines; null gives an empty string.
	 */
	private  String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 获取HTML文本内文，并去掉标签
	 */
	public  String delHTMLTag(String htmlStr) {
		// Script and style blocks go with their bodies before the generic tag pass, otherwise
		// their code would survive as text. Example: "<p>Hi<script>f()</script></p>" becomes "Hi".
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

		Pattern p_script = Pattern.compile(regEx_script,
				Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll(""); // 过滤script标签

		Pattern p_style = Pattern
				.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style标签

		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签

		return htmlStr.trim(); // 返回文本字符串
	}
}
