/*
 * Ways a resource image can be blended; screen is the only one defined.
 */
package mobi.alriro.lib.filter.gpu;

public enum GPUFilterType {
	BLEND_SCREEN
}
