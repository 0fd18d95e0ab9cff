/*
 * Uploads text fields and a list of files to a URL as one multipart HTTP POST, on whatever thread
 * calls run(). Callers set up the request through the constructor, addStringUpload, addHeader and
 * addFileUpladArray before running it, because run reads all of that state once while it builds
 * the post. While the body is written, ProgressMultiPartEntity wraps the output in
 * CountingOutputStream, which reports byte counts to the progress listener. The response text goes
 * to RequestListener, and exceptions go to the Volley error listener when one is set.
 */
package loen.support.io;

import android.webkit.MimeTypeMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import loen.support.io.UploaderManager.UploaderParam;
import loen.support.util.LocalLog;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class MultiPartRequestHttp implements Runnable {

    /**
     * Part name for non-video files; run adds the file list only when this is non-null.
     */
    private String mFileArrayParamKey;
    private ArrayList<File> mFileArrayBody;
    private RequestListener mListener;
    private MultipartProgressListener mPrgoressListener;
    private final String mUrl;
    /**
     * The post built by the latest run, kept so that abort can cancel it and so that a new run
     * aborts the previous one first.
     */
    private HttpPost mPostRequest;
    private Map<String, String> mTextBody;
    private Map<String, File> mFileBody;
    private Map<String, String> headerParams;
    /**
     * Total used as the 100 percent mark for progress; it stays 0 until addFileUpladArray sets it,
     * and while it is 0 no progress is reported.
     */
    private long fileLength = 0;
    private UploaderParam mParam;
    private Response.ErrorListener mErrorListener;

    public interface MultipartProgressListener {

        void transferred(long transferredBytes, int progress);
    }

    /**
     * Entries of mStringPart are put into a fresh map, so later changes to the caller's map don't
     * reach the upload; errorListener and prgLitener may be null.
     */
    public MultiPartRequestHttp(UploaderParam param, Response.ErrorListener errorListener, RequestListener l, Map<String, String> mStringPart,
                                MultipartProgressListener prgLitener) {
        mParam = param;
        mUrl = param.url;
        mListener = l;
        mErrorListener = errorListener;
        mTextBody = new HashMap<String, String>();
        if (mStringPart != null)
            mTextBody.putAll(mStringPart);
        mFileBody = new HashMap();
        headerParams = new HashMap<String, String>();
        mPrgoressListener = prgLitener;
        mFileArrayParamKey = null;
    }

    /**
     * Builds an upload with no error or progress listener, so failures are only printed and no
     * progress is reported.
     */
    public MultiPartRequestHttp(UploaderParam param, RequestListener l) {
        this(param, null, l, null, null);
    }

    public class ProgressMultiPartEntity extends MultipartEntity {

        public ProgressMultiPartEntity() {
            super();
        }

        public ProgressMultiPartEntity(HttpMultipartMode mode) {
            super(mode);

        }

        public ProgressMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
            super(mode, boundary, charset);

        }

        /**
         * Wraps the stream on each write of the entity, so every send starts a new
         * CountingOutputStream whose count begins at 0.
         */
        public void writeTo(OutputStream outstream) throws IOException {
            super.writeTo(new CountingOutputStream(outstream));
        }
    }

    // Counts written bytes and reports progress against the total file length.
    public class CountingOutputStream extends FilterOutputStream {

        private long transferred = 0;

        public CountingOutputStream(OutputStream outputStream) {
            super(outputStream);
        }

        /**
         * Progress is transferred * 100 / fileLength in whole percent; for example, 500 of 2000
         * bytes gives 25. The count covers every byte of the multipart body, including boundaries
         * and text parts, not only file data.
         */
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            transferred += length;
            if (fileLength > 0) {
                int prog = (int) (transferred * 100 / fileLength);
                if (mPrgoressListener != null) {
                    mPrgoressListener.transferred(transferred, prog);
                }
            }
        }

        /**
         * Same count and report as the array form, one byte at a time.
         */
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            transferred++;

            if (fileLength > 0) {
                int prog = (int) (transferred * 100 / fileLength);
                if (mPrgoressListener != null) {
                    mPrgoressListener.transferred(transferred, prog);
                }
            }
        }
    }

    /**
     * len becomes the progress total; it is the caller's number and is not checked against the
     * sizes of the files.
     */
    public void addFileUpladArray(String keyName, ArrayList<File> mFileArrayBody, long len) {
        fileLength = len;
        mFileArrayParamKey = keyName;
        this.mFileArrayBody = mFileArrayBody;
    }

    public void addStringUpload(String paramName, String strValue) {
        mTextBody.put(paramName, strValue);
    }

    public void addHeader(String paramName, String strValue) {
        headerParams.put(paramName, strValue);
    }

    /**
     * Builds a new client and post, adds the headers, text parts and file parts, executes the post
     * synchronously and hands the response text to the listener; the finally block shuts down the
     * client's connection manager on every path.
     */
    public void run() {
        String key, value;
        DefaultHttpClient m_httpClient = null;

        try {
            m_httpClient = new DefaultHttpClient();
            if (mPostRequest != null) {
                mPostRequest.abort();
                mPostRequest = null;
            }
            mPostRequest = new HttpPost(mUrl);
            Iterator<String> iterator = headerParams.keySet().iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                mPostRequest.addHeader(key, headerParams.get(key));
            }

            ProgressMultiPartEntity reqEntity = new ProgressMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            HttpParams params = new BasicHttpParams();
            // Each text field goes both into the multipart body and into the request's HttpParams.
            Iterator<Entry<String, String>> it = mTextBody.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> pairs = it.next();
                key = pairs.getKey();
                value = pairs.getValue();
                reqEntity.addPart(key, new StringBody(value));
                params.setParameter(key, value);
            }
            mPostRequest.setParams(params);

            if (mFileArrayParamKey != null) {
                Iterator<File> iter = mFileArrayBody.iterator();
                File file;
                String strPath;
                while (iter.hasNext()) {
                    file = iter.next();
                    strPath = file.getAbsolutePath();
                    // Keeps the text after the last slash, so "/sdcard/DCIM/a.mp4" becomes
                    // "a.mp4".
                    strPath = strPath.substring(strPath.lastIndexOf("/") + 1, strPath.length());
                    LocalLog.d("cvrt2", "File : " + file + ", " + strPath + ", " + getMimeType(file.getAbsolutePath()));
                    String mimetype = getMimeType(file.getAbsolutePath());
                    // Any MIME type containing "video" is read whole into memory and sent under
                    // the fixed part name "videofile". Every other file, including one whose type
                    // is unknown, streams from disk as a FileBody under mFileArrayParamKey.
                    if (mimetype != null && mimetype.indexOf("video") != -1) {
                        FileInputStream fis = new FileInputStream(file);
                        byte[] data;
                        try {
                            // closeQuietly in the finally block closes the stream even when
                            // reading fails.
                            data = IOUtils.toByteArray(fis);
                        } finally {
                            IOUtils.closeQuietly(fis);
                        }
                        strPath = strPath.substring(strPath.lastIndexOf("/") + 1, strPath.length());
                        InputStreamBody isb = new InputStreamBody(new ByteArrayInputStream(data), strPath);
                        reqEntity.addPart("videofile", isb);
                    } else {
                        ContentBody isb = new FileBody(file);
                        reqEntity.addPart(mFileArrayParamKey, isb);
                    }
                }
            }

            mPostRequest.setEntity(reqEntity);
            HttpResponse response = m_httpClient.execute(mPostRequest);

            // Lines are joined with no separator, so a body of "ok\ndone" arrives as "okdone".
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder s = new StringBuilder();
            String sResponse;
            try {
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                }
            } finally {
                IOUtils.closeQuietly(reader);
            }
            // An exception thrown by the listener is caught here and reported through the error
            // listener in the same way as a network failure.
            try {
                mListener.onResponse(mParam, s.toString());
            } catch (Exception e) {
                e.printStackTrace();
                if (mErrorListener != null)
                    mErrorListener.onErrorResponse(new VolleyError(e.getMessage()));
            }
        } catch (Exception e) {
            // Failures before the listener runs, such as reading a file, connecting or reading the
            // response, land here; with no error listener they are only printed.
            e.printStackTrace();
            if (mErrorListener != null)
                mErrorListener.onErrorResponse(new VolleyError(e.getMessage()));
        } finally {
            if (m_httpClient != null)
                m_httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Maps the name's extension to a MIME type through Android's MimeTypeMap, so "/sdcard/a.mp4"
     * gives "video/mp4"; returns null when the extension is unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static interface RequestListener {

        abstract void onResponse(UploaderParam param, String response);
    }

    /**
     * Cancels the post held from the latest run and clears the field; does nothing before run has
     * been called.
     */
    public void abort() {
        if (mPostRequest != null) {
            mPostRequest.abort();
            mPostRequest = null;
        }
    }

}
