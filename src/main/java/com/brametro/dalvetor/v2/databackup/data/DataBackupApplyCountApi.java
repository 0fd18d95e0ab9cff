/*
 * Describes the apply-count request: makeParam sends the member key, getPath gives
 * backup/applyCount.json, and getResponseBody names DataBackupApplyCountBody as the reply type.
 */
package com.brametro.dalvetor.v2.databackup.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

public class DataBackupApplyCountApi extends DalvetorApi {

    private long memberKey;
    public DataBackupApplyCountApi(long memberKey) {
        this.memberKey = memberKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The long is autoboxed to a Long under the key memberKey.
        params.put("memberKey", this.memberKey);

        return params;
    }

    @Override
    public Class<? extends DataBackupApplyCountBody> getResponseBody() {
        return DataBackupApplyCountBody.class;
    }

    @Override
    public String getPath() {
        return "backup/applyCount.json";
    }
}
