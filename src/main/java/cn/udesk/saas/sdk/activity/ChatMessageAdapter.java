/*
 * Adapts a list of UdeskMessage objects into chat rows of five kinds: time stamps, text bubbles,
 * images, voice records and commodity cards. getItemViewType picks a row kind, and createHolder
 * builds the matching holder, which inflates its layout and binds child views using ids that
 * initResources resolved once. On every getView the holder gets the message, then lays itself out
 * for one side, then fills in content; the low bit of message.type picks the side. Holders are
 * stored as view tags, so updateSendState, updateVoiceDuration and getTextView can reach a row's
 * holder from its view and change it in place. Image bitmaps are decoded into the shared
 * MemoryImageCache when messages are added, and holders only read that cache.
 */
package cn.udesk.saas.sdk.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.task2.TaskLauncher;
import cn.udesk.imageloader.cache.MemoryImageCache;
import cn.udesk.saas.sdk.ResIdLoader;
import cn.udesk.saas.sdk.activity.adapter.EmojiAdapter;
import cn.udesk.saas.sdk.model.CommodityMessage;
import cn.udesk.saas.sdk.model.UdeskMessage;
import cn.udesk.saas.sdk.util.time.TimeFormatter;
import cn.udesk.saas.sdk.view.CircleImageView;
import cn.udesk.saas.sdk.view.UdeskImMessageStateView;
import cn.udesk.task.ImageLoadTask;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Row data in display order; each element is cast to UdeskMessage when read. addMessages
	 * inserts at the front and addMessage appends.
	 */
	public ArrayList messages = new ArrayList();

	private Context context;
	
    /**
     * Process-wide cache, keyed by a message's localPath for images and by thumbnailUrl for
     * commodity cards.
     */
    MemoryImageCache imageCache;
    
    /**
     * Scratch rectangle reused by every holder's hitTest to avoid allocating one per touch; its
     * contents are valid only until the next hitTest call.
     */
    Rect hitRect = new Rect();
    
    /**
     * All layout, view, drawable, color and string ids are resolved here once, before any holder
     * is created, because every holder reads them from the outer adapter's fields.
     */
    public ChatMessageAdapter(Context context) {
        super();
        this.context = context;
        imageCache=MemoryImageCache.getInstance();
        initResources(this.context);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * Ids are looked up by resource name through ResIdLoader. Layout, view and drawable ids stay
     * as ids, but the two colors and five time-format strings are resolved to their values here so
     * rows don't fetch them on each bind.
     */
    private void initResources(Context context) {
    	ResIdLoader loader=ResIdLoader.getResIdLoaderInstance(this.context);
        Resources res = context.getResources();
        this.timeLayoutRes = loader.getResLayoutID("udesk_im_time_item");
        this.textLayoutRes = loader.getResLayoutID("udesk_im_text_item");
        this.imageLayoutRes = loader.getResLayoutID("udesk_im_image_item");
        this.recordLayoutRes = loader.getResLayoutID("udesk_im_record_item");
        this.commodityLayoutRes = loader.getResLayoutID("udesk_im_commodity_item");

        this.timeViewId = loader.getResIdID("udesk_im_item_time");
        this.textViewId = loader.getResIdID("udesk_im_text");
        this.retryViewId = loader.getResIdID("udesk_im_retry");
        this.waitViewId = loader.getResIdID("udesk_im_wait");
        this.imageViewId = loader.getResIdID("udesk_im_image");
        this.stateViewId = loader.getResIdID("udesk_im_state");
        this.avatarViewId = loader.getResIdID("udesk_im_avatar");
        this.recordPlayViewId = loader.getResIdID("udesk_im_item_record_play");
        this.recordDurationViewId = loader.getResIdID("udesk_im_item_record_duration");
        this.recordContentViewId = loader.getResIdID("udesk_im_record_item_content");
        this.agentStateViewId = loader.getResIdID("udesk_agent_state");
        this.commodityThumbnailViewId = loader.getResIdID("udesk_im_commondity_thumbnail");
        this.commodityTitleViewId = loader.getResIdID("udesk_im_commondity_title");
        this.commoditySubtitleViewId = loader.getResIdID("udesk_im_commondity_subtitle");
        this.commodityLinkViewId=loader.getResIdID("udesk_im_commondity_link");

        this.leftBgRes = loader.getResDrawableID("udesk_im_item_bg_left");
        this.rightBgRes = loader.getResDrawableID("udesk_im_item_bg_right");
        this.agentAvatarRes = loader.getResDrawableID("udesk_im_default_agent_avatar");
        this.userAvatarRes = loader.getResDrawableID("udesk_im_default_user_avatar");

        this.leftTextColor = res.getColor(loader.getResColorID("udesk_color_im_text_left"));
        this.rightTextColor = res.getColor(loader.getResColorID("udesk_color_im_text_right"));

        this.leftRecordDrawable = loader.getResDrawableID("udesk_im_record_left_default");
        this.rightRecordDrawable = loader.getResDrawableID("udesk_im_record_right_default");
        this.leftRecordPlayDrawable = loader.getResDrawableID("udesk_im_record_play_left");
        this.rightRecordPlayDrawable = loader.getResDrawableID("udesk_im_record_play_right");

        this.amFormat = res.getString(loader.getResStringID("udesk_im_time_format_am"));
        this.pmFormat = res.getString(loader.getResStringID("udesk_im_time_format_pm"));
        this.ydayFormat = res.getString(loader.getResStringID("udesk_im_time_format_yday"));
        this.dayBeforeYesterdayFormat = res.getString(loader.getResStringID("udesk_im_time_format_dby"));
        this.dateFormat = res.getString(loader.getResStringID("udesk_im_time_format_date"));

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Must equal the number of cases in createHolder (0..4). ListView only hands back a
     * convertView of the same type, so a recycled row always carries a holder of the right class.
     */
    @Override
    public int getViewTypeCount() {
        return 0x05;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a message to a view type. Bit 0x01 of type is masked off first, so both directions
        // of a kind share one view type: type 0x05 and 0x04 both give rawType 0x04, which is type 0
        // (image). Every value returned must be in 0..4, below getViewTypeCount(), and must have a
        // matching case in createHolder.
        UdeskMessage message = (UdeskMessage) messages.get(position);
        // the lowest bit is the direction flag, the rest is the message type
        int rawType = message.type & ~0x00000001;
        if (0x04 == rawType) {
            return 0;
        } else if (0x10 == rawType) {
            return 1;
        } else if (0x02 == rawType) {
            return 2;
        } else if (0x08 == rawType) {
            return 3;
        } else if(message instanceof CommodityMessage){
            return 4;
        }else {
            // Any message that fits no kind makes both this call and getView fail for that row.
            throw new RuntimeException(" illgel value ");
        }
    }

    /**
     * Walks the batch from last to first, inserting each at index 0, so the batch ends up at the
     * top in its own order. Example: list [C] plus batch [A, B]: B goes in first giving [B, C],
     * then A gives [A, B, C]. A null batch is ignored, and notifyDataSetChanged runs once after
     * the whole batch.
     */
    public void addMessages(ArrayList messages) {
        if (null != messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                this.messages.add(0, messages.get(i));
                // Image decoding runs here, on the calling thread, before the list is redrawn.
                loadImage((UdeskMessage)messages.get(i));
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends to the bottom; a null message is ignored and does not trigger a redraw.
     */
    public void addMessage(UdeskMessage message) {
        if (null != message) {
            this.messages.add(message);
            loadImage(message);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing; getItem passes this
     * through.
     */
    public UdeskMessage getMessage(int position) {
        return position >= 0 && position < messages.size() ? (UdeskMessage) messages
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever addMessages inserts at the front.
        return position;
    }

    private MessageHolder createHolder(int type) {
        MessageHolder holder;
        switch (type) {
            case 0:
                holder = new ImageHolder();
                break;
            case 1:
                holder = new RecordHolder();
                break;
            case 2:
                holder = new TextHolder();
                break;
            case 3:
                holder = new TimeHolder();
                break;
            case 4:
                holder = new CommodityHolder();
                break;
            default:
                throw new RuntimeException("illgeal type ");
        }
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        // A new row is inflated against the parent so it gets the parent's LayoutParams, but not
        // attached, because ListView attaches it itself.
        if (null == convertView) {
            holder = createHolder(getItemViewType(position));
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            convertView = layoutInflater.inflate(holder.getLayoutId(),parent, false);
            holder.bindView(convertView);
            convertView.setTag(holder);
            //注意存储逻辑处理,方便触摸事件处理
            if(holder instanceof TextHolder){
                // The text view gets the holder as its tag too, so updateSendState and getTextView
                // work whether they are given the row or the TextView itself.
                holder.getContentView().setTag(holder);
            }
        } else {
            // Recycled row: the holder created with it is reused, and every field below is
            // overwritten for the new message.
            holder = (MessageHolder) convertView.getTag();
        }
        UdeskMessage message = (UdeskMessage) messages.get(position);
        // The message must be set before the layout call: layoutAsReceived reads message.sendState,
        // and RecordHolder reads message.isPlaying.
        holder.setMessage(message);
        // A set low bit selects layoutAsReceived; a clear bit selects layoutAsSent. Example: type
        // 0x03 has bit 0x01 set; type 0x02 does not.
        if (0x00000001 == (message.type & 0x00000001)) {
            holder.layoutAsReceived();
        } else {
            holder.layoutAsSent();
        }

        // Content is filled after the layout call because TextHolder.updateContent sizes emoji
        // from the text size that layoutAsSent may have just set.
        holder.updateContent(this.context);
        return convertView;
    }

    /**
     * Only bit 0x04 of type is tested, so types 0x04 and 0x05 both qualify. The file is decoded at
     * full size, synchronously, and stored under localPath, which is where ImageHolder looks it up
     * later.
     */
    private void loadImage(final UdeskMessage message) {
        // 如果是图片添加到memoryCache
        if ((0x04 == (message.type & 0x04))&& !TextUtils.isEmpty(message.localPath)) {
            imageCache.putBitmap(message.localPath,BitmapFactory.decodeFile(message.localPath));
        }
    }

    /**
     * The msgId check matters because rows are recycled: the view may now show a different
     * message, and then false is returned and nothing changes. Both the state view and
     * message.sendState are updated, so a later rebind through layoutAsReceived shows the same
     * state. id must be non-null, and only BaseMessageHolder rows qualify, so a time or commodity
     * row always returns false.
     */
    public boolean updateSendState(View view, String id, int sendState) {
        Object target = view.getTag();
        if (null != target && target instanceof BaseMessageHolder) {
            BaseMessageHolder holder = (BaseMessageHolder) target;
            if (id.equals(holder.message.msgId)) {
                holder.getStateView().changeUiState(sendState);
                holder.message.sendState = sendState;
                return true;
            }
        }
        return false;
    }

    /**
     * Works like updateSendState, but only for voice rows. Example: duration 12 shows as 12".
     * Storing it on the message also means the next updateContent shows the text instead of
     * calling TaskLauncher again.
     */
    public boolean updateVoiceDuration(View view,String id, int duration) {
        Object target = view.getTag();
        if(target!=null&&target instanceof RecordHolder){
            RecordHolder holder = (RecordHolder) target;
            if(holder.message!=null&&id.equals(holder.message.msgId)){
                holder.getDurationView().setText(duration + "\"");
                holder.message.duration=duration;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the view's tag is not a TextHolder, and throws when the holder's message
     * lacks bit 0x02 in its type.
     */
    public View getTextView(View view) {
        Object target = view.getTag();
        if (null != target && target instanceof TextHolder) {
            TextHolder holder = (TextHolder) target;
            if(((holder.message.type&0x02)!=0x02)){
                throw new RuntimeException("  we need text type ");
            }
            return holder.getContentView();
        } else {
            return null;
        }
    }

	/**
	 * Values for every field from here to dateFormat are set in initResources and are never
	 * changed afterwards.
	 */
	private int timeLayoutRes;
	private int textLayoutRes;
	private int imageLayoutRes;
	private int recordLayoutRes;
	private int commodityLayoutRes;
	private int timeViewId;
	private int textViewId;
	private int retryViewId;
	private int waitViewId;
	private int imageViewId;
	private int stateViewId;
	private int avatarViewId;
	private int recordPlayViewId;
	private int recordDurationViewId;
	private int recordContentViewId;
	private int agentStateViewId;
	private int commodityThumbnailViewId;
	private int commodityTitleViewId;
	private int commoditySubtitleViewId;
	private int commodityLinkViewId;
    private int leftBgRes;
    private int rightBgRes;
    private int agentAvatarRes;
    private int userAvatarRes;
    private int leftTextColor;
    private int rightTextColor;
    private int leftRecordDrawable;
    private int rightRecordDrawable;
    private int leftRecordPlayDrawable;
    private int rightRecordPlayDrawable;
    private String amFormat;
    private String pmFormat;
    private String ydayFormat;
    private String dayBeforeYesterdayFormat;
    private String dateFormat;

	/**
	 * Callback used by the retry control of the send-state view, which layoutAsReceived wires up.
	 */
	public interface OnMessageClickListener{
		void onMessageClick(UdeskMessage message);
	}
	
	private OnMessageClickListener listener;
	
	public void setOnMessageClickListener(OnMessageClickListener listener){
		this.listener=listener;
	}
	
	/**
	 * Does nothing when no listener is set.
	 */
	private void notifyMessageClick(UdeskMessage message){
		if(this.listener!=null){
			this.listener.onMessageClick(message);
		}
	}
	
	
	/**
	 * Drops the context, list and listener. Afterwards messages is null, so no method that reads
	 * the list may be called on this adapter.
	 */
	public void release(){
	    if(this.context!=null){
	        this.context=null;
	    }
	    
	    if(this.messages!=null){
	    	this.messages.clear();
	    	this.messages=null;
	    }
	    
	    if(this.listener!=null){
	    	this.listener=null;
	    }
	}
	
    // ----内部类，多布局依赖-----//

    abstract class MessageHolder {
        /**
         * The message currently shown by this row; getView replaces it on every bind.
         */
        UdeskMessage message;
        public void setMessage(UdeskMessage msg) {
            this.message = msg;
        }

        /**
         * The no-op defaults here and in layoutAsReceived apply to TimeHolder and CommodityHolder,
         * which have no avatar or state view.
         */
        void layoutAsSent() {
        }

        void layoutAsReceived() {
        }

        /**
         * True for bubble rows and commodity cards, false for time rows.
         */
        boolean isBubbleLayout() {
            return false;
        }

        // 点击检测
        public boolean hitTest(View v, int[] loc) {
            boolean hitTest = false;
            if (null != getContentView()) {
                View hitView = getContentView();
                hitView.getHitRect(hitRect);
                int rawX = loc[0] - v.getLeft();
                int rawY = loc[1] - v.getTop();
                hitTest = hitRect.contains(rawX, rawY);
            }
            return hitTest;
        }

        View getContentView() {
            return null;
        }

        abstract void  updateContent(Context con);
        abstract void bindView(View convertView);
        abstract int  getLayoutId();
    }

    // -------时间view-----/
    class TimeHolder extends MessageHolder {
        private TextView timeView;

        @Override
        int getLayoutId() {
            return timeLayoutRes;
        }

        @Override
        public void bindView(View convertView) {
            this.timeView = (TextView) convertView.findViewById(timeViewId);
        }

        @Override
        public void updateContent(Context con) {
            // Formats message.time using the am, pm, yesterday, day-before-yesterday and date
            // patterns loaded in initResources.
            timeView.setText(TimeFormatter.format(message.time, con, amFormat,
                    pmFormat, ydayFormat, dayBeforeYesterdayFormat, dateFormat));
        }

        @Override
        View getContentView() {
            return timeView;
        }
    }

    // -------气泡里面的view-----/
    abstract class BaseMessageHolder extends MessageHolder {
        RelativeLayout rootLayout;
        View itemView;
        UdeskImMessageStateView stateView;
        CircleImageView avatarView;

        /**
         * The root of every bubble layout must be a RelativeLayout, because the layout methods
         * cast the avatar's and state view's params to RelativeLayout.LayoutParams.
         */
        public void bindView(View convertView) {
            this.itemView=convertView;
            this.rootLayout = (RelativeLayout) convertView;
            this.stateView = (UdeskImMessageStateView) convertView.findViewById(stateViewId);
            this.avatarView = (CircleImageView) convertView.findViewById(avatarViewId);
        }

        @Override
        boolean isBubbleLayout() {
            return true;
        }

        @Override
        void layoutAsSent() {
            // 更新UI
            stateView.setVisibility(View.GONE);
            avatarView.setImageResource(agentAvatarRes);
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
            int left=Math.min(itemView.getPaddingLeft(), itemView.getPaddingRight());
            int right=Math.max(itemView.getPaddingLeft(), itemView.getPaddingRight());
            itemView.setPadding(left, itemView.getPaddingTop(), right, itemView.getPaddingBottom());
        }

        @Override
        void layoutAsReceived() {
            stateView.changeUiState(message.sendState);
            stateView.setMyRetryClickListeren(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    notifyMessageClick(BaseMessageHolder.this.message);
                }
            });
            avatarView.setImageResource(userAvatarRes);
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            int left=Math.min(itemView.getPaddingLeft(), itemView.getPaddingRight());
            int right=Math.max(itemView.getPaddingLeft(), itemView.getPaddingRight());
            itemView.setPadding(right, itemView.getPaddingTop(), left, itemView.getPaddingBottom());
        }

        public UdeskImMessageStateView getStateView() {
            return stateView;
        }
    }

    // -----Text view-----/
    class TextHolder extends BaseMessageHolder {
        /**
         * Also the content view used for hit tests, and the view that getView tags with the
         * holder.
         */
        private TextView textView;

        @Override
        int getLayoutId() {
            return textLayoutRes;
        }

        @Override
        public void bindView(View convertView) {
            super.bindView(convertView);
            this.textView = (TextView) convertView.findViewById(textViewId);
        }

        @Override
        View getContentView() {
            return textView;
        }

        @Override
        void layoutAsSent() {
            super.layoutAsSent();
            textView.setBackgroundResource(leftBgRes);
            textView.setPadding(50, 20, 20, 20);
            textView.setTextSize(16);
            textView.setTextColor(leftTextColor);
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            textParams.addRule(RelativeLayout.LEFT_OF, 0);
            textParams.addRule(RelativeLayout.RIGHT_OF, avatarViewId);
            RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) stateView
                    .getLayoutParams();
            stateParams.addRule(RelativeLayout.LEFT_OF, 0);
            stateParams.addRule(RelativeLayout.RIGHT_OF, textViewId);
        }

        @Override
        void layoutAsReceived() {
            super.layoutAsReceived();
            // 更新UI
            textView.setBackgroundResource(rightBgRes);
            textView.setTextColor(rightTextColor);
            textView.setPadding(20, 20, 50, 20);

            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            textParams.addRule(RelativeLayout.RIGHT_OF,0);
            textParams.addRule(RelativeLayout.LEFT_OF,avatarViewId);

            RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) stateView.getLayoutParams();
            stateParams.addRule(RelativeLayout.RIGHT_OF, 0);
            stateParams.addRule(RelativeLayout.LEFT_OF, textViewId);
        }

        @Override
        public void updateContent(Context con) {
            this.textView.setText(EmojiAdapter.buildEmojiText(con, message.content, (int) textView.getTextSize()));

        }
    }

    class ImageHolder extends BaseMessageHolder {
        private ImageView imageView;

        @Override
        public void bindView(View convertView) {
            super.bindView(convertView);
            this.imageView = (ImageView) convertView.findViewById(imageViewId);
        }

        @Override
        View getContentView() {
            return imageView;
        }

        @Override
        void layoutAsSent() {
            super.layoutAsSent();
            imageView.setBackgroundResource(leftBgRes);
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imgParams.addRule(RelativeLayout.LEFT_OF, 0);
            imgParams.addRule(RelativeLayout.RIGHT_OF, avatarViewId);
            RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) stateView.getLayoutParams();
            stateParams.addRule(RelativeLayout.LEFT_OF, 0);
            stateParams.addRule(RelativeLayout.RIGHT_OF, imageViewId);
        }

        @Override
        void layoutAsReceived() {
            super.layoutAsReceived();
            imageView.setBackgroundResource(rightBgRes);
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imgParams.addRule(RelativeLayout.RIGHT_OF, 0);
            imgParams.addRule(RelativeLayout.LEFT_OF, avatarViewId);
            RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) stateView.getLayoutParams();
            stateParams.addRule(RelativeLayout.RIGHT_OF, 0);
            stateParams.addRule(RelativeLayout.LEFT_OF, imageViewId);
        }

        @Override
        public void updateContent(Context con) { // 从缓存中获取图片
            if(imageCache.getBitmap(message.localPath)!=null){
                this.imageView.setImageBitmap(imageCache.getBitmap(message.localPath));
            }else{
                this.imageView.setImageDrawable(null);
            }
        }

        @Override
        int getLayoutId() {
            return imageLayoutRes;
        }
    }

    class RecordHolder extends BaseMessageHolder {
        ImageView playIcon;
        TextView durationView;
        ViewGroup contentLayout;

        /**
         * Set by each layout method before super and refreshIcon run, because refreshIcon and
         * startAnimation pick their drawables from it.
         */
        boolean isRight;

        @Override
        int getLayoutId() {
            return recordLayoutRes;
        }

        public TextView getDurationView() {
            return durationView;
        }

        @Override
        public void bindView(View convertView) {
            super.bindView(convertView);
            this.playIcon = (ImageView) convertView.findViewById(recordPlayViewId);
            this.durationView = (TextView) convertView.findViewById(recordDurationViewId);
            this.contentLayout = (ViewGroup) convertView.findViewById(recordContentViewId);
        }

        @Override
        View getContentView() {
            return this.contentLayout;
        }

        @Override
        void layoutAsSent() {
            isRight = true;
            super.layoutAsSent();
            contentLayout.setBackgroundResource(leftBgRes);
            refreshIcon();
            RelativeLayout.LayoutParams recordParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            recordParams.addRule(RelativeLayout.LEFT_OF, 0);
            recordParams.addRule(RelativeLayout.RIGHT_OF, avatarViewId);
            // Both children are removed before being re-added, because addView throws for a view
            // that already has a parent. Re-adding them sets their order: duration then icon here,
            // icon then duration in layoutAsReceived.
            contentLayout.removeView(this.durationView);
            contentLayout.removeView(this.playIcon);
            contentLayout.addView(this.durationView);
            contentLayout.addView(this.playIcon);
            durationView.setTextColor(leftTextColor);
            RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) stateView.getLayoutParams();
            stateParams.addRule(RelativeLayout.LEFT_OF, 0);
            // Parent-alignment rules are cleared too, so the state view is placed only relative to
            // the record bubble.
            stateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            stateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            stateParams.addRule(RelativeLayout.RIGHT_OF, recordContentViewId);
        }

        /**
         * Makes a rebound row match message.isPlaying: it animates while the message is playing
         * and shows the static icon for its side otherwise.
         */
        private void refreshIcon() {
            if (message.isPlaying) {
                startAnimation();
            } else {
                playIcon.setImageDrawable(context.getResources().getDrawable(isRight ? leftRecordDrawable : rightRecordDrawable));
            }
        }

        private void startAnimation() {
            // A fresh drawable is loaded on each call; it is started only if the resource turns
            // out to be an AnimationDrawable.
            playIcon.setImageDrawable(context.getResources().getDrawable(isRight ? leftRecordPlayDrawable : rightRecordPlayDrawable));
            Drawable playingDrawable = playIcon.getDrawable();
            if (playingDrawable != null && playingDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) playingDrawable).start();
            }
        }

        @Override
        void layoutAsReceived() {
            isRight = false;
            super.layoutAsReceived();
            contentLayout.setBackgroundResource(rightBgRes);
            refreshIcon();

            RelativeLayout.LayoutParams recordParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            recordParams.addRule(RelativeLayout.RIGHT_OF, 0);
            recordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            recordParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            recordParams.addRule(RelativeLayout.LEFT_OF, avatarViewId);

            contentLayout.removeView(durationView);
            contentLayout.removeView(playIcon);
            contentLayout.addView(playIcon);
            contentLayout.addView(durationView);

            RelativeLayout.LayoutParams stateParams = (RelativeLayout.LayoutParams) stateView.getLayoutParams();
            stateParams.addRule(RelativeLayout.RIGHT_OF, 0);
            stateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            stateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            stateParams.addRule(RelativeLayout.LEFT_OF, recordContentViewId);
        }

        @Override
        public void updateContent(Context con) {
            if(message.duration==0){
                TaskLauncher.sendMessage(message);
            }else{
            	durationView.setText(message.duration + "\"");
            }
        }
        
        /**
         * The flag is set first so later rebinds keep animating. The current drawable is reused if
         * it is already an animation; otherwise the play drawable is loaded.
         */
        public void startPlaying(){
            message.isPlaying=true;
            
            Drawable playingDrawable = playIcon.getDrawable();
            if (playingDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) playingDrawable).start();
            }else{
                startAnimation();
            }
        }
        
        /**
         * Stops the animation and rewinds it to frame 0. The play drawable stays in place until
         * refreshIcon swaps in the static icon on the next bind.
         */
        protected void stopPlaying() {
            message.isPlaying=false;
            Drawable playingDrawable = playIcon.getDrawable();
            if(playingDrawable != null && playingDrawable instanceof AnimationDrawable){
                ((AnimationDrawable) playingDrawable).stop();
                ((AnimationDrawable) playingDrawable).selectDrawable(0);
            }
        }
    }

    //-----商品的viewholder--------//
    class CommodityHolder extends MessageHolder{
        ImageView thumbnailView;
        TextView titleView;
        TextView subtitleView;
        TextView linkView;

        @Override
        boolean isBubbleLayout() {
            return true;
        }

        @Override
        View getContentView() {
            return linkView;
        }

        @Override
        void  bindView(View convertView){
            this.thumbnailView=(ImageView)convertView.findViewById(commodityThumbnailViewId);
            this.titleView=(TextView)convertView.findViewById(commodityTitleViewId);
            this.subtitleView=(TextView)convertView.findViewById(commoditySubtitleViewId);
            this.linkView=(TextView)convertView.findViewById(commodityLinkViewId);
        }

        /**
         * linkView sits one level below the row, so its parent's offset is also subtracted.
         * Example: row top 200, link parent at left 16 and top 8, touch at (60, 250) gives (44,
         * 42). This holds only when that parent is a direct child of the row.
         */
        @Override
        public boolean hitTest(View v, int[] loc) {
            View hitV=this.linkView;
            hitV.getHitRect(hitRect);
            int rawX=loc[0]-v.getLeft()-(((View)hitV.getParent()).getLeft());
            int rawY=loc[1]-v.getTop()-(((View)hitV.getParent()).getTop());
            return hitRect.contains(rawX, rawY);
        }

        @Override
        void updateContent(Context con) {
            // The cast holds for rows that createHolder gave this holder, because type 4 is
            // returned only for CommodityMessage instances.
            CommodityMessage commMsg=(CommodityMessage)message;
            this.titleView.setText(commMsg.title);
            this.subtitleView.setText(commMsg.subtitle);
            // On a cache miss the thumbnail is cleared and an ImageLoadTask is started with the
            // URL, once for every bind that misses. This method shows the picture only when the
            // URL is found in the cache on a later bind.
            if(imageCache.getBitmap(commMsg.thumbnailUrl)!=null){
                this.thumbnailView.setImageBitmap(imageCache.getBitmap(commMsg.thumbnailUrl));
            }else{
                this.thumbnailView.setImageDrawable(null);
                if(!TextUtils.isEmpty(commMsg.thumbnailUrl)){
                    new ImageLoadTask().execute(new String[]{commMsg.thumbnailUrl});
                }
            }
        }

        @Override
        int getLayoutId() {
            return commodityLayoutRes;
        }
    }
}
