package com.brametro.dalvetor.v1.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import loen.support.util.LocalLog;

/**
 * Image helpers: loading (URL, AQuery, Universal Image Loader, Glide), EXIF rotation of picked
 * or taken pictures, down-sampling, saving and the circular mask of the push popup.
 */
public class Image {

    private static final String TAG = "Image";

    /** 이미지 서버 (DalvetorApi.MELON_IMG_SVR_ADD) */
    private static final String IMAGE_SERVER = "http://image.service.example";

    private static final String TEMP_DIR = "/Pictures/DalveTor/";

    /**
     * The bitmap at url, or null when it can't be had. Blocks: call off the main thread.
     */
    public static Bitmap getBitmapFromURL(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            LocalLog.LOGE(TAG, "getBitmapFromURL " + url + " : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The bitmap cut to the circle inscribed in its shorter side.
     */
    public static Bitmap circularMask(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The image server URL of an uploaded file ("/yyyyMMdd/123/45/name.jpg").
     */
    public static String getImagePathRUL(String path) {
        return IMAGE_SERVER + path;
    }

    /**
     * The shared Universal Image Loader, set up on first use.
     */
    public static ImageLoader initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    /**
     * Shows the local file turned by orientation degrees.
     */
    public static void drawGlideFromLocalRotate(Context context, String path, ImageView imageView, int orientation) {
        Glide.with(context).load(new File(path)).transform(new Rotate(orientation)).into(imageView);
    }

    public static void image(ImageView imageView, String url, BitmapAjaxCallback callback) {
        AQuery aq = new AQuery(imageView);
        // id() resets the query's options (its cache policy starts out unset)
        aq.id(imageView);
        if (callback == null) {
            aq.image(url, true, true);
        } else {
            aq.image(url, true, true, 0, 0, callback);
        }
    }

    /**
     * Loads url into the image view imageId of parent, with progressId shown while it loads.
     */
    public static void image(View parent, int progressId, int imageId, String url, BitmapAjaxCallback callback) {
        AQuery aq = new AQuery(parent);
        if (callback == null) {
            aq.id(imageId).progress(progressId).image(url, true, true);
        } else {
            aq.id(imageId).progress(progressId).image(url, true, true, 0, 0, callback);
        }
    }

    /**
     * No image: the progress is hidden and the image view cleared.
     */
    public static void image(View parent, int progressId, int imageId) {
        AQuery aq = new AQuery(parent);
        aq.id(progressId).gone();
        aq.id(imageId).image((Bitmap) null);
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen width in pixels, sent as the "resolution" param.
     */
    public static int getResolution(Context context) {
        return getWidthPixels(context);
    }

    public static String getImageUrlMelonContents(MelonImageResizing.ContentType type, String url, int width) {
        return MelonImageResizing.getCommonImgSize(type, url, width);
    }

    public static Uri checkOrientation(Context context, Uri uri) {
        return checkOrientation(context, uri, false);
    }

    /**
     * When the picture at uri is stored turned (EXIF orientation), an upright JPEG copy is written
     * to Pictures/DalveTor/tmp_&lt;ms&gt;.jpg and its Uri returned; otherwise (upright, GIF, unreadable)
     * null. deleteSource removes the source file once the copy is written (a camera capture).
     */
    public static Uri checkOrientation(Context context, Uri uri, boolean deleteSource) {
        if (uri == null) {
            return null;
        }
        String path = getRealPathFromURI(context, uri);
        if (path == null || path.toLowerCase().endsWith(".gif")) {
            return null;
        }
        int degree = getExifDegree(path);
        if (degree == 0) {
            return null;
        }
        String rotatedPath = rotateToTempFile(path, degree, deleteSource);
        return rotatedPath == null ? null : Uri.fromFile(new File(rotatedPath));
    }

    /**
     * The file at path turned by degree, written as a new temp JPEG; the path of the copy, or path
     * itself when the copy could not be made.
     */
    public static String checkOrientationkeep(Context context, String path, boolean deleteSource, int degree) {
        if (path == null || degree == 0) {
            return path;
        }
        String rotatedPath = rotateToTempFile(path, degree, deleteSource);
        return rotatedPath == null ? path : rotatedPath;
    }

    private static int getExifDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static String rotateToTempFile(String path, int degree, boolean deleteSource) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        String tempPath = Environment.getExternalStorageDirectory() + TEMP_DIR + "tmp_" + System.currentTimeMillis() + ".jpg";
        boolean saved = SaveBitmapToFile(rotated, tempPath);
        if (rotated != source) {
            source.recycle();
        }
        rotated.recycle();
        if (!saved) {
            return null;
        }
        if (deleteSource) {
            new File(path).delete();
        }
        return tempPath;
    }

    /**
     * The picture at uri, down-sampled by powers of two to about the screen width.
     */
    public static Bitmap getSampleSizeBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, bounds);
            input.close();

            int sampleSize = 1;
            int width = getWidthPixels(context);
            while (bounds.outWidth / (sampleSize * 2) >= width) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            input = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            return bitmap;
        } catch (IOException e) {
            LocalLog.LOGE(TAG, "getSampleSizeBitmap " + uri + " : " + e);
            return null;
        } catch (SecurityException e) {
            LocalLog.LOGE(TAG, "getSampleSizeBitmap " + uri + " : " + e);
            return null;
        }
    }

    /**
     * Writes the bitmap as JPEG to path (folders made as needed); true when written.
     */
    public static boolean SaveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LocalLog.LOGE(TAG, "SaveBitmapToFile " + path + " : " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 닫기 실패는 무시
                }
            }
        }
    }

    /**
     * The file path behind uri: its own path for a file Uri, the MediaStore DATA column otherwise.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
            return uri.getPath();
        } finally {
            cursor.close();
        }
    }
}
