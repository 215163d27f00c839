package mobi.alriro.squarequick.watermark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import mobi.alriro.squarequick.R;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.view.SizeView;

/**
 * An overlay on the editor's root layout for entering the watermark's text. OK adds or changes the
 * watermark; OK and cancel both remove the overlay and show the sticker surface again.
 */
public class EditWatermarkView extends FrameLayout {
	private static final String DEFAULT_TEXT = "@squarequick";

	private final TemplateSquareActivity activity;
	private final EditText editText;
	private SizeView sizeView;

	public EditWatermarkView(Context context, TemplateSquareActivity activity) {
		super(context);
		this.activity = activity;
		LayoutInflater.from(context).inflate(R.layout.view_edit_watermark, this, true);
		editText = (EditText) findViewById(R.id.watermark_edit);
		findViewById(R.id.watermark_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyText();
				close();
			}
		});
		findViewById(R.id.watermark_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * Must be called before the buttons are used; fills the text field from the current watermark.
	 */
	public void setSizeView(SizeView sizeView) {
		this.sizeView = sizeView;
		WatermarkSticker watermark = sizeView.getWatermarkSticker();
		editText.setText(watermark != null ? watermark.getText() : DEFAULT_TEXT);
		editText.setSelection(editText.length());
	}

	private void applyText() {
		String text = editText.getText().toString().trim();
		if (text.isEmpty()) {
			return;
		}
		WatermarkSticker watermark = sizeView.getWatermarkSticker();
		if (watermark != null) {
			watermark.setText(text);
			sizeView.updateWatermarkSticker();
		} else {
			sizeView.addWatermarkSticker(new WatermarkSticker(getContext(), text));
		}
	}

	private void close() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		activity.getRootLayout().removeView(this);
		sizeView.getSurfaceView().setVisibility(View.VISIBLE);
	}
}
