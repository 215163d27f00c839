/*
 * Dialog shown before an Instagram share. It lets the user edit a caption, saves the caption to
 * preferences, copies it to the clipboard, and then hands control back to ShareActivity to start
 * the share. The caption is kept under copy_xml/copy_message, and the first show seeds that entry
 * with the built-in hashtag text.
 */
package mobi.alriro.squarequick.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.squarequick.R;

public class ShareCopyDialog extends Dialog {
	private ShareActivity shareActivity;
	private View copyButton;
	private EditText editText;
	/**
	 * Fallback caption, replaced by the stored one once preferences hold a value.
	 */
	private String  defaultMessage="@square_quick#squarequick#instasize#vscocam#emotions#emoji#followme#tagsforlikes#selfie#follow4follow#repost#followback#makeup#shoutout";

	public ShareCopyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.dialog_share_copy);
		copyButton = this.findViewById(R.id.copy_button);
		editText = (EditText) this.findViewById(R.id.copy_edit_text);
		// Preferences are read only if an activity was set before the first show. Without one, the
		// default text is shown and the button only dismisses.
		if(shareActivity!=null){
			String message = PreferencesUtil.get(shareActivity, "copy_xml", "copy_message");
			if(message!=null){
				defaultMessage = message;
			}else{
				PreferencesUtil.save(shareActivity, "copy_xml", "copy_message", defaultMessage);
			}
		}
		editText.setText(defaultMessage);
		// Puts the cursor after the last character of the caption.
		editText.setSelection(defaultMessage.length());
		copyButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				try {
					if(shareActivity!=null){
						// The edited text is saved first, so the next time the dialog is built it
						// starts with this caption.
						PreferencesUtil.save(shareActivity, "copy_xml", "copy_message", editText.getText().toString());
						// From API 12 upward the ClipData clipboard is used; on API 11 and below,
						// the older text clipboard is used.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
							android.content.ClipboardManager c = (android.content.ClipboardManager)shareActivity.getSystemService
									(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("share_ins", editText.getText().toString());
							c.setPrimaryClip(clip);
						}else {
							android.text.ClipboardManager c = (android.text.ClipboardManager)shareActivity.getSystemService
									(Context.CLIPBOARD_SERVICE);
							c.setText(editText.getText().toString());
						}
						shareActivity.toInsImage();
					}
					// Dismissal comes after the share has started. An exception thrown earlier is
					// printed and leaves the dialog open.
					ShareCopyDialog.this.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public ShareActivity getShareActivity() {
		return shareActivity;
	}

	public void setShareActivity(ShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}
}
