package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.Sticker;

/**
 * Told by StickerCanvasView about presses on its stickers and handles.
 */
public interface StickerStateCallback {
	void stickerSelected(Sticker sticker);

	void noStickerSelected();

	/**
	 * The selected sticker's delete handle was pressed.
	 */
	void editButtonClicked();

	/**
	 * The selected sticker was pressed twice within the double tap timeout.
	 */
	void onDoubleClicked();

	void onImageDown(Sticker sticker);
}
