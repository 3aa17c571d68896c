package com.elvorio.mikesc;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvorio.mikesc.faxian.SpListActivity;
import com.elvorio.mikesc.haoyou.HaoyouMainActivity;
import com.elvorio.mikesc.haoyou.HaoyouShenqingListActivity;
import com.elvorio.mikesc.haoyou.YonghuZhiliaoActivity;
import com.elvorio.mikesc.wode.WodeMainActivity;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.selrivo.MyHttpConnection;
import org.selrivo.MyUtil;
import org.selrivo.db.DBUtil;
import org.selrivo.getui.GetuiPushIntentService;
import org.selrivo.http.CustomMultiPartEntity;

public class MainActivity extends MyBaseTabActivity {
	TabHost tabHost;
	boolean bFinish = false;
	boolean isFinish = false;
	TextView tvMsgCount;
	MyBroadcastReceiver myReceiver;
	private int m_nTabPos = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		myglobal.mainActivity = this;

		m_nTabPos = this.getIntent().getIntExtra(GlobalConst.IT_KEY_1, 4);

		InitView();

		initReciever();
		showXiaoxiTabCount();

		if (savedInstanceState != null) {
			int cur = savedInstanceState.getInt("curTabIndex");
			tabHost.setCurrentTab(cur);
		}
		myglobal.pingtaiTab = false;

		if (myglobal.splash_force) {
			myglobal.splash_force = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (myglobal.splash_item != null) {
						if (myglobal.splash_item.pushType == GetuiPushIntentService.MSG_CHAT_FRIEND
								|| myglobal.splash_item.pushType == GetuiPushIntentService.MSG_CHAT_GROUP
								|| myglobal.splash_item.pushType == GetuiPushIntentService.MSG_GROUP_IN) {
							Intent it = new Intent(mContext,
									chattingActivity.class);
							it.putExtra("sel_item", myglobal.splash_item);
							startActivity(it);
						} else if (myglobal.splash_item.pushType == GetuiPushIntentService.MSG_CHAT_PLATFORM) {
							MainActivity.this.getTabHost().setCurrentTab(2);
						} else if (myglobal.splash_item.pushType == GetuiPushIntentService.MSG_SUCAIKU) {
							Intent it = new Intent(mContext, SpListActivity.class);
							startActivity(it);
						} else if (myglobal.splash_item.pushType == GetuiPushIntentService.MSG_HAOYOU_SHENQING) {
							Intent it = new Intent(mContext, HaoyouShenqingListActivity.class);
							startActivity(it);
						} else if (myglobal.splash_item.pushType == GetuiPushIntentService.MSG_HAOYOU_TONGYI) {
							Intent it = new Intent(mContext, YonghuZhiliaoActivity.class);
							it.putExtra(GlobalConst.IT_KEY_IDX, myglobal.splash_item.targetIdx);
							startActivity(it);
						}
					}
				}
			}, 500);
		}else if (savedInstanceState == null) {
			tabHost.setCurrentTab(m_nTabPos);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curTabIndex", tabHost.getCurrentTab());
	}

	void initReciever() {
		// Initiate receiver and its intent filters
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.elvorio.mikesc.action.RedrawMessageCount");
		myIntentFilter.addAction("com.elvorio.mikesc.action.RedrawPingtaiMessageCount");
		myIntentFilter.addAction("com.elvorio.mikesc.action.ShowTabbar");
		myIntentFilter.addAction("com.elvorio.mikesc.action.ForceLogout");
		myReceiver = new MyBroadcastReceiver();
		registerReceiver(myReceiver, myIntentFilter);
	}

	private void InitView() {
		this.tabHost = getTabHost();
		addTab(this.getString(R.string.tab_xiaoxi),
				R.drawable.selector_tab1, xiaoxiActivity.class);
		addTab(this.getString(R.string.tab_haoyou),
				R.drawable.selector_tab2, HaoyouMainActivity.class);
		addTab(this.getString(R.string.tab_faxian),
				R.drawable.selector_tab3, SpListActivity.class);
		addTab(this.getString(R.string.tab_wode),
				R.drawable.selector_tab4, WodeMainActivity.class);
		addTab(this.getString(R.string.tab_zhuye),
				R.drawable.selector_tab5, WebviewTabPageActivity.class);

		this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int id = getTabHost().getCurrentTab();
				Log.e("platform", String.valueOf(id));
				if (id == 2 || id == 4) {
					findViewById(android.R.id.tabs).setVisibility(View.GONE);
				} else {
					myglobal.pingtaiTab = false;
					findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void addTab(String tagId, int drawableId,
			Class<?> classId) {
		Intent intent = new Intent(this, classId);
		TabHost.TabSpec spec = tabHost.newTabSpec(tagId);

		View tabIndicator = ((LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.tab_indicator, null);
		ImageView icon = (ImageView) tabIndicator
				.findViewById(R.id.ivTabIcon);
		icon.setImageResource(drawableId);

		TextView title = (TextView) tabIndicator
				.findViewById(R.id.ivTabTitle);
		title.setText(tagId);
		if(tagId.equals(this.getString(R.string.tab_zhuye))){
			String s = "";
			String strExtra = "";
			String strLinkPath = "";
			try{
				if(UtilsMe.getTabInfoJObj(mContext)!=null && UtilsMe.getTabInfoJObj(mContext).length()>10){
					JSONObject jObj = (JSONObject)JSON.parse(UtilsMe.getTabInfoJObj(mContext));
					s = jObj.getString("title");
					strExtra = jObj.getString("extra");
					strLinkPath = jObj.getString("linkPath");
				}
			}catch(Exception e){
				e.printStackTrace();
				s = "";
				strExtra = "";
				strLinkPath = "";
			}
			
			if(!UtilsMe.getLanguage(mContext).equals("zh")){
				s = strExtra;
			}

			intent.putExtra(GlobalConst.IT_KEY_1, s);
			intent.putExtra(GlobalConst.IT_KEY_2, strLinkPath);
			intent.putExtra(GlobalConst.IT_KEY_3, false);

		}
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);

		if (tagId.equals(this.getString(R.string.tab_xiaoxi))) {
			tvMsgCount = (TextView) tabIndicator
					.findViewById(R.id.tvItemTip);
		}

		tabHost.addTab(spec);
	}

	@Override
	protected void onDestroy() {
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		if (myglobal.logout) {
			myglobal.onTerminate();
		}
		myglobal.mainActivity = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {

			if (isFinish) {
				this.bFinish = true;
				myglobal.logout = true;
				MainActivity.this.finish();
			} else {
				Toast.makeText(mContext,
						this.getString(R.string.msg_zaian_tuichu),
						Toast.LENGTH_SHORT).show();
				isFinish = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isFinish = false;
					}
				}, 3000);
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private void showXiaoxiTabCount() {
		int ncc = DBUtil.getTotalUnreadCount(mContext,myglobal.user.getUserIdx());
		ncc += myglobal.pingtaiNewCount;

		if (ncc == 0) {
			tvMsgCount.setVisibility(View.GONE);
		} else {
			tvMsgCount.setVisibility(View.VISIBLE);
			tvMsgCount.setText(String.valueOf(ncc));
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {

				if (mContext == null)
					return;

				if (intent.getAction().equals(
						"com.elvorio.mikesc.action.RedrawMessageCount")) {
					showXiaoxiTabCount();
				} else if (intent.getAction().equals(
						"com.elvorio.mikesc.action.RedrawPingtaiMessageCount")) {
					showXiaoxiTabCount();
				} else if (intent.getAction().equals(
						"com.elvorio.mikesc.action.ShowTabbar")) {
					MainActivity.this.getTabHost().setCurrentTab(0);
				} else if (intent.getAction().equals(
						"com.elvorio.mikesc.action.ForceLogout")) {
					Toast.makeText(context, "你的账号在别的设备上登录了。如果这不是你的操作，请重新登录。",
							Toast.LENGTH_SHORT).show();
					MyUtil.processLogout(context);
				}
			}
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			if (mContext == null)
				return;
			switch (type) {
			case 600:
				upload_video_path = msg.getData().getString(
						"upload_video_path");
				upload_video_filename = msg.getData().getString(
						"upload_video_filename");
				upload_video_isGroup = msg.getData().getString(
						"upload_video_isGroup");

				HttpMultiPartPost task = new HttpMultiPartPost();
				task.execute("");
				break;
			case 602:
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}
				break;
			}
		}
	};

	HttpClient httpClient;

	String upload_video_path;
	String upload_video_filename;
	String upload_video_isGroup;

	private class HttpMultiPartPost extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		long totalSize;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			httpClient = new DefaultHttpClient();
			HttpClient uploadClient = httpClient;
			HttpContext httpContext = new BasicHttpContext();

			HttpPost httpPost = new HttpPost(MyHttpConnection.getAbsoluteUrl(
					1, "uploadMsgFile"));

			String responseString = null;
			try {
				CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
						new CustomMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								publishProgress((int) ((num / (float) totalSize) * 90));
							}
						});

				multipartContent.addPart("file", new FileBody(new File(
						upload_video_path)));
				multipartContent.addPart("fileName", new StringBody(
						upload_video_filename));
				multipartContent.addPart("fileType", new StringBody(
						String.valueOf(3)));
				multipartContent.addPart("isGroup", new StringBody(
						upload_video_isGroup));

				multipartContent.addPart("actionIndex", new StringBody(
						String.valueOf(myglobal.user.getUserIdx())));

				totalSize = multipartContent.getContentLength();

				httpPost.setEntity(multipartContent);

				HttpResponse response = httpClient.execute(httpPost,
						httpContext);
				publishProgress(100);
				responseString = EntityUtils.toString(response.getEntity());
			} catch (Exception ex) {
				System.out.println(ex);
			} finally {
				uploadClient.getConnectionManager().shutdown();
			}

			return responseString;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if(myglobal.chatHandler!=null){
				MyUtil.gotoHandler(601, progress[0], "", myglobal.chatHandler);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if(mContext!=null && myglobal.chatHandler!=null){
				if (result != null) {
					MyUtil.gotoHandler(14,0, result, myglobal.chatHandler);
				} else {
					MyUtil.gotoHandler(14,1, "", myglobal.chatHandler);
				}
			}
		}
	}
}
