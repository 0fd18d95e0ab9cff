package loen.support.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import loen.support.io.BaseRequest;
import loen.support.io.model.BaseInterface;
import loen.support.io.toolbox.LoenRequest;
import loen.support.util.LocalLog;

/**
 * Base activity of the app's screens: sends an API through {@link LoenRequest} with this activity
 * as the request context, and logs under TAG.
 */
public class LoenActivity extends AppCompatActivity {

    /**
     * Log tag; a subclass may declare its own.
     */
    protected static String TAG = "LoenActivity";

    /**
     * Sends the API; the callback (may be null) gets the parsed body or the error on the main
     * thread.
     */
    public <T> void requestApi(BaseInterface api, BaseRequest.OnRequestCallback<T> callback) {
        new LoenRequest(api).request(this, callback);
    }

    /**
     * Builds the API from its class (no-argument constructor) and sends it.
     */
    public <T> void requestApi(Class<? extends BaseInterface> apiClass, BaseRequest.OnRequestCallback<T> callback) {
        new LoenRequest(apiClass).request(this, callback);
    }

    /**
     * The fragment shown in front; screens with pages override it. None by default.
     */
    public Fragment getCurrentFragment() {
        return null;
    }

    protected void LOGD(String tag, String msg) {
        LocalLog.LOGD(tag, msg);
    }
}
