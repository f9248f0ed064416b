/*
 * Gzip-compresses one file into another and expands one back, streaming through an 8 KB buffer.
 * Each method closes what it opened in nested finally blocks, returns true on success and throws
 * IOException otherwise.
 */
package tw.com.evvelio.ikvm.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipFile {
	public static boolean compressFileTo(String sourcePath, String targetPath) throws IOException {
		final int BUFFER = 8*1024;
		byte[] buffer= new byte[BUFFER];
		FileInputStream fis = new FileInputStream(sourcePath);
		try {
			FileOutputStream fos = new FileOutputStream(targetPath);
			try {
				// Holds an exclusive lock on the target file while writing, and blocks until the
				// lock is free.
				FileLock fileLock = fos.getChannel().lock();
				try {
					GZIPOutputStream gos= new GZIPOutputStream(fos);
					try {
						int length;
						while( ( length= fis.read(buffer,0,BUFFER) )!= -1 ) {
							gos.write(buffer,0,length);
						}
					} finally {
						// finish writes the gzip trailer without closing fos, so the lock can
						// still be released on the open channel before fos is closed.
						gos.finish();
					}
				} finally {
					fileLock.release();
				}
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}
		return true;
	}
	public static boolean decompressFileTo(String sourcePath, String targetPath) throws IOException {
		final int BUFFER= 8*1024;
		byte[] d_buffer = new byte[BUFFER];
		FileInputStream fis= new FileInputStream(sourcePath);
		try {
			GZIPInputStream gis = new GZIPInputStream(fis);
			try {
				FileOutputStream fos= new FileOutputStream(targetPath);
				try {
					int length;
					while(( length= gis.read(d_buffer,0,BUFFER))!=-1) {
						fos.write(d_buffer,0,length);
					}
				} finally {
					fos.close();
				}
			} finally {
				gis.close();
			}
		} finally {
			fis.close();
		}
		
		return true;
	}
}
