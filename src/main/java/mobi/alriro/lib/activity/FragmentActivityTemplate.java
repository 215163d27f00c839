/*
 * Shows one reusable, non-cancelable progress dialog for the activity until it is dismissed.
 */
package mobi.alriro.lib.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity with a modal progress indicator.
 */
public class FragmentActivityTemplate extends FragmentActivity {
	private ProgressDialog processDialog;

	public void showProcessDialog() {
		// The dialog is created on first use and then reused; the isShowing checks make repeated
		// show or dismiss calls do nothing.
		if (processDialog == null) {
			processDialog = new ProgressDialog(this);
			processDialog.setCancelable(false);
		}
		if (!processDialog.isShowing()) {
			processDialog.show();
		}
	}

	public void dismissProcessDialog() {
		if (processDialog != null && processDialog.isShowing()) {
			processDialog.dismiss();
		}
	}
}
