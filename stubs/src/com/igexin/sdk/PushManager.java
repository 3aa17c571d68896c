/*
 * Stand-in for the Getui push SDK's PushManager (the SDK is not served). It plays the push cloud on
 * this machine: after initialise it gives the registered service a client id, transmit() delivers a
 * payload to it, and sendFeedbackMessage() answers with the feedback command's result.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private Class<? extends GTIntentService> service;
	private String clientId;
	private int lastId;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		// Each call draws a new random client id, whereas the Getui SDK keeps one client id for
		// the app on a device.
		clientId = UUID.randomUUID().toString().replace("-", "");
		deliverClientId(context);
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
		this.service = service;
		deliverClientId(context);
	}

	/** What the push cloud does when the server pushes: the payload reaches the registered service. */
	public boolean transmit(Context context, String payload) {
		lastId++;
		return start(context, new Intent().putExtra(GTIntentService.KIND, GTIntentService.KIND_TRANSMIT)
				.putExtra(GTIntentService.PAYLOAD, payload.getBytes(StandardCharsets.UTF_8))
				.putExtra(GTIntentService.TASK_ID, "task" + lastId)
				.putExtra(GTIntentService.MESSAGE_ID, "message" + lastId));
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return start(context, new Intent().putExtra(GTIntentService.KIND, GTIntentService.KIND_FEEDBACK)
				.putExtra(GTIntentService.TASK_ID, taskid).putExtra(GTIntentService.MESSAGE_ID, messageid)
				.putExtra(GTIntentService.ACTION_ID, actionid));
	}

	private void deliverClientId(Context context) {
		if (clientId != null)
			start(context, new Intent().putExtra(GTIntentService.KIND, GTIntentService.KIND_CLIENT_ID));
	}

	private boolean start(Context context, Intent intent) {
		if (service == null || clientId == null)
			return false;
		context.startService(intent.setClass(context, service).putExtra(GTIntentService.CLIENT_ID, clientId));
		return true;
	}
}
