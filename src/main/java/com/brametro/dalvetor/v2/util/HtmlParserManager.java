/*
 * Fetches a shared link and extracts its Open Graph title, description and image into an OgData
 * for a callback. parseOgDataFromShareUrl stores the callback, prepares a WebView with a
 * JavaScript bridge, and starts ParsingThread. That thread follows redirects, downloads the page
 * directly and parses it. If parsing yields nothing, the thread has the WebView load the original
 * URL on the UI thread; onPageFinished then pushes the rendered HTML back through the bridge to be
 * parsed again. The parseCallback field is shared by both paths and is cleared after its first
 * use, so at most one result is delivered per request.
 */
package com.brametro.dalvetor.v2.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v1.utils.Image;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import loen.support.util.LocalLog;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.Util;

public class HtmlParserManager {

    /**
     * Needed for runOnUiThread, because the WebView fallback must be started on the UI thread.
     */
    private Activity mContext;

    public HtmlParserManager(Activity context){
        mContext = context;
    }

    public interface ParsingThreadCallback {
        void onParsingComplete(OgData ogData);
    }

    public static class OgData {
        public static final String OG_PROPERTY_TITLE       = "og:title";
        public static final String OG_PROPERTY_DESCRIPTION = "og:description";
        public static final String OG_PROPERTY_IMAGE       = "og:image";

        public String               title;
        public String               description;
        public String               url;
        public String               image;
        public Bitmap               imageBitmap;
    }

    /**
     * Shared by the worker thread and the JavaScript bridge. It is reset to null after each
     * delivery, so a later result for the same request is dropped.
     */
    private ParsingThreadCallback parseCallback;

    public class ParsingThread extends Thread{
        private String               srcUrl;
        private WebView              mWebView;

        public ParsingThread(WebView webView, String src){
            srcUrl = src;
            mWebView = webView;
        }

        @Override
        public void run(){
            super.run();
            try {
                String finalUrl = getFinalURL(srcUrl);
                URL url = new URL(finalUrl);
                url = new URL(url.getProtocol(), url.getHost().replace("m2", "www"), url.getPort(), url.getFile());

                URLConnection connection = url.openConnection();
                // Sets the process-wide http.agent system property to empty, not just a property
                // of this connection.
                System.setProperty("http.agent", "");
                String charSet = "EUC-KR";
                // The charset is taken from the Content-Type header. "text/html; charset=euc-kr"
                // upper-cases to a string containing EUC-KR; anything else is read as UTF-8.
                String content_type = connection.getContentType().toUpperCase();
                if (!content_type.contains("EUC-KR"))
                    charSet = "UTF-8";
                InputStream is = connection.getInputStream();
                String html;
                try {
                    html = Util.getString(new InputStreamReader(is, charSet));
                } finally {
                    is.close();
                }
                OgData ogdata = getOgDataFromHtml(html);
                // A null result means no title and no image were found. Instead of reporting, the
                // page is loaded in the WebView so the bridge can parse the rendered HTML.
                if(ogdata == null){
                    mContext.runOnUiThread(new Runnable(){

                        @Override
                        public void run(){

                            mWebView.loadUrl(srcUrl);
                        }

                    });
                }
                else{

                    if (parseCallback != null)
                        parseCallback.onParsingComplete(ogdata);

                    parseCallback = null;
                }
            }
            catch (Exception e){
                e.printStackTrace();

                // Any failure, including a redirect or network error, is reported as a null
                // OgData, and the WebView fallback is not tried.
                if (parseCallback != null)
                	parseCallback.onParsingComplete(null);

                parseCallback = null;
            }

        }
    }

    class MyJavaScriptInterface{
        @JavascriptInterface
        public void showHTML(String html){
        	// Called from the injected script with the page markup. The result may be null, and it
        	// is still passed to the callback.
        	OgData ogData = getOgDataFromHtml(html);

            if (parseCallback != null)
                parseCallback.onParsingComplete(ogData);

            parseCallback = null;
        }
    }

    public static String getFinalURL(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setInstanceFollowRedirects(false);
            con.connect();
            // The body is opened and closed only to complete the request. Redirects are not
            // followed automatically, so the status line can be inspected.
            con.getInputStream().close();

            // Only 301 and 302 are followed; other redirect codes return the current URL.
            if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                String redirectUrl = con.getHeaderField("Location");
                return getFinalURL(new URL(new URL(url), redirectUrl).toString());
            }
        } finally {
            con.disconnect();
        }
        return url;
    }

    public void parseOgDataFromShareUrl(final String src, final ParsingThreadCallback callback){

        this.parseCallback = callback;

        final WebView webview = new WebView(DalvetorApplication.getContext());
        webview.getSettings().setJavaScriptEnabled(true);
        // The bridge name HtmlViewer must match window.HtmlViewer in the script injected below.
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");

        webview.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url){
            	LocalLog.d("ray4", "onPageFinished : " + url + "\nsrc : " + src);
                // innerHTML omits the html element itself, so the script wraps it in html tags
                // before passing it to showHTML.
                webview.loadUrl("javascript:window.HtmlViewer.showHTML"
                        + "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });

        // The thread starts at once. The WebView is given no URL unless the direct parse fails.
        Thread th = new ParsingThread(webview, src);
        th.start();

    }
    
    /**
     * Title and description are matched with contains; the image is taken only from og:image,
     * og:image:url or og:image:secure_url, and the last matching meta wins. Image download is
     * synchronous on the calling thread. Returns null
     * unless a title or a bitmap was found; a description alone is not enough.
     */
    private static OgData getOgDataFromHtml(String html) {
    	Source source = new Source(html);
    	OgData ogData = new OgData();
    	
    	List<Element> heads = source.getAllElements("head");
    	// Every head element is scanned, so a meta in a later head overwrites a value found
    	// earlier.
    	for (int i = 0 ; i < heads.size() ; i++) {
    		Element headEl = heads.get(i);
    		List<Element> metas = headEl.getAllElements("meta");
    		for (Element meta : metas) {
            	String type = meta.getAttributeValue("property");
            	
            	if(type != null && type.contains(OgData.OG_PROPERTY_TITLE)){
            		ogData.title = meta.getAttributeValue("content");
            	}
            	
            	if((type != null && type.contains(OgData.OG_PROPERTY_DESCRIPTION))){
            		ogData.description = meta.getAttributeValue("content");
            	}
            	
            	if((type != null && (type.equals(OgData.OG_PROPERTY_IMAGE) || type.equals(OgData.OG_PROPERTY_IMAGE + ":url") || type.equals(OgData.OG_PROPERTY_IMAGE + ":secure_url"))))
            	{
            		String img = meta.getAttributeValue("content");
            		ogData.imageBitmap = Image.getBitmapFromURL(img);
            	}
            }
    	}
    	
    	if(ogData.title == null && ogData.imageBitmap == null)
    		ogData = null;
        
        return ogData;
    }

}
