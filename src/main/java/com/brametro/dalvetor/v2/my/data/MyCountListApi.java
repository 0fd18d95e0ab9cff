/*
 * Builds the count request at topic/web/myCount.json, read back as a MyCountListBody. The member
 * key and the optional auth-type codes are fixed when the object is built, while the channel
 * sequence can be set afterwards. filteredBy is always sent as "NEW".
 */
package com.brametro.dalvetor.v2.my.data;

import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyCountListApi extends DalvetorApi {

    private final long memberKey;
    private final String[] authTypeCodes;
    /**
     * Sent as -1 unless setChnlSeq is called before makeParam.
     */
    private long chnlSeq = -1;

    public MyCountListApi(long memberKey, String... authTypeCodes) {
        this.memberKey = memberKey;
        this.authTypeCodes = authTypeCodes;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("memberKey", memberKey);
        params.put("chnlSeq", chnlSeq);
        params.put("filteredBy", "NEW");

        // Calling with no codes gives an empty array, so the key is left out; the null check only
        // matters when null is passed explicitly.
        if (authTypeCodes != null && authTypeCodes.length > 0) {
            // Example: codes "A" and "B" are sent as authTypeCodes="A,B".
            String filters = TextUtils.join(",", authTypeCodes);
            params.put("authTypeCodes", filters);
        }

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MyCountListBody.class;
    }

    public void setChnlSeq(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    @Override
    public String getPath() {
        return "topic/web/myCount.json";
    }

}
