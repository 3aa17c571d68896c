/*
 * Stand-in for the Getui push SDK's GTIntentService (the SDK is not served). PushManager starts the
 * registered service with what the push cloud delivers; the service hands each delivery to its
 * callback on the main thread, as the SDK does.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
	static final String KIND = "gt_kind", CLIENT_ID = "gt_cid", PAYLOAD = "gt_payload",
			TASK_ID = "gt_task", MESSAGE_ID = "gt_message", ACTION_ID = "gt_action";
	static final int KIND_CLIENT_ID = 1, KIND_TRANSMIT = 2, KIND_FEEDBACK = 3;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String cid = intent.getStringExtra(CLIENT_ID);
			String taskId = intent.getStringExtra(TASK_ID);
			String messageId = intent.getStringExtra(MESSAGE_ID);
			switch (intent.getIntExtra(KIND, 0)) {
			case KIND_CLIENT_ID:
				onReceiveClientId(this, cid);
				break;
			case KIND_TRANSMIT:
				onReceiveMessageData(this, new GTTransmitMessage(getPackageName(), taskId, messageId,
						intent.getByteArrayExtra(PAYLOAD), getPackageName(), cid));
				break;
			case KIND_FEEDBACK:
				onReceiveCommandResult(this, new FeedbackCmdMessage(getPackageName(), taskId,
						String.valueOf(intent.getIntExtra(ACTION_ID, 0)), "ok", System.currentTimeMillis(), cid));
				break;
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * This stub never calls onReceiveServicePid or onReceiveOnlineState, whereas the Getui SDK
	 * uses them to report its service process id and changes in the client's online state.
	 */
	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
