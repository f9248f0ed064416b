/*
 * Accepts directories and files with an .avi extension in any letter case, for use as a Swing file
 * chooser filter.
 */
package tw.com.evvelio.ikvm.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class VideoFilter extends FileFilter {

	public VideoFilter() {}
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String extension = null;
		String fileName = f.getName();
		int dotIndex = fileName.lastIndexOf('.');

		// A dot at index 0 or as the last character gives no extension, so such files are
		// rejected.
		if ((dotIndex > 0) && (dotIndex < fileName.length() - 1)) {
			extension = fileName.substring(dotIndex + 1).toLowerCase();
		}
		if (extension == null) {
			return false;
		}
		if (extension.equalsIgnoreCase("avi")) {
			return true;
		} 
		return false;
	}

	public String getDescription() {
		return "*.avi";
	}
}
