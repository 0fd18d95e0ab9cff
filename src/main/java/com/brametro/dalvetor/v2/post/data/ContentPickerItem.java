/*
 * Builds picker entries that describe one media item, from either a MediaStore cursor row or a map
 * keyed by MediaStore column names. Image entries get the file path, content id, MIME type, byte
 * size and a rotation in degrees taken from the file's EXIF orientation tag. Video entries get
 * only the path, id and MIME type. The type field records which kind of factory built the entry,
 * and instances implement Serializable.
 */
package com.brametro.dalvetor.v2.post.data;

import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import java.io.Serializable;
import java.util.Map;

public class ContentPickerItem implements Serializable {
	
	public static final String TYPE_IMAGE = "vnd.android.cursor.dir/image";
	public static final String TYPE_VIDEO = "vnd.android.cursor.dir/video";
	
	public String type;
	public String path;
	public String mimeType;
	public int contentId;
	/**
	 * Rotation in degrees, one of 0, 90, 180 or 270. It stays 0 when EXIF cannot be read or has no
	 * orientation tag.
	 */
	public int orientation;
	/**
	 * Byte size from MediaColumns.SIZE. The map factory sets -1 when that entry is missing, and
	 * videos keep 0 because their factory never sets it.
	 */
	public int size;
	
	public static ContentPickerItem createContentPickerItemImage(Cursor cursor, int position) {
		ContentPickerItem item = new ContentPickerItem();
		
		// If the cursor cannot move to position, for example because it is empty or the index is
		// out of range, an empty item is returned with null strings and zero numbers, and no error
		// is raised.
		if (!cursor.moveToPosition(position)) {
			return item;
		}
		
		item.type = TYPE_IMAGE;
		// getColumnIndex gives -1 for a column that is not in the projection, so the cursor must
		// include DATA, _ID, MIME_TYPE and SIZE.
		item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		item.contentId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		item.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
		item.size = cursor.getInt(cursor.getColumnIndex(MediaColumns.SIZE));
		
		// Any exception while opening or parsing the file is caught and only printed, so
		// orientation stays at 0.
		try {
			ExifInterface exif = new ExifInterface(item.path);
			int exifOrentation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Turns the EXIF code into degrees; for example, ORIENTATION_ROTATE_180 gives 180.
			// NORMAL, flip, transpose and undefined codes all fall through to 0.
			switch (exifOrentation) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	item.orientation = 90;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	        	item.orientation = 180;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	        	item.orientation = 270;
	            break;
	        default:
	        	item.orientation = 0;
	        }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	
	public static ContentPickerItem createContentPickerItemImage(Map map) {
		ContentPickerItem item = new ContentPickerItem();
		
		String path = (String)map.get(MediaStore.Images.Media.DATA);
		// The _ID entry must be present and an Integer because it is unboxed into an int. DATA and
		// MIME_TYPE may be absent, in which case they become null.
		int contentId = (Integer)map.get(MediaStore.Images.Media._ID);
		String mimeType = (String)map.get(MediaStore.Images.Media.MIME_TYPE);
		int size = -1;
		
		// SIZE is optional here and gives -1 when missing, unlike the cursor factory, which always
		// reads the column.
		if (map.get(MediaColumns.SIZE) != null) {
			size = (Integer)map.get(MediaColumns.SIZE);
		}
		
		item.type = TYPE_IMAGE;
		item.path = path;
		item.contentId = contentId;
		item.mimeType = mimeType;
		item.size = size;
		
		try {
			ExifInterface exif = new ExifInterface(path);
			int exifOrentation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (exifOrentation) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	item.orientation = 90;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	        	item.orientation = 180;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	        	item.orientation = 270;
	            break;
	        default:
	        	item.orientation = 0;
	        }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	
	/**
	 * No EXIF is read for videos, so orientation and size stay 0. The _ID entry must be a present
	 * Integer.
	 */
	public static ContentPickerItem createContentPickerItemVideo(Map map) {
		
		ContentPickerItem item = new ContentPickerItem();
		
		String path = (String)map.get(MediaStore.Video.Media.DATA);
		int contentId = (Integer)map.get(MediaStore.Video.Media._ID);
		String mimeType = (String)map.get(MediaStore.Video.Media.MIME_TYPE);
		
		item.type = TYPE_VIDEO;
		item.path = path;
		item.contentId = contentId;
		item.mimeType = mimeType;
		
		return item;
	}
	
	
}
