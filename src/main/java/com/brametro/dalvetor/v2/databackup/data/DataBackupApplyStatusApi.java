/*
 * Describes the backup status request: makeParam sends the member key, getPath gives
 * backup/status.json, and getResponseBody names DataBackupApplyStatusBody as the reply type.
 */
package com.brametro.dalvetor.v2.databackup.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

public class DataBackupApplyStatusApi extends DalvetorApi {

    private long memberKey;
    public DataBackupApplyStatusApi(long memberKey) {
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
    public Class<? extends DataBackupApplyStatusBody> getResponseBody() {
        return DataBackupApplyStatusBody.class;
    }

    @Override
    public String getPath() {
        return "backup/status.json";
    }
}
