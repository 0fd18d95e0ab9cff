/*
 * Uploads a profile image for the logged-in member. The file is fixed at construction. The member
 * key and resolution are read from the application context on each makeParam call, and the File
 * object itself is placed in the map next to the scalar values. getMethod and getRequestParamType
 * both return 1, and the reply decodes into SimpleProfileBody from the common package.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class UpdateUserImgApi extends DalvetorApi {
    private File imgFile;
    public UpdateUserImgApi(File imgFile) {
        this.imgFile = imgFile;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("memberKey", DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext()));
        paramMap.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        // The map holds the File object itself, not a path string, next to the scalar values.
        paramMap.put("imgFile", imgFile);
        paramMap.put("v", "1.0");

        return paramMap;
    }

    /**
     * Both header overrides only call the parent, so headers are as DalvetorApi builds them.
     */
    @Override
    public Map<String, String> getHeader() {
        return super.getHeader();
    }

    @Override
    public Map<String, String> makeHeader() {
        return super.makeHeader();
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return SimpleProfileBody.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public int getRequestParamType() {
        // Among these request classes, only this one overrides getRequestParamType.
        return 1;
    }

    @Override
    public String getPath() {
        return "profile/updateUserImg.json";
    }
}
