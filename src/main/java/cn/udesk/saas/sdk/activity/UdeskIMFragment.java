/*
 * Runs a customer-service chat screen: it loads stored history in pages, logs the user in, asks
 * for an agent, keeps an IM connection, and lets the user send text, emoji, photos and voice
 * recordings. mUiHandler on the main looper owns every list and view change. noUiHandler on a
 * private HandlerThread does database access and connection control, and the two pass
 * integer-coded Messages back and forth. Start-up is a chain: onCreate starts the worker,
 * onViewCreated posts 1 to open the database, that leads to the first history page and then to
 * login, and agent and IM events arrive through CallbackHub bindings. Outgoing messages go into
 * MessageDbManager's send queue, and a Timer task resends or fails due entries every five seconds.
 * Images and audio are first uploaded with UploadManager, then sent as a URL.
 */
package cn.udesk.saas.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.task2.TaskLauncher;
import cn.udesk.callback.CallbackHub;
import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.UdeskConversationArgs;
import cn.udesk.saas.sdk.activity.adapter.EmojiAdapter;
import cn.udesk.saas.sdk.db.MessageDbManager;
import cn.udesk.saas.sdk.model.CommodityMessage;
import cn.udesk.saas.sdk.model.UdeskMessage;
import cn.udesk.saas.sdk.util.FileUtils2;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.saas.sdk.util.IdUtils;
import cn.udesk.saas.sdk.view.ExpandableLayout;
import cn.udesk.saas.sdk.view.UDPullGetMoreListView;
import cn.udesk.saas.sdk.view.UdeskConfirmPopWindow;
import cn.udesk.saas.sdk.view.UdeskMultiMenuHorizontalWindow;
import cn.udesk.saas.sdk.view.UdeskPopVoiceWindow;
import cn.udesk.saas.sdk.voice.MessageSender;
import cn.udesk.saas.sdk.voice.MessageStatusListener;
import cn.udesk.saas.sdk.voice.MessageVoicePlayer;
import cn.udesk.saas.sdk.voice.RecordController;
import cn.udesk.saas.sdk.voice.RecordListener;
import cn.udesk.saas.sdk.voice.RecorderThread;
import cn.udesk.saas.sdk.voice.impl.AudioRecorder;
import cn.udesk.saas.sdk.xmpp.XmppChatClient;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 带聊天功能的 Fragment
 * 
 */
public class UdeskIMFragment extends UdeskMainFragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RecordCallback , UdeskPopVoiceWindow.UdeskTimeEndCallback {

	private static final String TAG = UdeskIMFragment.class.getSimpleName();

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
	 */
	private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 102;

	private ChatMessageAdapter mChatAdapter;
	private EditText etMessage;
	private ImageView ivRecoreKeyboard;
	private TextView tvSend;
	private View btnPhoto;
	private View btnCamera;
	private ImageView ivOptions;
	private ImageView ivEmojis;
	private EmojiAdapter mEmojiAdapter;
	private GridView gvEmojis;
	/**
	 * Static so the static startOrStopPlayState can reach the list; dispose sets it to null, so
	 * that method only works while the view exists.
	 */
	private static UDPullGetMoreListView lvConversation;
	private RelativeLayout llBottom;
	private LinearLayout llContent;
	private LinearLayout lloptions;
	private LinearLayout llemojis;
	private MessageStatusListener mPlayCallback;
	private ViewGroup panelRecoreKeyboard;
	/**
	 * Resolved once in onViewCreated so onClick can compare view ids without another lookup.
	 */
	private int ID_udesk_bottom_recore_keyboard;
	private int ID_udesk_bottom_send;
	/**
	 * Date format passed to loadMessages; built in onCreate from a string resource with
	 * Locale.CHINA.
	 */
	DateFormat mOldSdf;
	private Uri photoUri;
	/**
	 * 5 * 60 * 1000 = 300000 ms: the gap between two calls to showNewTime that inserts a time
	 * marker row.
	 */
	private final long SESSION_TIME_STAMP = 5 * 60 * 1000;
	/**
	 * Added to the current time when a message enters the send queue; with 0 the entry is already
	 * due at the retry timer's next tick.
	 */
	private final long QUEUE_RETEY_TIME = 0;
	/**
	 * Starts at 0, so the first message shown on this screen always gets a time marker.
	 */
	private long lastSessionTime = 0;
	private XmppChatClient xmppThread = null;
	private View recordBackground;
	/**
	 * historyCount is filled by worker case 1. offset is -1 before any page is loaded, then the
	 * start index of the oldest loaded page, and 0 once the first stored message has been reached.
	 */
	private int historyCount = 0;
	private int offset = -1;
	UdeskConversationArgs mArgs;

	private DownloadTask downloadTask;
	/**
	 * FIFO of image paths to download; the head element is the download currently running.
	 */
	private Vector downloadStack = new Vector();
	private MessageSender mRecordFilePlay;
	private RecordController mVoiceRecord = null;
	/**
	 * Path created by recordStart for each recording; this file, not the recorder's reported path,
	 * is what upLoadVodieFile uploads.
	 */
	private String mRecordTmpFile = null;
	ExpandableLayout expandableLayout = null;

	/**
	 * Gates the send button in onClick; set by agent-online events and cleared by an offline push.
	 */
	private boolean currentStatusIsOnline = false;
	/**
	 * Records that an offline state has been shown, so that a later online push plays the expand
	 * animation.
	 */
	private boolean firstStatusIsOffline = false;
	
	/**
	 * Started in onCreate and quit in onDestroyView; noUiHandler runs on its looper.
	 */
	private final HandlerThread noUiWorkerThread = new HandlerThread("udesk-backgroud");
	/**
	 * True means the next tap on the record/keyboard button shows the voice bar; false means it
	 * returns to the keyboard. switchEmoji and switchOptions reset it to true because they show
	 * the text input.
	 */
	private boolean isFalse = true;
	/**
	 * Non-null while the retry timer is scheduled; callers check it before startTimeTask so a
	 * running task is not rescheduled.
	 */
	private RetrySendingTask mRetrySendingTask = null;
	Timer timer = null;
	/**
	 * Created lazily on first upload; each keeps pending messages keyed by the MD5 of the uploaded
	 * file.
	 */
	ImageUploadHandler mMyUpCompletionImgHandler = null;
	AudioUploadHandler mMyUpCompletionAudioHandler = null;
	/**
	 * The offline-form prompt, kept in a field so an online push, a new prompt or dispose can
	 * cancel it.
	 */
	UdeskConfirmPopWindow confirmWindow = null;
	private UdeskPopVoiceWindow mVoicePopWindow;

	// 仅仅标记预发送一次，在消息发送失败重新发送时不会让其变为false
	boolean hasSendCommodity = false;
	/**
	 * Built from the commodity bundle on the first history load; appended to the list and later
	 * sent once by sendCommodityMessage.
	 */
	private CommodityMessage mCommodityitem = null;

	
	/**
	 * Every case runs on the main thread. A message arriving while the fragment is detached or the
	 * activity is finishing is dropped by the guard below.
	 */
	private Handler mUiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			Activity activity = getActivity();
			if (activity == null || activity.isFinishing() || !Thread.currentThread().isAlive()) {
				return;
			}
			switch (msg.what) {

			case 1:
				// Case 1 carries a received message. Images (bit 4 set) are only queued for
				// download here; they are stored and shown later by case 10019 with the local file
				// path.
				if (msg.obj instanceof UdeskMessage) {
					UdeskMessage udeskMsg = (UdeskMessage) msg.obj;
					if ((udeskMsg.type & 4) == 4) {
						addDownloadTask(udeskMsg.content);
					} else {
						showNewTime();
						insertMessageInNoUi(udeskMsg);
						mChatAdapter.addMessage((UdeskMessage) msg.obj);
						lvConversation.smoothScrollToPosition(mChatAdapter.getCount());
					}
				}
				break;

			case 10001:
				// Restores bottom scrolling one second after loadHistoryRecords switched the list
				// to normal mode.
				if (lvConversation != null) {
					lvConversation.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
				break;

			case 10002:
				loadHistoryRecords(2);
				break;

			case 10003:// 分页消息
				// A history page from worker case 3. arg1 is the state passed to
				// loadHistoryRecords: 2 for the first load, which also appends the commodity card,
				// and 1 for pull-to-refresh, which does not.
				ArrayList<UdeskMessage> list = (ArrayList) msg.obj;
				if (msg.arg1 == 2) {
					Bundle cb=null;
					if(mArgs!=null){
						cb=	mArgs.getCommodityBundle();
					}
					if(cb!=null){
						mCommodityitem = createUdeskCommodityItem(cb);
						list.add(mCommodityitem);
					}
				}

				// The login step below runs after every page, including pages loaded by
				// pull-to-refresh.
				setDataResult(list);
				// 历史记录加载完成后获取用户 ID 并登录
				noUiHandler.sendEmptyMessage(2);
				break;

			case -1:// 客服接通
				// Case -1 means an agent was assigned. obj holds the agent nick, which is padded
				// with one space on each side for the format string, or replaced by an empty
				// string when empty.
				String currentCustomerId = SdkSession.getInstance().getAgentId();
				if (UdeskConstants.isDebugMode)
					Log.w(TAG,"customerServiceId:"+currentCustomerId);

				String customerServiceNick = (String) msg.obj;
				String customerState = activity.getString(mResIDLoader.getResStringID("udesk_label_customer_online"), TextUtils.isEmpty(customerServiceNick) ? "" : " " + customerServiceNick + " ");

				showCustomerState(customerState);
				currentStatusIsOnline = true;

				// The last agent id and nick are saved only when the session has an agent id.
				if (!TextUtils.isEmpty(SdkSession.getInstance().getAgentId())) {
					FileUtils2.savePreference(activity, "udesk_last_cs", SdkSession.getInstance().getAgentId());
					FileUtils2.savePreference(activity, "udesk_last_cs_nick", SdkSession.getInstance().getAgentNick());
				}
				// 连接 IM
				noUiHandler.removeMessages(4);
				// Removing pending 4s first leaves at most one queued connect request on the
				// worker.
				noUiHandler.sendEmptyMessage(4);
				break;

			case 10012:// 空闲中等待接入
				// The agent is busy and obj holds the queue text. 10011 then immediately requests
				// an agent again, and each answer returns through OnAgentJson, so polling
				// continues until another status arrives.
				String customerStates = (String) msg.obj;
				showCustomerState(customerStates);
				sendEmptyMessageDelayed(10011, 0);
				break;
			case 10011:// 发起请求
				requestAgent();
				break;

			case 10010:// 客服不在线
				firstStatusIsOffline = true;
				String noCustomerServices = (String) msg.obj;
				// Drops the last character of the offline text before showing it, so the text must
				// be non-empty.
				noCustomerServices = noCustomerServices.substring(0, noCustomerServices.length() - 1);
				
				showCustomerState(noCustomerServices);
				if (mArgs != null && mArgs.isShowFormWhenOffline()) {
					confirmToForm();
				}
				break;
			case 10013:
				//收到推送变化
				boolean isonline=msg.arg1==0?true:false;
				String onLinestr = (String) msg.obj;
				String currentCustomerIds = SdkSession.getInstance().getAgentId();
				if (!TextUtils.isEmpty(currentCustomerIds) && !TextUtils.isEmpty(onLinestr)) {
					if (onLinestr.contains(currentCustomerIds)) {
						if(isonline){
							String customerServiceNickName = SdkSession.getInstance().getAgentNick();
							String customerStateChange = activity.getString(mResIDLoader.getResStringID("udesk_label_customer_online"), TextUtils.isEmpty(customerServiceNickName) ? "" : " " + customerServiceNickName + " ");
							showCustomerState(customerStateChange);
							// The expand animation plays only on an offline-to-online change after
							// an offline state was shown.
							if(!currentStatusIsOnline && firstStatusIsOffline){
								expandableLayout.startAnimation(true);
								currentStatusIsOnline = true;
							}
							
							//清除离线表单
							if(confirmWindow != null){
								confirmWindow.cancle();
								confirmWindow = null;
							}
							
							//如果未发送产品信息
							if (!hasSendCommodity) {
								sendCommodityMessage();
							}
						}else{
							String customerStateChange = activity.getString(mResIDLoader.getResStringID("udesk_label_customer_offline"));
							showCustomerState(customerStateChange);
							// The collapse animation plays only when the screen was showing
							// online; firstStatusIsOffline is then set so a later online push
							// expands again.
							if(currentStatusIsOnline){
								expandableLayout.startAnimation(false);
								currentStatusIsOnline = false;
								firstStatusIsOffline = true;
							}
							
							if (mArgs != null && mArgs.isShowFormWhenOffline()) {
								confirmToForm();
							}
						}
						

					}
				}
				break;
			case 10014:
				// 消息发送成功
				if (msg.obj instanceof String) {
					String msgID = (String) msg.obj;
					MessageDbManager.getInstance().updateSendResult(msgID, true);
					MessageDbManager.getInstance().removeFromSendQueue(msgID);
					changeImState(msgID, 1);
				}
				break;
			case 10015:
				// Posted by RetrySendingTask for each id the database reports as failed; the row
				// gets state 3.
				String failedMsgID = (String) msg.obj;
				MessageDbManager.getInstance().updateSendResult(failedMsgID, false);
				MessageDbManager.getInstance().removeFromSendQueue(failedMsgID);
				changeImState(failedMsgID, 3);
				break;
			case 10019:
				// 图片下载完成
				if (msg.obj instanceof String) {
					showNewTime();
					UdeskMessage msgs = new UdeskMessage();
					msgs.localPath = (String) msg.obj;
					// Type 4 has bit 4 set but not bit 1, so previewPhoto looks for the _download
					// file of this message.
					msgs.type = 4;
					insertMessageInNoUi(msgs);
					mChatAdapter.addMessage(msgs);
					lvConversation.smoothScrollToPosition(mChatAdapter.getCount());
				} else {

					Toast.makeText(activity, mResIDLoader.getResStringID("udesk_download_image_fail"), Toast.LENGTH_SHORT).show();
				}
				startNextDownload();
				break;
			case 10020:
				// Download failure reported directly by DownloadTask; the queue still advances so
				// one bad image does not block the rest.
				Toast.makeText(activity, mResIDLoader.getResStringID("udesk_download_image_fail"), Toast.LENGTH_SHORT).show();
				startNextDownload();
				break;
			case 10005:// 录音时间太短
				// The reference is cleared after the hint so later record events do not touch this
				// popup.
				if (mVoicePopWindow != null) {
					mVoicePopWindow.showTooShortHint();
					mVoicePopWindow = null;
				}
				break;

			case 10006:// 取消录音
			case 10007:// 录音完成
				if (mVoicePopWindow != null) {
					mVoicePopWindow.dismiss();
					mVoicePopWindow = null;
				}
				break;
			case 10008:// 录音发生错误
				if (mVoicePopWindow != null) {
					mVoicePopWindow.dismiss();
					mVoicePopWindow = null;
				}
				Toast.makeText(activity, mResIDLoader.getResStringID("udesk_im_record_error"), Toast.LENGTH_SHORT).show();
				break;
			case 10017:// 录音音量状态更新
				// Volume level from the recorder, forwarded to the popup.
				int volume = msg.arg1;
				updateRecordStatus(volume);
				break;
			case -3:// 发送录音文件
				// Sent by onRecordFinish after 10007; obj is the recorded file path and arg1 the
				// duration.
				String audiopath = (String) msg.obj;
				int duration = msg.arg1;
				uploadAndSendRecordAudio(audiopath, duration);
				break;
			// Retry of the agent request, posted one second after OnAgentJson got status 1.
			case 10018:
				requestAgent();
				break;

			case 10021:// 更新录音时长
				if(mChatAdapter!=null){
					// Duration update from updateAudioMsgDuration; obj is the message id and arg1
					// the duration.
					String msgId = (String) msg.obj;
					changeVideoDuration(msgId,msg.arg1);
				}
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * 改变录音动画时长
	 * @param id
	 * @param duration
	 */
	private void changeVideoDuration(String id ,int duration){
		// Scans visible rows from the bottom up and stops at the first row the adapter reports as
		// updated; rows off screen are not visited.
		if (lvConversation != null && mChatAdapter != null) {
			final UDPullGetMoreListView lv = lvConversation;
			int count = lv.getChildCount();
			for (int i = count - 1; i >= 0; --i) {
				View child = lv.getChildAt(i);
				if (child != null && mChatAdapter.updateVoiceDuration(child, id,duration)) {
					break;
				}
			}
		}
	}

	// 仅仅限于录音文件播放控制
	public static void startOrStopPlayState(UdeskMessage msg, boolean isStart) {
		if (msg == null) {
			return;
		}

		// Every visible record row is stopped first. Only the row holding the same message
		// instance (compared with ==) is then started, so at most one visible row shows the
		// playing effect.
		final UDPullGetMoreListView lv = lvConversation;
		int count = lv.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = lv.getChildAt(i);
			if (child == null || child.getTag() == null || !(child.getTag() instanceof ChatMessageAdapter.RecordHolder)) {
				continue;
			}

			ChatMessageAdapter.RecordHolder holder = (ChatMessageAdapter.RecordHolder) child.getTag();
			UdeskMessage m = holder.message;
			holder.stopPlaying();
			if (m == msg) {
				if (isStart) {
					holder.startPlaying();
				} else {
					holder.stopPlaying();
				}
			}
		}
	}

	// 清理在停止滚动时停留在界面上的录音播放效果
	private void checkRecoredView(View child) {
		// Called when a row is scrapped. Playback stops if the player's id equals, ignoring case,
		// either the row message's localPath or its content.
		Object tag = child.getTag();
		if (tag == null) {
			return;
		}

		if (!(tag instanceof ChatMessageAdapter.RecordHolder)) {
			return;
		}

		ChatMessageAdapter.RecordHolder holder = (ChatMessageAdapter.RecordHolder) tag;
		MessageSender sender = mRecordFilePlay;
		if (sender != null) {
			String id = sender.getMessageId();
			if (id != null && (id.equalsIgnoreCase(holder.message.localPath) || id.equalsIgnoreCase(holder.message.content))) {
				sender.stop();
			}
		}
	}

	/**
	 * Created in onCreate on noUiWorkerThread's looper; it is null until then.
	 */
	private Handler noUiHandler = null;
	/**
	 * Runs on the worker thread. Database reads and writes and the connection commands go through
	 * here and reach the UI only by posting to mUiHandler.
	 */
	class NoUiHandler extends Handler {
		public NoUiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 初始化本地消息库
				MessageDbManager.getInstance().init(getActivity());
				historyCount = MessageDbManager.getInstance().getMessageCount();
				MessageDbManager.getInstance().updateState(3);
				mUiHandler.sendEmptyMessage(10002);
				break;
			case 2:

				// 读取已保存的用户 ID
				String second_id = FileUtils2.CustomerStore.getSecondId(getActivity());
				Log.i("secondId", "--------->secondid==" + second_id);
				// Without a stored id, tryCustomerId asks the server for one and the answer
				// arrives in OncustomersJsonEnd. Otherwise the stored id is used to log in at
				// once.
				if (TextUtils.isEmpty(second_id)) {
					// 尚未保存用户 secondid
					tryCustomerId();
				} else {
					// 直接登陆
					userLogin(second_id);
				}
				break;

			case 3:
				// Loads one page starting at offset and echoes arg1 back, so the UI knows whether
				// this was the first load or a refresh.
				ArrayList<UdeskMessage> listMsg = MessageDbManager.getInstance().loadMessages(offset, mOldSdf);
				Message m = mUiHandler.obtainMessage(10003);
				m.obj = listMsg;
				m.arg1 = msg.arg1;
				mUiHandler.sendMessage(m);
				break;

			case 4:
				// Connects on a separate thread so this worker stays free for database messages.
				// The client is created once and given mUiHandler, so its events arrive as UI
				// messages.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (xmppThread == null) {
							xmppThread = new XmppChatClient(mUiHandler);
						}
						xmppThread.reconnect();
					}
				}).start();
				// Device info is uploaded on every connect request.
				checkDeviceHasUpload();
				break;
			case 5:
				closeConnection();
				break;
			case 6:
				UdeskMessage mg = (UdeskMessage) msg.obj;
				// Inserts run in the order they were posted, because this looper handles one
				// message at a time.
				MessageDbManager.getInstance().insertMessage(mg);
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout and all view ids are looked up by name through mResIDLoader rather than by
		// generated constants.
		return inflater.inflate(mResIDLoader.getResLayoutID("udesk_activity_im"), container, false);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		//初始化定义界面
		expandableLayout = (ExpandableLayout) view.findViewById(mResIDLoader.getResIdID("udesk_change_status_info"));
		llContent = (LinearLayout) view.findViewById(mResIDLoader.getResIdID("udesk_im_content"));
		recordBackground = view.findViewById(mResIDLoader.getResIdID("udesk_im_long_voice_view"));
		// A long press on the voice bar starts recording; see onLongClick.
		recordBackground.setOnLongClickListener(this);

		mChatAdapter = new ChatMessageAdapter(getActivity());
		lvConversation = (UDPullGetMoreListView) view.findViewById(mResIDLoader.getResIdID("udesk_conversation"));
		// New rows scroll the list to the bottom; loadHistoryRecords switches this off briefly
		// while older pages are prepended.
		lvConversation.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lvConversation.setAdapter(mChatAdapter);
		// Pulling down loads the next older page with state 1.
		lvConversation.setOnRefreshListener(new UDPullGetMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadHistoryRecords(1);
			}
		});
		// The adapter reports a tap on a message's status area, which opens the retry
		// confirmation.
		mChatAdapter.setOnMessageClickListener(new ChatMessageAdapter.OnMessageClickListener() {

			@Override
			public void onMessageClick(UdeskMessage message) {

				confirmRetry(message);
			}
		});
		lvConversation.setOnItemClickListener(this);
		lvConversation.setOnItemLongClickListener(this);
		// Runs when a row leaves the screen, so playback of a recording whose row is no longer
		// visible is stopped.
		lvConversation.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// 当控件被回收时
				if (mRecordFilePlay == null) {
					return;
				}
				checkRecoredView(view);
			}
		});
		

		llBottom = (RelativeLayout) view.findViewById(mResIDLoader.getResIdID("udesk_bottom"));
		panelRecoreKeyboard = (ViewGroup) view.findViewById(mResIDLoader.getResIdID("udesk_bottom_right_panel"));
		// Both ids are kept in fields because onClick compares against them on every tap.
		ID_udesk_bottom_recore_keyboard = mResIDLoader.getResIdID("udesk_bottom_recore_keyboard");
		ID_udesk_bottom_send = mResIDLoader.getResIdID("udesk_bottom_send");
		tvSend = (TextView) panelRecoreKeyboard.findViewById(ID_udesk_bottom_send);
		tvSend.setOnClickListener(this);
		ivRecoreKeyboard = (ImageView) panelRecoreKeyboard.findViewById(ID_udesk_bottom_recore_keyboard);
		ivRecoreKeyboard.setOnClickListener(this);

		etMessage = (EditText) view.findViewById(mResIDLoader.getResIdID("udesk_bottom_input"));

		ivOptions = (ImageView) view.findViewById(mResIDLoader.getResIdID("udesk_bottom_show_option"));
		ivEmojis = (ImageView) view.findViewById(mResIDLoader.getResIdID("udesk_bottom_show_emoji"));

		llemojis = (LinearLayout) view.findViewById(mResIDLoader.getResIdID("udesk_bottom_emojis"));
		mEmojiAdapter = new EmojiAdapter(getActivity());
		gvEmojis = (GridView) view.findViewById(mResIDLoader.getResIdID("udesk_bottom_emoji_pannel"));
		gvEmojis.setAdapter(mEmojiAdapter);
		gvEmojis.setOnItemClickListener(this);

		lloptions = (LinearLayout) view.findViewById(mResIDLoader.getResIdID("udesk_bottom_options"));
		btnCamera = view.findViewById(mResIDLoader.getResIdID("udesk_bottom_option_camera"));
		btnCamera.setOnClickListener(this);
		btnPhoto = view.findViewById(mResIDLoader.getResIdID("udesk_bottom_option_photo"));

		btnPhoto.setOnClickListener(this);
		// 将状态机建立起来
		mTextReadyState.setNextState(mRecordViewInputState);
		mRecordViewInputState.setNextState(mTextReadyState);
		// The panel's tag always holds the current InputState; handleSendEvent reads it to decide
		// whether a tap sends or switches mode.
		panelRecoreKeyboard.setTag(mTextReadyState);
		mTextReadyState.applyState();

		etMessage.setOnTouchListener(this);

		etMessage.addTextChangedListener(new TextWatcher() {
			// lastLength skips callbacks that leave the length unchanged, such as replacing one
			// character with another.
			private int lastLength = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int currentLength = etMessage.getText().toString().length();
				if (lastLength == currentLength) {
					return;
				}
				if (currentLength == 0) {
					// 当状态从编辑变为空时。就需要调换状态以便于切换按钮
					mTextReadyState.applyState();
					panelRecoreKeyboard.setTag(mTextReadyState);

				} else {
					// 有输入内容时切换到编辑状态
					mEditingState.applyState();
					panelRecoreKeyboard.setTag(mEditingState);
				}
				lastLength = currentLength;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 根据参数决定表情和图片入口是否显示
		checkEmojiPictureVisible(view);

		// Starts the load chain. It needs noUiHandler, which onCreate creates before the view
		// exists.
		noUiHandler.sendEmptyMessage(1);
		
	}

	private void checkEmojiPictureVisible(View view) {
		// With no arguments, both emoji and picture entries are shown.
		boolean isShowEmoji = mArgs == null ? true : mArgs.isShowEmotionFunction();
		boolean isShowPicture = mArgs == null ? true : mArgs.isShowPictureFunction();
		
		// With both entries off, both icons are hidden and the input and voice bar move to the
		// left edge.
		if (!isShowEmoji && !isShowPicture) {

			ivOptions.setVisibility(View.GONE);
			ivEmojis.setVisibility(View.GONE);
			
			setParentLeft(etMessage);
			setParentLeft(recordBackground);

			return;
		}else{
			
			if (isShowPicture) {
				ivOptions.setVisibility(View.VISIBLE);
				ivOptions.setOnClickListener(this);
			} 

			if(isShowEmoji){
				ivEmojis.setVisibility(View.VISIBLE);
				ivEmojis.setOnClickListener(this);
			}else{
				ivEmojis.setTag(false);
			}
			
			
			if (isShowEmoji) {
				
				if(!isShowPicture){
					// Emoji only: the input is placed to the right of the emoji icon instead of at
					// the parent's left edge.
					RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams) etMessage.getLayoutParams();
					param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					param.addRule(RelativeLayout.RIGHT_OF, ivEmojis.getId());
				}
			
			} else if (isShowPicture) {
				// Picture only: the options icon takes the left edge.
				setParentLeft(ivOptions);
			}

		}
	}

	private void setParentLeft(View view){
		
		// Passing 0 as the RIGHT_OF anchor turns that rule off, so the view is anchored only to
		// the parent's left edge.
		RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams) view.getLayoutParams();
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param.addRule(RelativeLayout.RIGHT_OF,0);
		
	}
	
	private void showCustomerState(String info) {
		
		Activity activity = getActivity();
		// State text is only shown when the host is UdeskMainActivity; in any other host it is
		// ignored.
		if (activity != null && activity instanceof UdeskMainActivity) {

			UdeskMainActivity ownActivity = (UdeskMainActivity) activity;
			if(ownActivity != null){
				ownActivity.setAgentState(new String(info));
			}
		}
	
	}

	public CommodityMessage createUdeskCommodityItem(Bundle args) {
		// Each of the four keys must hold a non-null string, since new String(null) throws.
		CommodityMessage item = new CommodityMessage();
		item.url = new String(args.getString("commodity_url"));
		item.subtitle = new String(args.getString("commodity_subtitle"));
		item.thumbnailUrl = new String(args.getString("commodity_thumbnail_url"));
		item.title = new String(args.getString("commodity_title"));
		return item;
	}

	/**
	 * 请求分配客服
	 *
	 */
	private void requestAgent() {
		// OnAgentJson is bound for one answer only, because it unbinds itself first thing, so
		// every request re-binds it here.
		checkDeviceHasUpload();

		CallbackHub.getInstance().agentJsonEvent.bind(this,"OnAgentJson");
		
		TaskLauncher.requestAgent(SdkSession.getInstance().getCustomerId());
	}

	/**
	 * 获取 用户系统ID
	 */
	private void tryCustomerId() {
		// Only the nick name is sent; the resulting id comes back through customersJsonEvent to
		// OncustomersJsonEnd.
		HashMap<String, String> otherInfo = new HashMap<String, String>();
		otherInfo.put("nick_name", SdkSession.getInstance().getNickName());
		TaskLauncher.createCustomer(getActivity(), null, otherInfo, null, null, true);
	}

	private void recycleVoiceRes() {
		// Releases the player and its listener, so the next tap on a recording builds fresh ones
		// in clickRecordFile.
		if (mRecordFilePlay != null) {
			mRecordFilePlay.recycle();
			mRecordFilePlay.stop();
			mRecordFilePlay = null;
		}
		mPlayCallback = null;
	}

	@Override
	public void onDestroyView() {
	
		// Callbacks are unbound first so no event arrives mid-teardown. Then the database is
		// updated and closed, the retry timer cancelled and both queues cleared before the worker
		// quits and the fields are nulled.
		unBind();
		recycleVoiceRes();

		MessageDbManager.getInstance().updateState(3);
		MessageDbManager.getInstance().clearSendingQueue();
		MessageDbManager.getInstance().close();
		
		cancelTimeTask();
		
		noUiHandler.removeCallbacksAndMessages(null);
		mUiHandler.removeCallbacksAndMessages(null);
		
		noUiWorkerThread.quit();
		dispose();
		super.onDestroyView();
	}

	/**
	 *解绑
	 */
	private void unBind(){
		// Unbinds all five CallbackHub events, including agentJsonEvent, which may still be bound
		// from an unanswered requestAgent.
		CallbackHub.getInstance().imJsonEvent.unbind(this);
		CallbackHub.getInstance().agentJsonEvent.unbind(this);
		CallbackHub.getInstance().customersJsonEvent.unbind(this);
		CallbackHub.getInstance().commodityImgEvent.unbind(this);
		CallbackHub.getInstance().audioDurationEvent.unbind(this);
	}
	
	private void dispose(){
		
		// Both handler queues were cleared before this runs, so queued UI work cannot reach the
		// fields nulled here.
		if (mChatAdapter != null) {
			mChatAdapter.release();
			mChatAdapter = null;
		}
		
		if(mMyUpCompletionImgHandler != null){
			mMyUpCompletionImgHandler = null;
		}
		
		if(mMyUpCompletionAudioHandler != null){
			mMyUpCompletionAudioHandler = null;
		}
		
		if(lvConversation != null){
			lvConversation = null;
		}
		
		if(mEmojiAdapter != null){
			mEmojiAdapter = null;
		}
		
		if(gvEmojis != null){
			gvEmojis = null;
		}
		
		if(llContent != null){
			llContent = null;
		}
		
		if(lloptions != null){
			lloptions = null;
		}
		
		if(llemojis != null){
			llemojis = null;
		}
		
		if(llBottom != null){
			llBottom = null;
		}
		
		if(etMessage != null){
			etMessage = null;
		}
		
		if(ivOptions != null){
			ivOptions = null;
		}
		
		if(ivEmojis != null){
			ivEmojis = null;
		}
		
		if(tvSend != null){
			tvSend = null;
		}
		
		if(ivRecoreKeyboard != null){
			ivRecoreKeyboard = null;
		}
		
		if(panelRecoreKeyboard != null){
			panelRecoreKeyboard = null;
		}
		
		if(btnPhoto != null){
			btnPhoto = null;
		}
		
		if(btnCamera != null){
			btnCamera = null;
		}
		
		if(recordBackground != null){
			recordBackground = null;
		}
		
		if(mOldSdf != null){
			mOldSdf = null;
		}

		
		if(downloadStack != null){
			downloadStack = null;
		}
		
		if(downloadTask != null){
			// A running download is stopped; startNextDownload is no longer reached because
			// downloadStack is now null.
			downloadTask.stopDownload();
			downloadTask = null;
		}
		
		if(mVoiceRecord != null){
			mVoiceRecord = null;
		}
		
		if(mVoicePopWindow != null){
			mVoicePopWindow = null;
		}
		
		if(mRecordFilePlay != null){
			mRecordFilePlay.recycle();
			mRecordFilePlay.stop();
			mRecordFilePlay = null;
		}
		
		if(confirmWindow != null){
			confirmWindow.cancle();
			confirmWindow = null;
		}
		
		
	}
	
	

	private void changeImState(String msgID, int state) {
		// State values as used here: 0 when first sent, 2 on a manual retry, 1 on confirmed
		// delivery, 3 on failure. Only visible rows are updated, searched from the bottom.
		final UDPullGetMoreListView lv = lvConversation;
		int count = lv.getChildCount();
		for (int i = count - 1; i >= 0; --i) {
			View child = lv.getChildAt(i);
			if (child != null && mChatAdapter.updateSendState(child, msgID, state)) {
				break;
			}
		}
	}

	private boolean readyForSendTextMessage(final Activity activity) {
		// Returns true only when text was sent. Whitespace-only text counts as empty, and nothing
		// is sent without a network connection.
		String info = etMessage.getText().toString().trim();
		if (TextUtils.isEmpty(info)) {
			Toast.makeText(activity, mResIDLoader.getResStringID("udesk_send_message_empty"), Toast.LENGTH_SHORT).show();
		} else if (HttpUtil.isNetworkAvailable(activity)) {
			sendTextMessage(info);
			etMessage.setText("");
			return true;
		} else {
			Toast.makeText(activity, mResIDLoader.getResStringID("udesk_error_network"), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	private void switchEmoji() {
		// The options panel is closed first so at most one bottom panel is visible.
		if (lloptions.getVisibility() == View.VISIBLE) {
			lloptions.setVisibility(View.GONE);
		}

		if (llemojis.getVisibility() == View.VISIBLE) {
			llemojis.setVisibility(View.GONE);
			if (etMessage.isFocused()) {
				// Closing the emoji panel reopens the keyboard only when the input has focus.
				FileUtils2.CustomerStore.showSoftInput(getActivity(), etMessage);
			}

		} else {
			
			isFalse = true;
			isEditClickabled(etMessage);
			
			// With text present the send button replaces the record icon; with none, the record
			// icon is shown.
			if(!TextUtils.isEmpty(etMessage.getText())){
				tvSend.setVisibility(View.VISIBLE);
				tvSend.setText(mResIDLoader.getResStringID("udesk_send_message"));
				ivRecoreKeyboard.setVisibility(View.GONE);
			}else{
				ivRecoreKeyboard.setImageResource(mResIDLoader.getResDrawableID("udesk_btn_record_normal"));
				ivRecoreKeyboard.setVisibility(View.VISIBLE);
			}
			recordBackground.setVisibility(View.GONE);
			etMessage.setVisibility(View.VISIBLE);
			
			llemojis.setVisibility(View.VISIBLE);			
			FileUtils2.CustomerStore.hideSoftInput(getActivity(), etMessage);
		}
	}

	private void switchOptions() {
		// Mirrors switchEmoji for the options panel; closing it reopens the keyboard.
		if (llemojis.getVisibility() == View.VISIBLE) {
			llemojis.setVisibility(View.GONE);
		}
		if (lloptions.getVisibility() == View.VISIBLE) {
			lloptions.setVisibility(View.GONE);
			showSoftKeyboard();
		} else {
			isFalse = true;
			if(!TextUtils.isEmpty(etMessage.getText())){
				tvSend.setVisibility(View.VISIBLE);
				tvSend.setText(mResIDLoader.getResStringID("udesk_send_message"));
				ivRecoreKeyboard.setVisibility(View.GONE);
			}else{
				ivRecoreKeyboard.setImageResource(mResIDLoader.getResDrawableID("udesk_btn_record_normal"));
				ivRecoreKeyboard.setVisibility(View.VISIBLE);
			}
			recordBackground.setVisibility(View.GONE);
			etMessage.setVisibility(View.VISIBLE);
			
			lloptions.setVisibility(View.VISIBLE);
			
			// The input keeps focus only if it is clickable; otherwise focus is cleared so the
			// keyboard stays down.
			if(etMessage.isClickable()){
				isEditClickabled(etMessage);
			}else{
				etMessage.clearFocus();
				etMessage.setFocusable(false);
			}
			
			hideSoftKeyboard();
		}
	}
	
	 /**
     * 设置输入框为可编辑状态
     */
	public void isEditClickabled(EditText e){
		// requestFocus is called after both focusable flags are set, since an unfocusable view
		// cannot take focus.
		e.setFocusable(true);
		e.setFocusableInTouchMode(true);
		e.requestFocus();
	}
	
	/**
	 * 隐藏软件盘
	 */
	public void hideSoftKeyboard() {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
	}
	
	/**
	 * 显示软键盘
	 */
	public void showSoftKeyboard() {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Alternates between the voice bar and the keyboard, using isFalse to remember which one comes
	 * next; both bottom panels are closed either way.
	 */
	public void showStateImageVoice() {
		
		if(llemojis != null){
			llemojis.setVisibility(View.GONE);
		}
		
		if(lloptions != null){
			lloptions.setVisibility(View.GONE);
		}
		
		if (isFalse) {
			
			hideSoftKeyboard();
			recordBackground.setVisibility(View.VISIBLE);
			ivRecoreKeyboard.setImageResource(mResIDLoader.getResDrawableID("udesk_btn_keyboard"));
			isFalse = false;
		} else {
			ivRecoreKeyboard.setImageResource(mResIDLoader.getResDrawableID("udesk_btn_record"));
			recordBackground.setVisibility(View.GONE);
			
			isEditClickabled(etMessage);
			showSoftKeyboard();
			isFalse = true;
		}
	}

	
	/**
	 * In EditingState a tap sends, and the panel returns to TextReadyState only if the send
	 * succeeded. Otherwise the tap moves along the cycle TextReady to RecordView and back to
	 * TextReady.
	 */
	private void handleSendEvent(Activity activity) {
		InputState state = (InputState) panelRecoreKeyboard.getTag();
		if ((state instanceof EditingState)) {
			if (readyForSendTextMessage(activity)) {
				panelRecoreKeyboard.setTag(mTextReadyState);
				mTextReadyState.applyState();
			}
		} else {
			state = state.getNextState();
			state.applyState();
			panelRecoreKeyboard.setTag(state);
		}
	}
	
	@Override
	public void onClick(View v) {

		final Activity activity = this.getActivity();
		if (activity == null) {
			return;
		}

		if (v.getId() == ID_udesk_bottom_send) {
			// Sending is only allowed while an agent is online.
			if (currentStatusIsOnline) {
				handleSendEvent(activity);
				isEditClickabled(etMessage);
			} else {
				Toast.makeText(activity, mResIDLoader.getResStringID("udesk_agent_offline_no_send"), Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == ID_udesk_bottom_recore_keyboard) {

			showStateImageVoice();

		} else if (v.getId() == mResIDLoader.getResIdID("udesk_bottom_show_option")) {
			// Without an upload token the photo options never open, because images could not be
			// uploaded.
			if (TextUtils.isEmpty(SdkSession.getInstance().getUploadToken())) {
				Toast.makeText(activity, mResIDLoader.getResStringID("udesk_upload_image_forbidden"), Toast.LENGTH_LONG).show();
			} else {
				switchOptions();
			}
		} else if (v.getId() == mResIDLoader.getResIdID("udesk_bottom_show_emoji")) {
			switchEmoji();
		} else if (v.getId() == mResIDLoader.getResIdID("udesk_bottom_option_camera")) {
			takePhoto();
			lloptions.setVisibility(View.GONE);

		} else if (v.getId() == mResIDLoader.getResIdID("udesk_bottom_option_photo")) {
			selectPhoto();
			lloptions.setVisibility(View.GONE);
		} 
	}

	@Override
	public boolean onLeftClicked() {
		// The disconnect is posted to the worker at the current uptime, replacing any pending one,
		// before the activity finishes.
		noUiHandler.removeMessages(5);
		noUiHandler.sendEmptyMessageAtTime(5, SystemClock.uptimeMillis());
		Activity activity = getActivity();
		if (activity == null) {
			return false;
		}
		activity.finish();
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		if (UdeskConstants.isDebugMode)
		
		Log.w(TAG, "onItemClick position:" + position + " id:" + id);

		// The same listener serves the chat list and the emoji grid; parent tells them apart.
		if (parent == lvConversation) {
			dispatchClickForItem(view, id);
			
		} else if (parent == gvEmojis) {
			clickEmoji(id);
		}
	}

	private void dispatchClickForItem(View view, long id) {
		// Only taps inside a message bubble act, and hitTest uses the list's real position to
		// check the tap landed on the bubble itself.
		Object tag = view.getTag();
		if (tag == null) return;

		if (tag instanceof ChatMessageAdapter.MessageHolder && ((ChatMessageAdapter.MessageHolder) tag).isBubbleLayout()) {
			int messageId = (int) id;
			UdeskMessage msg = mChatAdapter.getMessage(messageId);	
			if (msg instanceof CommodityMessage
					|| tag instanceof ChatMessageAdapter.BaseMessageHolder && (msg.type & 4) != 8) {
				
				ChatMessageAdapter.MessageHolder h = (ChatMessageAdapter.MessageHolder) tag;
				if (h.hitTest(view, lvConversation.getRealPosition())) {

					// Images open the preview, recordings (bit 0x10) play, and a commodity card
					// sends its URL as a text message when an agent is online.
					if ((msg.type & 4) == 4) {
						previewPhoto(msg);
					} else if ((msg.type & 0x10) == 0x10) {
						clickRecordFile(msg, (ChatMessageAdapter.RecordHolder) h);
					} else if (msg instanceof CommodityMessage) {
						if (currentStatusIsOnline) {
							sendTextMessage(((CommodityMessage) msg).url);
						} else {
							Toast.makeText(getActivity(), mResIDLoader.getResStringID("udesk_agent_offline_no_send"), Toast.LENGTH_LONG).show();
						}
						
					}
				}
			}
		}
	}

	private void clickEmoji(long id) {
		Activity activity = getActivity();
		if (activity == null) return;
		
		// The last grid cell is the delete key rather than an emoji.
		if (id == mEmojiAdapter.getCount() - 1) {
			
			String preTotalStr = etMessage.getText().toString();
			int start = Selection.getSelectionEnd(etMessage.getText());

			// Only the text before the cursor is trimmed; the text after it is appended back
			// unchanged.
			String preCutStr = preTotalStr.substring(0, start);
			if (preCutStr.length() > 0) {
			
				String str = deleteLastEmotion(preCutStr);
				if(str.length()>0){
					
					refreshInputEmjio(activity, str + preTotalStr.substring(start));
					
				}else{
					
						refreshInputEmjio(activity, "" + preTotalStr.substring(start));
					}
				
					Editable editable = etMessage.getText();
					if (editable instanceof Spannable) {
						
						// After the rebuild the cursor is placed right after the remaining prefix,
						// at str.length().
						Selection.setSelection((Spannable) editable, str.length());
					}
				
			}

		} else {
			
			CharSequence emjio = etMessage.getText();
			int start = Selection.getSelectionEnd(emjio);

			// The emoji code is inserted at the cursor, and then the whole text is parsed again so
			// every code shows as an image.
			refreshInputEmjio(activity, emjio.toString().substring(0, start) + mEmojiAdapter.getEmojiCode((int) id) + emjio.toString().substring(start));

			Editable editable = etMessage.getText();
			if (editable instanceof Spannable) {
				// setText resets the cursor, so it is moved to just after the inserted code, at
				// start plus the code length.
				Selection.setSelection((Spannable) editable, start + mEmojiAdapter.getEmojiCode((int) id).length());
			}
		}
	}

	private void refreshInputEmjio(Context mContext, String str) {
		// parseEmoji turns emoji codes into images sized to the input's text size.
		etMessage.setText(EmojiAdapter.parseEmoji(mContext, str, (int)etMessage.getTextSize()));
	}
	
	/**
	 * 删除光标前的最后一个表情
	 * @param preCutStr
	 * @return
	 */
	private String deleteLastEmotion(String preCutStr){
		// Removes a whole emoji code when the text before the cursor ends with one that the
		// adapter knows; otherwise it removes a single character. For example, if the text ends
		// with the letter b it loses only that b, while a trailing known code starting with [emoji
		// is removed in full.
		String str = "";
		if(TextUtils.isEmpty(preCutStr)){
			return str;
		}
		List<String> list = new ArrayList<String>();
		
		for(int i = 0,l = mEmojiAdapter.getCount();i<l;i++){
			if(mEmojiAdapter.getEmojiCode(i)!=null)
				list.add(mEmojiAdapter.getEmojiCode(i));
		}
		
		// Only the last [emoji occurrence is checked, and it must run to the end of the prefix and
		// match a known code exactly.
		int index = preCutStr.lastIndexOf("[emoji");
	
		String emjio = "";
		if(index>-1){	
			emjio = preCutStr.substring(index);
		}else{
			return preCutStr.substring(0,preCutStr.length()-1);
		}
		
		if(list.contains(emjio)){
			
			str = preCutStr.substring(0,index);
			
		}else{
			
			str = preCutStr.substring(0,preCutStr.length()-1);
		}
		return str;
		
	}
	
	/**
	 * 预览图片
	 * 
	 * @param msg
	 */
	private void previewPhoto(UdeskMessage msg) {
		// Nothing happens without a local path or when the mapped file is missing.
		if (TextUtils.isEmpty(msg.localPath)) {
			return;
		}
		String path;
		// Types 5 and 17 created here for sending have bit 1 set and map to the _upload file;
		// received type 4 lacks it and maps to the _download file.
		if ((msg.type & 1) == 1) {
			path = msg.localPath.replace("_thumbnail", "_upload");
		} else {
			path = msg.localPath.replace("_thumbnail", "_download");
		}
		if (UdeskConstants.isDebugMode)
		Log.w(TAG, path);
		File file = new File(path);
		if (file.exists()) {
			Intent intent = new Intent(getActivity(), UdeskBaseActivity.class);
			intent.putExtra("tag_fragment_name", UdeskZoomImageViewFragment.class.getName());
			Bundle b = new Bundle();
			b.putParcelable("image_path", Uri.fromFile(file));
			intent.putExtra("tag_data", b);
			startActivity(intent);
		}
	}

	private void clickRecordFile(UdeskMessage msg, ChatMessageAdapter.RecordHolder holder) {
		// Player and listener are created lazily and reused until recycleVoiceRes clears them.
		if (mRecordFilePlay == null) {
			mRecordFilePlay = new MessageVoicePlayer(mChatAdapter);
		}

		if (mPlayCallback == null) {
			mPlayCallback = new MessageStatusListener() {
				@Override
				public void onSent(UdeskMessage message) {
					// 开始播放本地语音
					startOrStopPlayState(message, true);
				}

				@Override
				public void onSendFailed(UdeskMessage message) {
					startOrStopPlayState(message, false);
					recycleVoiceRes();
				}

				@Override
				public void onReceived(UdeskMessage message) {
					startOrStopPlayState(message, false);
					recycleVoiceRes();
				}
			};
		}
		// The listener's callbacks drive the row animation: start on onSent, and stop plus release
		// on failure or completion.
		mRecordFilePlay.send(msg, mPlayCallback);
	}
	
	
	@Override
	public boolean onBackPressed() {
		
		// Posts the disconnect to the worker like onLeftClicked, but leaves finishing to the
		// caller.
		noUiHandler.removeMessages(5);
		noUiHandler.sendEmptyMessageAtTime(5, SystemClock.uptimeMillis());
		return false;
		
	}
	
	private void checkEmojisPanel() {


		// Called when the input is touched, so typing never happens with a panel covering the
		// keyboard area.
		if (llemojis.getVisibility() == View.VISIBLE) {
			llemojis.setVisibility(View.GONE);
		}

		if (lloptions.getVisibility() == View.VISIBLE) {
			lloptions.setVisibility(View.GONE);
		}

	}

	private void confirmToForm() {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		// Any previous prompt is cancelled so only one offline prompt is shown.
		if(confirmWindow != null){
			confirmWindow.cancle();
			confirmWindow = null;
		}
		
		confirmWindow = new UdeskConfirmPopWindow(activity);
		confirmWindow.show(activity, activity.getWindow().getDecorView(), getString(mResIDLoader.getResStringID("udesk_ok")), getString(mResIDLoader.getResStringID("udesk_cancel")), getString(mResIDLoader.getResStringID("udesk_msg_offline_to_form")), new UdeskConfirmPopWindow.OnPopConfirmClick() {

			@Override
			public void onPositiveClick() {
				goToForm(activity);

			}

			@Override
			public void onNegativeClick() {
			}
		});
	}

	private void goToForm(final Activity activity) {
		// Opens the form in a new UdeskMainActivity, named by the tag_fragment_name extra.
		final Intent intent = new Intent(activity, UdeskMainActivity.class);
		intent.putExtra("tag_fragment_name", UdeskFormFragment.class.getName());
		startActivity(intent);
	}

	private void loadHistoryRecords(int state) {

		// Pages are 20 messages from the end. For example, with 45 stored messages the offset goes
		// 25, then 5, then 0 (clamped from -15), and the next pull shows the no-more-history
		// toast. With 10 messages the first load is already clamped to 0.
		lvConversation.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		if (offset == 0) {

			Toast.makeText(getActivity(), mResIDLoader.getResStringID("udesk_no_more_history"), Toast.LENGTH_SHORT).show();

			lvConversation.onRefreshComplete();
			lvConversation.setSelection(0);
		} else {
			if (offset == -1) {
				offset = historyCount - 20;

			} else {
				offset -= 20;
			}
			offset = (offset >= 0) ? offset : 0;
			// An older pending page request is dropped. The Message comes from mUiHandler's pool,
			// but noUiHandler.sendMessage retargets it to the worker.
			noUiHandler.removeMessages(3);
			Message m = mUiHandler.obtainMessage(3);
			m.arg1 = state;
			noUiHandler.sendMessage(m);
		}
		mUiHandler.removeMessages(10001);
		// Bottom scrolling comes back after one second, through case 10001.
		mUiHandler.sendEmptyMessageDelayed(10001, 1000);
	}

	private void setDataResult(ArrayList<UdeskMessage> list) {

		mChatAdapter.addMessages(list);
		lvConversation.onRefreshComplete();
		
		// Moves the selection to index list.size(), for example row 20 after a full page.
		lvConversation.setSelection(list.size());
		
	}

	/**
	 * 将消息存入数据库
	 * 
	 * @param message
	 */
	private String insertMessageInNoUi(UdeskMessage message) {
		// The id is assigned here and returned at once, so callers can queue and send before the
		// worker has written the row.
		message.sessionId = MessageDbManager.getSessionId();
		if(TextUtils.isEmpty(message.msgId)){
			message.msgId = String.valueOf(IdUtils.nextId());
		}
		Message msg = noUiHandler.obtainMessage(6, message);
		noUiHandler.sendMessage(msg);
		return message.msgId;
	}

	/**
	 * 发送文本消息
	 * 
	 * @param message
	 */
	void sendTextMessage(String message) {
		showNewTime();
		UdeskMessage msg = new UdeskMessage();
		msg.type = 3;
		msg.content = message;
		msg.sendState = 0;
		
		// The message is stored and shown even without a connection, but it enters the retry queue
		// only when xmppThread exists.
		String id = insertMessageInNoUi(msg);
		mChatAdapter.addMessage(msg);
		lvConversation.smoothScrollToPosition(mChatAdapter.getCount());
		
		if (xmppThread != null) {
			xmppThread.sendMessage(msg.type, msg.content, id, false, 0);
			MessageDbManager.getInstance().addToSendQueue(id, 0, System.currentTimeMillis() + QUEUE_RETEY_TIME);

			changeImState(id, 0);
			
			// Starts the retry timer unless it is already running.
			if (mRetrySendingTask == null) {
				startTimeTask();
			}
		}
	}

	/**
	 * 通知关闭连接
	 */
	private void closeConnection() {
		// Nulling the client makes the next connect request build a new one.
		if (xmppThread != null) {
			xmppThread.disconnect();
			xmppThread = null;
		}
	}

	/**
	 * 当上一条聊天超过五分钟时，显示当前时间
	 */
	private void showNewTime() {
		// Each call refreshes lastSessionTime, so a marker appears only after a gap of at least
		// 300000 ms between two messages. With calls at t and t + 299999 ms there is no marker; at
		// t + 300000 ms a marker of type 8 is added.
		if (System.currentTimeMillis() - lastSessionTime >= SESSION_TIME_STAMP) {
			lastSessionTime = System.currentTimeMillis();
			UdeskMessage msg = new UdeskMessage();
			msg.type = 8;
			msg.time = lastSessionTime;
			msg.sendState = -1;
			insertMessageInNoUi(msg);
			mChatAdapter.addMessage(msg);
		} else {
			lastSessionTime = System.currentTimeMillis();
		}
	}

	private void addDownloadTask(String path) {
		// A path already queued is not added twice. statDownloadTask still runs, but it does
		// nothing while another download is in progress.
		if (!downloadStack.contains(path)) {
			downloadStack.add(path);
		}
		statDownloadTask(path);
	}

	private void startNextDownload() {
		// Removes the finished head of the queue and starts the new head, if there is one.
		downloadTask = null;
		if (downloadStack.size() > 0) {
			downloadStack.remove(0);
		}
		if (downloadStack.size() > 0) {
			String path = (String) downloadStack.firstElement();
			statDownloadTask(path);
		}

	}

	private void statDownloadTask(String path) {
		// At most one DownloadTask runs at a time; it reports back through mUiHandler with 10019
		// or 10020.
		if (downloadTask == null) {
			downloadTask = new DownloadTask(getActivity(), path, mUiHandler);
			downloadTask.execute();
		}
	}

	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output URI is remembered because some camera results carry no data, and the file is
		// then read from this path.
		photoUri = FileUtils2.createPhotoUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					// Some camera apps return only a small bitmap in the data extra; otherwise the
					// file written at photoUri is used.
					if (data.hasExtra("data")) {

						Bitmap bf = (Bitmap) data.getParcelableExtra("data");
						if (UdeskConstants.isDebugMode)
						Log.e(TAG, "data != null");
						if (bf != null) {
							sendBitmapMessage(bf);
						}
					} else {
						sendBitmapMessage(photoUri.getPath());
					}
				} else {
					if (UdeskConstants.isDebugMode)
					Log.e(TAG, "data == null");
					// 没有返回 data 时，读取拍照时指定的输出文件
					sendBitmapMessage(photoUri.getPath());
				}

			}
		} else if (SELECT_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					if (UdeskConstants.isDebugMode)
					Log.e(TAG, "uri=" + uri);
					if (uri != null) {
						ContentResolver resolver = getActivity().getContentResolver();
						try {
							// Decodes the picked content; a null bitmap is ignored by
							// sendBitmapMessage, and a missing stream is only logged.
							Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
							sendBitmapMessage(bitmap);
						} catch (FileNotFoundException e) {
							Log.e("Exception", e.getMessage(), e);
						}
					} else {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
							if (bitmap != null) {
								sendBitmapMessage(bitmap);
							}
						}
					}
				}
			}
		} 
	}

	private void sendBitmapMessage(Bitmap bit) {
		if (bit != null) {
			if (UdeskConstants.isDebugMode)
			Log.e(TAG, "sendBitmapMessage:h=" + bit.getHeight() + " w=" + bit.getWidth());

			scaleBitmap(getActivity(), null, bit);
		}
	}

	private void sendBitmapMessage(String potoPath) {

		if (UdeskConstants.isDebugMode)
		Log.w(TAG, "sendBitmapMessage : potoPath=" + potoPath);

		scaleBitmap(getActivity(), potoPath, null);
	}

	private void scaleBitmap(final Context mContext, final String potoPath, final Bitmap bpath) {
		// A non-empty path is preferred; otherwise the in-memory bitmap is scaled.
		if (!TextUtils.isEmpty(potoPath)) {
			new BitmapScaleTask(mContext).execute(potoPath);
		} else {
			new BitmapScaleTask(mContext).execute(bpath);
		}
	}

	/**
	 * scaleBitmap2 runs off the main thread, and onPostExecute hands the two file paths back on
	 * the main thread.
	 */
	private class BitmapScaleTask extends AsyncTask<Object, Void, String[]> {
		/**
		 * Target thumbnail size in pixels, set from screen density in the constructor.
		 */
		private int maxSize;

		protected String[] scaleBitmap2(Object... args) {
			try {
				String origPotoPath = null;

				Bitmap origBitmap = null;
				if (args[0] instanceof Bitmap) {
					origBitmap = (Bitmap) args[0];
				} else if (args[0] instanceof String) {
					origPotoPath = (String) args[0];
					origBitmap = BitmapFactory.decodeFile(origPotoPath);
				}
				String[] result = null;
				if (origBitmap == null)
					return result;

				Bitmap oriSizeBitmap = null;
				Bitmap thumbnailBitmap = null;
				int w = origBitmap.getWidth();
				int max = Math.max(w, origBitmap.getHeight());
				String rename = null;

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// The picture is encoded as JPEG at quality 100 in memory, and the MD5 of those
				// bytes names both output files. The same picture therefore yields the same names,
				// and files that already exist are reused.
				origBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				byte[] in = output.toByteArray();
				rename = FileUtils2.getMd5(in);

				File uploadFile = FileUtils2.getImageFile(rename + "_upload.jpg");
				boolean isNeedCompress = true;
				if (uploadFile.exists()) {
					isNeedCompress = false;
				}
				if (isNeedCompress) {
					// The upload copy is downsampled by the integer ratio to 1024. For example, a
					// 3000-pixel long side gives inSampleSize 2, and 1024 or less keeps full size.
					if (max > 1024) {
						options.inSampleSize = max / 1024;
					} else {
						options.inSampleSize = 1;
					}
					FileOutputStream stream = new FileOutputStream(uploadFile);
					oriSizeBitmap = BitmapFactory.decodeByteArray(in, 0, in.length, options);
					oriSizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					stream.close();
				}

				File thumbnail = new File(uploadFile.getParent() + File.separator + rename + "_thumbnail" + ".jpg");
				isNeedCompress = true;

				if (thumbnail.exists()) {
					isNeedCompress = false;
				}

				if (isNeedCompress) {
					// The thumbnail sample size is max / maxSize in integer division. For example,
					// 3000 / 300 = 10. A result of 0 or 1 means no downsampling, since
					// BitmapFactory treats values of 1 or less as 1.
					options.inSampleSize = (int) Math.ceil(max / maxSize);
					FileOutputStream stream = new FileOutputStream(thumbnail);
					thumbnailBitmap = BitmapFactory.decodeByteArray(in, 0, in.length, options);
					thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					stream.close();
				}

				if (thumbnailBitmap != null) {
					thumbnailBitmap.recycle();
				}

				if (oriSizeBitmap != null) {
					oriSizeBitmap.recycle();
				}
				if (origBitmap != null) {
					origBitmap.recycle();
				}

				// Returns the upload file first and the thumbnail second; onUploadDone relies on
				// this order.
				result = new String[] { uploadFile.getPath(), thumbnail.getPath() };
				return result;
			} catch (Exception e) {
				if (UdeskConstants.isDebugMode)
					Log.e(TAG, e.toString());
				return null;
			}
		}

		public BitmapScaleTask(Context context) {
			// For example, density 2.0 gives a maxSize of 200 pixels.
			maxSize = (int) (context.getResources().getDisplayMetrics().density * 100.0F);
		}

		@Override
		protected void onPostExecute(String[] result) {
			onUploadDone(result);
		}

		@Override
		protected String[] doInBackground(Object... params) {
			return scaleBitmap2(params);
		}

		protected void onUploadDone(String[] result) {
			Activity activity = getActivity();
			if (activity == null || !Thread.currentThread().isAlive() || activity.isFinishing()) {
				return;
			}

			if (result == null || TextUtils.isEmpty(result[0]) || TextUtils.isEmpty(result[1])) {

				Toast.makeText(activity, mResIDLoader.getResStringID("udesk_upload_image_error"), Toast.LENGTH_LONG).show();
				return;
			}
			// Type 5 shows the thumbnail in the list while the full-size file is uploaded; the
			// queue entry lets the retry task track it.
			UdeskMessage msg = new UdeskMessage();
			msg.type = 5;
			msg.localPath = result[1];
			String id = insertMessageInNoUi(msg);
			mChatAdapter.addMessage(msg);
			lvConversation.smoothScrollToPosition(mChatAdapter.getCount());
			MessageDbManager.getInstance().addToSendQueue(id, 0, System.currentTimeMillis() + QUEUE_RETEY_TIME);
			upLoadImageFile(result[0], msg);
		}

	}

	private void upLoadImageFile(String photoPath, UdeskMessage msg) {
		UploadManager uploadManager = new UploadManager();
		String key;
		if (mMyUpCompletionImgHandler == null) {
			mMyUpCompletionImgHandler = new ImageUploadHandler();
		}
		// The key is the MD5 of the file, so the completion handler can find the message again by
		// the key the upload returns.
		key = FileUtils2.getFileMd5(new File(photoPath));
		mMyUpCompletionImgHandler.putMessage(key, msg);
		// The progress handler only logs.
		uploadManager.put(photoPath, key, SdkSession.getInstance().getUploadToken(), mMyUpCompletionImgHandler, new UploadOptions(null, null, false, mUpProgressHandler, null));
	}

	private UpProgressHandler mUpProgressHandler = new UpProgressHandler() {

		@Override
		public void progress(String key, double percent) {

			if (UdeskConstants.isDebugMode)
			
			Log.w(TAG, "UpCompletion : key=" + key + "  percent=" + percent);

		}
	};

	/**
	 * Receives upload results for images and sends the resulting file URL over IM under the
	 * original message id.
	 */
	class ImageUploadHandler implements UpCompletionHandler {

		// 每次图片名都不同，所以不需要队列
		private Map pendingMessages = new HashMap();

		public ImageUploadHandler() {
		}

		public void putMessage(final String photoName, final UdeskMessage message) {
			pendingMessages.put(photoName, message);
		}

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			Activity activity = getActivity();
			if (activity == null || !Thread.currentThread().isAlive() || activity.isFinishing()) {
				return;
			}
			UdeskMessage msg = (UdeskMessage) pendingMessages.get(key);
			// Success needs a response with a key and a pending message for that key; anything
			// else marks the message failed.
			if (response != null && response.has("key") && msg != null) {
				if (UdeskConstants.isDebugMode)
				
				Log.w(TAG, "UpCompletion : key=" + key + "\ninfo="+info.toString() + "\nresponse="+response.toString());

				// The message id is reused, so the delivery confirmation matches the row and queue
				// entry created before the upload.
				String qiniuurl = "http://files.cdn.example/" + response.optString("key");
				Log.w(TAG, "qiniuUrl = "+qiniuurl);
				if (xmppThread != null) {
					xmppThread.sendMessage(msg.type, qiniuurl, msg.msgId, false, 0);
					pendingMessages.remove(key);
					if (mRetrySendingTask == null) {
						startTimeTask();
					}
				}
			} else {
				// A failed upload is marked failed in the database and dropped from the queue, but
				// the visible row is not updated here.
				if (msg != null) {
					MessageDbManager.getInstance().updateSendResult(msg.msgId, false);
					MessageDbManager.getInstance().removeFromSendQueue(msg.msgId);
				}
				Toast.makeText(getActivity(), mResIDLoader.getResStringID("udesk_upload_image_error"), Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Same flow as ImageUploadHandler, but the send also carries the recording's duration.
	 */
	class AudioUploadHandler implements UpCompletionHandler {

		// 每次文件名都不同，所以不需要队列
		private Map pendingMessages = new HashMap();

		public AudioUploadHandler() {
		}

		public void putMessage(final String photoName, final UdeskMessage message) {
			pendingMessages.put(photoName, message);
		}

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			Activity activity = getActivity();
			if (activity == null || !Thread.currentThread().isAlive() || activity.isFinishing()) {
				return;
			}
			UdeskMessage msg = (UdeskMessage) pendingMessages.get(key);
			if (response != null && response.has("key") && msg != null) {
				if (UdeskConstants.isDebugMode)
					Log.w(TAG, "UpCompletion : key=" + key + "\ninfo="+info.toString() + "\nresponse="+response.toString());

				String qiniuurl = "http://files.cdn.example/" + response.optString("key");
				Log.w(TAG, "语音 qiniuUrl = "+qiniuurl);
				if (xmppThread != null) {
					// Without a connection the entry stays in pendingMessages and nothing is sent.
					xmppThread.sendMessage(msg.type, qiniuurl, msg.msgId, false, msg.duration);
					pendingMessages.remove(key);
					if (mRetrySendingTask == null) {
						startTimeTask();
					}
				}
			} else {
				if (msg != null) {
					MessageDbManager.getInstance().updateSendResult(msg.msgId, false);
					MessageDbManager.getInstance().removeFromSendQueue(msg.msgId);
				}
				Toast.makeText(getActivity(), mResIDLoader.getResStringID("udesk_upload_record_error"), Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false so the EditText still gets the touch and opens the keyboard.
		if (v == etMessage && event.getAction() == MotionEvent.ACTION_DOWN) {

			checkEmojisPanel();
		}
		return false;
	}

	private void recordStart() {
		// Shows the recording popup, creates a new recorder and output file, and starts at once;
		// every recorder callback is turned into a UI message.
		mVoicePopWindow = new UdeskPopVoiceWindow(getActivity(), this);
		mVoicePopWindow.show(getActivity(), getView());
		mVoiceRecord = new AudioRecorder();
		mRecordTmpFile = FileUtils2.createRecordFilePath();
		mVoiceRecord.setOutput(mRecordTmpFile, new RecordListener() {

			@Override
			public void onRecordStop() {

				mUiHandler.sendEmptyMessage(10008);
			}

			@Override
			public void onRecordFinish(String path, int duration) {
				// 10007 closes the popup before -3 starts the upload; both are posted to the same
				// queue, so they run in that order.
				mUiHandler.sendEmptyMessage(10007);
				// 开始上传语音
				Message msg = mUiHandler.obtainMessage(-3);
				msg.obj = path;
				msg.arg1 = duration;
				mUiHandler.sendMessage(msg);
			}

			@Override
			public void onRecordTooShort() {
				mUiHandler.sendEmptyMessage(10005);
			}

			@Override
			public void onRecordCancel() {
				mUiHandler.sendEmptyMessage(10006);
			}

			@Override
			public void onVolumeChanged(int volume) {
				Message message = mUiHandler.obtainMessage(10017);
				message.arg1 = volume;
				mUiHandler.sendMessage(message);
			}

		});

		mVoiceRecord.startRecording();
	}

	/**
	 * 手动结束 录音
	 */
	private void recordStop() {
		doRecordStop(false);

	}

	private void updateRecordStatus(int volume) {
		if (mVoicePopWindow != null) {
			mVoicePopWindow.updateRecordStatus(volume);

		}
	}

	private void doRecordStop(boolean isCancel) {
		// The recorder reference is cleared, so a second stop or cancel does nothing.
		if (mVoiceRecord != null) {
			if (isCancel) {
				mVoiceRecord.cancel();
			} else {
				mVoiceRecord.stopRecording();
			}
			mVoiceRecord = null;
		}

		// Detaches RecordTouchListener so touches on the voice bar no longer drive a finished
		// recording.
		recordBackground.setOnTouchListener(null);

	}

	/**
	 * 手动取消录音
	 */

	private void recordCancel() {
		doRecordStop(true);

	}

	/**
	 * 上传和发送录音文件
	 * 
	 * @param audioPath
	 * @param d
	 */
	private void uploadAndSendRecordAudio(String audioPath, int d) {
		// Type 17 sets bits 0x10 and 1, so the row is treated as an outgoing recording.
		UdeskMessage msg = new UdeskMessage();
		msg.type = 17;
		msg.localPath = audioPath;
		msg.duration = d;
		String id = insertMessageInNoUi(msg);
		mChatAdapter.addMessage(msg);
		lvConversation.smoothScrollToPosition(mChatAdapter.getCount());
		MessageDbManager.getInstance().addToSendQueue(id, 0, System.currentTimeMillis() + QUEUE_RETEY_TIME);
		// Uploads mRecordTmpFile, while the message keeps the path reported by the recorder.
		upLoadVodieFile(mRecordTmpFile, msg);
	}

	/**
	 * 上传语音文件
	 * 
	 * @param recordFile
	 * @param msg
	 */
	private void upLoadVodieFile(String recordFile, UdeskMessage msg) {
		UploadManager uploadManager = new UploadManager();
		String key;
		if (mMyUpCompletionAudioHandler == null) {
			mMyUpCompletionAudioHandler = new AudioUploadHandler();
		}
		key = FileUtils2.getFileMd5(new File(recordFile));
		mMyUpCompletionAudioHandler.putMessage(key, msg);
		uploadManager.put(recordFile, key, SdkSession.getInstance().getUploadToken(), mMyUpCompletionAudioHandler, new UploadOptions(null, null, false, mUpProgressHandler, null));
	}
	
    /**
     * Follows the finger while the long press is held: releasing ends or cancels the recording,
     * and moving up past cancelOffset arms cancel.
     */
    class RecordTouchListener implements View.OnTouchListener {

    	private long startY = -1;
        private boolean isMovedToCancel;
        private int cancelOffset;
        RecordCallback listener;
        public RecordTouchListener(RecordCallback listener) {
            this.listener = listener;
            // Distance in pixels the finger must move above the view's top edge to arm cancel.
            cancelOffset = getResources().getDimensionPixelOffset(mResIDLoader.getResDimenID("udesk_im_move_to_cancel_offset"));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel both finish the recording; only the armed-cancel state
                // discards it.
                if (isMovedToCancel) {
                    listener.doCancelRecord();
                }else {
                    listener.endRecord();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The Y position is relative to the view, so negative values are above it. With a
                // cancelOffset of 100, y = -150 arms cancel and a move back to y = -50 disarms it.
                // The listener is only called when the state changes.
                int du = (int) event.getY();
                boolean toCancel = (du < 0 && Math.abs(du) >= cancelOffset);
                if (toCancel != isMovedToCancel) {
                    if (!toCancel) {
                        if (listener != null) {
                            listener.readyToContinue();
                        }
                    } else if (listener != null) {
                        listener.readyToCancelRecord();
                    }
                    isMovedToCancel = toCancel;
                }
                break;
            default: {
            }
            }

            // Always consumes the event so the view keeps receiving the move and up events of this
            // gesture.
            return true;
        }
    }

	@Override
	public void readyToCancelRecord() {
		// Only the popup's look changes; the recording keeps going until release.
		if (mVoicePopWindow != null) {
			mVoicePopWindow.readyToCancelRecord();
		}
	}

	@Override
	public void onTimeOver() {
		//时长到
		recordStop();

	}

	@Override
	public void doCancelRecord() {
		//点击取消
		recordCancel();

	}

	@Override
	public void readyToContinue() {
		if (mVoicePopWindow != null) {
			mVoicePopWindow.readyToContinue();
		}
	}

	@Override
	public void endRecord() {
		//点击结束
		recordStop();

	}

	@Override
	public boolean onLongClick(View v) {
		// Recording needs external storage. Any playback is stopped first, and the touch listener
		// is installed before recording starts so the release of this same press is caught.
		if (v == recordBackground) {
			if (!FileUtils2.SdCardUtils.isAvailable()) {
				Toast.makeText(getActivity(), mResIDLoader.getResStringID("udesk_label_no_sd"), Toast.LENGTH_LONG).show();
				return false;
			}
			if (mRecordFilePlay != null) {
				startOrStopPlayState(mRecordFilePlay.getMessage(), false);
				recycleVoiceRes();
			}
			recordBackground.setOnTouchListener(new RecordTouchListener(this));
			// 立即开始录音
			recordStart();
			return true;
		}

		return false;
	}

	/**
	 * 在客服在线状态下 发送 一条产品信息
	 */
	public void sendCommodityMessage() {
		// The flag is set before checking xmppThread and mCommodityitem, so only the first call
		// can ever send the card.
		if (!hasSendCommodity) {
			hasSendCommodity = true;
			
			if (xmppThread != null && mCommodityitem != null) {
				String content = buildCommodityMessage(mCommodityitem);
				xmppThread.sendMessage(0, content, String.valueOf(IdUtils.nextId()), true, 0);
			}
			
		}
	}

	/**
	 * 构建一条产品信息的 JSON 格式的字符串
	 *
	 * @return String
	 */
	public String buildCommodityMessage(CommodityMessage commodityItem) {
		// Produces {"type":"product","data":{"url","image","title","product_params":{"detail"}}};
		// a failed put is only printed, and the JSON built so far is returned.
		JSONObject baseJsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		JSONObject productParams = new JSONObject();
		try {
			productParams.put("detail", commodityItem.subtitle);
			jsonData.put("url", commodityItem.url);
			jsonData.put("image", commodityItem.thumbnailUrl);// thumbnail
			jsonData.put("title", commodityItem.title);
			jsonData.put("product_params", productParams);
			baseJsonObject.put("type", "product");
			baseJsonObject.put("data", jsonData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseJsonObject.toString();
	}

	/**
	 * 重发消息的线程
	 */
	class RetrySendingTask extends TimerTask {
		/**
		 * Runs on the Timer thread. Messages due for retry are resent from their stored copy, and
		 * ids reported as failed are posted to the UI as 10015.
		 */
		@Override
		public void run() {
			List<String> ids = MessageDbManager.getInstance().getRetryMessageIds(System.currentTimeMillis());
			List<String> failIds = MessageDbManager.getInstance().getFailedMessageIds(System.currentTimeMillis());
			if (ids != null) {
				for (String id : ids) {
					if (xmppThread != null) {
						UdeskMessage message = MessageDbManager.getInstance().getMessage(id);
						if (message != null)
							xmppThread.sendMessage(message.type, message.content, message.msgId, false, message.duration);
					}
				}
			}
			if (failIds != null) {
				for (String id : failIds) {
					Message m = mUiHandler.obtainMessage(10015);
					m.obj = id;
					mUiHandler.sendMessage(m);
				}
			}

			// The task cancels itself only when both queries return null.
			if (ids == null && failIds == null) {

				cancelTimeTask();
			}
		}
	}

	/**
	 * Any running task is cancelled first, so one task runs at a time; the first run is 5000 ms
	 * after scheduling and then every 5000 ms.
	 */
	private void startTimeTask() {
		if (timer == null) {
			timer = new Timer();
		}
		cancelTimeTask();
		mRetrySendingTask = new RetrySendingTask();
		timer.schedule(mRetrySendingTask, 5000, 5000);
	}

	/**
	 * purge drops the cancelled task from the timer's queue; the Timer itself is kept for the next
	 * startTimeTask.
	 */
	private void cancelTimeTask() {
		if (mRetrySendingTask != null) {
			mRetrySendingTask.cancel();
			if (timer != null)
				timer.purge();
			mRetrySendingTask = null;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		Object tag = view.getTag();
		if (tag != null && tag instanceof ChatMessageAdapter.MessageHolder) {
			UdeskMessage msg = mChatAdapter.getMessage((int) id);
			// Only text messages (bit 2) get the copy menu; returning false leaves the long click
			// unconsumed.
			if ((msg.type & 2) == 2) {
				handleText(msg, mChatAdapter.getTextView(view));
			}
		}
		return false;
	}

	private void confirmRetry(final UdeskMessage message) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// A local window, separate from the confirmWindow field used for the offline form.
		UdeskConfirmPopWindow confirmWindow = new UdeskConfirmPopWindow(activity);
		confirmWindow.show(activity, activity.getWindow().getDecorView(), getString(mResIDLoader.getResStringID("udesk_retry")), getString(mResIDLoader.getResStringID("udesk_cancel")),
				getString(mResIDLoader.getResStringID("udesk_msg_retry")), new UdeskConfirmPopWindow.OnPopConfirmClick() {

					@Override
					public void onPositiveClick() {

						startRetry(message);

					}

					@Override
					public void onNegativeClick() {
					}
				});
	}

	private void startRetry(final UdeskMessage msg) {
		// The row is marked state 2 before the resend. Text is resent directly, while images and
		// recordings are uploaded again on a new thread and sent from the upload handler.
		msg.sendState = 2;
		changeImState(msg.msgId, 2);
		if (xmppThread != null) {
			if ((msg.type & 2) == 2) {
				xmppThread.sendMessage(msg.type, msg.content, msg.msgId, false, 0);
			} else if ((msg.type & 4) == 4) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Maps the thumbnail name back to the full-size file, because the upload
						// needs the larger copy.
						String localpath = getOriginalImgpath(msg.localPath);
						upLoadImageFile(localpath, msg);
					}
				}).start();
			} else if ((msg.type & 0x10) == 0x10) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String localpath = msg.localPath;
						upLoadVodieFile(localpath, msg);
					}
				}).start();
			}
		}
		// The retry timer is started even when there is no connection, so the queue can later mark
		// the message failed.
		if (mRetrySendingTask == null) {
			startTimeTask();
		}

	}

	private void handleText(final UdeskMessage message, View view) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		String[] items = new String[] { getString(mResIDLoader.getResStringID("udesk_copy")) };
		UdeskMultiMenuHorizontalWindow pop = new UdeskMultiMenuHorizontalWindow(activity);
		pop.show(activity, view, items, new UdeskMultiMenuHorizontalWindow.OnPopMultiMenuClick() {

			@Override
			public void onMultiClick(int MenuIndex) {

				// Copy is the only menu item, at index 0.
				if (MenuIndex == 0) {
					doCopy(message.content);
				}
			}
		});

	}

	@SuppressLint("NewApi")
	private void doCopy(String text) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Above API 11 the android.content clipboard is used; older devices use the android.text
		// one.
		if (Build.VERSION.SDK_INT > 11) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
	}

	
	private String getOriginalImgpath(String thumbnail) {
		String pathString = "";
		// For example, /dir/abc_thumbnail.jpg becomes /dir/abc_upload.jpg, the name
		// BitmapScaleTask gave the upload copy.
		if (!TextUtils.isEmpty(thumbnail)) {
			pathString = thumbnail.split("_thumbnail")[0]+ "_upload.jpg";
		}
		return pathString;
		
	}

	/*
	 * 上传设备信息
	 */
	private void checkDeviceHasUpload() {
		HttpUtil.uploadDeviceInfo(getActivity());
	}
	
	/**
	 * 登陆
	 * 
	 * @param userId
	 */
	private void userLogin(String userId) {
		// The id is stored in the session before login, so later steps can read it from there.
		SdkSession.getInstance().setSecondId(new String(userId));
		SdkSession.getInstance().login(getActivity(),userId);
	}
	
	// 输入框状态机
	abstract class InputState {
		/**
		 * Set once in onViewCreated. EditingState has no next state, so handleSendEvent handles it
		 * separately.
		 */
		private InputState nextState;

		void setNextState(InputState state) {
			this.nextState = state;
		}

		InputState getNextState() {
			return this.nextState;
		}

		void applyViewState(int msgEditVisibility, int recordIvVisibility, String sendText, int moreFuncRestource) {
			// Both panels are closed only when the input's visibility actually changes, and
			// options also when the voice bar's visibility changes.
			if (etMessage.getVisibility() != msgEditVisibility) {
				etMessage.setVisibility(msgEditVisibility);
				llemojis.setVisibility(View.GONE);
				lloptions.setVisibility(View.GONE);
			}

			if (recordBackground.getVisibility() != recordIvVisibility) {
				recordBackground.setVisibility(recordIvVisibility);
				lloptions.setVisibility(View.GONE);
			}

			// Without send text, the record/keyboard icon is shown with the given drawable; with
			// send text, the send button replaces the icon.
			if (TextUtils.isEmpty(sendText)) {
				tvSend.setVisibility(View.GONE);
				tvSend.setText(null);
				ivRecoreKeyboard.setVisibility(View.VISIBLE);
				ivRecoreKeyboard.setImageResource(moreFuncRestource);
			} else {
				tvSend.setVisibility(View.VISIBLE);
				tvSend.setText(sendText);
				ivRecoreKeyboard.setImageDrawable(null);
				ivRecoreKeyboard.setVisibility(View.GONE);
			}
		}

		abstract void applyState();
	}

	/**
	 * The input is shown, the voice bar hidden, and the icon offers recording.
	 */
	class TextReadyState extends InputState {// 默认是文本状态
		TextReadyState() {
			
		}

		@Override
		void applyState() {
			applyViewState(View.VISIBLE, View.GONE, null, mResIDLoader.getResDrawableID("udesk_btn_record"));
		}
	}

	/**
	 * The voice bar is shown, the input hidden, and the icon offers the keyboard.
	 */
	class RecordViewInputState extends InputState {// 录音状态
		RecordViewInputState() {

		}

		@Override
		void applyState() {
			applyViewState(View.GONE, View.VISIBLE, null, mResIDLoader.getResDrawableID("udesk_btn_keyboard"));
			FileUtils2.CustomerStore.hideSoftInput(getActivity(), etMessage);
			
			
			// getPreferences is per activity, so the one-time recording run happens once for each
			// host activity, not once per screen.
			SharedPreferences preferences = getActivity().getPreferences(Activity.MODE_PRIVATE);
			boolean checkPermission = preferences.getBoolean("check_record_permission", false);
			if (!checkPermission) {
				// 首次进入录音状态时先启动一次录音，触发录音权限检查
				RecorderThread rt = new RecorderThread(getActivity().getCacheDir().getAbsolutePath() + "/temp");
				rt.start();

				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("check_record_permission", true);
				editor.apply();
			}
		}
	}

	/**
	 * The input is shown and the send button labelled, with no icon.
	 */
	class EditingState extends InputState {// 编辑状态
		EditingState() {
		}

		@Override
		void applyState() {
			applyViewState(View.VISIBLE, View.GONE, getString(mResIDLoader.getResStringID("udesk_send_message")), 0);
		}
	}

	/**
	 * Created with the fragment and linked into a cycle in onViewCreated.
	 */
	TextReadyState mTextReadyState = new TextReadyState();
	RecordViewInputState mRecordViewInputState = new RecordViewInputState();
	EditingState mEditingState = new EditingState();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Events are bound here, after the view exists, and unbound in onDestroyView.
		bindEvent();
	}

	private void bindEvent(){
		// Each binding names a public method of this class as a string, so these strings must stay
		// in step with the method names below.
		CallbackHub.getInstance().imJsonEvent.bind(this,"OnIMJsonEnd");
		CallbackHub.getInstance().customersJsonEvent.bind(this,"OncustomersJsonEnd");
		CallbackHub.getInstance().commodityImgEvent.bind(this,"OnDownLoadCommityImg");
		CallbackHub.getInstance().audioDurationEvent.bind(this,"updateAudioMsgDuration");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The worker starts and noUiHandler exists before onViewCreated posts its first message.
		mOldSdf = new SimpleDateFormat(getString(mResIDLoader.getResStringID("udesk_im_time_format")), Locale.CHINA);
		noUiWorkerThread.start();
		noUiHandler = new NoUiHandler(noUiWorkerThread.getLooper());

		// Arguments are read from the tag_data parcelable; without arguments mArgs stays null and
		// defaults apply.
		mArgs = (getArguments()!=null) ?  (UdeskConversationArgs) (getArguments().getParcelable("tag_data")) :null;	

		super.onCreate(savedInstanceState);

	}

	/**
	 * The status is not used; any answer triggers a connect on a new thread and a device-info
	 * upload.
	 */
	public void OnIMJsonEnd(final Integer status){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (xmppThread == null) {
					xmppThread = new XmppChatClient(mUiHandler);
				}
				xmppThread.reconnect();
			}
		}).start();
		
		checkDeviceHasUpload();
	}

	public void OnAgentJson(final Integer status,final String text){
		// Unbinds first, so each requestAgent gets exactly one answer. 1 retries after 1000 ms,
		// 2000 means assigned, 2001 means queued and polls again, and 2002 means offline; other
		// codes are ignored.
		CallbackHub.getInstance().agentJsonEvent.unbind(this);
		switch (status) {
		case 1://本次请求未能获取数据。
			mUiHandler.sendEmptyMessageDelayed(10018, 1000);
			break; 
		case 2000://在线返回 data字段
			Message m = mUiHandler.obtainMessage(-1);
			m.obj = text;
			mUiHandler.sendMessage(m);
			break;
		case 2001://不在在线，返回排队人数
			Message mm = mUiHandler.obtainMessage(10012);
			mm.obj = text;
			mUiHandler.sendMessage(mm);
			break;
		case 2002://当前不在线。
			Message mmm = mUiHandler.obtainMessage(10010);
			mmm.obj = text;
			mUiHandler.sendMessage(mmm);
			break;
		default:
			break;
		}
	}
	
	public void updateAudioMsgDuration(final Integer duration,final UdeskMessage msg){
		
		// Called from outside the UI thread, so the update is posted as 10021.
		Message message = Message.obtain();
		message.what = 10021;
		message.obj = msg.msgId;
		message.arg1 = duration;
		if (mUiHandler != null) {
			mUiHandler.sendMessage(message);
		}
		
	}
	
	public void OncustomersJsonEnd(final String second_id){
		// An empty id is ignored and no login is attempted.
		if(!TextUtils.isEmpty(second_id)){
			userLogin(second_id);
		}
	}
	
	public void OnDownLoadCommityImg(final Boolean s){
		
		// Only redraws the list so the loaded commodity image appears; the Boolean value is not
		// used.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mChatAdapter != null) {
					mChatAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
