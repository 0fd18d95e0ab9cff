/*
 * Maps content and timeline type codes to drawable resource ids for channel symbols, and maps
 * emblem settings to localized label strings. Each lookup is a static function with no shared
 * state. Every symbol method returns 0 when no code matches, so callers must treat 0 as "no
 * symbol".
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.text.TextUtils;

import com.brametro.dalvetor.R;

public class ChnlSymbolResource {

    public static int getTlineType(String contsTypeCode){
        int res = 0;
        // A switch on a String throws NullPointerException for null, so contsTypeCode must be
        // non-null here, unlike in getTlineTypeVideo, which checks for null. Codes not listed,
        // such as "TL005", fall through and return 0.
        switch (contsTypeCode){
            case "A004":
                res = R.drawable.symbol_star_playlist;
                break;

            case "M006":
                res = R.drawable.symbol_no1_realtime;
                break;

            case "M009":
                res = R.drawable.symbol_no1_monthly;
                break;

            case "M004":
                res = R.drawable.symbol_new_album;
                break;

            case "M005":
                res = R.drawable.symbol_new_mv;
                break;

            case "M010":
                res = R.drawable.symbol_new_mv_teaser;
                break;

            case "P001":
                res = R.drawable.symbol_star_photo;
                break;

            case "P002":
                res = R.drawable.symbol_star_video;
                break;
        }

        return res;
    }

    public static int getTlineTypeFromStar(String contsTypeCode){
        int res = 0;
        // Only three of the codes that getTlineType knows are handled; "M004", "M005", "M010",
        // "P001" and "P002" give 0 here.
        switch (contsTypeCode){
            case "A004":
                res = R.drawable.symbol_star_playlist;
                break;

            case "M006":
                res = R.drawable.symbol_no1_realtime;
                break;

            case "M009":
                res = R.drawable.symbol_no1_monthly;
                break;
        }

        return res;
    }

    public static int getTlineTypeMusic(String tlineTypeCode, String chartTypeCode){
        int res = 0;

        // Null inputs become empty strings, which match no branch, so a null timeline code yields
        // 0 instead of throwing.
        if (tlineTypeCode == null)
            tlineTypeCode = "";

        if (chartTypeCode == null)
            chartTypeCode = "";

        if (tlineTypeCode.equals("TL005")) {

            // For "TL005" the chart code picks the symbol; any other chart code, for example
            // "M004", leaves the result at 0.
            if (chartTypeCode.equals("M006")) {

                res = R.drawable.symbol_no1_realtime;

            } else if (chartTypeCode.equals("M009")) {
                res = R.drawable.symbol_no1_monthly;
            }

        } else if (tlineTypeCode.equals("TL007")) {

            res = R.drawable.symbol_star_playlist;

        } else if (tlineTypeCode.equalsIgnoreCase("TL006")) {

            // "TL006" is compared ignoring case, so "tl006" also matches, while "TL005" and
            // "TL007" must match exactly.
            res = R.drawable.icon_now_music;
        }

        return res;
    }

    public static int getTlineTypeVideo(String contsTypeCode){
        int res = 0;

        // Null returns 0 at once; an unknown code also returns 0.
        if (contsTypeCode == null)
            return res;

        if (contsTypeCode.equals("M010")) {

            res = R.drawable.symbol_new_mv_teaser;

        } else if (contsTypeCode.equals("M005")) {

            res = R.drawable.symbol_new_mv;

        } else if (contsTypeCode.equals("P002")) {

            res = R.drawable.symbol_star_video;
        }

        return res;
    }

    public static String getPickName(Context context, String emblemType, String emblemYn){

        // Null or empty values become "", which matches none of the checks below, so the method
        // then returns null.
        if(TextUtils.isEmpty(emblemType)) emblemType = "";
        if(TextUtils.isEmpty(emblemYn)) emblemYn = "";

        // The order of the checks sets priority, and every comparison ignores case. An emblemType
        // of STAR or BRAVO wins whatever emblemYn is, and emblemYn "Y" beats an emblemType of
        // PICK. For example, emblemType "pick" with emblemYn "y" returns emblemType_pick, not
        // emblemType_mainpick.
        if("STAR".equalsIgnoreCase(emblemType)) {
            return context.getResources().getString(R.string.emblemType_star);

        }else if("BRAVO".equalsIgnoreCase(emblemType)){
            return context.getResources().getString(R.string.emblemType_bravo);

        }else if("Y".equalsIgnoreCase(emblemYn)){
            return context.getResources().getString(R.string.emblemType_pick);

        }else if("PICK".equalsIgnoreCase(emblemType)){
            return context.getResources().getString(R.string.emblemType_mainpick);
        }else
            return null;
    }
}
