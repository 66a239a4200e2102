/*
 * Formats a byte count with binary units of 1024, showing one decimal place above plain bytes.
 */
package com.qualatec.cloudbaby_p.util;

public class SizeFormat {
	private static final double KB = 1024d;
	private static final double MB = 1024d * KB;
	private static final double GB = 1024d * MB;
	
	public static String formatSize(long size) {
		String fileSize = "";

		if (size < KB) {
			fileSize = size + "B";
		} else if (size < MB) {
			// For example, 1536 gives "1.5KB", but 1048575 stays below MB and 1023.999 rounds to
			// "1024.0KB".
			fileSize = String.format("%.1f", size / KB) + "KB";
		} else if (size < GB) {
			fileSize = String.format("%.1f", size / MB) + "MB";
		} else {
			fileSize = String.format("%.1f", size / GB) + "GB";
		}

		return fileSize;
	}

}
