/*
 * Image URL and link URL pair for one main banner.
 */
package com.brametro.dalvetor.v2.topic.data;

public class MainBanner {

    public String offerImgUrl;
    public String offerLinkUrl;

}
