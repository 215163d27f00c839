package mobi.alriro.squarequick.resource.res;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * One sticker image of a sticker group.
 */
public class StickerImageRes extends WBImageRes {
}
