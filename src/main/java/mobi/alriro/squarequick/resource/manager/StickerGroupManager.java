/*
 * Provides one shared list of eight sticker groups, built on the first getSingletManager call with
 * the context given then. Each group is a StickerImageRes with an icon path and an image path.
 * getRes finds a group by position or by exact name.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.StickerImageRes;

public class StickerGroupManager implements WBManager {
	private Context context;
	private List<StickerImageRes> resList;
	private static StickerGroupManager sManager;

	public static StickerGroupManager getSingletManager(Context context) {
		if (sManager == null) {
			sManager = new StickerGroupManager(context);
		}
		return sManager;

	}

	/**
	 * The context field is assigned before the entries because initAssetItem hands it to every
	 * item.
	 */
	private StickerGroupManager(Context context) {
		this.context = context;
		resList = new ArrayList<StickerImageRes>();
		resList.add(initAssetItem("emoji_group_1", "emoji1/02.png","emoji1/02.png"));
		resList.add(initAssetItem("emoji_group_2", "emoji2/01.png","emoji2/01.png"));
		resList.add(initAssetItem("emoji_group_3", "emoji3/01.png","emoji3/01.png"));
		resList.add(initAssetItem("emoji_group_4", "emoji4/01.png","emoji4/01.png"));
		resList.add(initAssetItem("emoji_group_5", "emoji5/01.png","emoji5/01.png"));
		resList.add(initAssetItem("emoji_group_6", "emoji6/41.png","emoji6/41.png"));
		resList.add(initAssetItem("emoji_group_7", "tag1/tag01.png","tag1/tag01.png"));
		// The only group whose icon and image differ: age01.png is the icon and age02.png the
		// image.
		resList.add(initAssetItem("emoji_group_8", "tag2/age01.png","tag2/age02.png"));

	}

	protected StickerImageRes initAssetItem(String name, String iconName, String imageName) {
		StickerImageRes item = new StickerImageRes();
		item.setContext(context);
		item.setName(name);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);

		item.setImageFileName(imageName);
		item.setImageType(WBRes.LocationType.ASSERT);

		return item;
	}

	@Override
	public int getCount() {

		return resList.size();
	}

	@Override
	public StickerImageRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		for (int i = 0; i < resList.size(); i++) {
			WBRes r = resList.get(i);
			if (r.getName().compareTo(name) == 0) {
				res = r;
				break;
			}
		}
		return res;
	}

}
