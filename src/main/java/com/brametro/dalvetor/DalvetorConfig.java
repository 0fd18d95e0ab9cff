/*
 * Shared static settings: default image resource ids, all 0 here, image resize path segments and
 * the list page size. CPLAN_DEFAULT is not final, so any code can change it.
 */
package com.brametro.dalvetor;

public class DalvetorConfig {

    public static String CPLAN_DEFAULT = "N";

    public static final int IMAGE_DEFAULT = 0;
    public static final int IMAGE_DEFAULT_ARTIST = 0;
    public static final int IMAGE_DEFAULT_MUSIC = 0;
    public static final int IMAGE_DEFAULT_VIDEO = 0;
    public static final int IMAGE_DEFAULT_PIC = 0;

    public static final String IMG_THUMB_TOPIC = "";
    /**
     * Each resize segment differs only by its trailing number. IMG_THUMB_TOPIC is empty.
     */
    public static final String IMG_THUMB_SRVY = "/melon/resize/108";
    public static final String IMG_THUMB_SRVY_TOPIC = "/melon/resize/168";
    public static final String IMG_THUMB_SRVY_MAIN = "/melon/resize/154";

    public static final String IMG_THUMB_RESIZE_L = "/melon/resize/600";
    public static final String IMG_THUMB_RESIZE_M = "/melon/resize/300";
    public static final String IMG_THUMB_RESIZE_S = "/melon/resize/110";

    /**
     * The number of items requested per page in lists.
     */
    public static final int LIST_PAGE_SIZE = 30;
}
