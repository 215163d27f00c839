/*
 * Draws an activity's decor view in software into an ARGB_8888 bitmap, and save writes that bitmap
 * as a PNG, creating missing parent folders first.
 */
package mobi.alriro.squarequick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Software-draws an activity's decor view into a Bitmap and writes it as PNG. */
final class Screenshots {
  private Screenshots() {}

  static Bitmap capture(Activity activity) {
    View decor = activity.getWindow().getDecorView();
    int w = decor.getWidth(), h = decor.getHeight();
    // Before the first layout pass the decor view measures 0 by 0, which Bitmap.createBitmap
    // rejects, so the view is measured and laid out at full display size first.
    if (w == 0 || h == 0) {
      DisplayMetrics dm = activity.getResources().getDisplayMetrics();
      decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
      w = decor.getWidth();
      h = decor.getHeight();
    }
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    return bmp;
  }

  static File save(Activity activity, File out) throws IOException {
    Bitmap bmp = capture(activity);
    out.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      // PNG is lossless, so the quality value of 100 has no effect; compress returning false is
      // turned into an IOException.
      if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("compress failed");
    }
    return out;
  }
}
