/*
 * Decodes a bundled image, shrinks it to a tiny bitmap and hands it with a result listener to
 * PickerRunnable on a new thread. When the listener returns colour elements, the work is posted
 * back through the handler, which adds one coloured, labelled TextView per element and logs the
 * elapsed time.
 */
package mobi.alriro.imagecolorpicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends Activity {
    LinearLayout colorLayout;
    /**
     * Created while the activity is built on the main thread, so posted work runs where views may
     * be changed.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.test_img);
        colorLayout = (LinearLayout)findViewById(R.id.color_layout);
        final long sTime = System.currentTimeMillis();
        // A mutable ARGB_8888 copy is scaled so its shorter side is about 16 pixels, keeping the
        // pixel count small.
        src = sampeMinZoomFromBitmap(src.copy(Bitmap.Config.ARGB_8888,true),16);
        PickerRunnable runnable = new PickerRunnable(src, new ColorReturnListener() {
            @Override
            public void onReturn(final List<ColorElement> colorList) {
                // onReturn may fire on the worker thread, so view changes go through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for(ColorElement colorElement:colorList){

                            TextView textView  = new TextView(getApplicationContext());
                            textView.setHeight(200);
                            textView.setWidth(1080);
                            textView.setBackgroundColor(colorElement.getColor());
                            textView.setText(colorElement.toString());
                            colorLayout.addView(textView);

                        }
                        // Elapsed time covers scaling, picking and filling the layout.
                        Log.d("MyTest"," time is "+(System.currentTimeMillis()-sTime));
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * For a 400x300 bitmap, sx is 0.04 and sy is about 0.053; sy wins, giving roughly 21x16. A
     * null bitmap returns null, and filtering is on.
     */
    public Bitmap sampeMinZoomFromBitmap(Bitmap bmp,int minSize){
        if(bmp ==null){
            return null;
        }else{
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            float sx = ((float)minSize)/w;
            float sy = ((float)minSize)/h;

            // use the larger factor so the shorter side reaches minSize
            if(sx<sy){
                sx = sy;
            }else sy =sx;
            Matrix matrix = new Matrix();
            matrix.postScale(sx,sy);
            return Bitmap.createBitmap(bmp,0,0,w,h,matrix,true);
        }
    }
}
