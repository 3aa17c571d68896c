/* Stand-in for the Getui push SDK's command message (the SDK is not served). */
package com.igexin.sdk.message;

public class GTCmdMessage {
	private final int action;

	public GTCmdMessage(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}
}
