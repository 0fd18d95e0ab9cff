package com.pelbedex.android.ovenmediaplayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Helpers of OvenMediaPlayer: the player's id, its cache folder, the CPU usage and folder sizes.
 */
public class OvenUtil {
	public static String getUuid() {
		return UUID.randomUUID().toString();
	}

	public static void createFolder( String path ) {
		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();
	}

	/** CPU usage (0..1) over a short interval, from /proc/stat; 0 where it can't be read. */
	public static float readUsage() {
		try {
			long[] a = readStat();
			Thread.sleep(100);
			long[] b = readStat();
			long total = b[0] - a[0];
			return total <= 0 ? 0 : (float) (total - (b[1] - a[1])) / total;
		} catch (Exception e) {
			return 0;
		}
	}

	private static long[] readStat() throws Exception {
		try (RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
			String[] t = reader.readLine().trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < t.length; i++) total += Long.parseLong(t[i]);
			return new long[] { total, Long.parseLong(t[4]) };
		}
	}

	public static long getFolderSize( File dir ) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) return 0;
		for (File f : files) size += f.isDirectory() ? getFolderSize(f) : f.length();
		return size;
	}
}
