/*
 * Builds, in its constructor, a list of sticker image resources from the files in one asset folder
 * chosen by a mode number, then serves them by position or by name. Modes 1 to 6 read folders
 * emoji1 to emoji6, modes 7 and 8 read tag1 and tag2, and any other mode leaves the list empty.
 * Each entry uses the same asset path for its icon and its full image. Each entry's name is the
 * folder name, an underscore and the file name, so names from different folders never clash.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.StickerImageRes;

public class StickerImageManager  implements WBManager {

	private List<StickerImageRes> resList;
	private Context context;

	/**
	 * Only one folder is listed per instance. If listing it throws IOException, the trace is
	 * printed and the list stays empty, so getCount returns 0.
	 */
	public StickerImageManager(Context context,int mode) {
		this.context = context;
		resList = new ArrayList<StickerImageRes>();
		try {
			if(mode == 1){
				String[] list_image = context.getAssets().list("emoji1");
				for (String name : list_image) {

					// For example, file a.png in emoji1 becomes an entry named emoji1_a.png whose
					// icon and image both point at emoji1/a.png.
					resList.add(initAssetItem("emoji1_"+name, "emoji1/" + name,
							"emoji1/" + name));
				}
			}else if(mode == 2){
				String[] list_image = context.getAssets().list("emoji2");
				for (String name : list_image) {

					resList.add(initAssetItem("emoji2_"+name, "emoji2/" + name,
							"emoji2/" + name));
				}
			}else if(mode == 3){
				String[] list_image = context.getAssets().list("emoji3");
				for (String name : list_image) {
					
					resList.add(initAssetItem("emoji3_"+name, "emoji3/" + name,
							"emoji3/" + name));
				}
			}else if(mode == 4){
				String[] list_image = context.getAssets().list("emoji4");
				for (String name : list_image) {
					
					resList.add(initAssetItem("emoji4_"+name, "emoji4/" + name,
							"emoji4/" + name));
				}
			}else if(mode == 5){
				String[] list_image = context.getAssets().list("emoji5");
				for (String name : list_image) {
					
					resList.add(initAssetItem("emoji5_"+name, "emoji5/" + name,
							"emoji5/" + name));
				}
			}else if(mode == 6){
				String[] list_image = context.getAssets().list("emoji6");
				for (String name : list_image) {
					
					resList.add(initAssetItem("emoji6_"+name, "emoji6/" + name,
							"emoji6/" + name));
				}
			}else if(mode == 7){
				String[] list_image = context.getAssets().list("tag1");
				for (String name : list_image) {
					
					resList.add(initAssetItem("tag1_"+name, "tag1/" + name,
							"tag1/" + name));
				}
			}else if(mode == 8){
				String[] list_image = context.getAssets().list("tag2");
				for (String name : list_image) {
					
					resList.add(initAssetItem("tag2_"+name, "tag2/" + name,
							"tag2/" + name));
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both locations are marked as asset type, which BgImageRes-style loaders read through the
	 * stored context's resources.
	 */
	protected StickerImageRes initAssetItem(String name, String iconName,
			String imageName) {
		StickerImageRes item = new StickerImageRes();
		item.setContext(context);

		item.setName(name);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);

		item.setImageFileName(imageName);
		item.setImageType(WBRes.LocationType.ASSERT);
		return item;
	}

	public int getCount() {
		return resList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException when pos is outside 0 to getCount() - 1.
	 */
	public StickerImageRes getRes(int pos) {
		return resList.get(pos);
	}

	/**
	 * Linear scan that returns the first resource whose name equals the argument exactly, or null
	 * when none matches.
	 */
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

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
