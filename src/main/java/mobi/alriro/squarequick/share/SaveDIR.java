package mobi.alriro.squarequick.share;

/**
 * These are the destination choices for saving an image. Each constant notes its folder.
 */
public enum SaveDIR {
	// 保存至DCIM文件夹
	DCIM,

	// 保存至sdcard根目录
	SDROOT,

	// 保存至根目录下的应用名称文件夹
	APPDIR,

	// 保存至Picture文件夹
	PICTURES,

	// 保存至Picture文件夹下的应用名称文件夹
	PICTURESAPPDIR

}
