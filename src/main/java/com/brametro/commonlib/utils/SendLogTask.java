/*
 * Sends one log URL as an HTTP GET on an AsyncTask background thread and discards the result.
 * sendLog maps the URL through loen.support.Config.getPhaseUrl and adds every header from
 * DalvetorApi.getDalvetorHeader. It reads the response code only to log it, and it prints and
 * swallows any exception.
 */
package com.brametro.commonlib.utils;

import android.os.AsyncTask;

import com.brametro.dalvetor.DalvetorApi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import loen.support.util.LocalLog;

class SendLogTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "SendLogTask";

    @Override
    protected Void doInBackground(String... urls) {
        // Only urls[0] is sent, so any further URLs passed to execute are ignored.
        sendLog(urls[0]);

        return null;
    }

    private void sendLog(String urls) {
        LocalLog.LOGD(TAG, "sendLog() urls = " + urls);

        HttpURLConnection conn = null;

        try {
            URL url = new URL(loen.support.Config.getPhaseUrl(urls));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            Set<Map.Entry<String, String>> entrys = DalvetorApi.getDalvetorHeader().entrySet(); 

            for (Map.Entry<String, String> entry : entrys) { 
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            } 
            
            
            conn.connect();

            // getResponseCode sends the request and waits for the status line; the body is never
            // read.
            int responseCode = conn.getResponseCode();
            LocalLog.LOGD(TAG, "sendLog() responsecode = " + responseCode);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
