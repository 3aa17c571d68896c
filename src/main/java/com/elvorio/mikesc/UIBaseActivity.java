/*
 * Adds one reusable progress dialog and short toasts to MyActivity for screens that run background
 * work.
 */
package com.elvorio.mikesc;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public abstract class UIBaseActivity extends MyActivity {
	private ProgressDialog progDlg;

	/**
	 * The dialog is created lazily and reused; hideProgDlg dismisses it only while it is showing,
	 * so extra hide calls do nothing.
	 */
	protected void showProgDlg(boolean cancelable) {
		if (progDlg == null)
			progDlg = new ProgressDialog(this);
		progDlg.setCancelable(cancelable);
		progDlg.show();
	}

	protected void hideProgDlg() {
		if (progDlg != null && progDlg.isShowing())
			progDlg.dismiss();
	}

	protected void shortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
