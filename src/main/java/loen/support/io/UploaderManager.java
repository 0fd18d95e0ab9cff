/*
 * Runs uploads through a bound UploaderService. onUpload rewrites the URL and then either hands
 * the param to the bound service or queues it and starts a single bind. On connection the callback
 * is set and the queue is drained in order. onComplete drops the queue and unbinds, so a later
 * upload binds again.
 */
package loen.support.io;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Map;

import loen.support.Config;

/**
 * Runs uploads through UploaderService: binds the service, hands each UploaderParam to it and
 * passes its state callbacks on. Uploads asked for before the service is bound wait for it.
 */
public class UploaderManager {

    private static UploaderManager sInstance;

    private final Context mContext;
    private UploaderService mService;
    private boolean mBinding;
    private UploaderService.OnUploadStateCallback mCallback;
    private final ArrayList<UploaderParam> mPending = new ArrayList<UploaderParam>();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((UploaderService.UploaderServiceBinder) binder).getService();
            // A callback set while unbound is passed on here, so state reports reach it for queued
            // uploads too.
            mService.setCallback(mCallback);
            // The queue is copied and cleared before any upload starts, so the service's work
            // begins with the queue already empty.
            ArrayList<UploaderParam> pending = new ArrayList<UploaderParam>(mPending);
            mPending.clear();
            for (UploaderParam param : pending) {
                mService.upload(param);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            // Clearing both makes the next onUpload queue its param and bind anew.
            mBinding = false;
        }
    };

    private UploaderManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UploaderManager getInstance(Context context) {
        // One manager is kept per application context: a call whose context has another
        // application context replaces the shared one.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new UploaderManager(context);
        }
        return sInstance;
    }

    public void setOnUploadStateCallback(UploaderService.OnUploadStateCallback callback) {
        mCallback = callback;
        if (mService != null) {
            mService.setCallback(callback);
        }
    }

    public void onUpload(UploaderParam param) {
        // The upload host follows the phase setting, the path stays.
        param.url = Config.getPhaseUrl(param.url);
        if (mService != null) {
            mService.upload(param);
            return;
        }
        mPending.add(param);
        if (!mBinding) {
            // bindService's result is kept, so a failed bind leaves mBinding false and the next
            // onUpload tries again, while the uploads queued so far stay queued.
            mBinding = mContext.bindService(new Intent(mContext, UploaderService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void abortUpload() {
        // Queued uploads are dropped before the service's running work is aborted.
        mPending.clear();
        if (mService != null) {
            mService.abort();
        }
    }

    /**
     * The uploads are over: the service is let go.
     */
    public void onComplete() {
        mPending.clear();
        if (mBinding) {
            mContext.unbindService(mConnection);
            mBinding = false;
        }
        // Unbinding is only tried while a bind is recorded; the service reference is cleared
        // either way, so the next onUpload queues and binds.
        mService = null;
    }

    /**
     * One upload: the URL, the text fields (param) and the files sent under fileParamKey.
     */
    public static class UploaderParam {
        public String url;
        public Map<String, ?> extra;
        public Map<String, String> param;
        public String[] filePaths;
        public String fileParamKey;

        public UploaderParam(String url, Map<String, ?> extra, Map<String, String> param, String[] filePaths, String fileParamKey) {
            this.url = url;
            this.extra = extra;
            this.param = param;
            this.filePaths = filePaths;
            this.fileParamKey = fileParamKey;
        }
    }
}
