/*
 * Extends LoenRequest by passing the BaseInterface to its constructor. The cancel and request
 * overrides have empty bodies, so calling them does nothing.
 */
package loen.support.io.toolbox;

import android.content.Context;

import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.model.BaseInterface;

public class DalvetorRequest extends LoenRequest {

    public DalvetorRequest(BaseInterface request) {
        super(request);
    }

    @Override
    public void cancel(Context context) {

    }

    @Override
    protected void request(Context context, BaseRequest.OnRequestCallback callback, int requestMethod, String url, Map<String, Object> paramMap, Map<String, String> headMap) {

    }
}
