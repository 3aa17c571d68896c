/*
 * Opens one conversation and registers itself in MyGlobal as the active chat through chatWindow,
 * chat_item and chatHandler. Opening updates the conversation's stored row through DBUtil and
 * broadcasts so message counts are redrawn. Messages built by MyUtil.gotoHandler either close the
 * screen or update the status line.
 */
package com.elvorio.mikesc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvorio.mikesc.items.NewsItem;

import org.selrivo.db.DBUtil;

public class chattingActivity extends MyBaseActivity {
	NewsItem item;
	TextView tvStatus;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (data.getInt("type")) {
			case 502:
				finish();
				break;
			case 601:
				tvStatus.setText(getString(R.string.label_shangchuan_jindu, data.getInt("arg")));
				break;
			case 14:
				// Counts as uploaded only when arg is 0 and the text parses to JSON whose status
				// equals RESULT_OK; a parse exception is caught and shows the failure message.
				boolean uploaded = false;
				try {
					uploaded = data.getInt("arg") == 0
							&& GlobalConst.RESULT_OK.equals(JSON.parseObject(data.getString("text")).getString(GlobalConst._STATUS));
				} catch (Exception e) {
					e.printStackTrace();
				}
				tvStatus.setText(uploaded ? R.string.msg_shangchuan_chenggong : R.string.msg_shangchuan_shibai);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatting);
		item = getIntent().getParcelableExtra("sel_item");
		((TextView) findViewById(R.id.tvTitle)).setText(item.name);
		tvStatus = (TextView) findViewById(R.id.tvStatus);

		myglobal.chatWindow = this;
		myglobal.chat_item = item;
		myglobal.chatHandler = handler;
		DBUtil.updateNewsItem(mContext, myglobal.user.getUserIdx(), item.isGroup, item.targetIdx, item.chatType, false);
		sendBroadcast(new Intent("com.elvorio.mikesc.action.RedrawMessageCount"));
	}

	@Override
	protected void onDestroy() {
		// Globals are cleared only if they still point at this window, so a chat screen that
		// registered later is not wiped.
		if (myglobal.chatWindow == this) {
			myglobal.chatWindow = null;
			myglobal.chat_item = null;
			myglobal.chatHandler = null;
		}
		super.onDestroy();
	}
}
