/*
 * Reports each answer of a two-step rating prompt to RateAgent, reusing one dialog and its two
 * buttons for both steps.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mobi.alriro.lib.rate.RateAgent;
import mobi.alriro.squarequick.R;

/**
 * Like mode asks whether the user likes the app; "yes" turns the same dialog to Rate mode, which
 * asks for a rating. Every other answer closes the dialog.
 */
public class RateDialog extends Dialog {

	public enum Mode {
		Like, Rate
	}

	private final Context context;
	private Mode mode;

	public RateDialog(Context context, Mode mode) {
		super(context, R.style.MyDialog);
		this.context = context;
		setContentView(R.layout.dialog_rate);
		// Both listeners read mode at click time, so after setMode(Rate) the same buttons rate or
		// postpone instead of liking.
		findViewById(R.id.rate_dialog_yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (RateDialog.this.mode == Mode.Like) {
					RateAgent.like(RateDialog.this.context);
					// The dialog stays open here; this is the only branch that keeps it showing
					// after a click.
					setMode(Mode.Rate);
				} else {
					RateAgent.rate(RateDialog.this.context);
					dismiss();
				}
			}
		});
		findViewById(R.id.rate_dialog_no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (RateDialog.this.mode == Mode.Like) {
					RateAgent.notLike(RateDialog.this.context);
				} else {
					RateAgent.later(RateDialog.this.context);
				}
				dismiss();
			}
		});
		// Must follow setContentView, because setMode looks up the message and button views.
		setMode(mode);
	}

	/**
	 * Sets the mode and relabels the message and both buttons to match it.
	 */
	private void setMode(Mode mode) {
		this.mode = mode;
		boolean like = mode == Mode.Like;
		((TextView) findViewById(R.id.rate_dialog_msg)).setText(like ? R.string.rate_like_msg : R.string.rate_msg);
		((TextView) findViewById(R.id.rate_dialog_yes)).setText(like ? R.string.rate_like_yes : R.string.rate_ok);
		((TextView) findViewById(R.id.rate_dialog_no)).setText(like ? R.string.rate_like_no : R.string.rate_later);
	}
}
