/*
 * Turns images from content Uris, file paths and Views into Bitmaps or PNG files, and shrinks
 * large images so they fit the screen width and a target pixel area. For a Uri the content is read
 * twice: getBitmapOptionSampleSize reads only the bounds to choose a power-of-two inSampleSize
 * from the device width, then decodeSampledBitmapFromUri opens a fresh stream, decodes with those
 * options and rescales to about size pixels, retrying with a larger sample size on
 * OutOfMemoryError. The public convertContentTo methods chain these two steps and pass the result
 * to convertBitmapToFile or convertBitmapToTempFile. decodeSampledBitmaFromFile does the same work
 * for a file path in one method. Screen width and height come from DeviceScreenUtil.
 */
package com.brametro.dalvetor.v2.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
	
	public static final int RESIZING_IMAGE_SIZE = 419430;
    public static final int MEGA_BYTE = 1048576;
    /**
     * Evaluated left to right as (1048576 * 3) / 2 = 1572864. The Uri methods pass it as size, and
     * size is compared with width times height, so it limits the pixel count, not a byte count.
     */
    public static final int MAX_UPLOAD_IMAGE_SIZE = MEGA_BYTE * 3/2;
    
    
    public static File convertBitmapToFile(Bitmap imgBm, String path) {
    	File file = new File(path);
    	OutputStream os = null;
		try {
			// createNewFile leaves an existing file in place and FileOutputStream then truncates
			// it, so an existing path is overwritten. Exceptions are caught below and the File is
			// returned either way, so the result does not show whether the PNG was written.
			file.createNewFile();
			os = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 does not change the output.
			imgBm.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		catch(Exception e) {
		}
		finally {
			try {
				if (os != null) {
					// Closing in finally releases the stream even when compress throws.
					os.close();
				}
			} catch(Exception e) {
			}
		}
    	return file;
    }
    
    public static File convertBitmapToTempFile(Bitmap imgBm) {
    	File file = null;
    	OutputStream os = null;
		try {
			// Creates a uniquely named file in the default temporary directory. If this throws,
			// file stays null and null is returned. deleteOnExit removes the file only when the VM
			// exits normally.
			file = File.createTempFile("tmp", ".png");
			file.deleteOnExit();
			os = new FileOutputStream(file);
			imgBm.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		catch(Exception e) {
		}
		finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch(Exception e) {
			}
		}
    	return file;
    }
    
    /**
     * Bitmap Load (OutOfMemory 처리)
     */
    public static Bitmap decodeSampledBitmaFromFile(Context context, String filePath, int size) {
    	Bitmap bitmap = null;
    	
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the size
        // checks below use no bitmap memory.
        BitmapFactory.decodeFile(filePath, options);

        int scale = 1;
        // Finds the smallest scale whose square brings width*height down to size or below. For
        // example, 4000x3000 = 12,000,000 pixels with size 1,572,864 gives scale 3 (12,000,000 / 9
        // ≈ 1,333,333). Later code only checks whether scale is above 1.
        while((options.outWidth * options.outHeight) * (1/Math.pow(scale,2)) > size) {
            scale++;
        }
        
        //메모리 부족하지 않도록, 화면사이즈 기준으로 inSampleSize 재계산
        final int WIDTH = DeviceScreenUtil.getScreenWidth(context);
        final int HEIGHT = DeviceScreenUtil.getScreenHeight(context);
        
        int w = options.outWidth;
        // Doubles the sample size while the width is still at least the screen width. A 4000-wide
        // image on a 1080 screen goes 4000 → 2000 → 1000, giving 4, so it decodes 1000 wide.
        int sampleSize = 1;
        
        //화면 사이즈보다 크면 2의 승수로 inSampleSize축소 
        while (w >= WIDTH) {
        	sampleSize *= 2; 
        	w = w / 2;
        }
        
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        
        try {
        	bitmap = BitmapFactory.decodeFile(filePath, options);
        	if(scale > 1) {
        		int bitmapW = bitmap.getWidth();
        		int bitmapH = bitmap.getHeight();
        		double ratio = (double)bitmapW / (double)bitmapH; //가로가 긴 이미지는 ratio가 크다.
        		// 면적이 size가 되도록 높이를 구하고, 비율에 맞춰 너비를 계산
        		double h2 = Math.sqrt(size / ratio);
        		// h2 = sqrt(size / ratio) makes h2 * (h2 * ratio) equal size. For example,
        		// 1000x750 with size 1,572,864 gives h2 ≈ 1086 and w2 ≈ 1448. If h2 exceeds the
        		// screen height it is capped, and w2 below shrinks with it to keep the aspect
        		// ratio.
        		if(h2 > HEIGHT) {
    				h2 = HEIGHT;
    			}
        		double w2 = h2 / (double)bitmapH * (double)bitmapW;
        		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)w2, (int)h2, true);
				// The unscaled bitmap is recycled only after createScaledBitmap has made the copy,
				// which then becomes the result.
				bitmap.recycle();
        		System.gc();
        		bitmap = scaled;
        	}
        } catch (OutOfMemoryError oume) {
			// On OutOfMemoryError the sample size grows by 1 if it is odd and by 2 if it is even
			// (1 becomes 2, 4 becomes 6), and the file is decoded again. An OutOfMemoryError from
			// this second attempt reaches the caller. Its rescale does not cap h2 at the screen
			// height.
			options.inSampleSize += (options.inSampleSize % 2 != 0 ? 1 : 2);
			bitmap = BitmapFactory.decodeFile(filePath, options);
        	if(scale > 1) {
        		int bitmapW = bitmap.getWidth();
        		int bitmapH = bitmap.getHeight();
        		double ratio = (double)bitmapW / (double)bitmapH;
        		double h2 = Math.sqrt(size / ratio);
        		double w2 = h2 / (double)bitmapH * (double)bitmapW;
        		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)w2, (int)h2, true);
				bitmap.recycle();
        		System.gc();
        		bitmap = scaled;
        	}
		}
        
        return bitmap;
    }
    
    /**
     * 리사이징을 위한 사이즈 receive
     */
    private static BitmapFactory.Options getBitmapOptionSampleSize(ContentResolver cResolver, Uri uri, int deviceWidth, int deviceHeight, int size) throws FileNotFoundException {
    	InputStream stream = null;
    	BitmapFactory.Options option = null;

		try {
			option = new BitmapFactory.Options();
			stream = cResolver.openInputStream(uri);
			// First decode with inJustDecodeBounds=true to check dimensions
			option.inJustDecodeBounds = true;
			// Reads only the bounds from a stream that is closed in finally, so
			// decodeSampledBitmapFromUri must open its own stream for the full decode.
			BitmapFactory.decodeStream(stream, null, option);
			
	        int scale = 1;
	        while((option.outWidth * option.outHeight) * (1/Math.pow(scale,2)) > size) {
	            scale++;
	        }
	        
	        int w = option.outWidth;
	        // Uses the same halving rule as the file version: 4000 wide on a 1080-wide device
	        // gives inSampleSize 4.
	        int sampleSize = 1;
	        
	        //화면 사이즈보다 크면 2의 승수로 inSampleSize축소 
	        while (w >= deviceWidth) {
	        	sampleSize *= 2; 
	        	w = w / 2;
	        }
	        
	        option.inSampleSize = sampleSize;
	        // Reset so that the returned options perform a full decode.
	        option.inJustDecodeBounds = false;
	        
	        return option;
		} finally {
			closeStream(stream);
		}
    }
    
    /**
     * Any failure in the query or the column lookup reaches the caller, and the cursor is still
     * closed in finally.
     */
    public static File convertContentToFile(Context context, Uri uri) throws Exception {
    	Cursor cursor = null;
    	File contentFileToUrl = null;
    	try {        	
	    	ContentResolver contentResolver = context.getContentResolver();
	        cursor = contentResolver.query(uri, null, null, null, null);
	        // moveToNext moves the cursor from before the first row onto it, and that row's _data
	        // column is taken as the file path.
	        cursor.moveToNext();
	        String path = cursor.getString(cursor.getColumnIndex("_data"));
	        contentFileToUrl = new File(path);
    	} finally {
    		if (cursor != null) {
				cursor.close();
			}
    	}
    	return contentFileToUrl;
    }
    
    public static Uri convertContentToFileUri(Context context, Uri uri) {
    	Cursor cursor = null;
    	File contentFileToUrl = null;
    	try {
	    	ContentResolver contentResolver = context.getContentResolver();
	        cursor = contentResolver.query(uri, null, null, null, null);
	        cursor.moveToNext();
	        String path = cursor.getString(cursor.getColumnIndex("_data"));
	        contentFileToUrl = new File(path);
    	 } finally {
    		if (cursor != null) {
				cursor.close();
			}
    	}
    	// Same lookup as convertContentToFile(Context, Uri), returned as a file-scheme Uri built
    	// from the path.
    	return Uri.fromFile(contentFileToUrl);
    }    
    
    /**
     * Loading한 image bitmap을 file에 write 
     * 1.5M로 사이즈를 줄여서 image bitmap을 filepath에 write후 filepath 반환하는 함수  
     */
    public static String convertContentToFile(Context context, Uri uri, String oFile) {
    	Bitmap bm = null;
    	// 파일을 생성하지 못할 경우는 고려하지 않는다.
    	if (uri.getAuthority() != null) {
    		// Only Uris with an authority are decoded. oFile is returned in every case, including
    		// when the content could not be opened, so the return value does not show success.
    		try {
    			ContentResolver cResolver = context.getContentResolver();
    			int deviceWidth = DeviceScreenUtil.getScreenWidth(context);
    			int deviceHeight = DeviceScreenUtil.getScreenHeight(context);
    			// The bounds pass runs first, then the full decode uses the options it returns.
    			// Both are limited to MAX_UPLOAD_IMAGE_SIZE pixels.
    			BitmapFactory.Options option = getBitmapOptionSampleSize(cResolver, uri, deviceWidth, deviceHeight, MAX_UPLOAD_IMAGE_SIZE); 
        		bm = decodeSampledBitmapFromUri(cResolver, uri, option, deviceWidth, deviceHeight, MAX_UPLOAD_IMAGE_SIZE);
        		convertBitmapToFile(bm, oFile);
        	} catch (FileNotFoundException e) {
        		
        	}
    	}
    	return oFile;
    }  
    
    /**
     * Loading한 image bitmap을 file에 write 
     * 1.5M로 사이즈를 줄여서 image bitmap을 write 후 filepath 반환하는 함수  
     */
    public static String convertContentToTempFile(Context context, Uri uri) {
    	Bitmap bm = null;
    	File file = null;
    	// 파일을 생성하지 못할 경우는 고려하지 않는다.
    	if (uri.getAuthority() != null) {
    		try {
    			ContentResolver cResolver = context.getContentResolver();
    			int deviceWidth = DeviceScreenUtil.getScreenWidth(context);
    			int deviceHeight = DeviceScreenUtil.getScreenHeight(context);
    			BitmapFactory.Options option = getBitmapOptionSampleSize(cResolver, uri, deviceWidth, deviceHeight, MAX_UPLOAD_IMAGE_SIZE); 
        		bm = decodeSampledBitmapFromUri(cResolver, uri, option, deviceWidth, deviceHeight, MAX_UPLOAD_IMAGE_SIZE);
        		file = convertBitmapToTempFile(bm);
        	} catch (FileNotFoundException e) {
        		
        	}
    	}
    	// Null when the Uri has no authority, when the content could not be opened, or when the
    	// temp file could not be created.
    	return file != null ? file.getAbsolutePath() : null;
    }
    
    /**
     * Bitmap Load (OutOfMemory 처리)
     */
    private static Bitmap decodeSampledBitmapFromUri(ContentResolver cResolver, Uri uri, BitmapFactory.Options option, int deviceWidth, int deviceHeight, int size) throws FileNotFoundException {
    	InputStream stream = null;
    	
    	try {        
	        Bitmap bitmap = null;
	
	        try {
	        	stream = cResolver.openInputStream(uri);
	        	bitmap = BitmapFactory.decodeStream(stream, null, option);
				// Resizing to the size area happens only when inSampleSize is above 1, that is,
				// when the image width reached the device width in the bounds pass.
				if(option.inSampleSize > 1) {
	        		final int HEIGHT = deviceHeight;
					int bitmapW = bitmap.getWidth();
					int bitmapH = bitmap.getHeight();
					double ratio = (double)bitmapW / (double)bitmapH;
					// 면적이 size가 되도록 높이를 구하고, 비율에 맞춰 너비를 계산
					double h2 = Math.sqrt(size / ratio);
					if(h2 > HEIGHT) {
	    				h2 = HEIGHT;
	    			}
					double w2 = h2 / (double)bitmapH * (double)bitmapW;
	        		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)w2, (int)h2, true);
					bitmap.recycle();
	        		bitmap = scaled;
	        	}
	        } catch (OutOfMemoryError oume) {
	        	
	        	//메모리 부족 시 inSampleSize를 늘려 다시 디코딩
	        	option.inSampleSize += (option.inSampleSize % 2 != 0 ? 1 : 2);
	        	// The first stream may be partly read, so it is closed and the content reopened
	        	// before decoding again. The outer finally closes whichever stream is current.
	        	closeStream(stream);
	        	stream = cResolver.openInputStream(uri);
	        	bitmap = BitmapFactory.decodeStream(stream, null, option);
				if(option.inSampleSize > 1) {
					int bitmapW = bitmap.getWidth();
					int bitmapH = bitmap.getHeight();
					double ratio = (double)bitmapW / (double)bitmapH;
					double h2 = Math.sqrt(size / ratio);
					double w2 = h2 / (double)bitmapH * (double)bitmapW;
	        		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)w2, (int)h2, true);
					bitmap.recycle();
	        		bitmap = scaled;
	        	}
			}
	        
	        return bitmap;
    	} finally {
    		closeStream(stream);
    	}
    }
    
    private static void closeStream(InputStream stream) {
    	if (stream != null) {
    		try {
    			stream.close();
    		} catch (IOException e) {}
    	}
    }
    
    public static Bitmap getBitmapFromView(View view) {
        // Uses the view's current width and height, so the view must already be laid out with a
        // non-zero size, because createBitmap rejects a zero width or height. ARGB_8888 keeps any
        // transparency in the drawing.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Renders the view and its children into the bitmap that backs the canvas.
        view.draw(canvas);
       
        return returnedBitmap;
    }

}
