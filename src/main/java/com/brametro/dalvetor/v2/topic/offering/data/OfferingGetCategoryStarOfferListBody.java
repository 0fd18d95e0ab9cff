/*
 * Response for the category offering request: one page of modules and whether more pages exist.
 */
package com.brametro.dalvetor.v2.topic.offering.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class OfferingGetCategoryStarOfferListBody extends ResponseBody
{
    public ArrayList<OfferInfo> cateOfferList;
    public boolean hasMore;
}
