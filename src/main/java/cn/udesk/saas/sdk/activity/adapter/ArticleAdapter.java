/*
 * List adapter over an array of help-center articles: setArticles swaps in a new array and
 * refreshes the list, and each row shows the article subject.
 */
package cn.udesk.saas.sdk.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.udesk.saas.sdk.ResIdLoader;
import cn.udesk.saas.sdk.model.ArticleSummary;

/**
 * 帮助中心文章列表，每行显示标题
 */
public class ArticleAdapter extends BaseAdapter {

	private final Context context;
	private ArticleSummary[] articles = new ArticleSummary[0];

	public ArticleAdapter(Context context) {
		this.context = context;
	}

	public void setArticles(ArticleSummary[] articles) {
		// A null array becomes an empty one so getCount never fails; a non-null array is kept as
		// given, not copied.
		this.articles = articles == null ? new ArticleSummary[0] : articles;
		notifyDataSetChanged();
	}

	public ArticleSummary getArticle(int position) {
		// Throws ArrayIndexOutOfBoundsException for a position outside the current array.
		return articles[position];
	}

	@Override
	public int getCount() {
		return articles.length;
	}

	@Override
	public Object getItem(int position) {
		return getArticle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated row root must be a TextView, since the whole row is cast to one;
			// recycled rows skip inflation.
			convertView = LayoutInflater.from(context).inflate(
					ResIdLoader.getResIdLoaderInstance(context).getResLayoutID("udesk_layout_helper_item"), parent, false);
		}
		((TextView) convertView).setText(articles[position].subject);
		return convertView;
	}
}
