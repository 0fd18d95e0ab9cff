/*
 * Writes bitmaps as full-quality JPEG files and tells the media scanner about them. The file
 * overload does the encoding. The Uri overload first writes into a MediaStore row, and uses the
 * file overload in the app's Pictures folder when the row's real path cannot be confirmed.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.sticker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 스티커 이미지를 파일/갤러리에 저장한다.
 */
public class StickerUtils {

    /**
     * 비트맵을 파일에 JPEG 로 저장
     */
    public static File saveImageToGallery(File file, Bitmap bmp) {
        // A null bitmap is a caller error and throws instead of returning null.
        if (bmp == null) {
            throw new IllegalArgumentException("bmp should not be null");
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException is reported as a null result, and the stream is still closed in
            // finally.
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    /**
     * MediaStore 에 insert 된 행(uri)에 비트맵을 쓰고, 업로드에 쓸 실제 파일 경로를 돌려준다.
     * 행의 파일 경로(DATA)를 알 수 없으면 앱의 Pictures 폴더에 같은 이름으로 저장한 파일 경로를 돌려준다.
     */
    public static String saveImageToGallery(Context context, Uri uri, Bitmap bmp, ContentValues values) {
        if (uri != null) {
            OutputStream os = null;
            boolean written = false;
            try {
                os = context.getContentResolver().openOutputStream(uri);
                // If the resolver returns no stream, nothing is written and the fallback file is
                // used later.
                if (os != null) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    written = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            String path = null;
            Cursor cursor = null;
            try {
                // The DATA column holds the row's file path; any failure here just leaves the path
                // null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The row path is returned only when the write succeeded and the file exists.
            // Otherwise control falls through to the fallback, as it does for a null uri.
            if (written && path != null && new File(path).exists()) {
                return path;
            }
        }

        String name = values != null ? values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) : null;
        if (name == null) {
            // Without a display name, the file is named from the current time in milliseconds.
            name = System.currentTimeMillis() + ".jpg";
        }
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            // When external storage is unavailable, a Pictures subfolder of the internal files
            // directory is used instead.
            folder = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        saveImageToGallery(file, bmp);
        return file.getAbsolutePath();
    }

    /**
     * 저장한 파일을 갤러리에 알린다.
     */
    public static void notifySystemGallery(Context context, File file) {
        // Nothing is broadcast for a null or missing file.
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
