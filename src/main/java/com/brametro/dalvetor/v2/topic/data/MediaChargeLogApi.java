/*
 * Builds a media delivery logging request to a fixed absolute URL and sends it when request() is
 * called, with the caller's callback. The parameters combine the member key, content id, a fixed
 * menu id and the app version. When a stream path is given, its metaType, bitrate and logging
 * token are added too. The response is parsed as a plain ResponseBody.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.util.AudioPlayListener;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.VolleyRequest;

public class MediaChargeLogApi {

    private final static String URL_CHARGE_LOG = "http://m.musicservice.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json";

    private Context mContext;
    private VolleyRequest mRequest;

    /**
     * All parameters are fixed here, so calling request() more than once sends the same
     * VolleyRequest object again.
     */
    public MediaChargeLogApi(final Context context,final long memberKey, final String content, final AudioPlayListener.Path streming) {

        mContext = context;

        Map<String, Object> param = new HashMap<String, Object>();

        param.put("cpId", "YOUR_CP_ID");
        param.put("cpKey", "YOUR_CP_KEY");
        param.put("memberKey", memberKey);
        param.put("cType", 1);
        param.put("contentsId", content);
        param.put("menuId", "15010101");     //일상이슈
        // A null stream path leaves metaType, bitrate and LOGGINGTOKEN out of the parameters.
        if(streming!=null) {

            param.put("metaType", streming.METATYPE);       //인코딩 방식
            param.put("bitrate", streming.BITRATE);         //요청 비트레이트
            param.put("LOGGINGTOKEN", streming.LOGGINGTOKEN);

        }
        // hwKey carries the app version string.
        param.put( "hwKey", Utillities.getAppVersion(mContext));    //일상이슈 어플버전
        param.put("locPl", "");

        // Sends to a fixed absolute URL instead of an DalvetorApi path, but reuses the Dalvetor
        // headers.
        mRequest = new VolleyRequest(URL_CHARGE_LOG, ResponseBody.class,param, DalvetorApi.getDalvetorHeader());

    }

    /**
     * Sends with the context given here, not the one kept from the constructor.
     */
    public void request(Context context, BaseRequest.OnRequestCallback<ResponseBody> callback) {
        if (mRequest == null) return;

        mRequest.request(context, callback);
    }

}
