/*
 * Rewrites image URLs to select a size variant near a requested pixel width. setCommonImgSize
 * fills the static per-category size tables, and until a category's table is set, getCommonImgSize
 * returns the URL unchanged. A lookup picks the table by ContentType, chooses a listed width, and
 * splices that entry's size text into the URL. If the request exceeds every listed width, the
 * "_org" marker is used instead. The tables are shared static state with no synchronization.
 */
package com.brametro.dalvetor.v1.utils;

import com.brametro.dalvetor.v2.topic.data.MelonImgList;

import java.util.ArrayList;

import loen.support.util.LocalLog;

public class MelonImageResizing {
    private static final String LOG_TAG = "MelonImageResizing" ;

    public enum ContentType {
        MUSIC /*Album image*/, MOVIE_WIDE /*MV Wide image*/, MOVIEW_4_BY_3 /*MV 4:3 image*/, ARTIST, PARTNER
    }

    /**
     * Static tables filled by setCommonImgSize and read by getMelonImgList; each stays null until
     * its category appears in the input.
     */
    private static ArrayList<MelonImgList> mAlbumSizeInfo;
    private static ArrayList<MelonImgList> mPhotoSizeInfo;
    private static ArrayList<MelonImgList> mArtistSizeInfo;
    private static ArrayList<MelonImgList> mMvWideSize;
    private static ArrayList<MelonImgList> mMv43Size;

    public static void setCommonImgSize(ArrayList<CommonImgSize> commonImgSize) {
        if (commonImgSize == null) {
            return;
        }

        // For each element, only the first non-null group in the order album, MV, artist, photo is
        // read. A later element of the same group overwrites the earlier table.
        for (int i = 0; i < commonImgSize.size(); i++) {
            if (commonImgSize.get(i).albumSizeInfo != null) {
                // Album, artist and photo groups use only their first entry's list.
                mAlbumSizeInfo = commonImgSize.get(i).albumSizeInfo.get(0).albumSize;
                continue;
            } else if (commonImgSize.get(i).mvSizeInfo != null) {
                for (int j = 0; j < commonImgSize.get(i).mvSizeInfo.size(); j++) {
                    // An MV entry that has both wide and 4:3 lists only sets the wide table.
                    if (commonImgSize.get(i).mvSizeInfo.get(j).mvWideSize != null) {
                        mMvWideSize = commonImgSize.get(i).mvSizeInfo.get(j).mvWideSize;
                        continue;
                    } else if (commonImgSize.get(i).mvSizeInfo.get(j).mv43Size != null) {
                        mMv43Size = commonImgSize.get(i).mvSizeInfo.get(j).mv43Size;
                        continue;
                    }
                }

                continue;
            } else if (commonImgSize.get(i).atistSizeInfo != null) {
                mArtistSizeInfo = commonImgSize.get(i).atistSizeInfo.get(0).atistSize;
                continue;
            } else if (commonImgSize.get(i).photoSizeInfo != null) {
                mPhotoSizeInfo = commonImgSize.get(i).photoSizeInfo.get(0).photoSize;
                continue;
            }
        }
    }

    public static String getCommonImgSize(ContentType type, String imgUrl, int width) {
        LocalLog.LOGD(LOG_TAG, "getCommonImgSize imageUrl : " + imgUrl + ", width : " + width);

        ArrayList<MelonImgList> reSizingList = getMelonImgList(type);
        if (reSizingList == null) {
            return imgUrl;
        }

        return getResizingImageUrl(reSizingList, imgUrl, width);
    }
    
    private static ArrayList<MelonImgList> getMelonImgList(ContentType type) {
    	ArrayList<MelonImgList> reSizingList = null;
    	if (type == ContentType.MUSIC) {
            reSizingList = mAlbumSizeInfo;
    	} else if (type == ContentType.MOVIE_WIDE) {
            reSizingList = mMvWideSize;
    	} else if (type == ContentType.MOVIEW_4_BY_3) {
            reSizingList = mMv43Size;
    	} else if (type == ContentType.ARTIST) {
            reSizingList = mArtistSizeInfo;
    	} else if (type == ContentType.PARTNER) {
            reSizingList = mPhotoSizeInfo;
    	}
    	
    	return reSizingList;
    }

    private static String getResizingImageUrl(ArrayList<MelonImgList> reSizingList, String imageUrl, int widht) {
        int minValue = 0;
        int maxValue = 0;

        for ( int i =0; i < reSizingList.size(); i++)
        {
            // Widths are numeric strings; a non-numeric one makes Integer.parseInt throw
            // NumberFormatException.
            int reWidth = Integer.parseInt(reSizingList.get(i).width);
            
            // minValue tracks the smallest width strictly above the request and maxValue the
            // largest at or below it, with 0 meaning none found.
            if (reWidth > widht) {
                if (minValue == 0) {
                    minValue = reWidth;
                }

                if (minValue > reWidth) {
                    minValue = reWidth;
                }
            } else {
                if (maxValue == 0) {
                    maxValue = reWidth;
                }

                if (maxValue < reWidth) {
                    maxValue = reWidth;
                }
            }
        }

        int convertSize = 0;
        // When both are found, minValue is always larger, so the smallest width above the request
        // wins. For widths 100, 200 and 500 with a request of 300, minValue is 500 and maxValue is
        // 200, so 500 is chosen.
        if (minValue < maxValue) {
            convertSize = maxValue;
        } else {
            convertSize = minValue;
        }

        // 요청사이즈가 설정된 사이즈보다 큰 경우는 오리지널 이미지로 가져옴.
        if (widht > convertSize) {
            return convertImageUrl(imageUrl, "_org");
        }

        int convertIndex = 0;
        for (int i =0; i < reSizingList.size(); i++) {
            if (convertSize == Integer.parseInt(reSizingList.get(i).width)) {
                convertIndex = i;
                break;
            }
        }

        return convertImageUrl(imageUrl, reSizingList.get(convertIndex).sizeTxt);
    }

    private static String convertImageUrl(String imageUrl, String convertSizeTxt) {
        // Strings shorter than four characters are returned as-is because the splice below needs a
        // four-character suffix.
        if (imageUrl == null || imageUrl.length() < 4) {
            return imageUrl;
        }

        if (imageUrl.contains("_org")) {
            // String.replace swaps every "_org" occurrence, not just the last.
            imageUrl = imageUrl.replace("_org", convertSizeTxt);
        } else {
            // Without the marker, the size text goes before the last four characters, assumed to
            // be an extension. For example, "a/b.jpg" with text T becomes "a/bT.jpg".
            String orgLastFour = imageUrl.substring(imageUrl.length() - 4, imageUrl.length());
            imageUrl = imageUrl.substring(0, imageUrl.length() - 4) + convertSizeTxt + orgLastFour;
        }

        return imageUrl;
    }
}
