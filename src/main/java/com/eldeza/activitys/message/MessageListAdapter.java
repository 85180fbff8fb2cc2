/*
 * Binds news entries to rows that show a title, a source, an optional time and an optional
 * right-hand image. A tap on a row's click area is reported to a listener as that row's position.
 * The adapter keeps the list reference it is given, so the owner changes that list and calls
 * notifyDataSetChanged. Rows are recycled through a ViewHolder stored in each view's tag. The
 * clickable view's tag is reset to the position on every bind, so onClick can turn it back into an
 * index.
 */
package com.eldeza.activitys.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.hbguard.R;
import com.eldeza.model.message.MessageNewsListInfo;

import java.util.List;

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener
{
    private Context context;

    private List<MessageNewsListInfo.NewsList> datas;

    private ImageLoader imageLoader;

    private OnMsgListAdapterFace face;

    public MessageListAdapter(Context context, List<MessageNewsListInfo.NewsList> datas)
    {
        super();
        this.context = context;
        // The list is stored by reference, not copied. getCount treats null as zero rows, but
        // getItem and getView index into it directly.
        this.datas = datas;
        imageLoader = ImageLoader.getInstance();
    }

    public void setDatas(List<MessageNewsListInfo.NewsList> datas)
    {
        this.datas = datas;
    }

    @Override
    public int getCount()
    {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
            // 加载控件
            viewHolder.mRightImageView = (ImageView) convertView.findViewById(R.id.message_right_image);
            viewHolder.mClick = convertView.findViewById(R.id.meassge_item_click);// 用来写点击事件
            viewHolder.mNewsTitle = (TextView) convertView.findViewById(R.id.message_news_title);// 标题
            viewHolder.mNewsSource = (TextView) convertView.findViewById(R.id.message_news_source);// 来源
            viewHolder.mNewsTimes = (TextView) convertView.findViewById(R.id.message_news_times);// 时间
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set again on every call because a recycled row may now show a different position. For
        // example, a view first used for row 2 and reused for row 14 gets the tag "14".
        viewHolder.mClick.setOnClickListener(this);
        viewHolder.mClick.setTag(position + ""); // 设置TAG

        // 赋值加载数据
        viewHolder.mNewsTitle.setText(datas.get(position).title);
        viewHolder.mNewsSource.setText(datas.get(position).source);
        String imageurl = datas.get(position).img_url;
        if (datas.get(position).ts != null)
        {
            // ts must hold at least 16 characters, or substring throws. A null ts hides the time
            // view instead.
            String time = datas.get(position).ts.substring(0, 16);// 取出前16位
            viewHolder.mNewsTimes.setText(time);
            viewHolder.mNewsTimes.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.mNewsTimes.setVisibility(View.GONE);
        }
        // Both visibility branches are set explicitly so a recycled row never keeps the image or
        // time state of its previous item.
        if (null == imageurl || imageurl.equals(""))
        {
            viewHolder.mRightImageView.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.mRightImageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(datas.get(position).img_url, viewHolder.mRightImageView);
        }
        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.meassge_item_click:
            String itemint = (String) v.getTag();
            // The position comes from the string tag set in getView. With no face registered, the
            // tap is ignored.
            int item = Integer.parseInt(itemint);
            if (face != null)
            {
                face.OnMsgListAdapter(item);// 回调
            }
            break;

        default:
            break;
        }
    }

    private class ViewHolder
    {

        private TextView mNewsTitle;// 标题
        private TextView mNewsSource;// 来源
        private TextView mNewsTimes;// 时间
        private View mClick;// 点击事件
        private ImageView mRightImageView;// 右边图
    }

    // 定义回调接口
    public void setOnMsgListAdapterFace(OnMsgListAdapterFace face)
    {
        this.face = face;
    }

    public interface OnMsgListAdapterFace
    {
        public void OnMsgListAdapter(int item);
    }

}
