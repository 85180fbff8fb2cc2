/*
 * Shows a centered popup during voice recording that can't be interacted with, and switches it
 * between a level indicator, a cancel hint and a too-short hint. The constructor resolves every
 * layout, dimension, string and drawable by name through ResIdLoader. show then inflates the
 * layout, binds the views and starts a one-second countdown on mTimeHandler. show must run before
 * readyToContinue, readyToCancelRecord, showTooShortHint or updateRecordStatus, because they use
 * the views it binds. Dismissal releases the handler, callback and loader, so each instance covers
 * one show-to-dismiss cycle.
 */
package cn.udesk.saas.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.udesk.saas.sdk.ResIdLoader;

public class UdeskPopVoiceWindow extends PopupWindow implements
		android.widget.PopupWindow.OnDismissListener {

	/**
	 * Message codes for mTimeHandler: 0 drives the countdown tick and 1 closes the popup after the
	 * too-short hint.
	 */
	private final int HandleTypeTimeOver = 0;
	private final int HandleTypeShowTooShort = 1;
	private Context mContext;
	private ImageView mIvCancle;
	private ImageView mIvState;
	private TextView mRecordHint;
	private int ID_udesk_im_record_cancel;
	private int ID_udesk_im_record_too_short;
	private int ID_udesk_im_recording;
	private String udeskHintRecording;
	private String udeskHintCancel;
	private String udeskHintTooShort;
	private ResIdLoader mResIdLoader;
	private int MAIN_LAYOUT;
	private int WIDTH;
	private int HEIGHT;
	private View stateLinear;

	/**
	 * Receives the one notification made when the countdown reaches zero; a null callback just
	 * skips it.
	 */
	public interface UdeskTimeEndCallback {
		void onTimeOver();
	}

	private UdeskTimeEndCallback mCallback;

	// Counts down the 60 s recording limit and dismisses the popup after the too-short hint
	Handler mTimeHandler = new Handler() {
		// The handler is built with the no-argument Handler constructor, so it posts to the Looper
		// of the thread that creates the window. Trace: show sends the first tick at once, taking
		// time from 60 to 59, and each tick re-sends itself after 1000 ms. So onTimeOver fires on
		// the 60th tick, about 59 seconds after show, and time is never reset.
		int time = 60;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandleTypeTimeOver:
				time--;
				if (time == 0) {
					if (mCallback != null) {
						mCallback.onTimeOver();
					}
				} else {
					sendEmptyMessageDelayed(HandleTypeTimeOver, 1000);
				}
				break;
			case HandleTypeShowTooShort:
				dismiss();
				break;
			}
		};
	};

	public UdeskPopVoiceWindow(Context context, UdeskTimeEndCallback callback) {
		super(context);
		this.mContext = context;
		this.mCallback = callback;
		init(context);
	}

	private void init(Context context) {
		mResIdLoader=ResIdLoader.getResIdLoaderInstance(context);
		initResId(context);
		// The popup takes neither focus nor touches, so input keeps going to the window it is
		// shown over.
		setFocusable(false);
		setTouchable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
	}

	public void show(Context content, View view) {
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(content).inflate(MAIN_LAYOUT, null);
		setContentView(contentView);
		mRecordHint = (TextView) contentView.findViewById(mResIdLoader.getResIdID("udesk_im_record_hint"));
		mIvState = (ImageView) contentView.findViewById(mResIdLoader.getResIdID("udesk_im_record_state"));
		mIvCancle = (ImageView) contentView.findViewById(mResIdLoader.getResIdID("udesk_im_record_cancle"));
		stateLinear=contentView.findViewById(mResIdLoader.getResIdID("udesk_record_linearLayout"));
		setOnDismissListener(this);
		setWidth(WIDTH);
		setHeight(HEIGHT);
		showAtLocation(view, Gravity.CENTER, 0, 0);
		// Starts the countdown; without this tick onTimeOver would never be called.
		mTimeHandler.sendEmptyMessage(HandleTypeTimeOver);
	}

	private void updateVoiceStatus() {

	}

	private void recycleResource() {
		// Removing every pending message first stops a queued tick or delayed dismiss from running
		// after release, so it must come before mTimeHandler is nulled.
		mTimeHandler.removeCallbacksAndMessages(null);
		mCallback = null;
		udeskHintRecording = null;
		udeskHintCancel = null;
		mResIdLoader=null;
		mTimeHandler = null;
		mContext = null;
		udeskHintTooShort=null;
	}

	public void readyToContinue() {
		mRecordHint.setText(udeskHintRecording);
		stateLinear.setVisibility(View.VISIBLE);
		mIvCancle.setVisibility(View.GONE);
		mIvState.setImageResource(ID_udesk_im_recording);
		// Tracking the recording frame again lets updateRecordStatus resume changing frames.
		mAudioTipsImgId=ID_udesk_im_recording;
	}

	public void readyToCancelRecord() {
		mRecordHint.setText(udeskHintCancel);
		stateLinear.setVisibility(View.GONE);
		mIvCancle.setVisibility(View.VISIBLE);
		mIvCancle.setImageResource(ID_udesk_im_record_cancel);
		// While the cancel image is tracked, updateRecordStatus ignores levels until
		// readyToContinue runs.
		mAudioTipsImgId= ID_udesk_im_record_cancel;
	}

	public void showTooShortHint() {
		mRecordHint.setText(udeskHintTooShort);
		stateLinear.setVisibility(View.GONE);
		mIvCancle.setVisibility(View.VISIBLE);
		mIvCancle.setImageResource(ID_udesk_im_record_too_short);
		// The tracked id is set to the cancel image, which also blocks level updates, and the
		// popup dismisses itself 600 ms later through mTimeHandler.
		mAudioTipsImgId=ID_udesk_im_record_cancel;
		mTimeHandler.sendEmptyMessageDelayed(HandleTypeShowTooShort, 600);
	}

	@Override
	public void onDismiss() {
		recycleResource();
	}

	private void initResId(Context context){
		MAIN_LAYOUT=mResIdLoader.getResLayoutID("udesk_im_record_popup");
		Resources rs=context.getResources();
		WIDTH=rs.getDimensionPixelOffset(mResIdLoader.getResDimenID("udesk_im_record_popup_width"));
		HEIGHT=rs.getDimensionPixelOffset(mResIdLoader.getResDimenID("udesk_im_record_popup_height"));
		udeskHintRecording=rs.getString(mResIdLoader.getResStringID("udesk_label_hint_recording"));
		udeskHintCancel=rs.getString(mResIdLoader.getResStringID("udesk_label_hint_cancel"));
		udeskHintTooShort=rs.getString(mResIdLoader.getResStringID("udesk_label_hint_too_short"));
		ID_udesk_im_record_cancel=mResIdLoader.getResDrawableID("udesk_im_record_cancel");
		ID_udesk_im_record_too_short=mResIdLoader.getResDrawableID("udesk_im_record_too_short");
		ID_udesk_im_recording=mResIdLoader.getResDrawableID("udesk_im_recording10");
	}
	/**
	 * Id of the image last set by the state methods or changePopupTips; it is used to block level
	 * updates and skip repeated ones.
	 */
	private int mAudioTipsImgId=0;
	public void updateRecordStatus(int level) {
		if (mAudioTipsImgId == ID_udesk_im_record_cancel || mAudioTipsImgId == ID_udesk_im_record_too_short) {
			return;
		}
		// Levels 1 to 8 select frames recording2 to recording9, and every other value, including 0
		// and negatives, selects recording10. For example, level 3 shows udesk_im_recording4. Each
		// drawable id is looked up by name on every call.
		switch (level) {
		case 1:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording2"));
			break;
		case 2:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording3"));
			break;
		case 3:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording4"));
			break;
		case 4:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording5"));
			break;
		case 5:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording6"));
			break;
		case 6:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording7"));
			break;
		case 7:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording8"));
			break;
		case 8:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording9"));
			break;
		default:
			changePopupTips(mResIdLoader.getResDrawableID("udesk_im_recording10"));
			break;
		}
	}
	private void changePopupTips(int id) {
		// Skips resetting the image when the requested frame is already shown.
		if(id != mAudioTipsImgId){
			mAudioTipsImgId=id;
			mIvState.setImageResource(id);
		}
	}
}
