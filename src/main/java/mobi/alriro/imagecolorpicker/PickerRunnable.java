/*
 * Counts a bitmap's pixels into colour buckets and reports to the listener from the thread that
 * runs it. run reads all pixels in one call, matches each one against the buckets in order, and
 * sorts the buckets by count. It then calls onReturn, or calls onError if reading, matching or
 * sorting throws.
 */
package mobi.alriro.imagecolorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts every pixel of a bitmap into colour buckets and returns the buckets by count, most first.
 * A pixel joins the first bucket whose equals accepts it, which also merges it into that bucket's
 * average.
 */
public class PickerRunnable implements Runnable {
    private Bitmap bitmap;
    private ColorReturnListener listener;

    public PickerRunnable(Bitmap bitmap, ColorReturnListener listener) {
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<ColorElement> buckets = new ArrayList<>();
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int p : pixels) {
                ColorElement element = new ColorElement(Color.alpha(p), Color.red(p), Color.green(p), Color.blue(p));
                ColorElement found = null;
                for (ColorElement bucket : buckets) {
                    if (bucket.equals(element)) {
                        found = bucket;
                        break;
                    }
                }
                if (found == null) {
                    found = element;
                    buckets.add(element);
                }
                // A pixel that opens a new bucket is counted by this same call, just like a pixel
                // that joins an existing bucket.
                found.addCount();
            }
            // Collections.sort is stable, so buckets with equal counts keep the order in which
            // their first pixel appeared.
            Collections.sort(buckets, new Comparator<ColorElement>() {
                @Override
                public int compare(ColorElement a, ColorElement b) {
                    return Long.compare(b.getCount(), a.getCount());
                }
            });
        } catch (Exception e) {
            listener.onError();
            return;
        }
        // This call sits outside the try, so an exception thrown by onReturn is not turned into
        // onError.
        listener.onReturn(buckets);
    }
}
