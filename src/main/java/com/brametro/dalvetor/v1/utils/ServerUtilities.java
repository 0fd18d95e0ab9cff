/*
 * Sends a device registration body to a push server as an HTTP(S) POST, retrying on failure.
 * register resolves the endpoint, then calls post up to five times, sleeping with a randomized,
 * doubling delay between failed attempts. post builds the connection with fixed headers plus a
 * cookie and user agent drawn from the device and app, writes the body, and treats anything but a
 * 200 response whose JSON STATUS field is "0" as an exception. register turns that outcome into a
 * boolean, so callers never see the exceptions.
 */
package com.brametro.dalvetor.v1.utils;

import android.content.Context;
import android.os.Build;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.Installation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import loen.support.util.LocalLog;

import org.json.JSONObject;

/**
 * Helper class used to register the device with the push server.
 */
public final class ServerUtilities {

	private static final String LOG_TAG = "DalveTorPushIF";

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final int TIMEOUT_CONNECT = 10000;
    
    private static final String SERVER_URL = "http://203.0.113.11";
    private static final String SERVER_URL_SEND_DVC_TOKEN = "/pushadmin/device/web/deviceReg.htm";
    private static final Random random = new Random();
    
    // Delegates to the platform's default host name check.
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    
    /**
     * Register this account/device pair within the server.
     *
     * @return whether the registration succeeded or not.
     */
    public static boolean register(final Context $context, String params) {
        
    	String url = loen.support.Config.getPhaseUrl("http://m.service.example/cds/device/mobilempoc/push_registerDevice.json");
    	
    	// Initial delay is 2000 ms plus 0 to 999 ms of jitter; with a jitter of 500 the sleeps are
    	// 2500, 5000, 10000 and 20000 ms, four sleeps in all across five attempts.
    	long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        
        // Retry a couple of times with an increasing delay.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
        	LocalLog.LOGD(LOG_TAG, "Attempt #" + i + " to register");
            try {
                // post throws on a bad URL, a network error, a non-200 status, unparsable JSON, a
                // missing STATUS field or a STATUS other than "0", and every one of these lands in
                // the catch below and is retried.
                post(url, params);
                return true;
            } catch (Exception e) {
                // Any error is retried.
            	LocalLog.LOGD(LOG_TAG, "Failed to register on attempt " + i);
            	e.printStackTrace();
            	
                // Skips the sleep after the last attempt so a final failure returns at once.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                	LocalLog.LOGD(LOG_TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                	LocalLog.LOGD(LOG_TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag that Thread.sleep cleared, so code further up
                    // the call stack can still see the interruption.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        
        LocalLog.LOGE(LOG_TAG, "register fail");
        
        return false; 
    }

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params request parameters.
     *
     * @throws IOException propagated from POST.
     */
    private static void post(String endpoint, String params) throws Exception {
        
        URL url;
        HttpURLConnection conn = null;
        try {
            // A malformed URL becomes an IllegalArgumentException, which register still catches
            // and retries like any other failure.
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        
        String body = params;
        
        LocalLog.LOGD(LOG_TAG, "Posting '" + body + "' to " + url);
        
        try {
        	// Both branches configure the same settings from here on; the https branch only
        	// differs in casting to HttpsURLConnection.
        	if (url.getProtocol().toLowerCase().equals("https")) {
        		LocalLog.LOGD(LOG_TAG, "https connection");
        	    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
        	    conn = https;
        	} else {
        		LocalLog.LOGD(LOG_TAG, "http connection");
        		conn = (HttpURLConnection) url.openConnection();
        	}
            
        	conn.setDefaultUseCaches(false);
        	conn.setDoInput(true); 
        	conn.setDoOutput(true); 
        	conn.setRequestMethod("POST");
        	conn.addRequestProperty("Connection", "Close");
        	
        	conn.addRequestProperty("host", "m.service.example");
        	
        	conn.setRequestProperty("Content-Type", "application/json");
        	conn.setRequestProperty("certificateType", "D0");
        	// Installation.sID is inserted as is, so a null value would be sent as the literal
        	// text "null".
        	conn.setRequestProperty("Cookie", "PCID=" + Installation.sID + ";");
        	
        	String device = NetworkUtil.getPocId();
        	String osVer = Build.VERSION.RELEASE;
        	String appVer = DalvetorApplication.getAppVersion();
        	String model = Build.MODEL;
        	
        	// [devicetype]; Android [osversion]; [applicationversion];[model]
        	String userAgent = device + "; Android " + osVer + "; " + appVer + ";" + model;
        	
        	conn.setRequestProperty("User-Agent", userAgent);
        	
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_CONNECT);
            conn.setUseCaches(false);
            
            // The writer uses the platform default charset, unlike the response, which is read as
            // UTF-8.
            OutputStreamWriter osWriter = new OutputStreamWriter(conn.getOutputStream());
            PrintWriter writer = new PrintWriter(osWriter);
            writer.write(body);
            writer.flush();
            
            // Reading the response code completes the request, so any connect or read timeout of
            // 10000 ms surfaces here or on the write above as an IOException.
            int status = conn.getResponseCode();
            LocalLog.LOGD(LOG_TAG, "status : " + status);
            
            if (status == 200) { // 전송 성공시
            	InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), "UTF-8");
                BufferedReader in = new BufferedReader(inputStreamReader);
                String resValue;
                StringBuilder builder = new StringBuilder();
                
                // readLine strips line endings, so a newline is re-added after each line; the
                // trailing newline does not affect JSON parsing.
                while ((resValue = in.readLine()) != null) {
                    builder.append(resValue + "\n");
                }

                LocalLog.LOGD(LOG_TAG, "builder.toString() : " + builder.toString());
                // Throws JSONException if the body is not a JSON object, and getString throws if
                // STATUS is absent.
                JSONObject result = new JSONObject(builder.toString());
                
                if(!"0".equals(result.getString("STATUS"))){
                	//no success
                	throw new IOException("json response is not success");
                }
            	
            } else {
                throw new IOException("Post failed with error code " + status);
            }
            
        } finally {
            // conn stays null only if opening the connection failed, so disconnect runs for every
            // opened connection, on success or on any exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
        
    }

}
