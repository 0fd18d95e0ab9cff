package loen.support.io.toolbox.param;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

import loen.support.io.BaseRequest;

public class BaseParamRequest extends Request<String>  {


    BaseRequest request;

    private CookieManager mCookieManager;
    protected List<HttpCookie> mSetCookie;

    public BaseParamRequest(BaseRequest request, Response.ErrorListener listener) {
        super(request.getRequestMethod(), request.getRequestUrl(), listener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        mSetCookie = mCookieManager.getCookieStore().getCookies();
        mCookieManager.getCookieStore().removeAll();
        return null;
    }

    @Override
    protected void deliverResponse(String response) {

    }
}
