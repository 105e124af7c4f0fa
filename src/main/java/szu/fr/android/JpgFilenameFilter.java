/*
 * Accepts directory entries whose name ends in lower-case .jpg, ignoring the directory argument.
 */
package szu.fr.android;

import java.io.File;
import java.io.FilenameFilter;

final class JpgFilenameFilter implements FilenameFilter {
	final FaceRecoHandler handler;

	JpgFilenameFilter(FaceRecoHandler handler) {
		this.handler = handler;
	}

	@Override
	public final boolean accept(File file, String s) {
		return s.endsWith(".jpg");
	}
}
