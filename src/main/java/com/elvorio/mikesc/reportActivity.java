/*
 * Collects a reason and sends it to the server as a report on a group, then closes on success. The
 * send button checks the trimmed text. TaskReport posts the form off the main thread behind the
 * progress dialog and turns the JSON reply into a toast.
 */
package com.elvorio.mikesc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.selrivo.MyUtil;

/** Reports a group (IT_KEY_FROME_TYPE its chat type, IT_KEY_IDX the group) to the server. */
public class reportActivity extends MyBaseActivity {
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.label_tousu);
		etContent = (EditText) findViewById(R.id.etContent);
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString().trim();
				// Text made only of spaces trims to empty and gets the prompt instead of a
				// request.
				if (content.length() < 1)
					shortToast(mContext, getString(R.string.msg_qing_shuru_liyou));
				else
					new TaskReport(content).execute();
			}
		});
	}

	private class TaskReport extends AsyncTask<Void, Void, Void> {
		/**
		 * The form is built in the constructor on the main thread, so the token and the extras are
		 * read before doInBackground starts.
		 */
		final List<NameValuePair> m_paramList = new ArrayList<NameValuePair>();
		String m_strRep;
		boolean m_bIsFailed;

		TaskReport(String content) {
			m_paramList.add(new BasicNameValuePair("userToken", myglobal.user.getUserToken()));
			m_paramList.add(new BasicNameValuePair("installId", MyUtil.readSecurePrefer(mContext, "wsy_getui_cid")));
			// A missing group extra is sent as "0" and a missing chat type as "-1".
			m_paramList.add(new BasicNameValuePair("groupIdx", "" + getIntent().getLongExtra(GlobalConst.IT_KEY_IDX, 0)));
			m_paramList.add(new BasicNameValuePair("chatType", "" + getIntent().getIntExtra(GlobalConst.IT_KEY_FROME_TYPE, -1)));
			m_paramList.add(new BasicNameValuePair("content", content));
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits for the reply.
			showProgDlg(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				m_strRep = Utils.postHttpSSL(mContext, GlobalConst.API_TOUSU_QUN, m_paramList);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, a non-200 status included, only sets this flag; onPostExecute
				// then shows the network error.
				m_bIsFailed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideProgDlg();
			if (m_bIsFailed) {
				shortToast(mContext, getString(R.string.result_error_network));
				return;
			}
			try {
				JSONObject jsonParam = JSONObject.parseObject(m_strRep);
				String res = jsonParam.getString(GlobalConst._STATUS);
				// processErrorResult handles the error codes itself. Success is shown only for a
				// status it does not handle that equals RESULT_OK; any other status shows nothing
				// and keeps the screen open.
				if (!MyUtil.processErrorResult(mContext, res, jsonParam.getString(GlobalConst._MSG))
						&& GlobalConst.RESULT_OK.equals(res)) {
					shortToast(mContext, getString(R.string.msg_tousu_chenggong));
					finish();
				}
			} catch (Exception e) {
				// A reply that cannot be parsed or lacks the expected fields lands here and is
				// shown as a server error.
				shortToast(mContext, getString(R.string.result_error_server));
				e.printStackTrace();
			}
		}
	}
}
