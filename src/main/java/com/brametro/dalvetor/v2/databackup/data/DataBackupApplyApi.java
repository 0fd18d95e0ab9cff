/*
 * Request definition for the backup application endpoint. The constructor fixes the member key and
 * the setters fill in the date range. makeParam, getResponseBody and getPath then supply the
 * parameters, the reply type and the relative path to the DalvetorApi base.
 */
package com.brametro.dalvetor.v2.databackup.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests backup/apply.json: one member's backup application for a date range (yyyy-MM-dd). The
 * reply is parsed as DataBackupApplyBody (data.rsltMsg Succ, Dupl or NoData).
 */
public class DataBackupApplyApi extends DalvetorApi {

    private long memberKey;
    private String startDate;
    private String endDate;

    public DataBackupApplyApi(long memberKey) {
        this.memberKey = memberKey;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * The dates are sent exactly as set, with no format check; if a setter was never called, the
     * map holds null under that key.
     */
    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberKey", this.memberKey);
        params.put("startDate", this.startDate);
        params.put("endDate", this.endDate);

        return params;
    }

    @Override
    public Class<? extends DataBackupApplyBody> getResponseBody() {
        return DataBackupApplyBody.class;
    }

    @Override
    public String getPath() {
        return "backup/apply.json";
    }
}
