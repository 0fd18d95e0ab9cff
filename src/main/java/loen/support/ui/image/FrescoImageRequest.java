/*
 * Downloads an image synchronously over HTTP and decodes it into a Bitmap, returning null when the
 * connection or read fails. Because it blocks, Android forbids calling it on the main thread.
 */
package loen.support.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FrescoImageRequest {

    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // Decoding consumes the whole stream before finally disconnects; undecodable data
            // yields null.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            if(connection != null)
                connection.disconnect();

        }
    }
}
