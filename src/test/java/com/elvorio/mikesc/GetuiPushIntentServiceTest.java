/*
 * Delivers push payloads through AppTestSupport.push and checks what the push service leaves
 * behind: message and news rows, unread counts, notifications, preferences, badges and open
 * screens. Friend and group payloads carry only indexes; the message itself comes from the chat
 * server's state, so the notification text differs from the payload's message field.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.elvorio.mikesc.items.NewsItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.selrivo.MyUtil;
import org.selrivo.db.DBUtil;

public class GetuiPushIntentServiceTest extends AppTestSupport {
	/**
	 * Friend message 100 from friend 2, written as loose JSON with single quotes and every value
	 * as a string.
	 */
	private static final String FRIEND_100 = "{type:'100',name:'李四',friendIdx:'2',message:'m',msgIdx:'100',chatType:'1'}";
	private static final String GROUP_200 = "{type:'101',name:'g',groupIdx:'10',message:'m',msgIdx:'200',chatType:'1'}";

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private long count(String sql) {
		return DatabaseUtils.longForQuery(app.dbAdp.db, sql, null);
	}

	private chattingActivity openChat(int isGroup, long targetIdx) {
		NewsItem item = new NewsItem();
		item.isGroup = isGroup;
		item.targetIdx = targetIdx;
		item.chatType = 1;
		return Robolectric.buildActivity(chattingActivity.class, new Intent().putExtra("sel_item", item)).setup().get();
	}

	@Test
	public void friendMessageIsFetchedStoredOnceAndNotified() {
		// The payload is pushed twice. The second insert is refused, so one row and an unread
		// count of 1 remain, and a non-empty value is stored under the client-id key.
		push(FRIEND_100);
		push(FRIEND_100);
		assertFalse(MyUtil.readSecurePrefer(app, "wsy_getui_cid").isEmpty());
		assertEquals(1, count("SELECT COUNT(*) FROM message WHERE userIdx=1 AND msgIdx=100"));
		assertEquals(1, DBUtil.getTotalUnreadCount(app, 1));
		Notification shown = notifications().getAllNotifications().get(0);
		// The notification text is the sender name joined to the server's content for msgIdx 100,
		// not to the payload's message field.
		assertEquals("李四: 你好，在吗？", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(ShadowLog.getLogsForTag("GetPushIntentService").stream()
				.anyMatch(log -> log.msg.contains("actionid = 90001")));
	}

	@Test
	public void notificationSoundFollowsTheVoiceSetting() {
		// With both preference flags true, the notification carries a sound and a vibration
		// pattern.
		app.getSharedPreferences(GlobalConst.PREFERENCE_NAME, 0).edit().putBoolean("voiceMode", true)
				.putBoolean("zhendongMode", true).commit();
		push(FRIEND_100);
		Notification shown = notifications().getAllNotifications().get(0);
		assertNotNull(shown.sound);
		assertNotNull(shown.vibrate);
	}

	@Test
	public void blockedFriendIsDroppedAndSilencedGroupIsNotNotified() {
		// A message from a blocked friend is not stored at all.
		app.arrBlockFriend.add("2");
		push(FRIEND_100);
		assertEquals(0, count("SELECT COUNT(*) FROM message"));

		// A silenced group still stores the message and counts it as unread, but posts no
		// notification.
		app.arrNoNotifyGroup.add("10");
		push(GROUP_200);
		assertEquals(1, DBUtil.getTotalUnreadCount(app, 1));
		assertEquals(0, notifications().size());
	}

	@Test
	public void withoutTokenNothingIsProcessed() {
		// With an empty user record there is no token, so the service never opens the database and
		// posts nothing.
		MyUtil.saveSecurePrefer(app, MyUtil.KEY_USER_INFO, "");
		push(FRIEND_100);
		assertNull(app.dbAdp);
		assertEquals(0, notifications().size());
	}

	@Test
	public void messageOfTheChatOpenInFrontAddsNoUnreadCount() {
		// With this conversation open in front, the message is stored but counted as read: no
		// unread count and no notification.
		openChat(0, 2);
		push(FRIEND_100);
		assertEquals(1, count("SELECT COUNT(*) FROM message"));
		assertEquals(0, DBUtil.getTotalUnreadCount(app, 1));
		assertEquals(0, notifications().size());
	}

	@Test
	public void platformMessagesOfThisPlatformAndTheirNews() {
		// Platform 42 stores nothing and platform 41 does. Each stored platform message raises
		// pingtaiNewCount by one and posts a notification.
		push("{type:'102',platformId:'42',msgIdx:'300'}");
		assertEquals(0, count("SELECT COUNT(*) FROM platform_msg"));

		push("{type:'102',platformId:'41',msgIdx:'300'}");
		assertEquals(1, app.pingtaiNewCount);
		assertEquals(1, notifications().size());

		push("{type:'102',platformId:'41',msgIdx:'301'}");
		assertEquals(2, app.pingtaiNewCount);
		// Two news rows with newsIdx 500 link to the stored message 301 through parentIdx.
		assertEquals(2, count("SELECT COUNT(*) FROM platform_news n JOIN platform_msg m ON n.parentIdx=m.Idx"
				+ " WHERE m.msgIdx=301 AND n.newsIdx=500"));
	}

	@Test
	public void joiningLeavingAndDissolvedGroups() {
		// Joining a group creates its news row with the given name and an unread count of 0.
		push("{type:'105',platformId:'41',groupIdx:'12',groupName:'新群',chatType:'1'}");
		assertEquals(1, count("SELECT COUNT(*) FROM news WHERE targetIdx=12 AND name='新群' AND unread=0"));

		push(GROUP_200);
		chattingActivity chat = openChat(1, 10);
		// Removal does for group 10 what clearMessageList and updateNewsItem with clear do, and it
		// also finishes the open chat.
		push("{type:'104',platformId:'41',userIdx:'1',groupIdx:'10',chatType:'1',message:'你已被移出群'}");
		assertEquals(0, count("SELECT COUNT(*) FROM message WHERE targetIdx=10"));
		assertEquals(1, count("SELECT COUNT(*) FROM news WHERE targetIdx=10 AND content='' AND unread=0"));
		assertTrue(chat.isFinishing());

		// msgIdx 200 is accepted again because its earlier row was deleted; dissolving the group
		// then deletes it once more.
		push(GROUP_200);
		assertEquals(1, count("SELECT COUNT(*) FROM message WHERE targetIdx=10"));
		push("{type:'106',platformId:'41',groupIdx:'10',chatType:'1',message:'群已解散'}");
		assertEquals(0, count("SELECT COUNT(*) FROM message WHERE targetIdx=10"));
	}

	@Test
	public void forcedLogoutFriendRequestsAndNotices() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Forced logout finishes the main screen and drops the token, and signIn restores the
		// token for the rest of the test.
		push("{type:'103',userIdx:'1'}");
		assertTrue(main.isFinishing());
		assertNull(app.user.getUserToken());

		signIn(1, "token-zhangsan");
		// A friend request raises the new-friends badge to 1; a request and its acceptance each
		// change the notification text.
		push("{type:'109',platformId:'41',userIdx:2,userName:'李四',friendIdx:1}");
		assertEquals(1, UtilsMe.getXinpengyouBadge(app));
		assertEquals("李四:好友邀请", text());
		push("{type:'110',platformId:'41',userIdx:2,userName:'李四',friendIdx:1}");
		assertEquals("李四:好友邀请同意", text());
		push("{type:'108',platformId:'41',message:'新素材'}");
		assertEquals("新素材", text());
	}

	private String text() {
		// Reads the first notification in the shadow's list; each check expects that notification
		// to hold the latest push's text.
		return notifications().getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
