/*
 * Inflates a tool bar layout and drives a single seek bar that edits one of two stored values, hue
 * or alpha, depending on which button opened it. Each button click records the mode in seekFlag,
 * hides the button row and loads that mode's stored value into the seek bar. Progress changes are
 * then written back to the matching field and forwarded to the listener. OK only restores the
 * button row and notifies the listener.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import mobi.alriro.squarequick.R;

/**
 * Tool bar whose two buttons swap the button row for one shared seek bar, plus an OK button that
 * brings the row back.
 * Changes are reported through LightToorListener.
 */
public class LightToorBar extends FrameLayout {
	private View sexiangBtn,minganBtn;
	private View okBtn;

	/**
	 * Last progress of each mode, kept so reopening a mode restores it; hue starts at 0 and alpha
	 * at 100.
	 */
	private float huePos = 0;
	private float alphaPos = 100;//透明度，起始位置
	private SeekBar seekBar;
	private boolean seekFlag;
	private View btnsLayout;

	public LightToorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	public void setSeekBarVisibility(int visibility){
		seekBar.setVisibility(visibility);
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
 				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_light_toor_bar, this, true);
		sexiangBtn = findViewById(R.id.btn_sexiang);
		minganBtn = findViewById(R.id.btn_mingan);
		okBtn = findViewById(R.id.light_toor_ok);
		seekBar = (SeekBar)findViewById(R.id.light_seek_bar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress in the button handlers also lands here, with fromUser false, so the
				// listener is told of the restored value when it differs from the current
				// progress. For example, opening alpha after hue was left at 40 moves progress
				// from 40 to 100 and sends changeAlpha(100).
				if (seekFlag) {
					huePos = progress;
					if (lightToorListener!=null) {
						lightToorListener.changeHue(huePos);
					}
				} else {
					alphaPos = progress;
					if (lightToorListener!=null) {
						lightToorListener.changeAlpha(alphaPos);
					}
				}
			}
		});
		btnsLayout = findViewById(R.id.light_toor_btns);
		sexiangBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before setProgress, since that call triggers onProgressChanged at once and
				// the flag decides which field it writes.
				seekFlag = true;
				btnsLayout.setVisibility(View.INVISIBLE);
				seekBar.setVisibility(View.VISIBLE);
				seekBar.setProgress((int) huePos);
			}
		});

		minganBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seekFlag = false;
                btnsLayout.setVisibility(View.INVISIBLE);
				seekBar.setVisibility(View.VISIBLE);
				seekBar.setProgress((int) alphaPos);
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The next opening shows the buttons again, so either value can be changed.
				btnsLayout.setVisibility(View.VISIBLE);
				if(lightToorListener!=null){
					lightToorListener.clickOk();
				}
			}
		});
	}

	private LightToorListener lightToorListener;

	public LightToorListener getLightToorListener() {
		return lightToorListener;
	}

	public void setLightToorListener(LightToorListener lightToorListener) {
		this.lightToorListener = lightToorListener;
	}

	public interface LightToorListener{
		void clickOk();
		void changeHue(float hue);
		void changeAlpha(float alpha);
	}

}
