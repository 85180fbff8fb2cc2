/*
 * Plays a voice message through a MediaPlayer while implementing the MessageSender callbacks. send
 * chooses the source and either stops the current playback or replaces it, and start creates and
 * runs the player. Completion, errors and stop all go through stop, which releases the player and
 * clears playingSource. message and listener stay set until recycle.
 */
package cn.udesk.saas.sdk.voice;

import android.media.MediaPlayer;
import android.text.TextUtils;

import cn.udesk.saas.sdk.activity.ChatMessageAdapter;
import cn.udesk.saas.sdk.model.UdeskMessage;

import java.io.File;

/**
 * 播放语音消息：有本地文件时放本地，否则放远程地址。
 * 开始播放回调 onSent，播完回调 onReceived，出错回调 onSendFailed。
 */
public class MessageVoicePlayer implements MessageSender {

	private final ChatMessageAdapter adapter;
	private MediaPlayer player;
	private UdeskMessage message;
	/**
	 * Non-null only while a player exists. It also serves as the id returned by getMessageId.
	 */
	private String playingSource;
	private MessageStatusListener listener;

	public MessageVoicePlayer(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void send(UdeskMessage msg, MessageStatusListener listener) {
		// The local file is used only if its path is set and the file still exists. Otherwise
		// content is used as the URL.
		String source = !TextUtils.isEmpty(msg.localPath) && new File(msg.localPath).exists() ? msg.localPath : msg.content;
		// 再点正在播放的同一条即停止
		if (player != null && source != null && source.equals(playingSource)) {
			stop();
			listener.onReceived(msg);
			return;
		}
		// Starting a different message always stops the current one first, so only one player
		// exists at a time.
		stop();
		this.message = msg;
		this.listener = listener;
		this.playingSource = source;
		start();
	}

	@Override
	public void start() {
		if (message == null || TextUtils.isEmpty(playingSource)) {
			return;
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The message is captured before stop, which the listener may follow with another
				// send that replaces it.
				UdeskMessage done = message;
				stop();
				if (listener != null) {
					listener.onReceived(done);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				UdeskMessage failed = message;
				stop();
				if (listener != null) {
					listener.onSendFailed(failed);
				}
				// Returning true marks the error as handled, so the completion listener does not
				// also fire.
				return true;
			}
		});
		try {
			player.setDataSource(playingSource);
			// prepare is synchronous, so the call does not return until the source is ready, and
			// that includes remote URLs.
			player.prepare();
			player.start();
			listener.onSent(message);
		} catch (Exception e) {
			UdeskMessage failed = message;
			stop();
			listener.onSendFailed(failed);
		}
	}

	@Override
	public void stop() {
		if (player != null) {
			try {
				// stop throws IllegalStateException when the player never started, for example
				// after a failed prepare. release must still run either way.
				player.stop();
			} catch (IllegalStateException e) {
			}
			player.release();
			player = null;
		}
		// message is kept after a stop, so getMessage still returns the last played message.
		playingSource = null;
	}

	@Override
	public String getMessageId() {
		return playingSource;
	}

	@Override
	public UdeskMessage getMessage() {
		return message;
	}

	@Override
	public void recycle() {
		stop();
		message = null;
		listener = null;
	}
}
