/*
 * Keeps one image file for sharing in a cache subdirectory, and makes a rotated copy of an image
 * when its EXIF data says it is turned. The constructor creates the directory. doDownload,
 * shareImgSave and shareImgRemove all work on the same fixed path, so each write replaces the
 * previous image. Static helpers read image bounds, resolve a content Uri to a file path and save
 * bitmaps as JPEG.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileUtilitys {

	/**
	 * Directory inside the app cache that holds the share file; the constructor creates it if it
	 * is missing.
	 */
	private File mCacheDir;
	private static final String SHARE_IMG_NAME = "/share_img.png";

	public FileUtilitys(Context context) {
		mCacheDir = new File(context.getCacheDir() + "/Dalvetor2.0/");
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	/**
	 * Both callbacks run on the download thread, not on the thread that called doDownload.
	 */
	public static abstract interface IOListener {
		public abstract void onSuccess(String filepath);

		public abstract void onError();
	}

	/**
	 * Returns at once; the transfer runs on a newly started thread, and nothing here lets the
	 * caller stop it.
	 */
	public void doDownload(final String urlLink, final IOListener listener) {
		Thread downloadThread = new Thread() {

			@Override
			public void run() {
				InputStream input = null;
				OutputStream output = null;
				try {
					URL url = new URL(urlLink);
					Log.i("nam", "File URL is " + url);
					URLConnection connection = url.openConnection();
					connection.connect();
					connection.getContentLength();
					input = new BufferedInputStream(
							url.openStream());
					// Same path as shareImgSave, so a download and a save overwrite each other's
					// file.
					String filePath = mCacheDir.getPath() + SHARE_IMG_NAME;
					output = new FileOutputStream(filePath);
					byte data[] = new byte[1024];
					long total = 0;

					int count = 0;
					while ((count = input.read(data)) != -1) {
						total += count;
						output.write(data, 0, count);
					}
					Log.i("nam", "file download : " + filePath);
					// The listener is called before flush and close; if either of those throws,
					// the catch also calls onError.
					listener.onSuccess(filePath);
					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("ERROR ON DOWNLOADING FILES", "ERROR IS" + e + ", " + urlLink);
					listener.onError();
				} finally {
					// Closes again here so the streams are released on the error path; closing a
					// stream that is already closed has no further effect.
					try {
						if (output != null) {
							output.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (input != null) {
							input.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		};
		downloadThread.start();

	}

	/**
	 * Returns the written path, or null if the file can't be opened or the write fails.
	 */
	public String shareImgSave(byte[] data) {
		String filePath = mCacheDir.getPath() + SHARE_IMG_NAME;
		try {
			FileOutputStream fOut = new FileOutputStream(filePath);
			try {
				fOut.write(data);
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fOut.close();
				} catch (IOException ignored) {
				}
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		Log.i("nam", "file save : " + filePath);
		return filePath;
	}

	public void shareImgRemove() {
		String filePath = mCacheDir.getPath() + SHARE_IMG_NAME;
		File file = new File(filePath);
		if (file != null && file.exists()) {
			Log.i("nam", "file remove");
			file.delete();
		}
	}

	/**
	 * Joined with getShareName this gives the exact path the writers use, because the name begins
	 * with a slash.
	 */
	public String getShareDir() {
		return mCacheDir.getPath();
	}

	public String getShareName() {
		return SHARE_IMG_NAME;
	}

	/**
	 * Decodes only the bounds, so no pixel memory is allocated. Width goes to index 0 and height
	 * to index 1. Arrays shorter than two are left untouched, and sizes come back as -1 when the
	 * file can't be decoded.
	 */
	public static void getImageSize(int[] sizeArray, String pathName) {
		if (sizeArray == null || sizeArray.length < 2)
			return;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Returns null, sizes are in the options variable
			BitmapFactory.decodeFile(pathName, options);
			sizeArray[0] = options.outWidth;
			sizeArray[1] = options.outHeight;
		} catch (Exception ex) {
		}

		return;
	}

	public static Uri checkOrientation(Context context, Uri imageUri) {
		// Delegates with checkCamera set to false.
		return checkOrientation(context, imageUri, false);
	}

	// Returns the Uri of a rotated temporary copy, or null when no rotation is needed
	private static Uri checkOrientation(Context context, Uri imageUri,
			boolean checkCamera) {
		Uri orientedUri = null;
		try {
			int rotate = 0;
			File imageFile = new File(getRealPathFromURI(context, imageUri));
			ExifInterface exif = new ExifInterface(
					imageFile.getAbsolutePath());

			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Only the three plain rotation values map to an angle; flipped or transposed
			// orientations leave rotate at 0, so no copy is made.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}

			String fileName = getRealPathFromURI(context, imageUri);

			if (rotate > 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate);
				Bitmap bmp = BitmapFactory.decodeFile(fileName);
				// With the matrix applied, a 4000x3000 photo rotated 90 comes out 3000x4000;
				// filter true smooths the resampling.
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,
						bmp.getWidth(), bmp.getHeight(), matrix, true);
				// The source pixels are freed as soon as the rotated copy exists.
				bmp.recycle();

				// The timestamp gives each copy its own name in external storage; nothing here
				// deletes these files.
				String tmpRotateFileName = "/tmp_"+ String.valueOf(System.currentTimeMillis()) +".jpeg";
				String tmpRotateFileName_ex = Environment.getExternalStorageDirectory() + tmpRotateFileName;
				orientedUri = Uri.fromFile(new File(tmpRotateFileName_ex));
				saveBitmapToFile(resizedBitmap, tmpRotateFileName_ex);
				// saveBitmapToFile only logs its errors, so an empty file is how a failed write is
				// detected and the Uri dropped.
				if (new File(tmpRotateFileName_ex).length() == 0) {
					orientedUri = null;
				}

				resizedBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			orientedUri = null;
		}
		return orientedUri;
	}

	/**
	 * Reads the MediaStore DATA column from the first row; when the resolver returns no cursor,
	 * the Uri's own path is used instead.
	 */
	public static String getRealPathFromURI(Context context, Uri contentURI) {
		Cursor cursor = context.getContentResolver().query(contentURI, null,
				null, null, null);
		String result = null;
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			try {
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				result = cursor.getString(idx);
			} finally {
				// The cursor is closed even if reading the column throws.
				cursor.close();
			}
		}
		return result;
	}


	/**
	 * Writes JPEG at quality 90 after creating the file. A null bitmap leaves an empty file, and
	 * errors are only printed, so callers must check the file.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String strFilePath) {
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;
		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
