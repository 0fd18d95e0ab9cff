/*
 * Sends a BaseRequest's parameters as a URL-encoded form body through Volley, and uses the
 * request's own headers when it provides them.
 */
package loen.support.io.toolbox.param;

import android.annotation.TargetApi;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import loen.support.io.BaseRequest;

import org.apache.commons.io.Charsets;

public class StringParamRequest extends BaseParamRequest {

    private BaseRequest mRequest;

    public StringParamRequest(BaseRequest requestBase, Response.ErrorListener listener) {
        super(requestBase, listener);
        mRequest = requestBase;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // getRequestHeader is called up to twice; a null map falls back to the parent's headers.
        return mRequest.getRequestHeader() == null ? super.getHeaders() : mRequest.getRequestHeader();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Builds "key=value&" for each entry with a non-null value, leaving a trailing "&"; for
        // example, {q: "a b", n: 3} gives "q=a+b&n=3&" in map order. Only String values are
        // URL-encoded as UTF-8; other values are appended through their toString unchanged.
        Map<String, Object> reequestParams = mRequest.getRequestParams();

        StringBuilder paramStr = new StringBuilder();
        String encodeValue;

        for (Map.Entry<String, Object> param : reequestParams.entrySet()) {
            if (param.getValue() != null) {
                try {
                    Object value = param.getValue();
                    if (value instanceof String) {
                        encodeValue = URLEncoder.encode((String) value, Charsets.UTF_8.name());
                        paramStr.append(param.getKey() + "=" + encodeValue);
                    } else {
                        paramStr.append(param.getKey() + "=" + value);
                    }

                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 encoding fails, the raw value is appended.
                    paramStr.append(param.getKey() + "=" + param.getValue());
                }
                paramStr.append("&");
            }
        }

        // getBytes() uses the platform default charset.
        return paramStr.toString().getBytes();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Passes the response unchanged to the parent's parsing.
        return super.parseNetworkResponse(response);
    }
}
