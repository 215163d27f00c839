/*
 * Builds its list from the files in the lightleaks/images and lightleaks/icons asset folders; each
 * entry is a GPUFilterRes using the BLEND_SCREEN filter type. Unlike the other managers, it is not
 * a singleton: every construction lists the folders again. Entries can be fetched by position, by
 * name, or at random.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class LightLeakManager implements WBManager {

	private Context mContext;
    List<WBRes> resList = new ArrayList<WBRes>();

	public LightLeakManager(Context context) {
		mContext = context;
		initResource();
	}

	public void initResource() {

		try {
			// If either listing throws an IOException, the error is printed and the list stays
			// empty.
			String[] list_image = mContext.getAssets().list("lightleaks/images");
			String[] list_icon = mContext.getAssets().list("lightleaks/icons");

			int i = 0;

			// Image and icon are paired by index in listing order, so the icon folder needs at
			// least as many files as the image folder. The name is the file name up to its last
			// dot: "a.jpg" gives "a", and a name with no dot throws.
			for (String name : list_image) {
				WBRes res = initRes(mContext, name.substring(0, name.lastIndexOf(".")), "lightleaks/icons/" + list_icon[i++],
						"lightleaks/images/" + name, GPUFilterType.BLEND_SCREEN);
				// i has already been advanced, so i - 1 is this entry's own index.
				res.setIconID(i - 1);
                resList.add(res);

			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

    public WBRes getRandomRes() {
        Random r = new Random();
        // Needs a non-empty list, since nextInt(0) throws IllegalArgumentException.
        int idx = r.nextInt(resList.size());
        if(idx < resList.size() && idx >=0)
            return resList.get(idx);
        return resList.get(0);
    }

    @Override
    public int getCount(){
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos){
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name){
        for(int i = 0; i < resList.size(); i++) {
            if(name.compareTo(resList.get(i).getName()) == 0) {
                return resList.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name){
        for(int i = 0; i < resList.size(); i++) {
            if(name.compareTo(resList.get(i).getName()) == 0) {
                return true;
            }
        }
        return false;
    }

	protected GPUFilterRes initRes(Context cotext, String name, String icon, String image, GPUFilterType filterType) {
		GPUFilterRes res = new GPUFilterRes();
		res.setContext(cotext);
		res.setName(name);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);

		res.setImageFileName(image);
		res.setImageType(WBRes.LocationType.ASSERT);

		res.setFilterType(filterType);
		return res;
	}
}
