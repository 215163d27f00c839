/*
 * Unpacks a zip archive from a file path into a destination folder, streaming each entry through
 * one 4 KB buffer. unZip walks the entries in archive order. Before writing an entry, it asks
 * isInsideDir, using canonical paths, whether the target lands under the destination.
 */
package mobi.alriro.lib.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TZipUtil {

	/**
	 * Extracts every entry of the archive into mDestPath and recreates its folders. An IOException
	 * is only printed, and it ends extraction wherever it happened; the open files are closed.
	 */
	public static void unZip(String unZipfileName, String mDestPath) {
		// The entry name is appended as plain text, so without the trailing slash "out" plus
		// "a.txt" would give "outa.txt".
		if (!mDestPath.endsWith("/")) {
			mDestPath = mDestPath + "/";
		}
		ZipEntry zipEntry;
		File file;
		int readedBytes;
		byte buffer[] = new byte[1024 * 4];
		try (ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(unZipfileName)))) {
			File destDir = new File(mDestPath);
			while ((zipEntry = zipIn.getNextEntry()) != null) {
				file = new File(mDestPath + zipEntry.getName());
				// Canonical paths resolve ".." before comparing, so an entry such as "../x" that
				// resolves outside the destination is skipped and never written.
				if (!isInsideDir(destDir, file)) {
					zipIn.closeEntry();
					continue;
				}
				if (zipEntry.isDirectory()) {
					file.mkdirs();
				} else {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					try (FileOutputStream fileOut = new FileOutputStream(file)) {
						while ((readedBytes = zipIn.read(buffer)) > 0) {
							fileOut.write(buffer, 0, readedBytes);

						}
					}
				}
				zipIn.closeEntry();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(dirPath)) {
			return true;
		}
		// Adding the separator keeps a sibling such as "/data/out2" from passing a prefix test
		// against "/data/out".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return filePath.startsWith(dirPath);
	}
}
