/*
 * Reads device, build and app-package facts through static calls on the Android framework, and
 * measures or clears image caches on disk. The cache helpers are layered. getGlideCacheSize and
 * deleteGlideCache locate Glide's photo directory and then hand it to the recursive getFileSize
 * and deleteFile walkers. getCacheSize only sums the top level of the AQuery cache directory.
 */
package com.brametro.dalvetor.v2.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.brametro.dalvetor.DalvetorApplication;

import java.io.File;

import loen.support.ui.image.FrescoImageConfig;
import loen.support.util.LocalLog;

/**
 * 디바이스 정보 및 파일 처리 유틸리티
 * 
 *
 */
public class DeviceUtil {

	/**
	 * VM 힙 사이즈 Getter
	 * 
	 * @return Heapsize
	 */
	public static Integer getHeapSize() {
		// getMemoryClass reports the per-app heap limit in megabytes, not the memory in use.
		return ((ActivityManager)DalvetorApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
	}

	public static PackageInfo getPackageInfo() {
		PackageInfo pInfo = null;
		try {
			Context context = DalvetorApplication.getContext();
			// Flags 0 asks for no extra sections. If the package manager throws
			// NameNotFoundException, the catch is empty and the method returns null.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return pInfo;
	}

	/**
	 * SD 카드에 설치되었는지 여부 판별
	 * 
	 * @return true 면 SD 카드에 설치됨
	 */
	public static Boolean isInstalledOnSdCard() {
		Boolean installOnSdCard;
		PackageInfo pInfo = getPackageInfo();
		int flags = pInfo.applicationInfo.flags;
		// This is a bit test against the install flags. For example, if the flags include
		// FLAG_EXTERNAL_STORAGE alongside other bits, masking leaves exactly that bit and the
		// result is true.
		if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
			installOnSdCard = true;
		}
		else {
			installOnSdCard = false;
		}
		return installOnSdCard;
	}

	public static Boolean isMediaMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getDeviceManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public static Integer getApiLevel() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static Boolean isPreKitkat() {
		// KITKAT is API 19, so this is true only on API 18 and below.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}

	public static String getPlatformVersion() {
		return Build.VERSION.RELEASE;
	}

	
	public static long getCacheSize(Context ctx) {

	    // Only direct children are summed. A subdirectory adds its own File.length(), not the size
	    // of what it contains. If listFiles returns null (missing or unreadable directory), the
	    // result is 0.
	    File[] files = AQUtility.getCacheDir(ctx).listFiles();
	    long size = 0;
	    if (files == null)
	        return 0;
	    for (File file : files) {
	        size += file.length();
	    }
	    
	    LocalLog.d("cvrt", "getCacheSize : "+size);
	    return size;
	}
	
	public static long getGlideCacheSize(Context ctx) {
	    File photo = Glide.getPhotoCacheDir(ctx);
	    if (photo == null ) {
	        return 0;
	    }
	    return getFileSize(photo);
	}
	
	public static void deleteGlideCache(Context ctx) {
	    File photo = Glide.getPhotoCacheDir(ctx);
        if (photo != null ) {
            deleteFile(photo);
        }
	}
	
	public static void deleteFrescoCach(Context ctx){
	    FrescoImageConfig.clearImageCache(ctx);
	}
	
	public static long getFileSize(File dir) {
	    File[] files = dir.listFiles();
	    long size = 0;
	    for (File file : files) {
	        // Files add their length and directories recurse. For example, a directory holding a
	        // 10-byte file and a subdirectory with a 5-byte file totals 15.
	        size += file.isFile() ? file.length() : getFileSize(file);
	    }
	    return size;
	}
	
	/* 디렉토리 및 하위 파일 삭제하는 함수*/
    public static boolean deleteFile(File path){
        if(!path.exists()){//파일이 존재하지 않을 때
            return false;
        }

        File[] files = path.listFiles();
        // Children are removed first because File.delete fails on a non-empty directory. The
        // boolean returned reflects only the final delete of the top path.
        for (File file : files) {
            if(file.isDirectory()){
                deleteFile(file);//재귀함수
            }else file.delete();//파일 삭제 메서드
        }
        return path.delete();//디렉토리 삭제
    }

}
