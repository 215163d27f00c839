package mobi.alriro.instafilter.resource;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBImageRes;

/**
 * An image resource (e.g. a light leak) together with the way it is blended.
 */
public class GPUFilterRes extends WBImageRes {
	private GPUFilterType filterType;

	public GPUFilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}
}
