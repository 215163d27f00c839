// Stand-in for the ad service's loader factory, which is not rebuilt here. Its loaders load no ad.
package mobi.alriro.lib.ad;

public class AdLoaderFactory {

	public static AdLoader getDefaultAdLoader() {
		return new AdLoader();
	}

	public static AdLoader get300_250AdLoader() {
		return new AdLoader();
	}
}
