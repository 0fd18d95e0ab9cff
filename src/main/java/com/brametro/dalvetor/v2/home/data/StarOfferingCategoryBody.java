/*
 * Reply listing star-offering categories, each with a sequence, a name and a display flag string.
 */
package com.brametro.dalvetor.v2.home.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class StarOfferingCategoryBody extends ResponseBody {

    public ArrayList<OfferCate> offerCate;

    public class OfferCate {
        public int    starofferCateSeq;
        public String starofferCateName;
        public String dsplyYn;
    }

}
