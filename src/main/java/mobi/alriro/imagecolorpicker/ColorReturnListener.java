package mobi.alriro.imagecolorpicker;

import java.util.List;

/**
 * Receives the picked colours, most frequent first, or the news that picking failed.
 */
public interface ColorReturnListener {
    void onReturn(List<ColorElement> colorList);

    void onError();
}
