/*
 * Shows a settings screen for one group chat that offers three actions: clear the chat history,
 * open the report screen, or leave or dissolve the group. onCreate reads the group idx, chat type
 * and maker idx from the launching intent into fields. Every listener and background task later
 * reads those fields. Comparing the maker idx with the logged-in user's idx decides both the
 * button label and which TaskQun type the confirm dialog starts. Each task posts the shared
 * parameters, then parses a status field from the response. On success it updates the local DB
 * through DBUtil and sends refresh broadcasts; a leave or dissolve also closes any open window for
 * this group and returns a result code to the caller. Some error statuses also log the user out.
 */
package com.elvorio.mikesc.qun;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvorio.mikesc.ActionSheetActivity;
import com.elvorio.mikesc.GlobalConst;
import com.elvorio.mikesc.MyBaseActivity2;
import com.elvorio.mikesc.R;
import com.elvorio.mikesc.Utils;
import com.elvorio.mikesc.items.ActionItem;
import com.elvorio.mikesc.items.NewsItem;
import com.elvorio.mikesc.reportActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.selrivo.MyUtil;
import org.selrivo.db.DBUtil;

public class QunZhiliaoGengduoActivity extends MyBaseActivity2 {
    /**
     * m_lIdx is the group idx: it is sent as groupIdx and passed to every DBUtil call. m_lMakerIdx
     * is compared with the current user's idx to choose between the two TaskQun types. Both are 0
     * when the caller omits the extra.
     */
    private long m_lIdx = 0, m_lMakerIdx = 0;
    /**
     * Sent as chatType and passed to DBUtil; it is -1 if the launching intent has no
     * IT_KEY_FROME_TYPE extra.
     */
    private int m_nGroupType;

    /**
     * returnResult puts these values under IT_KEY_RETURN_RESULT_TYPE, so the caller can tell which
     * of the two group operations succeeded.
     */
    public final static int RETURN_QUN_JIESAN = 1, RETURN_QUN_TUICHU = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zhiliao_gengduo);

        // The extras are read once here; the listeners and tasks read the fields, not the intent,
        // so they all see the same values.
        m_nGroupType = getIntent().getIntExtra(GlobalConst.IT_KEY_FROME_TYPE, -1);
        m_lIdx = getIntent().getLongExtra(GlobalConst.IT_KEY_IDX, 0);
        m_lMakerIdx = getIntent().getLongExtra(GlobalConst.IT_KEY_1, 0);

        initView();
    }

    private void initView()
    {
        ((TextView)findViewById(R.id.tvTitle)).setText(getString(R.string.label_gengduo_shezhi));

        //返回
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Clearing goes through ActionSheetActivity with a single item of id 1000. The choice
        // comes back in onActivityResult under request code 421, and the server call starts only
        // then.
        findViewById(R.id.liQingkong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(mContext, ActionSheetActivity.class);
                ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();
                actionList.add(new ActionItem(1000, getString(R.string.label_qingkong_liaotian), 2));
                it.putParcelableArrayListExtra("actionList", actionList);
                it.putExtra("actionList", actionList);
                startActivityForResult(it, 421);
            }
        });

        findViewById(R.id.liTousu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report screen receives the same chat type and group idx that this screen was
                // opened with.
                Intent it = new Intent(mContext, reportActivity.class);
                it.putExtra(GlobalConst.IT_KEY_FROME_TYPE, m_nGroupType);
                it.putExtra(GlobalConst.IT_KEY_IDX, m_lIdx);
                startActivity(it);
            }
        });

        // This is the same owner test that qunProc uses, so the button label and the action it
        // triggers agree while the user idx stays the same.
        if(m_lMakerIdx == myglobal.user.getUserIdx())
            ((Button)findViewById(R.id.btnConfirm)).setText(getString(R.string.label_jiesanqun));
        else
            ((Button)findViewById(R.id.btnConfirm)).setText(getString(R.string.label_tuichuqun));

        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qunProc();
            }
        });
    }

    /**
     * Both branches only show a confirmation. The network task starts only from the
     * positive-button listener, and the negative listener is null, so declining does nothing.
     */
    private void qunProc() {
        if(m_lMakerIdx == myglobal.user.getUserIdx()) {
            MyUtil.showQuestionView(mContext, getString(R.string.label_tishi),
                    getString(R.string.msg_niyaoqueding_jiesan_gaiqun_ma), getString(R.string.label_queding),
                    getString(R.string.label_quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new TaskQun(TaskQun.TYPE_JIESAN).execute();
                        }
                    }, null);
        }
        else
        {
            MyUtil.showQuestionView(mContext, getString(R.string.label_tishi),
                    getString(R.string.msg_niyaoqueding_tuichu_gaiqun_ma), getString(R.string.label_queding),
                    getString(R.string.label_quxiao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new TaskQun(TaskQun.TYPE_TUICHU).execute();
                        }
                    }, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checking the result code first means a dismissed action sheet never reaches
        // data.getIntExtra below, where data may be null.
        if(resultCode != RESULT_OK)
            return;

        if (requestCode == 421) {
            // The default of 0 never equals 1000, so a result without a selected extra starts
            // nothing.
            int selected = data.getIntExtra("selected", 0);
            if(selected == 1000) {
                new TaskQingkongliaotian().execute();
            }
        }
    }

    /**
     * Removes this group's local messages and updates its news item, then broadcasts a
     * message-count redraw and a group-list refresh. Only a successful leave or dissolve calls it.
     */
    void clearChatLog()
    {
        DBUtil.clearMessageList(mContext, myglobal.user.getUserIdx(), 1, m_lIdx, null, m_nGroupType);

        DBUtil.updateNewsItem(mContext, myglobal.user.getUserIdx(), 1, m_lIdx, m_nGroupType, true);

        Intent it = new Intent("com.elvorio.mikesc.action.RedrawMessageCount");
        mContext.sendBroadcast(it);

        Intent it1 = new Intent("com.elvorio.mikesc.action.GroupListRefresh");
        mContext.sendBroadcast(it1);
    }

    /**
     * The close message is sent only when a chat window exists and its current item is this group,
     * meaning isGroup is 1 and targetIdx equals m_lIdx. A window showing any other chat stays
     * open.
     */
    void closeGroup()
    {
        //关闭窗口
        if(myglobal.chatWindow != null) {
            if (myglobal.chat_item != null) {
                if
                        (
                        myglobal.chat_item.isGroup == 1
                                &&
                                myglobal.chat_item.targetIdx == m_lIdx
                )
                {
                    // 502: close command for the chat window
                    MyUtil.gotoHandler(502, 0, null, myglobal.chatWindow.handler);
                }
            }
        }
    }

    /**
     * One instance runs per confirmed tap. m_nType selects both the endpoint in doInBackground and
     * the success branch in onPostExecute.
     */
    private class TaskQun extends AsyncTask<Void, Void, Void>
    {
        String m_strRep;
        List<NameValuePair> m_paramList;
        public static final int TYPE_TUICHU = 1, TYPE_JIESAN = 2;
        int m_nType;

        boolean m_bIsFailed;
        /**
         * The constructor sets only defaults. The parameter list is built in onPreExecute, on the
         * UI thread, from the activity's fields at execution time.
         */
        public TaskQun(int nType)
        {
            m_bIsFailed = false;
            m_strRep = "";

            m_nType = nType;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog opens before the request, and onPostExecute hides it first on
            // every path.
            showProgDlg(false);

            m_paramList = new ArrayList<NameValuePair>();
            // The token and installId read from secure preferences go with every request, followed
            // by the group idx and chat type as decimal strings.
            m_paramList.add(new BasicNameValuePair("userToken", myglobal.user.getUserToken()));
            m_paramList.add(new BasicNameValuePair("installId", MyUtil.readSecurePrefer(mContext, "wsy_getui_cid")));
            m_paramList.add(new BasicNameValuePair("groupIdx", ""+m_lIdx));
            m_paramList.add(new BasicNameValuePair("chatType", ""+m_nGroupType));

            m_bIsFailed = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception from the post sets m_bIsFailed and leaves m_strRep as "".
            // onPostExecute then shows the network error without trying to parse.
            try {
                if(m_nType==TYPE_JIESAN) {
                    m_strRep = Utils.postHttpSSL(mContext, "https://api.example:443/YAChatManage/clientAPI/dissolveGroup", m_paramList);
                }
                else if(m_nType==TYPE_TUICHU) {
                    m_strRep = Utils.postHttpSSL(mContext, "https://api.example:443/YAChatManage/clientAPI/outGroup", m_paramList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                m_bIsFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            hideProgDlg();

            if (m_bIsFailed) {
                shortToast(mContext, getResources().getString(R.string.result_error_network));
            } else {
                try {
                    // Parsing and all status comparisons sit inside the try. A malformed body, or
                    // a response with no status field (fastjson getString then returns null, so
                    // equals throws), ends in the server-error toast.
                    JSONObject jsonParam = (JSONObject) JSONObject.parse(m_strRep);

                    // On success the order is: toast, clear the local chat, close the open window,
                    // and last returnResult, which calls finish(), so nothing should follow it.
                    if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_OK)) {
                        if(m_nType == TYPE_JIESAN) {
                            shortToast(mContext, getString(R.string.msg_jiesanqun_chenggong));
                            clearChatLog();
                            closeGroup();
                            returnResult(RETURN_QUN_JIESAN);
                        }
                        else if(m_nType == TYPE_TUICHU) {
                            shortToast(mContext, getString(R.string.msg_tuichuqun_chenggong));
                            clearChatLog();
                            closeGroup();
                            returnResult(RETURN_QUN_TUICHU);
                        }
                    } else if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_ERROR_PARAM)) {
                        //param error
                        shortToast(mContext, getResources().getString(R.string.result_error_param));
                    } else if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_ERROR_BUCUNZAI)) {
                        //bu cun zai
                        shortToast(mContext, getResources().getString(R.string.result_error_bucunzai));
                        // This branch and the two below log the user out after the toast. A param
                        // error only shows a toast, and a status matching none of the five
                        // constants is ignored without any message.
                        MyUtil.processLogout(mContext);
                    } else if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_ERROR_DONGJIE)) {
                        //dong jie de
                        shortToast(mContext, getResources().getString(R.string.result_error_dongjie));
                        MyUtil.processLogout(mContext);
                    } else if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_ERROR_OTHER)) {
                        shortToast(mContext, getResources().getString(R.string.result_error_other));
                        MyUtil.processLogout(mContext);
                    }
                } catch (Exception e) {
                    shortToast(mContext, getResources().getString(R.string.result_error_server));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has the same structure as TaskQun but calls a single endpoint. On success the activity stays
     * open and no result is returned.
     */
    private class TaskQingkongliaotian extends AsyncTask<Void, Void, Void>
    {
        String m_strRep;
        List<NameValuePair> m_paramList;

        boolean m_bIsFailed;
        public TaskQingkongliaotian()
        {
            m_bIsFailed = false;
            m_strRep = "";
        }

        @Override
        protected void onPreExecute() {
            showProgDlg(false);

            m_paramList = new ArrayList<NameValuePair>();
            m_paramList.add(new BasicNameValuePair("userToken", myglobal.user.getUserToken()));
            m_paramList.add(new BasicNameValuePair("installId", MyUtil.readSecurePrefer(mContext, "wsy_getui_cid")));
            // Sends the same four parameters as TaskQun, in a different order.
            m_paramList.add(new BasicNameValuePair("chatType", ""+m_nGroupType));
            m_paramList.add(new BasicNameValuePair("groupIdx", ""+m_lIdx));

            m_bIsFailed = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                m_strRep = Utils.postHttpSSL(mContext, "https://api.example:443/YAChatManage/clientAPI/setGroupChatNoAll", m_paramList);
            } catch (Exception e) {
                e.printStackTrace();
                m_bIsFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            hideProgDlg();

            if (m_bIsFailed) {
                shortToast(mContext, getResources().getString(R.string.result_error_network));
            } else {
                try {
                    JSONObject jsonParam = (JSONObject) JSONObject.parse(m_strRep);

                    if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_OK)) {
                        shortToast(mContext, getResources().getString(R.string.msg_qingkong_chenggong));

                        // Repeats the DB steps of clearChatLog. Its second broadcast differs,
                        // though: instead of refreshing the group list, it sends RedrawChatMessage
                        // with a NewsItem that identifies this group.
                        DBUtil.clearMessageList(mContext, myglobal.user.getUserIdx(), 1, m_lIdx, null, m_nGroupType);

                        DBUtil.updateNewsItem(mContext, myglobal.user.getUserIdx(), 1, m_lIdx, m_nGroupType, true);

                        Intent it = new Intent("com.elvorio.mikesc.action.RedrawMessageCount");
                        mContext.sendBroadcast(it);

                        // isGroup 1 and targetIdx m_lIdx are the fields closeGroup matches on;
                        // chatType is also set so a receiver can pick the chat type.
                        NewsItem item = new NewsItem();
                        item.isGroup = 1;
                        item.targetIdx = m_lIdx;
                        item.chatType = m_nGroupType;
                        Intent it1 = new Intent("com.elvorio.mikesc.action.RedrawChatMessage");
                        it1.putExtra("newsItem", item);
                        mContext.sendBroadcast(it1);
                    } else if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_ERROR_PARAM)) {
                        //param error
                        shortToast(mContext, getResources().getString(R.string.result_error_param));
                    } else if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_ERROR_BUCUNZAI)) {
                        //bu cun zai
                        shortToast(mContext, getResources().getString(R.string.result_error_bucunzai));
                        MyUtil.processLogout(mContext);
                    } else if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_ERROR_DONGJIE)) {
                        //dong jie de
                        shortToast(mContext, getResources().getString(R.string.result_error_dongjie));
                        MyUtil.processLogout(mContext);
                    } else if (jsonParam.getString(GlobalConst._STATUS).equals(GlobalConst.RESULT_ERROR_OTHER)) {
                        shortToast(mContext, getResources().getString(R.string.result_error_other));
                        MyUtil.processLogout(mContext);
                    }
                } catch (Exception e) {
                    shortToast(mContext, getResources().getString(R.string.result_error_server));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Always reports RESULT_OK with the type and then finishes. For example, after leaving a group
     * the caller receives RETURN_QUN_TUICHU, which is 2, under IT_KEY_RETURN_RESULT_TYPE.
     */
    private void returnResult(int nRetType)
    {
        Intent it = new Intent();
        it.putExtra(GlobalConst.IT_KEY_RETURN_RESULT_TYPE, nRetType);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }
}
