/*
 * Keeps image files in a Dalvetor2.0 subfolder of the app cache. It can fill the fixed share file
 * from a URL on a worker thread or from a byte array, and delete it. Static helpers read image
 * bounds, resolve a content Uri to a file path, and write a Bitmap as JPEG either to a path or
 * through a MediaStore Uri. getContentImageValue builds the ContentValues that the Uri overload
 * writes with update after compressing.
 */
package com.brametro.dalvetor.v2.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.brametro.dalvetor.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Every save and download uses the same share_img.png under cache/Dalvetor2.0, so each one
 * overwrites the previous image.
 */
public class FileUtilities {

    private File               mCacheDir;

    private static final String SHARE_IMG_NAME = "/share_img.png";

    private static final int IMAGE_QUALITY = 90;

    public FileUtilities(Context context){

        // The cache path is concatenated as a string, giving "<cache>/Dalvetor2.0/". Later paths
        // append SHARE_IMG_NAME, which starts with "/".
        mCacheDir = new File(context.getCacheDir() + "/Dalvetor2.0/");

        // check caches dir
        if(!mCacheDir.exists()){
            mCacheDir.mkdirs();
        }
    }

    /**
     * This nested listener is separate from the package-level IOListener. It reports only a saved
     * path or an error.
     */
    public interface IOListener{
        void onSuccess(String path);

        void onError();
    }

    /**
     * The work runs on a new Thread, so onSuccess and onError are called on that worker thread,
     * not the UI thread.
     */
    public void doDownload(final String UrlLink, final IOListener listener){

        Thread t = new Thread(){
            public void run(){
                int count;
                InputStream input = null;
                OutputStream output = null;
                try{
                    URL url = new URL(UrlLink);
                    Log.i("joe", "File URL is " + url);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();

                    conexion.getContentLength();

                    input = new BufferedInputStream(url.openStream());
                    String path = mCacheDir.getPath() + SHARE_IMG_NAME;

                    output = new FileOutputStream(path);

                    byte data[] = new byte[1024];

                    // Copies the stream in 1024-byte chunks until read returns -1 at end of
                    // stream, truncating any earlier share_img.png.
                    while((count = input.read(data)) != -1){

                        output.write(data, 0, count);
                    }

                    Log.i("joe", "file download : " + path);

                    listener.onSuccess(path);

                    output.flush();

                    output.close();
                    input.close();

                }
                catch(Exception e){
                    e.printStackTrace();
                    Log.i("ERROR ON DOWNLOADING FILES", "ERROR IS" + e + ", " + UrlLink);
                    // Any exception in the try, including a malformed URL or a network failure,
                    // ends in a single onError call.
                    listener.onError();
                }
                finally{
                    // The finally block closes both streams again. Closing an already-closed
                    // FileOutputStream or BufferedInputStream has no effect.
                    try{
                        if(output != null)
                            output.close();
                    }
                    catch(IOException e){
                        e.printStackTrace();
                    }
                    try{
                        if(input != null)
                            input.close();
                    }
                    catch(IOException e){
                        e.printStackTrace();
                    }
                }

            }
        };
        t.start();

    }

    // 공유한 이미지를 임시로 저장한다.
    public String shareImgSave(byte[] bytes){

        // path
        String path = mCacheDir.getPath() + SHARE_IMG_NAME;

        // save
        FileOutputStream outStream = null;
        try{
            outStream = new FileOutputStream(path);
            try{
                outStream.write(bytes);
                outStream.close();
            }
            catch(IOException e){
                e.printStackTrace();
                try{
                    outStream.close();
                }
                catch(IOException ignored){
                }
                return null;
            }

        }
        catch(FileNotFoundException e){
            e.printStackTrace();
            return null;
        }

        Log.i("joe", "file save : " + path);
        return path;

    }

    // 임시로저장한 이미지를 지운다.
    public void shareImgRemove(){

        String path = mCacheDir.getPath() + SHARE_IMG_NAME;
        File cacheFile = new File(path);
        // Removes the file only if it exists; nothing happens when it is absent.
        if(cacheFile.exists()){
            Log.i("joe", "file remove");
            cacheFile.delete();
        }

    }

    /**
     * getShareDir() + getShareName() rebuilds the same path the save methods use, because the name
     * begins with "/".
     */
    public String getShareDir(){
        return mCacheDir.getPath();
    }

    public String getShareName(){
        return SHARE_IMG_NAME;
    }

    public static void getImageSize(int[] size, String path) {
        // The result goes back through the caller's array, so it must hold at least two slots. A
        // shorter or null array is left untouched.
        if (size == null || size.length < 2) {
            return;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header, so no pixel memory is allocated. If
            // decoding fails, BitmapFactory leaves outWidth and outHeight at -1, and those values
            // land in size.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            size[0] = opts.outWidth;
            size[1] = opts.outHeight;
        } catch (Exception ex) {

        }
        return;
    }
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String path = null;
        // When the resolver returns no cursor, the Uri's own path is used as is. Otherwise the
        // DATA column of the first row is read.
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            // createNewFile does nothing if the file already exists, and FileOutputStream
            // truncates it. With a null bitmap, an empty file is left at the path.
            file.createNewFile();
            out = new FileOutputStream(file);
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveBitmapToFile(Context context, Uri uri, Bitmap bitmap, ContentValues values) {


            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                // Opens the Uri in write mode. If opening throws, the method returns before any
                // compress or update.
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "w", null);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Try-with-resources closes the stream first, and the finally block then closes the
            // descriptor. The ContentValues are applied only after compress returns without
            // throwing.
            try (FileOutputStream out = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {
                if (bitmap != null)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);

                context.getContentResolver().update(uri, values, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(parcelFileDescriptor != null)
                        parcelFileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


    }

    public static ContentValues getContentImageValue(Context context, String fileName) {
        ContentValues contentImage = new ContentValues();
        contentImage.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The MIME type is guessed from the extension, so "a.jpg" gives "image/jpeg" and an
        // unknown extension gives null.
        contentImage.put(MediaStore.MediaColumns.MIME_TYPE, java.net.URLConnection.guessContentTypeFromName(fileName));
        // This places the image under Pictures/<streaming_image_folder>. RELATIVE_PATH is a
        // MediaStore column from Android 10 (API 29).
        contentImage.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.streaming_image_folder));

        return contentImage;
    }
}
