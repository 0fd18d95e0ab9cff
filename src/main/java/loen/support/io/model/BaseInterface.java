package loen.support.io.model;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * One API: where it goes (getUrl, getMethod), what it sends (getHeader, getParam) and the class
 * its JSON answer is read into (getResponseBody). getRequestParamType 1 sends the params as
 * multipart/form-data (File values become file parts), 0 as a form.
 */
public abstract class BaseInterface {

    public abstract String getUrl();

    public int getMethod() {
        return Request.Method.GET;
    }

    public Map<String, String> makeHeader() {
        return new HashMap<String, String>();
    }

    public abstract Map<String, Object> makeParam();

    public Map<String, String> getHeader() {
        return makeHeader();
    }

    private Map<String, Object> mAddedParam;

    public void addParam(String key, Object value) {
        if (mAddedParam == null) {
            mAddedParam = new HashMap<String, Object>();
        }
        mAddedParam.put(key, value);
    }

    public Map<String, Object> getParam() {
        Map<String, Object> param = makeParam();
        if (mAddedParam != null) {
            if (param == null) {
                param = new HashMap<String, Object>();
            }
            param.putAll(mAddedParam);
        }
        return param;
    }

    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    public int getRequestParamType() {
        return 0;
    }
}
