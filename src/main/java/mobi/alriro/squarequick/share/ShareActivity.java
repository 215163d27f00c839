/*
 * Shows a saved image and lets the user display its path, open it in a viewer, or send it to other
 * apps. onCreate takes the image Uri from the starting Intent and wires each button to set
 * shareType and call toShare. toShare then dispatches on that field to one handler. The Instagram
 * route goes through ShareCopyDialog first, which copies a caption and then calls back toInsImage.
 * An ad view is loaded only when SysInfoUtil allows it.
 */
package mobi.alriro.squarequick.share;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.ad.AdLoaderFactory;
import mobi.alriro.lib.bitmap.output.share.ShareTag;
import mobi.alriro.lib.bitmap.output.share.ShareToFacebook;
import mobi.alriro.lib.sysutillib.SysInfoUtil;
import mobi.alriro.squarequick.R;

/**
 * 分享图片界面
 */
public class ShareActivity extends FragmentActivityTemplate {
	private Uri shareUri;
	private ShareType	shareType;
	private boolean pathFlag;
	private Handler handler = new Handler();
	private View rootView;
	private ShareCopyDialog copyDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_view);
		rootView = findViewById(R.id.root_layout);
		Intent intent = getIntent();

		// With the flag set, the Uri is the Intent's data; otherwise it is parsed from the
		// save_uri string extra. The flag also decides how toSaveImage finds the path.
		pathFlag = intent.getBooleanExtra("save_poolen_flag", false);
		if(pathFlag){
			shareUri = intent.getData();
		}else{
			String saveURI = intent.getStringExtra("save_uri");
			shareUri = Uri.parse(saveURI);
		}
		findViewById(R.id.btn_share_save).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Each button stores its type before calling toShare, because toShare
						// reads the field rather than taking a parameter.
						shareType = ShareType.SAVE;
						toShare();
					}
				});
		findViewById(R.id.btn_share_ins).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareType = ShareType.INS;
				toShare();
			}
		});
		findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareType = ShareType.FACEBOOK;
				toShare();
			}
		});
		findViewById(R.id.btn_share_twitter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareType = ShareType.TWITTER;
				toShare();
			}
		});
		findViewById(R.id.btn_share_mail).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareType = ShareType.MAIL;
				toShare();
			}
		});
		findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareType = ShareType.MORE;
				toShare();
			}
		});

		View back = findViewById(R.id.save_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView save_image = (ImageView) this.findViewById(R.id.save_image);
		save_image.setImageURI(shareUri);
		save_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//跳到相应的预览界面
				// Hands the Uri to any app that views images; the Uri can be null only when the
				// flagged Intent carried no data.
				if(shareUri != null){
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.setDataAndType(shareUri, "image/*");
					startActivity(mIntent);
				}


			}
		});
		loadAdmobNormalAd();
		// The dialog is created once and reused. It gets its activity reference only when shown,
		// in showCopyDialog.
		copyDialog = new ShareCopyDialog(this, R.style.MyDialog);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void loadAdmobNormalAd() {
		// Any exception while finding the container or loading the ad is caught and ignored, so a
		// failed ad load does not stop the screen.
		if (!SysInfoUtil.isWebViewMayNotOpen(this)) {
			try {
				FrameLayout adView = (FrameLayout) rootView
						.findViewById(R.id.ad_view);
				adView.setVisibility(View.VISIBLE);
				AdLoaderFactory.get300_250AdLoader().loadAdView(this, adView, "ca-app-pub-0000000000000000/0000000000");
			} catch (Exception e) {
			}
		}
	}

	public void toShare(){
		// shareType must be set before this call; switching on a null enum throws
		// NullPointerException.
		switch(shareType){
		case SAVE:
			toSaveImage();
			break;
		case INS:
			showCopyDialog();
			break;
		case FACEBOOK:
			toFaceBookImage();
			break;
		case TWITTER:
			toTwitterImage();
			break;
		case MAIL:
			toMailImage();
			break;
		case MORE:
			toMoreImage();
			break;
		default:
			break;
		}
	}
	/**
	 * Only shows the image's file path in the save_done text; nothing is written to storage here.
	 */
	public void toSaveImage(){
		TextView tv = (TextView) this.findViewById(R.id.save_done);

			if(shareUri != null){
				try {
					// For an unflagged Uri, the path comes from the media store's DATA column in
					// the first row. For a flagged Uri, the Uri's own path is shown directly.
					if(!pathFlag){
						String[] proj = {MediaStore.Images.Media.DATA};
						ContentResolver cr = getContentResolver();
						try (Cursor actualimagecursor = cr.query(shareUri, proj, null, null, null)) {
							int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualimagecursor.moveToFirst();
							String img_path = actualimagecursor.getString(actual_image_column_index);
							tv.setTextSize(13);
							tv.setText(img_path);
						}
					}else{
						tv.setTextSize(13);
						tv.setText(shareUri.getPath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
	}
	/**
	 * The reference is set before show so that the dialog's onCreate, run on the first show, can
	 * read preferences and later call toInsImage.
	 */
	public void showCopyDialog(){
		copyDialog.setShareActivity(this);
		copyDialog.show();
	}
	public void toInsImage(){
		// Reached only from ShareCopyDialog's copy button, after the caption is on the clipboard.
		ShareToInstagram.shareImageFromUri(this, shareUri, true);
	}
	public void toMoreImage(){
		ShareToNoTagApp.shareImageFromUri(this, shareUri);
	}
	public void toFaceBookImage(){
		ShareToFacebook.shareImageFromUri(this, shareUri);
	}
	public void toTwitterImage(){
		// Targets the Twitter package with the sharetw key and the library's default tag text.
		ShareToApp.shareImageFromUri(this, OtherAppPackages.twitterPackage, "sharetw", ShareTag.getDefaultTag(this), shareUri);
	}
	public void toMailImage(){
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		String[] tos={"",""};
		String[] ccs={};
		emailIntent.putExtra(Intent.EXTRA_EMAIL,tos);
		emailIntent.putExtra(Intent.EXTRA_CC,ccs);
		emailIntent.putExtra(Intent.EXTRA_TEXT,"body");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,"subject");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(shareUri);
		emailIntent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, uris);
		emailIntent.setType("image/*");
		emailIntent.setType("message/rfc822");

		startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
	}

    public enum ShareType {
       SAVE, INS, FACEBOOK, TWITTER, MAIL, MORE
    }

}
