/*
 * Runs a chat over XMPP with Smack and reports events to an Android Handler as integer message
 * codes. reconnect() is the entry point: when no configuration exists it builds the connection
 * from SdkSession. It then registers this object for message, presence and IQ packets, connects,
 * logs in, joins the room and starts the keep-alive. Incoming packets flow through processPacket
 * into handleMessage and handlePresence, and outgoing chat goes through sendMessage. A closed
 * connection calls reconnect again, while disconnect unregisters first and clears the
 * configuration so the next reconnect rebuilds everything.
 */
package cn.udesk.saas.sdk.xmpp;

import android.os.Handler;
import android.text.TextUtils;

import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.activity.SdkSession;
import cn.udesk.saas.sdk.db.MessageDbManager;
import cn.udesk.saas.sdk.model.UdeskMessage;

import java.util.Date;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppChatClient implements ConnectionListener, PacketListener{
	/**
	 * Null until reconnect builds it, and reset to null by disconnect.
	 */
	private XMPPTCPConnection connection = null;
	/**
	 * Created only when SdkSession had a room JID when the connection was built; otherwise no room
	 * is joined.
	 */
	MultiUserChat chatRoom;
	private Handler handler;

	ConnectionConfiguration connectionConfig;
	/**
	 * Its since date is set at each login, so the room join asks only for history from that moment
	 * on.
	 */
	DiscussionHistory history;
	PacketFilter messageFilter = new PacketTypeFilter(Message.class);
	PacketFilter presenceFilter = new PacketTypeFilter(Presence.class);
	PacketFilter iqFilter = new PacketTypeFilter(IQ.class);
	
	public XmppChatClient(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Listeners are removed before disconnecting so connectionClosed does not fire a reconnect,
	 * and the keep-alive chain is cancelled; clearing connectionConfig makes the next reconnect
	 * build a fresh connection.
	 */
	public void disconnect() {
		try {
			if(connection!=null){
				connection.removePacketListener(this);
				connection.removeConnectionListener(this);
				handler.removeCallbacks(keepAliveTask);
				connection.disconnect();
			}
		} catch (SmackException.NotConnectedException e) {	
			e.printStackTrace();
		}
		connection = null;
		if(connectionConfig!=null){
			connectionConfig = null;			
		}
	}

	/**
	 * Builds the connection on first use, then acts only while it is not connected; listeners are
	 * removed before being added so repeated calls do not register this object twice.
	 */
	public void reconnect() {
		if(connectionConfig == null){
			initConnection();
		}
		
		if(connection!=null && !connection.isConnected()){
			connection.removePacketListener(this);
			connection.addPacketListener(this, new OrFilter(messageFilter, presenceFilter, iqFilter));
			connection.removeConnectionListener(this);
			connection.addConnectionListener(this);
			connectAndLogin();
			if(handler!=null){
				// Code 10018 is posted after the attempt whether or not it succeeded, since
				// connectAndLogin catches its own failures.
				handler.sendEmptyMessage(10018);
			}
		}
	}
	
	/**
	 * Nothing is sent without an agent JID or a connection. Voice messages carry the escaped text
	 * in a VoiceExtension, with no packet ID set and no receipt request. Other messages use
	 * messageId as packet ID, a JSON body and a receipt request, so handleMessage later posts that
	 * ID with code 10014.
	 */
	public void sendMessage(int messageType, String text, String messageId, boolean isVoice, long voiceDuration) {
		if (!TextUtils.isEmpty(SdkSession.getInstance().getAgentJid())) {

			Message pendingMessage = new Message(SdkSession.getInstance().getAgentJid(), Message.Type.chat);
			
			// Escaping runs before JSON encoding, so the text a<b is sent as a&lt;b in both paths.
			String msgBody = StringUtils.escapeForXML(text).toString();
			if (isVoice) {
				VoiceExtension voiceEx = new VoiceExtension();
				voiceEx.setContent(msgBody);
				pendingMessage.addExtension(voiceEx);
				
				if(connection != null){
					try{
						connection.sendPacket(pendingMessage);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} else {
				pendingMessage.setPacketID(messageId);
				
				try {
					JSONObject messageObject = new JSONObject();
					messageObject.put("type", UdeskMessage.getTypeString(messageType));
					JSONObject messageDataObject = new JSONObject();
					messageDataObject.put("content", msgBody);
					messageDataObject.put("duration", voiceDuration);
					messageObject.put("data", messageDataObject);
					messageObject.put("platform", "android");
					messageObject.put("version", "1");
					pendingMessage.setBody(messageObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(connection != null){
					try {
						DeliveryReceiptManager.addDeliveryReceiptRequest(pendingMessage);
						connection.sendPacket(pendingMessage);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}	
			
			
		}
	}
	
	private void initConnection() {
		// The service name equals the host, and 5222 is the standard XMPP client port; the enabled
		// mode uses TLS whenever the server offers it.
		connectionConfig = new ConnectionConfiguration(SdkSession.getInstance().getServerHost(), 5222, SdkSession.getInstance().getServerHost());
		connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		connectionConfig.setDebuggerEnabled(UdeskConstants.isDebugMode);
		
		connection = new XMPPTCPConnection(connectionConfig);

				DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();

				DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();
				
				if(SdkSession.getInstance().getRoomJid() != null){
					chatRoom = new MultiUserChat(connection, SdkSession.getInstance().getRoomJid());
				}				
				history = new DiscussionHistory();
			}
	/**
	 * Each login uses a random UUID as resource, so each session gets a new full JID; any failed
	 * step skips the rest, including the room join and keep-alive.
	 */
	private void connectAndLogin(){
		try {
			connection.connect();
			connection.login(SdkSession.getInstance().getUserName(), SdkSession.getInstance().getPassword(), UUID.randomUUID().toString());
			connection.sendPacket(new Presence(Presence.Type.available));
			
			Date now = new Date();
			history.setSince(now);
			// The user name is the room nickname, and the password doubles as the room password.
			if (chatRoom != null && SdkSession.getInstance().getUserName() != null && SdkSession.getInstance().getPassword() != null) {
				chatRoom.join(SdkSession.getInstance().getUserName(), SdkSession.getInstance().getPassword(), history, SmackConfiguration.getDefaultPacketReplyTimeout());
			}	
	
			if(handler != null){
				handler.post(keepAliveTask);
			}
		} catch (Exception e) {
					e.printStackTrace();
				}
	}
	
	@Override
	public void processPacket(Packet packet) {
		if(packet instanceof Message)
		{
			handleMessage((Message)packet);//处理接收到的消息
		}
		else if(packet instanceof Presence){
			handlePresence((Presence)packet);
		}
	}

	@Override
	public void authenticated(XMPPConnection arg0) {
	
	}

	@Override
	public void connected(XMPPConnection arg0) {
		
	}

	@Override
	public void connectionClosed() {
		reconnect();
	}

	@Override
	public void connectionClosedOnError(Exception arg0) {
		reconnect();
	}

	@Override
	public void reconnectingIn(int arg0) {
		
		
	}

	@Override
	public void reconnectionFailed(Exception arg0) {
		
		
	}

	@Override
	public void reconnectionSuccessful() {
		
	}

	/**
	 * A receipt request is answered with a ReceiptExtension carrying the incoming ID, and a
	 * delivery receipt posts code 10014 with the acknowledged ID. Other messages are dropped if
	 * their ID is already stored or they lack a body or content; otherwise the JSON body becomes a
	 * UdeskMessage posted with code 1.
	 */
	private void handleMessage(Message message) {
		String id = message.getPacketID();
		
		if (message.getExtension("request",
				"urn:xmpp:receipts") != null) {
			// 对方请求回执，回复已收到
			ReceiptExtension receivedReq = new ReceiptExtension();
			receivedReq.setId(id);
					
			Message pendingMessage = new Message(message.getFrom(), Message.Type.chat);
			pendingMessage.addExtension(receivedReq);
			
			try {
				connection.sendPacket(pendingMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (message.getExtension("received", "urn:xmpp:receipts") != null) {
			// 消息已发送成功
			DeliveryReceipt deliveryReceipt = (DeliveryReceipt) message
					.getExtension("received",
							"urn:xmpp:receipts");
			if(handler != null){
				android.os.Message sendSuccessMessage = handler.obtainMessage(10014);
				sendSuccessMessage.obj = deliveryReceipt.getId();
				handler.sendMessage(sendSuccessMessage);
				return;	
			}	
		}
		
		// 判断消息是否已存在（过滤重复消息）
		if (MessageDbManager.getInstance().hasMessage(id)) {
			return;
		}
		String body = message.getBody();
		if (body == null) {
			return;
		}
		UdeskMessage umsg = null;
		umsg = new UdeskMessage();
		umsg.msgId = id;
		JSONObject jsonMsg;
		try {
			jsonMsg = new JSONObject(body);
			if (jsonMsg.has("type")) {
				umsg.type = UdeskMessage.parseType(jsonMsg.optString("type"), false);
			}
			if (jsonMsg.has("data")) {
				JSONObject jsonData = jsonMsg.getJSONObject("data");
				if (jsonData.has("content")) {
					umsg.content = jsonData.optString("content");
				}
				if (jsonData.has("duration")) {
					umsg.duration = jsonData.optLong("duration");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(TextUtils.isEmpty(umsg.content)){
			return;
		}
		
		if (handler != null) {
			android.os.Message m = handler.obtainMessage(1);
			m.obj = umsg;
			handler.sendMessage(m);
		}
	}
	
	
	/**
	 * Subscription requests are accepted automatically. Code 10013 carries the sender with arg1 =
	 * 1 when it goes unavailable, and arg1 = 0 for other presence that has a status text.
	 */
	private void handlePresence(Presence presence){
		if(presence.getType().equals(Presence.Type.subscribe)){
			Presence subscribed = new Presence(Presence.Type.subscribed);
			subscribed.setTo(presence.getFrom());
			try {
				connection.sendPacket(subscribed);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}else if(presence.getType().equals(Presence.Type.unavailable)){
			if(handler != null){
				android.os.Message msg = handler.obtainMessage(10013);
				msg.arg1 = 1;
				msg.obj = presence.getFrom();
				handler.sendMessage(msg);
			}
		}else{
			if(!TextUtils.isEmpty(presence.getStatus())){
				android.os.Message msg = handler.obtainMessage(10013);
				msg.arg1 = 0;
				msg.obj = presence.getFrom();
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Sends an available presence with status online, skipped while connection is null.
	 */
	private void sendPresence() {
		try {
			Presence presence = new Presence(Presence.Type.available);
			presence.setStatus("online");
			if (connection != null) {
				connection.sendPacket(presence);
			}
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		} 
	}
	
	// 每15秒发送一次在线状态
	Runnable keepAliveTask = new Runnable() {

		// Reposts itself on the handler, so it keeps running until disconnect removes it;
		// connectAndLogin posts the first run.
		public void run() {
			sendPresence();
			if (handler != null) {
				handler.postDelayed(this, 15000);
			}

		}
	};
}
