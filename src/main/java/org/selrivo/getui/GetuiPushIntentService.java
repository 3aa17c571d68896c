/*
 * Receives callbacks from the push SDK, acknowledges each transmitted message and turns its JSON
 * payload into local actions. Chat and platform messages carry only an index, so processMsg starts
 * a TaskGetInfo that fetches the full message from the server, stores it through DBUtil,
 * broadcasts it to the UI and raises a notification. Group, friend and logout events instead
 * update the database, badges or broadcasts directly. onReceiveMessageData must set the shared
 * fields mContext, myglobal and notificationManager before processMsg runs, because TaskGetInfo
 * and createNotification read them later. A platform message of fileType 10 chains a second
 * TaskGetInfo that loads its news items before notifying.
 */
package org.selrivo.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvorio.mikesc.GlobalConst;
import com.elvorio.mikesc.R;
import com.elvorio.mikesc.Utils;
import com.elvorio.mikesc.UtilsMe;
import com.elvorio.mikesc.items.MessageItem;
import com.elvorio.mikesc.items.NewsItem;
import com.elvorio.mikesc.items.PlatformMsgItem;
import com.elvorio.mikesc.items.PlatformNewsItem;
import com.elvorio.mikesc.notifyActionActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.selrivo.MyGlobal;
import org.selrivo.MyUtil;
import org.selrivo.db.DBAdapter;
import org.selrivo.db.DBUtil;
import org.selrivo.util.SoundUtil;

/**
 * Callback methods run per SDK event. State kept in fields between calls is only what
 * onReceiveMessageData last assigned.
 */
public class GetuiPushIntentService extends GTIntentService {
	
    private static final String TAG = "GetPushIntentService";
    SoundUtil soundUtil;
    
    /**
     * Application object holding the logged-in user, the database adapter, chat window state and
     * block or mute lists. It is reassigned on every transmitted message.
     */
    MyGlobal myglobal = null;
    Context mContext;
    /**
     * Values of the payload's "type" field that processMsg dispatches on. MSG_CHAT_FRIEND and
     * MSG_CHAT_PLATFORM are also stored in NewsItem.pushType.
     */
    public static final int MSG_CHAT_FRIEND = 100;
    public static final int MSG_CHAT_GROUP = 101;
    public static final int MSG_CHAT_PLATFORM = 102;
    public static final int MSG_FORCE_LOGOUT = 103;
    public static final int MSG_GROUP_OUT = 104;
    public static final int MSG_GROUP_IN = 105;
    public static final int MSG_FORCE_DISSOLVE = 106;
    public static final int MSG_SUCAIKU = 108;
    public static final int MSG_HAOYOU_SHENQING = 109;
    public static final int MSG_HAOYOU_TONGYI = 110;

    /**
     * Base IDs only. displayNotificationMessage adds a random offset of 0 to 9999, so a foreground
     * notification gets an ID such as 19852 + 4321 = 24173.
     */
    public static final int ForegroundNotificationID = 19852;
    public static final int BackgroundNotificationID = 19851;
    public static final int BlankNotificationID = 19853;

    /**
     * Assigned in onReceiveMessageData. Any notification shown before that method has run at least
     * once would find this field null.
     */
    private NotificationManager notificationManager;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		// These assignments come first because every later step, including the asynchronous
		// TaskGetInfo callbacks, reads mContext and myglobal.
		mContext = context;
		myglobal = (MyGlobal)mContext.getApplicationContext();
		notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        
        // 第三方回执调用接口，参数：taskid + messageid
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + ((result ? "success" : "failed")));
        
        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
        		+ "\ncid = " + cid);
        
        // A missing payload is only logged; nothing else happens for this message.
        if (payload == null) {
        	Log.e(TAG, "receiver payload = null");
        }
        else {
        	
        	// Decoded with the platform default charset, which on Android is UTF-8.
        	String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
			// With no user, or with an empty phone number, the user is reloaded from storage and
			// the reload is flagged in myglobal.isUserReloaded.
			if(myglobal.user == null || myglobal.user.getUserPhone() == null || myglobal.user.getUserPhone().length() < 1){
				MyUtil.loadUserInfo(mContext);
				myglobal.isUserReloaded = true;
			}
			// Without a stored token the message is dropped, since every TaskGetInfo request sends
			// userToken.
			if(myglobal.user.getUserToken() == null || myglobal.user.getUserToken().length() < 1){
				return;
			}
			
			// DBUtil calls in processMsg and TaskGetInfo follow. The adapter is created and opened
			// here only if none exists yet, so an already open adapter is reused.
			if (myglobal.dbAdp == null) {
				myglobal.dbAdp = new DBAdapter(mContext);
				myglobal.dbAdp.open();
			}
			
			// Parses the payload and dispatches on its type. Any exception inside is caught there.
			processMsg(data);
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Stored under the key that TaskGetInfo.onPreExecute reads back as the "installId" request
        // parameter.
        MyUtil.saveSecurePrefer(context, "wsy_getui_cid", clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // The casts below rely on action 10009 arriving as a SetTagCmdMessage and 10006 as a
        // FeedbackCmdMessage. Other actions are only logged.
        int action = cmdMessage.getAction();
        
        if(action == 10009) { // set tag result
            setTagResult((SetTagCmdMessage)cmdMessage);
        }
        else if(action == 10006) { // third-party feedback result
            feedbackResult((FeedbackCmdMessage)cmdMessage);
        }
    }
    
    /**
     * Maps the result code to a Chinese description used only in the log line. A code not listed
     * keeps the default "unknown exception" text.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        
        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
        case 0:
            text = "设置标签成功";
            break;

        case 20001:
            text = "设置标签失败, tag数量过大, 最大不能超过200个";
            break;

        case 20002:
            text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
            break;

        case 20003:
            text = "设置标签失败, 标签重复";
            break;

        case 20004:
            text = "设置标签失败, 服务未初始化成功";
            break;

        case 20005:
            text = "设置标签失败, 未知异常";
            break;

        case 20006:
            text = "设置标签失败, tag 为空";
            break;
            
        case 20008:
            text = "还未登陆成功";
            break;

        case 20009:
            text = "该应用已经在黑名单中,请联系售后支持!";
            break;

        case 20010:
            text =  "已存 tag 超过限制";
            break;
            
        default:
            break;
        }
        
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }
    
    /**
     * Only logs the fields of the feedback result; no state changes.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg){
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
        
        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
        		+ "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Reads "type" and branches on it. Unknown types fall through every branch and do nothing. The
     * try block catches any exception, so a malformed payload or a missing user is printed and the
     * message is dropped.
     */
    private void processMsg(String data){
    	if(MyUtil.isEmpty(data))
    		return;
    	
    	try{
			JSONObject jsContentObj = JSON.parseObject(data);
			
			if (jsContentObj != null) {
				// "type" is read as a string and converted, so a numeric or textual type field
				// both reach the comparisons below.
				int pushType = MyUtil.getIntFromString(jsContentObj.getString("type"));
				
				if(pushType == MSG_CHAT_FRIEND){
	    			String senderName = jsContentObj.getString("name");
					String senderFriendIdx = jsContentObj.getString("friendIdx");
	    			String senderSrcMessage = jsContentObj.getString("message");
	    			String senderMsgIdx = jsContentObj.getString("msgIdx");
	    			String senderChatType = jsContentObj.getString("chatType");
	    			
	    			// Only msgIdx and chatType are passed on. The full text, sender name and file
	    			// type come from the server response in onPostExecute.
	    			TaskGetInfo task = new TaskGetInfo(TaskGetInfo.TASK_FRIEND, "");
	    			task.setParam(senderMsgIdx, "", senderChatType);
	    			task.execute();
	    			
	    		}
	    		else if(pushType == MSG_CHAT_GROUP){
					String senderName = jsContentObj.getString("name");
					String senderGroupIdx = jsContentObj.getString("groupIdx");
	    			String senderSrcMessage = jsContentObj.getString("message");
	    			String senderMsgIdx = jsContentObj.getString("msgIdx");
	    			String senderChatType = jsContentObj.getString("chatType");
	    			
	    			// Group messages also forward groupIdx, which TASK_GROUPCHAT sends as a
	    			// request parameter.
	    			TaskGetInfo task = new TaskGetInfo(TaskGetInfo.TASK_GROUPCHAT, "");
	    			task.setParam(senderMsgIdx, senderGroupIdx, senderChatType);
	    			task.execute();
	    		}
	    		else if(pushType == MSG_CHAT_PLATFORM){
	    			String senderName = jsContentObj.getString("name");
	        		String senderPlatformId = jsContentObj.getString("platformId");
	    			String senderSrcMessage = jsContentObj.getString("message");
	    			String senderMsgIdx = jsContentObj.getString("msgIdx");
	    			String senderPlatformKind = jsContentObj.getString("kind");
	    			
	    			// Handled only for platformId "41". The sender name from the payload is kept
	    			// in the task because the notification text is built from it, not from the
	    			// server response.
	    			if("41".equals(senderPlatformId))
	    			{
		    			TaskGetInfo task = new TaskGetInfo(TaskGetInfo.TASK_PLATFORM, senderName);
		    			task.setParam(senderMsgIdx, "", "");
		    			task.execute();
	    			}
	    		}
	    		else if(pushType == MSG_FORCE_LOGOUT){
					// Acts only while the main activity exists and only when the payload's userIdx
					// equals the current user's. The logout itself is left to whatever receives
					// the broadcast.
					if(myglobal.mainActivity != null){
		    			long senderUserIdx = MyUtil.getLongFromString(jsContentObj.getString("userIdx"));
		    			String senderSrcMessage = jsContentObj.getString("message");
		    			if(myglobal.user.getUserIdx() == senderUserIdx){
		    				Intent it = new Intent("com.elvorio.mikesc.action.ForceLogout");
		    				mContext.sendBroadcast(it);
		    			}
						
					}
	    		}
	    		else if(pushType == MSG_GROUP_OUT)
	    		{
					String senderPlatformId = jsContentObj.getString("platformId");
        			long senderUserIdx = MyUtil.getLongFromString(jsContentObj.getString("userIdx"));
        			long senderGroupIdx = MyUtil.getLongFromString(jsContentObj.getString("groupIdx"));
        			String senderSrcMessage = jsContentObj.getString("message");
	    			int senderChatType = MyUtil.getIntFromString(jsContentObj.getString("chatType"));

	    			// A group removal is applied only when the removed user is the current user.
	    			// Removals of other members are ignored.
	    			if(("41".equals(senderPlatformId) && (myglobal.user.getUserIdx() == senderUserIdx)))
	    			{
	    				clearGroup(senderGroupIdx, senderChatType);
		    			Toast.makeText(mContext, senderSrcMessage, Toast.LENGTH_SHORT).show();
	    			}
	    		}
	    		else if(pushType == MSG_GROUP_IN)
	    		{
					String senderPlatformId = jsContentObj.getString("platformId");
        			long senderGroupIdx = MyUtil.getLongFromString(jsContentObj.getString("groupIdx"));
        			String senderGroupName = jsContentObj.getString("groupName");
	    			int chatType = MyUtil.getIntFromString(jsContentObj.getString("chatType"));
	    			
	    			if(("41".equals(senderPlatformId)))
	    			{
						// Builds a news row for the join with the current time as msgDate. addNews
						// gets 0 here, the same value used when a message arrives for the open
						// chat.
						NewsItem item = new NewsItem();
						item.isGroup = 1;
						item.userIdx = myglobal.user.getUserIdx();
						item.targetIdx = senderGroupIdx;
						item.fileType = 0;
						item.name = senderGroupName;
						item.content = "加入聊天";
						item.extra = "";
						
						item.msgDate = MyUtil.getNowTimestamp() + "";
						item.chatType = chatType;
						item.pushType = MSG_GROUP_IN;
						
						DBUtil.addNews(mContext, item, 0);
						
					    // Broadcast after the row is stored, so receivers redrawing the count see
					    // the new entry.
					    Intent it = new Intent("com.elvorio.mikesc.action.RedrawMessageCount");
						mContext.sendBroadcast(it);
						
						// These two preferences decide vibration and sound in
						// displayNotificationMessage.
						boolean voiceMode = MyUtil.getBooleanPreferences(mContext, "voiceMode");
						boolean zhendongMode = MyUtil.getBooleanPreferences(mContext, "zhendongMode");
						createNotification("新消息到了！", senderGroupName + ": 加入聊天", item, zhendongMode, voiceMode);
						
	    			}	    			
	    			
	    		}
	    		else if(pushType == MSG_FORCE_DISSOLVE)
	    		{
					String senderPlatformId = jsContentObj.getString("platformId");
        			long senderGroupIdx = MyUtil.getLongFromString(jsContentObj.getString("groupIdx"));
        			String senderSrcMessage = jsContentObj.getString("message");
	    			int senderChatType = MyUtil.getIntFromString(jsContentObj.getString("chatType"));
	    			
	    			// Unlike a group removal, a dissolve is applied for any member without
	    			// checking userIdx, then its server message is shown as a toast.
	    			if(("41".equals(senderPlatformId)))
	    			{
	    				clearGroup(senderGroupIdx, senderChatType);
		    			Toast.makeText(mContext, senderSrcMessage, Toast.LENGTH_SHORT).show();
	    			}
	    			
	    		}
	    		else if(pushType == MSG_SUCAIKU){//素材库
					String senderPlatformId = jsContentObj.getString("platformId");
					String senderSrcMessage = jsContentObj.getString("message");
					
					if(("41".equals(senderPlatformId))){
						// The NewsItem carries only pushType. It is used solely to be packed into
						// the notification's intent.
						NewsItem item = new NewsItem();
						item.pushType = MSG_SUCAIKU;
						Intent intent = new Intent(GlobalConst.BROADCAST_SUCAI_REFRESH);				
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						
						boolean voiceMode = MyUtil.getBooleanPreferences(mContext, "voiceMode");
						boolean zhendongMode = MyUtil.getBooleanPreferences(mContext, "zhendongMode");
						createNotification("新消息到了！", senderSrcMessage, item, zhendongMode, voiceMode);
					}
				}
	    		//好友申请
	    		else if(pushType == MSG_HAOYOU_SHENQING)
	    		{
					String senderPlatformId = jsContentObj.getString("platformId");
					long senderUserIdx = -1;
					String senderUserName = "";
					
					// fastjson's getLongValue returns 0 when the key is missing, so a payload
					// without userIdx gives 0 rather than the -1 initial value.
					senderUserIdx = jsContentObj.getLongValue("userIdx");
					senderUserName = jsContentObj.getString("userName");
					
					long senderFriendIdx = jsContentObj.getLongValue("friendIdx"); //接收者
            		
        			// A friend request is acted on only when the current user is the receiver
        			// named in friendIdx.
        			if(("41".equals(senderPlatformId)) && (myglobal.user.getUserIdx() == senderFriendIdx)){
						NewsItem item = new NewsItem();
						item.targetIdx = senderUserIdx;
						item.pushType = MSG_HAOYOU_SHENQING;
						
						// Read, increment and write back the stored badge count, for example 2
						// becomes 3, before the broadcast so receivers see the new value.
						int xinpengyoucount = UtilsMe.getXinpengyouBadge(mContext);
						xinpengyoucount++;
						UtilsMe.setXinpengyouBadge(mContext, xinpengyoucount);
						
						Intent intent = new Intent(GlobalConst.BROADCAST_XINPENGYOU_SHENQING);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						
						boolean voiceMode = MyUtil.getBooleanPreferences(mContext, "voiceMode");
						boolean zhendongMode = MyUtil.getBooleanPreferences(mContext, "zhendongMode");
						createNotification("新消息到了！", senderUserName + ":好友邀请", item, zhendongMode, voiceMode);
					}
	    		}
	    		//好友同意
	    		else if(pushType == MSG_HAOYOU_TONGYI)
	    		{
					String senderPlatformId = jsContentObj.getString("platformId");
					long senderUserIdx = -1;
					String senderUserName = "";
					
					senderUserIdx = jsContentObj.getLongValue("userIdx");
					senderUserName = jsContentObj.getString("userName");
					
					long senderFriendIdx = jsContentObj.getLongValue("friendIdx"); //本人
            		
        			// Same receiver check as a friend request; here friendIdx names the current
        			// user as the one whose request was accepted.
        			if(("41".equals(senderPlatformId)) && (myglobal.user.getUserIdx() == senderFriendIdx)){
						NewsItem item = new NewsItem();
						
						item.targetIdx = senderUserIdx;
						item.pushType = MSG_HAOYOU_TONGYI;
						
						Intent intent = new Intent(GlobalConst.BROADCAST_HAOYOU_LIEBIAO_REFRESH); //好友列表刷新广播
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

						boolean voiceMode = MyUtil.getBooleanPreferences(mContext, "voiceMode");
						boolean zhendongMode = MyUtil.getBooleanPreferences(mContext, "zhendongMode");
						createNotification("新消息到了！", senderUserName + ":好友邀请同意", item, zhendongMode, voiceMode);
					}
	    		}
			}
    	}
    	catch(Exception e){
    		// Any parsing, conversion or null failure ends processing of this message with only a
    		// stack trace.
    		e.printStackTrace();
    	}
    }
    
    /**
     * Deletes the stored messages of group groupIdx (isGroup 1) for the current user, updates its
     * news row, then broadcasts count, group-list and chat-settings updates. If the chat window is
     * showing that same group, code 502 is posted to its handler.
     */
    void clearGroup(long groupIdx, int chatType){
        DBUtil.clearMessageList(mContext, myglobal.user.getUserIdx(), 1, groupIdx, null, chatType);
        DBUtil.updateNewsItem(mContext, myglobal.user.getUserIdx(), 1, groupIdx, chatType, true);
        
	    Intent it = new Intent("com.elvorio.mikesc.action.RedrawMessageCount");
		mContext.sendBroadcast(it);
		
		Intent it2 = new Intent("com.elvorio.mikesc.action.GroupListRefresh");
		mContext.sendBroadcast(it2);
		
		Intent it3 = new Intent("com.elvorio.mikesc.action.ChatSettingClose");
		mContext.sendBroadcast(it3);

		//chatwindow processing
		if(myglobal.chatWindow != null && myglobal.chat_item != null){
			// Only the open chat for this exact group is signalled; a chat with a user of the same
			// index has isGroup other than 1 and is skipped.
			if(myglobal.chat_item.isGroup == 1 && myglobal.chat_item.targetIdx == groupIdx)
				MyUtil.gotoHandler(502, 0, null, myglobal.chatWindow.handler);
		}
	}
	
    /**
     * One-shot AsyncTask whose m_nType selects the request parameters, the endpoint and the
     * handling of the response. setParam must be called before execute, because onPreExecute reads
     * the fields it sets on the main thread. doInBackground only posts, and onPostExecute does all
     * database and UI work back on the main thread.
     */
    private class TaskGetInfo extends AsyncTask<Void, Void, Void>  {
		/**
		 * Set only when the network call throws. A failed JSON parse is tracked separately in
		 * onPostExecute.
		 */
		boolean m_bIsFailed = false;
		boolean m_bShow = true;
		int m_nType;
		String m_strRep = "";
		String m_strSenderName = "";
		String m_strMsgIdx = "";
		String m_strGroupIdx = "";
		String m_strChatType = "";
		/**
		 * For TASK_PLATFORM it holds the stored message. For TASK_YACHAT_NEWS the parent task
		 * assigns it so the loaded news items can be attached to it.
		 */
		PlatformMsgItem pingtaiMsgItem;
		
		/**
		 * Request kinds; each maps to its own endpoint in doInBackground and its own branch in
		 * onPostExecute.
		 */
		public static final int TASK_FRIEND = 11;
		public static final int TASK_GROUPCHAT = 16;
		public static final int TASK_PLATFORM = 17;
		public static final int TASK_YACHAT_NEWS = 36;
		
		List<NameValuePair> m_paramList;
		public TaskGetInfo(int type, String senderName){
			m_nType = type;
			m_strSenderName = senderName;
		}
		
		/**
		 * Any argument may be an empty string. For TASK_YACHAT_NEWS, msgIdx carries the news
		 * index.
		 */
		public void setParam(String msgIdx, String groupIdx, String chatType){
			m_strMsgIdx = msgIdx;
			m_strGroupIdx = groupIdx;
			m_strChatType = chatType;
		}
		@Override
		protected void onPreExecute() {
			 // Built fresh on every run. installId comes from the client ID saved by
			 // onReceiveClientId.
			 m_paramList = new ArrayList<NameValuePair>();
			 m_paramList.add(new BasicNameValuePair("userToken", myglobal.user.getUserToken()));
			 m_paramList.add(new BasicNameValuePair("installId", MyUtil.readSecurePrefer(mContext, "wsy_getui_cid")));
			 if(m_nType == TASK_FRIEND){
				 m_paramList.add(new BasicNameValuePair("msgIdx", m_strMsgIdx));
				 m_paramList.add(new BasicNameValuePair("chatType", m_strChatType));
			 }
			 else if(m_nType == TASK_GROUPCHAT){
				 m_paramList.add(new BasicNameValuePair("msgIdx", m_strMsgIdx));
				 m_paramList.add(new BasicNameValuePair("groupIdx", m_strGroupIdx));
				 m_paramList.add(new BasicNameValuePair("chatType", m_strChatType));
			 }
			 else if(m_nType == TASK_PLATFORM){
				 m_paramList.add(new BasicNameValuePair("msgIdx", m_strMsgIdx));
				 m_paramList.add(new BasicNameValuePair("platformId", "41"));
			 }
			 else if(m_nType == TASK_YACHAT_NEWS){
				 // The news request sends m_strMsgIdx under "newsIdx". The platform branch fills
				 // it with the message content.
				 m_paramList.add(new BasicNameValuePair("newsIdx", m_strMsgIdx));
			 }
			 
			 m_bIsFailed = false;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
				try {
					String strUrl = "";
					if(m_nType == TASK_FRIEND)
						strUrl = "https://app.shop.example:443/YAChatManage/clientAPI/getFriendChatInfo";
					else if(m_nType == TASK_GROUPCHAT)
						strUrl = "https://app.shop.example:443/YAChatManage/clientAPI/getGroupChatInfo";
					else if(m_nType == TASK_PLATFORM)
						strUrl = "https://app.shop.example:443/YAChatManage/clientAPI/getPlatformMsgInfo";
					else if(m_nType == TASK_YACHAT_NEWS)
						strUrl = "https://app.shop.example:443/YAChatManage/clientAPI/getNewsInfo";

					// The raw response is kept for onPostExecute. Any exception leaves m_strRep
					// unchanged and marks the task failed.
					m_strRep = Utils.postHttpSSL(mContext, strUrl, m_paramList);
				}
				catch (Exception e) {
					e.printStackTrace();
					m_bIsFailed = true;
				}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void vresult) {
			super.onPostExecute(vresult);
			
			// A local copy so a parse failure can be recorded without touching the field set by
			// doInBackground.
			boolean isFailed = m_bIsFailed;

			if(mContext == null){
				return;
			}
			
			JSONObject jsContentObj = null;
			// A null parse result or a parse exception marks failure. Every branch below is then
			// skipped, so nothing is stored, broadcast or notified.
			if(!isFailed){
				try{
					jsContentObj = JSON.parseObject(m_strRep);
					if (jsContentObj != null) 
						isFailed = false;
					else
						isFailed = true;
				}
				catch(Exception e){ 
					isFailed = true;
				}
				
			}
			
			if(m_nType == TASK_FRIEND)
			{
				if(!isFailed)
				{
					String result = jsContentObj.getString(GlobalConst._STATUS);
					
					if(result != null && result.equals(GlobalConst.RESULT_OK)){
						JSONObject msgInfo = jsContentObj.getJSONObject("msgInfo");
						
						if(msgInfo != null){
							MessageItem msgItem = new MessageItem();
							// Friend messages use setPropertys and group messages setPropertys2 to
							// fill the item from msgInfo.
							msgItem.setPropertys(msgInfo, myglobal.user.getUserIdx());
							
							// Only messages sent by someone else and addressed to the current user
							// are kept. Senders in arrBlockFriend are dropped before anything is
							// stored.
							if(msgItem.senderIdx != myglobal.user.getUserIdx() && msgItem.receiverIdx == myglobal.user.getUserIdx()){
								if(myglobal.arrBlockFriend.contains(msgItem.senderIdx + ""))
									return;
								
								String userName =  MyUtil.getStrFromObj(msgInfo.get("senderName"));
								// Broadcasting and notifying happen only when addMessage reports
								// true, so a message that is not stored produces no notification.
								boolean flag = DBUtil.addMessage(mContext, msgItem);
								
								if(flag){
									Intent it = new Intent("com.elvorio.mikesc.action.NewChatMessage");
									it.putExtra("msgItem", msgItem);
									mContext.sendBroadcast(it);
									
									NewsItem item = new NewsItem();
									item.isGroup = msgItem.isGroup;
									item.userIdx = msgItem.userIdx;
									// Picks the other party. Because the check above excludes the
									// user as sender, this yields senderIdx: for user 5, sender 9
									// and receiver 5 the target is 9.
									item.targetIdx = myglobal.user.getUserIdx() == msgItem.senderIdx ? msgItem.receiverIdx : msgItem.senderIdx;
									item.fileType = msgItem.fileType;
									item.name = userName;
									item.content = msgItem.content;
									item.extra = msgItem.extra;
									
									item.msgDate = msgItem.msgDate;
									
									// Non-text messages show a label instead of their content, for
									// example fileType 2 shows "[音频]". Other fileType values show
									// the content itself.
									String showmsg = item.content;
									if(item.fileType == 1)
										showmsg = "[图片]";
									else if(item.fileType == 2)
										showmsg = "[音频]";
									else if(item.fileType == 3)
										showmsg = "[视频]";
									else if(item.fileType == 4)
										showmsg = "[位置]";
										
									item.chatType = msgItem.chatType;
									item.pushType = MSG_CHAT_FRIEND;
									
									boolean voiceMode = MyUtil.getBooleanPreferences(mContext, "voiceMode");
									boolean zhendongMode = MyUtil.getBooleanPreferences(mContext, "zhendongMode");
									
									// If the open chat is this conversation, the row is added with
									// 0 and a notification appears only while the app is in the
									// background. In every other case it is added with -1 and
									// always notified.
									if(myglobal.chatWindow != null && myglobal.chat_item != null)
									{
										if(myglobal.chat_item.isGroup == item.isGroup && myglobal.chat_item.targetIdx == item.targetIdx) {
											DBUtil.addNews(mContext, item, 0);
											
											if(MyUtil.isAppIsInBackground(mContext)){
												createNotification("新消息到了！", userName + ": " + showmsg, item, zhendongMode, voiceMode);
											}
										}
										else {
											DBUtil.addNews(mContext, item, -1);
											createNotification("新消息到了！", userName + ": " + showmsg, item, zhendongMode, voiceMode);
										}
									}
									else {
										DBUtil.addNews(mContext, item, -1);
										createNotification("新消息到了！", userName + ": " + showmsg, item, zhendongMode, voiceMode);
									}
									
								    // Sent after the news row is written so the redrawn count
								    // includes it.
								    Intent it2 = new Intent("com.elvorio.mikesc.action.RedrawMessageCount");
									mContext.sendBroadcast(it2);
								}
							}
						}
					}
				}
			}
			else if(m_nType == TASK_GROUPCHAT)
			{
				if(!isFailed)
				{
					String result = jsContentObj.getString(GlobalConst._STATUS);
					if(result != null && result.equals(GlobalConst.RESULT_OK)){
						JSONObject msgInfo = jsContentObj.getJSONObject("msgInfo");
						
						if(msgInfo != null){
							MessageItem msgItem = new MessageItem();
							msgItem.setPropertys2(msgInfo, myglobal.user.getUserIdx());
							
							// Any message not sent by the current user is kept. targetIdx below is
							// receiverIdx, which for a group message is the group.
							if(msgItem.senderIdx != myglobal.user.getUserIdx()){
								String groupName =  MyUtil.getStrFromObj(msgInfo.get("groupName"));
								boolean flag = DBUtil.addMessage(mContext, msgItem);
								
								if(flag){
									Intent it = new Intent("com.elvorio.mikesc.action.NewChatMessage");
									it.putExtra("msgItem", msgItem);
									mContext.sendBroadcast(it);
									
									NewsItem item = new NewsItem();
									item.isGroup = msgItem.isGroup;
									item.userIdx = msgItem.userIdx;
									item.targetIdx = msgItem.receiverIdx;
									item.fileType = msgItem.fileType;
									item.name = groupName;
									item.content = msgItem.content;
									item.extra = msgItem.extra;
									
									item.msgDate = msgItem.msgDate;
									
									String showmsg = item.content;
									if(item.fileType == 1)
										showmsg = "[图片]";
									else if(item.fileType == 2)
										showmsg = "[音频]";
									else if(item.fileType == 3)
										showmsg = "[视频]";
									else if(item.fileType == 4)
										showmsg = "[位置]";
										
									item.chatType = msgItem.chatType;
									item.pushType = MSG_CHAT_GROUP;
									
									boolean voiceMode = MyUtil.getBooleanPreferences(mContext, "voiceMode");
									boolean zhendongMode = MyUtil.getBooleanPreferences(mContext, "zhendongMode");
									
									if(myglobal.chatWindow != null && myglobal.chat_item != null)
									{
										if(myglobal.chat_item.isGroup == item.isGroup && myglobal.chat_item.targetIdx == item.targetIdx) {
											DBUtil.addNews(mContext, item, 0);
											
											// Muted groups are kept in arrNoNotifyGroup as
											// strings, hence the conversion of targetIdx. A muted
											// group is still stored and counted, just not
											// notified.
											if(MyUtil.isAppIsInBackground(mContext) && !myglobal.arrNoNotifyGroup.contains(item.targetIdx + ""))
												createNotification("新消息到了！", groupName + ": " + showmsg, item, zhendongMode, voiceMode);
										}
										else {
											DBUtil.addNews(mContext, item, -1);
											
											if(!myglobal.arrNoNotifyGroup.contains(item.targetIdx + ""))
												createNotification("新消息到了！", groupName + ": " + showmsg, item, zhendongMode, voiceMode);
										}
									}
									else {
										DBUtil.addNews(mContext, item, -1);
										if(!myglobal.arrNoNotifyGroup.contains(item.targetIdx + ""))
											createNotification("新消息到了！", groupName + ": " + showmsg, item, zhendongMode, voiceMode);
									}
									
								    Intent it2 = new Intent("com.elvorio.mikesc.action.RedrawMessageCount");
									mContext.sendBroadcast(it2);
								}
							}
						}
					}
				}
			}
			else if(m_nType == TASK_PLATFORM)
			{
				if(!isFailed)
				{
					String result = jsContentObj.getString(GlobalConst._STATUS);
					if(result != null && result.equals(GlobalConst.RESULT_OK)){
						JSONObject msgInfo = jsContentObj.getJSONObject("msgInfo");
						
						if(msgInfo != null){
							pingtaiMsgItem = new PlatformMsgItem();
							pingtaiMsgItem.setPropertys(msgInfo, myglobal.user.getUserIdx());
							
							
							// Later steps run only when the message was stored.
							boolean ret = DBUtil.addPlatformMessage(mContext, pingtaiMsgItem);
							
							if(ret){
								// fileType 10 needs its news items. The last stored platform
								// message supplies Idx so that the items loaded by the chained
								// task get it as parentIdx.
								if(pingtaiMsgItem.fileType == 10){ //图文消息
									PlatformMsgItem item = DBUtil.getLastPlatformMessage(mContext, myglobal.user.getUserIdx());
									if(item != null)
										pingtaiMsgItem.Idx = item.Idx;
										
									TaskGetInfo task = new TaskGetInfo(TaskGetInfo.TASK_YACHAT_NEWS, m_strSenderName);
									// The content of a fileType 10 message is passed as the news
									// index for the chained request.
									task.setParam(pingtaiMsgItem.content, "", "");
									task.pingtaiMsgItem = pingtaiMsgItem;
									task.execute();
								}
								else{
									String showmsg = pingtaiMsgItem.content;
									if(pingtaiMsgItem.fileType == 1)
										showmsg = "[图片]";
									else if(pingtaiMsgItem.fileType == 2)
										showmsg = "[音频]";
									else if(pingtaiMsgItem.fileType == 3)
										showmsg = "[视频]";
									else if(pingtaiMsgItem.fileType == 4)
										showmsg = "[位置]";
									else if(pingtaiMsgItem.fileType == 5)
										showmsg = "[评价]";
	
									// Notifies and bumps pingtaiNewCount only when the platform
									// tab is not showing or the app is in the background, using
									// the platform-specific sound and vibrate preferences.
									// NewPingtaiMessage is broadcast either way.
									if(myglobal.pingtaiTab == false || MyUtil.isAppIsInBackground(mContext))
									{
										boolean voiceMode = MyUtil.getBooleanPreferences(mContext, "PTSetSound");
										boolean zhendongMode = MyUtil.getBooleanPreferences(mContext, "PTSetVibrate");
										
										NewsItem item = new NewsItem();
										item.pushType = MSG_CHAT_PLATFORM;
										createNotification("新消息到了！", m_strSenderName + ": " + showmsg, item, zhendongMode, voiceMode);
										
										myglobal.pingtaiNewCount++;
										Intent it2 = new Intent("com.elvorio.mikesc.action.RedrawPingtaiMessageCount");
										mContext.sendBroadcast(it2);
									}
									
									Intent it = new Intent("com.elvorio.mikesc.action.NewPingtaiMessage");
									it.putExtra("msgItem", pingtaiMsgItem);
									mContext.sendBroadcast(it);
								}
							}
							
						}
					}
				}
			}
			else if(m_nType == TASK_YACHAT_NEWS)
			{
				if(!isFailed)
				{
					String result = jsContentObj.getString(GlobalConst._STATUS);
					String msg = jsContentObj.getString(GlobalConst._MSG);
					// processErrorResult gets the status and message first. When it reports an
					// error, nothing below runs.
					boolean errFlag = MyUtil.processErrorResult(mContext, result, msg);
					if(!errFlag && result != null && result.equals(GlobalConst.RESULT_OK)){
						ArrayList<PlatformNewsItem> arrNews = new ArrayList<PlatformNewsItem>();
						// Cast directly to JSONArray; a missing key gives null and skips the loop.
						JSONArray jsMyItemArray = (JSONArray)jsContentObj.get("newsInfo");
						
						if (jsMyItemArray != null) {
							for (int i = 0; i < jsMyItemArray.size(); i++) {
								JSONObject jsMyItemObj = (JSONObject)jsMyItemArray.get(i);
								PlatformNewsItem item = new PlatformNewsItem();
								item.setPropertys(jsMyItemObj, myglobal.user.getUserIdx());
								// Each item is stored individually as it is read, so items before
								// a failing one remain stored.
								if(pingtaiMsgItem != null)
									item.parentIdx = pingtaiMsgItem.Idx;
								
								arrNews.add(item);
								
								DBUtil.addPlatformNewsMessage(mContext, item);
							}
						}
						
						// A news task started without a parent message stores the items but
						// neither notifies nor broadcasts.
						if(pingtaiMsgItem != null)
						{
							pingtaiMsgItem.arrNews = arrNews;
							
							if(myglobal.pingtaiTab == false || MyUtil.isAppIsInBackground(mContext))
							{
								boolean voiceMode = MyUtil.getBooleanPreferences(mContext, "PTSetSound");
								boolean zhendongMode = MyUtil.getBooleanPreferences(mContext, "PTSetVibrate");
								// No NewsItem is passed here, so the notification intent carries a
								// null "item" parcelable.
								createNotification("新消息到了！", m_strSenderName + ": [图文]", null, zhendongMode, voiceMode);
								
								myglobal.pingtaiNewCount++;
								Intent it2 = new Intent("com.elvorio.mikesc.action.RedrawPingtaiMessageCount");
								mContext.sendBroadcast(it2);
							}
							
							Intent it = new Intent("com.elvorio.mikesc.action.NewPingtaiMessage");
							it.putExtra("msgItem", pingtaiMsgItem);
							it.putExtra("arrNews", pingtaiMsgItem.arrNews);
							mContext.sendBroadcast(it);
						}
					}
				}
			}
		}
	}

	/**
	 * Wraps item in an intent for notifyActionActivity. Before showing the new notification it
	 * clears existing ones, then uses the foreground ID while the main activity exists and the
	 * background ID otherwise.
	 */
	public void createNotification(String caption, String text, NewsItem item, boolean zhendong, boolean voice) {
		Intent intent  = new Intent();
		intent.setClass(mContext, notifyActionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("item", item);
		intent.putExtras(bundle);
		
		if(myglobal.mainActivity != null)
		{
			CancelNotification(mContext, BackgroundNotificationID);
			displayNotificationMessage(caption, text, zhendong, voice, intent, "示例店铺", ForegroundNotificationID);
		}
		else
		{
			CancelNotification(mContext, ForegroundNotificationID);
			displayNotificationMessage(caption, text, zhendong, voice, intent, "示例店铺", BackgroundNotificationID);
		}
	}
	
    private void displayNotificationMessage(String message, String detail, boolean zhendong, boolean voice,  
    		Intent contentIntent, String tag, int messageNum) 
    {
        // The blank ID never reaches here from createNotification; for the other two the flags
        // reuse an existing activity instance instead of stacking a new one.
        if(messageNum != BlankNotificationID)
        	contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
         
        PendingIntent myPendingIntent;
        
        // All three use request code 0, so they share one PendingIntent identity. The foreground
        // flag updates its extras in place, while the background flag discards the previous one
        // and creates a new one.
        if(messageNum == ForegroundNotificationID)
        	myPendingIntent = PendingIntent.getActivity(mContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        else if(messageNum == BackgroundNotificationID)
        	myPendingIntent = PendingIntent.getActivity(mContext, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        else
        	myPendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        
        Notification notification = 
        	builder.setContentIntent(myPendingIntent)
            .setSmallIcon(R.drawable.notify_icon)
            .setTicker(message).setWhen(System.currentTimeMillis())
            .setAutoCancel(true).setContentTitle(message)
            .setContentText(detail).getNotification();
        
        // Auto-cancel is set on the builder and again on the flags, so tapping removes the
        // notification either way.
        notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后自动消失
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        
        //set vibrate
        if(zhendong){
            // Vibration pattern, in milliseconds: wait 100, vibrate 100, wait 200, vibrate 500.
            long[] pattern = {100, 100, 200, 500}; // OFF/ON/OFF/ON...
            notification.vibrate = pattern;     
        }
        
        //set voice
        if(voice)
        {
    		notification.defaults |= Notification.DEFAULT_SOUND;        
    		notification.sound = Uri.parse("file:///android_asset/alrim.mp3");
        }
        
        // A random offset from 0 to 9999 keeps successive notifications from replacing each other.
        // Two notifications can still draw the same offset and share an ID.
        Random random = new Random();
        int messageId = random.nextInt(10000);
        
        if(messageNum == ForegroundNotificationID)
        	notificationManager.notify(tag, ForegroundNotificationID + messageId, notification);
        else if(messageNum == BackgroundNotificationID)
        	notificationManager.notify(tag, BackgroundNotificationID + messageId, notification);
        else
        	notificationManager.notify(tag, BlankNotificationID + messageId, notification);
    }
    
	/**
	 * cancelAll removes every notification this app has posted. notifyId is not passed to the
	 * manager, so both foreground and background notifications are cleared.
	 */
	private void CancelNotification(Context ctx, int notifyId) { 
		NotificationManager nMgr = (NotificationManager)ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE); 
		nMgr.cancelAll(); 
	}
}
