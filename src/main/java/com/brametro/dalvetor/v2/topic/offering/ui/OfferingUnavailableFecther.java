/*
 * Stands in for an offering row whose template has no content form. It fills the full span with an
 * empty View, binds nothing, and derives its view type from the digits of the template string.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.topic.ui.TopicFetcher;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.util.LocalLog;

public class OfferingUnavailableFecther extends LoenRecyclerViewFetcher<OfferInfo> {
	private static final String TAG = LocalLog.makeLogTag(TopicFetcher.class);
    protected String offeringTemplate;


    public OfferingUnavailableFecther( OfferInfo offerData, String offeringTemplate ){
        super( offerData );
        this.offeringTemplate = offeringTemplate;
    }

    public SpanType getSpanType() {
        return SpanType.FullSpan;
    }


    public int getViewType() {
        
        // Stripping the prefix leaves the rest to parse, for example "TPLT00050001" becomes
        // "50001", which is 50001. Any string that doesn't parse as an int gives -1.
        String replacedViewType = offeringTemplate.replaceAll("TPLT000", "");
        int viewType = -1;
        try {
            viewType = Integer.parseInt( replacedViewType );
        } catch (Exception e) {
        }
        
        return viewType;
    }

    /**
     * A bare View is returned, so nothing in it is ever looked up by id.
     */
    @Override
    public View createLayout(Context context, ViewGroup parent) {
    	// 내용 없는 빈 레이아웃
        return new View(context);
    }


    /**
     * Nothing is bound because the empty layout has no child views.
     */
    @Override
    public void setDataForView(
        LoenViewHolder holder, OfferInfo offerData, int position) {
    
    }
    
    
}
