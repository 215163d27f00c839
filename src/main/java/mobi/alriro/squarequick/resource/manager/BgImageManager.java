/*
 * Builds one shared, fixed list of background choices and serves them by position or by name. The
 * list is created once, on the first getSingletManager call, with the context passed then; later
 * contexts are ignored. Three overloads of initAssetItem build three kinds of entry: patterns with
 * an icon and a full image, a gradient between two colors, and plain colors. Position is insertion
 * order, so any caller that stores an index depends on the order in the constructor.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.BgColorImageRes;
import mobi.alriro.squarequick.resource.res.BgGradImageRes;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class BgImageManager implements WBManager{
  
    /**
     * Once set, it lives for the process together with the context it captured.
     */
    private static BgImageManager bManager;
    private List<WBRes> resList=new ArrayList<WBRes>();

    private Context context;
    private BgImageManager(Context context){
        // Must be set before the entries are built, because every initAssetItem overload hands
        // this field, not its own parameter, to the item.
        this.context=context;

        // Index 0; the list holds 36 entries, so valid positions for getRes(int) run from 0 to 35.
        resList.add(initAssetItem(context, "bg_1", "bg/icons/iconPattern01.png","bg/Pattern01.jpg"));
        resList.add(initAssetItem(context, "bg_2", "bg/icons/iconPattern02.png","bg/Pattern02.jpg"));
        resList.add(initAssetItem(context, "bg_3", "bg/icons/img_blur0.png","bg/Pattern03.jpg"));
        // Index 3 is the gradient entry from blue to red, with an icon but no image file name.
        resList.add(initAssetItem(context, "bg_grad", "bg/icons/img_grad.png",Color.BLUE,Color.RED));
        // The mosaic and double blur entries carry an icon and an empty image file name.
        resList.add(initAssetItem(context, "bg_mosaic", "bg/icons/img_pixel.png",""));
        resList.add(initAssetItem(context, "bg_double_blur", "bg/icons/img_double_blur.png",""));
        // Indices 6 and 7 are solid colors with neither an icon nor an image file name.
        resList.add(initAssetItem(context,"bg_color_1",Color.rgb(234,239,245)));
        resList.add(initAssetItem(context,"bg_color_2",Color.rgb(217,179,160)));
        // Names are labels, not positions: bg_4 sits at index 8, and there is no bg_23, bg_29 or
        // bg_31.
        resList.add(initAssetItem(context, "bg_4", "bg/icons/iconPattern04.png","bg/Pattern04.jpg"));
        resList.add(initAssetItem(context, "bg_5", "bg/icons/iconPattern05.png","bg/Pattern05.jpg"));
        resList.add(initAssetItem(context, "bg_6", "bg/icons/iconPattern06.png","bg/Pattern06.jpg"));
        resList.add(initAssetItem(context, "bg_7", "bg/icons/iconPattern07.png","bg/Pattern07.jpg"));
        resList.add(initAssetItem(context, "bg_8", "bg/icons/iconPattern08.png","bg/Pattern08.jpg"));
        resList.add(initAssetItem(context, "bg_9", "bg/icons/iconPattern09.png","bg/Pattern09.jpg"));
        resList.add(initAssetItem(context, "bg_10", "bg/icons/iconPattern10.png","bg/Pattern10.jpg"));
        resList.add(initAssetItem(context, "bg_11", "bg/icons/iconPattern11.png","bg/Pattern11.jpg"));
        resList.add(initAssetItem(context, "bg_12", "bg/icons/iconPattern12.png","bg/Pattern12.jpg"));
        resList.add(initAssetItem(context, "bg_13", "bg/icons/iconPattern13.png","bg/Pattern13.jpg"));
        resList.add(initAssetItem(context, "bg_14", "bg/icons/iconPattern14.png","bg/Pattern14.jpg"));
        resList.add(initAssetItem(context, "bg_15", "bg/icons/iconPattern15.png","bg/Pattern15.jpg"));
        resList.add(initAssetItem(context, "bg_16", "bg/icons/iconPattern16.png","bg/Pattern16.jpg"));
        resList.add(initAssetItem(context, "bg_17", "bg/icons/iconPattern17.png","bg/Pattern17.jpg"));
        resList.add(initAssetItem(context, "bg_18", "bg/icons/iconPattern18.png","bg/Pattern18.jpg"));
        resList.add(initAssetItem(context, "bg_19", "bg/icons/iconPattern19.png","bg/Pattern19.jpg"));
        resList.add(initAssetItem(context, "bg_20", "bg/icons/iconPattern20.png","bg/Pattern20.jpg"));
        resList.add(initAssetItem(context, "bg_21", "bg/icons/iconPattern21.png","bg/Pattern21.jpg"));
        resList.add(initAssetItem(context, "bg_22", "bg/icons/iconPattern22.png","bg/Pattern22.jpg"));
        resList.add(initAssetItem(context, "bg_24", "bg/icons/iconPattern24.png","bg/Pattern24.jpg"));
        resList.add(initAssetItem(context, "bg_25", "bg/icons/iconPattern25.png","bg/Pattern25.jpg"));
        resList.add(initAssetItem(context, "bg_26", "bg/icons/iconPattern26.png","bg/Pattern26.jpg"));
        resList.add(initAssetItem(context, "bg_27", "bg/icons/iconPattern27.png","bg/Pattern27.jpg"));
        resList.add(initAssetItem(context, "bg_28", "bg/icons/iconPattern28.png","bg/Pattern28.jpg"));
        resList.add(initAssetItem(context, "bg_30", "bg/icons/iconPattern30.png","bg/Pattern30.jpg"));
        resList.add(initAssetItem(context, "bg_32", "bg/icons/iconPattern32.png","bg/Pattern32.jpg"));
        resList.add(initAssetItem(context, "bg_33", "bg/icons/iconPattern33.png","bg/Pattern33.jpg"));
        resList.add(initAssetItem(context, "bg_34", "bg/icons/iconPattern34.png","bg/Pattern34.jpg"));

    }

    
    public static BgImageManager getSingletManager(Context context){
		if(bManager==null){
            bManager = new BgImageManager(context);
		}
        return bManager;
    }
    
    /**
     * Pattern entry: the icon path and the full image path are both marked LocationType.ASSERT.
     */
    protected BgImageRes initAssetItem(Context cotext,String name, String iconName, String imageName){
        BgImageRes item = new BgImageRes();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconName);
        item.setIconType(WBRes.LocationType.ASSERT);
        
        item.setImageFileName(imageName);
        item.setImageType(WBRes.LocationType.ASSERT);
        return item;
    }
    
    /**
     * Color entry, built as BgColorImageRes; besides the location types, only the name and color
     * are set.
     */
    protected BgImageRes initAssetItem(Context cotext,String name,int color){
        BgColorImageRes item = new BgColorImageRes();
        item.setContext(context);
        item.setName(name);
        item.setColor(color);
        item.setIconType(WBRes.LocationType.ASSERT);
        
        item.setImageType(WBRes.LocationType.ASSERT);
        return item;
    }

    /**
     * Gradient entry, built as BgGradImageRes with its two colors and an icon path.
     */
    protected BgImageRes initAssetItem(Context cotext ,String name,String iconPath,int color1,int color2){
        BgGradImageRes item = new BgGradImageRes();
        item.setContext(context);
        item.setName(name);
        item.setColor1(color1);
        item.setColor2(color2);
        item.setIconFileName(iconPath);
        item.setIconType(WBRes.LocationType.ASSERT);

        item.setImageType(WBRes.LocationType.ASSERT);
        return item;
    }


	
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}
	
	@Override
	public boolean isRes(String name){
		return false;
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res=null;
		for(int i=0;i<resList.size();i++){
			WBRes r=resList.get(i);
			if(r.getName().compareTo(name)==0){
				res=r;
				break;
			}
		}
		return res;
	}

}
