/*
 * Exercises the group's "more" screen against the test server: dissolving, leaving, clearing the
 * chat, reporting, and the toast and token handling for each kind of server answer. Each test
 * opens the screen with a group index and a maker index. It acts through the confirm dialog, the
 * action sheet or the report screen, then checks the server's in-memory state, the local message
 * and news tables, and the screen's result. Later tests depend on earlier steps in the same
 * method, such as signing in again after a logout or stopping the server.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.elvorio.mikesc.items.MessageItem;
import com.elvorio.mikesc.items.NewsItem;
import com.elvorio.mikesc.qun.QunZhiliaoGengduoActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.db.DBUtil;

import yachat.ChatServer;

public class QunZhiliaoGengduoActivityTest extends AppTestSupport {
	/**
	 * Passing IT_KEY_1 as 1 gives the dissolve button for group 11, and 2 gives the leave button
	 * for group 10, as the button-text assertions show.
	 */
	private QunZhiliaoGengduoActivity open(long groupIdx, long makerIdx) {
		return Robolectric.buildActivity(QunZhiliaoGengduoActivity.class, new Intent().putExtra("IT_KEY_FROME_TYPE", 1)
				.putExtra("IT_KEY_IDX", groupIdx).putExtra("IT_KEY_1", makerIdx)).setup().get();
	}

	/**
	 * Clicks confirm, accepts the newest dialog with its positive button, then idles so the queued
	 * work has run before the caller asserts.
	 */
	private void confirm(QunZhiliaoGengduoActivity screen) {
		screen.findViewById(R.id.btnConfirm).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Returns null once the group has left the server's list, which is how a dissolve is seen.
	 */
	private JSONObject group(long groupIdx) {
		for (Object group : server.state.getJSONArray("groups"))
			if (((JSONObject) group).getLongValue("groupIdx") == groupIdx)
				return (JSONObject) group;
		return null;
	}

	/**
	 * Stores one group message and one news row for the group in the local database, so a test can
	 * see them deleted or emptied.
	 */
	private void storeGroupChat(long groupIdx) {
		MessageItem msg = new MessageItem();
		msg.userIdx = 1;
		msg.isGroup = 1;
		msg.receiverIdx = groupIdx;
		msg.chatType = 1;
		DBUtil.addMessage(app, msg);
		NewsItem item = new NewsItem();
		item.userIdx = 1;
		item.isGroup = 1;
		item.targetIdx = groupIdx;
		item.chatType = 1;
		item.content = "hi";
		DBUtil.addNews(app, item, -1);
	}

	private long count(String sql) {
		return DatabaseUtils.longForQuery(app.dbAdp.db, sql, null);
	}

	@Test
	public void makerDissolvesGroupClosingItsChat() {
		QunZhiliaoGengduoActivity screen = open(11, 1);
		assertEquals("解散群", ((Button) screen.findViewById(R.id.btnConfirm)).getText().toString());
		storeGroupChat(11);
		NewsItem item = new NewsItem();
		item.isGroup = 1;
		item.targetIdx = 11;
		// A chat on the same group is left open so the test can check that dissolving finishes it.
		Activity chat = Robolectric.buildActivity(chattingActivity.class, new Intent().putExtra("sel_item", item)).setup().get();
		confirm(screen);
		assertNull(group(11));
		assertEquals("解散群成功", ShadowToast.getTextOfLatestToast());
		// Dissolving must delete the group's local messages and leave no unread count.
		assertEquals(0, count("SELECT COUNT(*) FROM message"));
		assertEquals(0, DBUtil.getTotalUnreadCount(app, 1));
		assertTrue(chat.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(QunZhiliaoGengduoActivity.RETURN_QUN_JIESAN,
				shadowOf(screen).getResultIntent().getIntExtra("IT_KEY_RETURN_RESULT_TYPE", 0));
	}

	@Test
	public void memberLeavesGroup() {
		QunZhiliaoGengduoActivity screen = open(10, 2);
		assertEquals("退出群", ((Button) screen.findViewById(R.id.btnConfirm)).getText().toString());
		confirm(screen);
		// Leaving removes one member from the group on the server, so 2 and 3 remain.
		assertEquals("[2,3]", group(10).getJSONArray("members").toJSONString());
		assertEquals(QunZhiliaoGengduoActivity.RETURN_QUN_TUICHU,
				shadowOf(screen).getResultIntent().getIntExtra("IT_KEY_RETURN_RESULT_TYPE", 0));
	}

	@Test
	public void clearingTheChatGoesThroughTheActionSheet() {
		QunZhiliaoGengduoActivity screen = open(10, 2);
		storeGroupChat(10);
		screen.findViewById(R.id.liQingkong).performClick();
		// The sheet is built by hand from the intent the screen started. Its result is then handed
		// back with receiveResult, because Robolectric doesn't route it on its own.
		Intent sheetIntent = shadowOf(screen).getNextStartedActivity();
		Activity sheet = Robolectric.buildActivity(ActionSheetActivity.class, sheetIntent).setup().get();
		Button choice = (Button) ((LinearLayout) sheet.findViewById(R.id.liActions)).getChildAt(0);
		assertEquals("清空聊天记录", choice.getText().toString());
		choice.performClick();
		shadowOf(screen).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		idle();
		assertEquals("清空聊天记录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT COUNT(*) FROM message"));
		// The news row stays, but with empty content and nothing unread.
		assertEquals(1, count("SELECT COUNT(*) FROM news WHERE content='' AND unread=0"));
		// After the clear, a push for a message of the same group still stores nothing. The server
		// answers getGroupChatInfo with an error for messages up to the last one cleared.
		push("{type:'101',groupIdx:'10',msgIdx:'200',chatType:'1'}");
		assertEquals(0, count("SELECT COUNT(*) FROM message"));
	}

	@Test
	public void reportIsSentFromTheReportScreen() {
		open(10, 2).findViewById(R.id.liTousu).performClick();
		Intent reportIntent = shadowOf(app).getNextStartedActivity();
		Activity report = Robolectric.buildActivity(reportActivity.class, reportIntent).setup().get();
		report.findViewById(R.id.btnSend).performClick();
		// Empty content is refused on the device and sends no request.
		assertEquals("请输入投诉理由", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.etContent)).setText("广告刷屏");
		report.findViewById(R.id.btnSend).performClick();
		idle();
		assertEquals("广告刷屏", server.state.getJSONArray("reports").getJSONObject(0).getString("content"));
		assertTrue(report.isFinishing());
	}

	@Test
	public void eachServerAnswerGivesItsMessage() throws Exception {
		// Group 12 gives the server's -1 answer, which answer() also returns for a user outside
		// the group. A -1 must show its message and keep the token.
		confirm(open(12, 2));
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertEquals("token-zhangsan", app.user.getUserToken());

		// With the server stopped, the connection itself fails.
		server.stop();
		confirm(open(10, 2));
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());

		// Each row pairs a raw body with the toast it must cause. The -102, -103 and -104 codes
		// log out, while a body that isn't JSON only shows the server error and keeps the token.
		String[][] answers = { { "{\"result\":\"-102\"}", "账号已被冻结" }, { "{\"result\":\"-103\"}", "账号不存在，请重新登录" },
				{ "{\"result\":\"-104\"}", "账号在另外一个地点登录中" }, { "<html>", "服务器错误" } };
		for (final String[] answer : answers) {
			// Signs in again because the previous answer may have cleared the token.
			signIn(1, "token-zhangsan");
			// Serves the fixed body on the test server's address and port, with the same
			// certificate from secure(), so the app's HTTPS request reaches it unchanged.
			NanoHTTPD fake = new NanoHTTPD("127.0.0.1", 443) {
				@Override
				public Response serve(IHTTPSession session) {
					return newFixedLengthResponse(answer[0]);
				}
			};
			ChatServer.secure(fake);
			fake.start();
			QunZhiliaoGengduoActivity screen = open(10, 2);
			confirm(screen);
			fake.stop();
			assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
			assertEquals(answer[1].equals("服务器错误") ? "token-zhangsan" : null, app.user.getUserToken());
		}
	}
}
