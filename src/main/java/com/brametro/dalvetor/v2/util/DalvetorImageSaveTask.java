/*
 * Downloads an image in the background while a cancelable progress dialog is up. onPreExecute
 * shows the dialog, strips the resize segment from the URL and derives the file name from its last
 * path segment. doInBackground passes the URL and name to the MediaStore writer or the
 * external-storage writer, depending on API level. onPostExecute dismisses the dialog, asks the
 * media scanner to index the result and shows a toast. doInBackground relies on onPreExecute
 * having set mFileName, and returns null without downloading when the URL or the name is null.
 */
package com.brametro.dalvetor.v2.util;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import com.brametro.dalvetor.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the image at a URL and stores it. On Android Q and later it goes into MediaStore;
 * earlier versions write it under Pictures/DalveTor on external storage. The result is the saved
 * File, or null on any failure, and it picks the toast shown.
 */
public class DalvetorImageSaveTask extends AsyncTask<Void, Void, File> {

    /**
     * Used for the dialog, the content resolver, the scan broadcast and the toasts, so it must
     * stay valid until onPostExecute.
     */
    private Context mContext;
    private Drawable mDrawable;
    private String mImageUrl;
    private String mFileName;
    private ProgressDialog mProgressDialog;
    /**
     * Marks where the resizing part of an image URL starts; onPreExecute cuts the URL at its last
     * occurrence.
     */
    private static final String IMAGE_URL_RESIZE_PATH = "/melon/resize";
    /**
     * Set in onPreExecute when the URL mentions a GIF extension; it only affects the case of the
     * extension in mFileName.
     */
    boolean isGif = false;
    Bitmap mBitmap = null;
    byte[] mData = null;

    public DalvetorImageSaveTask(Context context, String imageUrl, Drawable drawable) {
        mContext = context;
        mImageUrl = imageUrl;
        mFileName = null;
        mDrawable = drawable;
        // The dialog is built here, on the constructing thread, and shown in onPreExecute.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage("잠시만 기다려주세요");
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the task with interruption; AsyncTask then calls
                // onCancelled instead of onPostExecute, so neither toast appears.
                cancel(true);
            }
        });

    }

    @Override
    protected void onPreExecute() {
        if (mProgressDialog != null)
            mProgressDialog.show();

        if (mImageUrl != null) {
            // Only the exact spellings ".gif" and ".GIF" match, anywhere in the URL, so ".Gif" is
            // not treated as a GIF.
            if (mImageUrl.contains(".gif") || mImageUrl.contains(".GIF"))
                isGif = true;

            // 이미지 사이즈 조절 URL 제거
            if (mImageUrl.contains(IMAGE_URL_RESIZE_PATH)) {
                // Keeps everything before the last resize segment, e.g.
                // ".../a/b.jpg/melon/resize/300" becomes ".../a/b.jpg".
                mImageUrl = mImageUrl.substring(0, mImageUrl.lastIndexOf("/melon/resize"));
            }

            // Takes everything after the last '/', so ".../img/b.jpg" gives "b.jpg"; any query
            // string stays part of the name.
            mFileName = mImageUrl.substring(mImageUrl.lastIndexOf('/') + 1, mImageUrl.length());
            // Lower-cases the GIF extension, e.g. "pic.GIF" becomes "pic.gif". A name without a
            // '.' is left as it is.
            if (isGif && mFileName.lastIndexOf('.') >= 0)
                mFileName = mFileName.substring(0, mFileName.lastIndexOf('.')) + ".gif";
        }

        super.onPreExecute();
    }

    @Override
    protected File doInBackground(Void... params) {
        if (mImageUrl != null && mFileName != null) {
            // Q is API level 29; from there on, writes go through MediaStore instead of a direct
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return downFileToScopedStorage(mImageUrl, mFileName);
            } else {
                return downFileToExternalStorage(mImageUrl, mFileName);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);

        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (result != null) {
            // File saved
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(result)));
            DalvetorToast.show(mContext, mContext.getString(R.string.topic_imageviewer_save_complete_msg), Toast.LENGTH_SHORT);

        } else {
            // Failed
            DalvetorToast.show(mContext, mContext.getString(R.string.topic_imageviewer_save_failed_msg), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns null when the external storage state is anything but MEDIA_MOUNTED, read-only
     * included; otherwise it returns the folder path with a trailing '/'. Callers pass it to new
     * File(String), which throws NullPointerException on null, so their catch blocks turn an
     * unmounted state into a null result.
     */
    private String getSavePath() {
        String path = "";
        String ablePath = Environment.getExternalStorageState();
        if (!ablePath.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/DalveTor/";
        return path;
    }

    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect because PNG is lossless.
     * It appends ".png" to fileName, so "b.jpg" is saved as "b.jpg.png", and it returns null on
     * any exception.
     */
    private File saveImageToExternalStorage(Bitmap bitmap, String fileName) {
        String savePath = getSavePath();
        try {
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String extend = ".png";
            File file = new File(savePath, fileName + extend);

            // createNewFile returns false when the file exists; the stream opened next truncates
            // it, so an existing file with the same name is overwritten.
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the bytes unchanged under the exact fileName and returns null on any exception.
     */
    private File saveFileToExternalStorage(byte[] data, String fileName) {
        String savePath = getSavePath();
        try {
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(savePath, fileName);

            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inserts the MediaStore row first, then streams the URL into that row's descriptor.
     * A failed copy deletes the row; IS_PENDING is set to 0 in finally.
     */
    private File downFileToScopedStorage(String url, String fileName) {

        InputStream in = null;
        FileOutputStream out = null;

        ContentValues values = FileUtilities.getContentImageValue(mContext, fileName);
        // The row is inserted before any download, so the output below goes to a descriptor from
        // the resolver rather than to a file path.
        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
        File file = null;
        ParcelFileDescriptor pdf = null;
        try {
            pdf = mContext.getContentResolver().openFileDescriptor(uri, "w", null);
            out = new FileOutputStream(pdf.getFileDescriptor());
            // The request goes to the URL returned by getPhaseUrl, not the raw one; the body is
            // read through openStream on that URL.
            URL u = new URL(loen.support.Config.getPhaseUrl(url));
            URLConnection uc = u.openConnection();
            uc.connect();
            in = new BufferedInputStream(u.openStream());

            // Copies in 1024-byte chunks until read returns -1; a 2500-byte image takes reads of
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Resolves the row to a file path so onPostExecute can build a file Uri for the scan
            // broadcast.
            file = new File(FileUtilities.getRealPathFromURI(mContext, uri));
            return file;

        } catch (Exception e) {
            // Deleting the row on failure keeps a partly written image out of the media index.
            if (uri != null)
                mContext.getContentResolver().delete(uri, null, null);
            e.printStackTrace();
        } finally {
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            mContext.getContentResolver().update(uri, values, null, null);

            // Closing in finally covers both the success return and the exception path.
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
                if (pdf != null)
                    pdf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Same download as the scoped-storage writer, but into a plain file in the getSavePath folder,
     * with missing folders created first.
     */
    private File downFileToExternalStorage(String url, String fileName) {

        InputStream in = null;
        OutputStream out = null;
        String savePath = getSavePath();

        File file = null;
        try {
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            URL u = new URL(loen.support.Config.getPhaseUrl(url));
            URLConnection uc = u.openConnection();
            uc.connect();

            // file is assigned only after the connection succeeds, so an earlier failure leaves it
            // null and the catch block has nothing to delete.
            file = new File(savePath, fileName);

            in = new BufferedInputStream(u.openStream());

            // Creates the file, or truncates an existing one with the same name.
            out = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            // flush runs before the return; close follows in finally.
            out.flush();
            return file;

        } catch (Exception e) {

            // Removes a partly written file so that a failed download leaves no truncated image
            // behind.
            if(file != null) {
                if((file).exists()) {
                    (file).delete();
                }
            }
            e.printStackTrace();

        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return null;
    }
}
