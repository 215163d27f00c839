/*
 * Builds a rating prompt from texts set beforehand and opens the app's own store page when OK is
 * pressed.
 */
package mobi.alriro.lib.rate.pop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import mobi.alriro.lib.otherapp.OtherApp;

/**
 * A dialog asking for a rating; OK opens the app's store page, cancel closes it.
 */
public class AppRate {
	private final Activity activity;
	private String title;
	private String message;
	private String btOkText;
	private String btCancelText;

	public AppRate(Activity activity) {
		this.activity = activity;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setBtOkText(String btOkText) {
		this.btOkText = btOkText;
	}

	public void setBtCandelText(String btCancelText) {
		this.btCancelText = btCancelText;
	}

	/**
	 * The fields are read at call time, so the setters must run first, and any text left unset
	 * stays null. The cancel button has no listener, so pressing it only closes the dialog.
	 */
	public void showRate() {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(btOkText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Passes the activity itself, so openInMarket adds no new-task flag.
						OtherApp.openInMarket(activity, activity.getPackageName());
					}
				})
				.setNegativeButton(btCancelText, null).show();
	}
}
