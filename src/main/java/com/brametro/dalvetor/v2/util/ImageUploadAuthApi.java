/*
 * Describes an image-upload authorization request for the DalvetorApi base class. It sends no
 * parameters, sends no-cache form-encoded headers, declares no response body class and no path,
 * and builds its URL by appending the file name to the auth script query.
 */
package com.brametro.dalvetor.v2.util;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ImageUploadAuthApi extends DalvetorApi {

    public String mFileName;

    private static final String UPLOAD_IMAGE_TEST_ADDR = "https://imgupload.example/";
    private static final String authhs = "auth/authhs.php?VOD=";


    public ImageUploadAuthApi(String fileName) {

        // Public and mutable; its value at the time getUrl is called decides the request URL.
        mFileName = fileName;

    }

    @Override
    public Map<String, Object> makeParam() {
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, String> makeHeader() {
        return getImageUploadHeader();
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {

        return null;
    }

    @Override
    public String getUrl() {

        return UPLOAD_IMAGE_TEST_ADDR + authhs + mFileName;
    }

    public Map<String, String> getImageUploadHeader() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        map.put("Cache-Control", "no-cache, must-revalidate");
        map.put("Pragma", "no-cache");
        return map;

    }

    @Override
    public String getPath() {

        return null;
    }

}
