/*
 * Builds and binds a theme-photo offering module: a fixed-height grid of at most five topics plus
 * a container that opens ThemePhotoActivity. createOfferModuleLayout sizes the grid from the
 * screen width and picks its divider by the offering template. setOfferDataForView recomputes the
 * same height and tags each topic with call data and a layout template, chosen by that same
 * template check. It creates the adapter on the first bind and swaps the adapter's list on later
 * binds.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.theme.ThemePhotoActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.util.ArrayList;
import java.util.List;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

public class OfferingThemePhotoFetcher extends OfferingTopicFetcher {

    public OfferingThemePhotoFetcher( OfferInfo offering, String offeringTopicKey ){
        super(offering, offeringTopicKey);
    }

    @Override
    public View createOfferModuleLayout( Context context, ViewGroup parent ){
        LocalLog.d( "dev4", "theme photo offering : createOfferModuleLayout" );
        View view = LayoutInflater.from(context).inflate( R.layout.offering_list_module_topic_theme_photo, parent, false );

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_theme_photo);
        recyclerView.setHasFixedSize( true );
        recyclerView.setLongClickable( true );
        recyclerView.setNestedScrollingEnabled( false );


        // The grid width is the screen width less 34dp, split into three cells by integer
        // division, and the grid is two cells tall. For a 1080px screen where 34dp is 102px: (1080
        // − 102) / 3 = 326, so the height is 652px.
        int parentWidth =  DeviceScreenUtil.getScreenWidth(context) - Utillities.dpToPx(context, 34);
        int itemWidth = parentWidth / 3;

        recyclerView.getLayoutParams().height = itemWidth * 2;

        // This template comparison sets the grid's divider; the same comparison in
        // setOfferDataForView picks LTL7 or LTL6 for each topic, so the two must change together.
        if( offeringTemplate.equalsIgnoreCase("TPLT00010018")){
            recyclerView.addItemDecoration(new Offering2x3ImageDivider(context));
        } else {
            recyclerView.addItemDecoration(new Offering3x2ImageDivider(context));
        }

        // A vertical spannable grid with 3 columns and 2 rows, matching the two-cell height set
        // above.
        SpannableGridLayoutManager slm = new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 3, 2);

        recyclerView.setLayoutManager( slm );



        return view;
    }

    @Override
    public void setOfferDataForView( LoenRecyclerViewFetcher.LoenViewHolder holder, final OfferInfo data, final int position ){
        LocalLog.d( "dev4", "theme photo offering : " + data.toString() );

        // Same formula as in createOfferModuleLayout; the result is applied again to the bound
        // grid below.
        int parentWidth =  DeviceScreenUtil.getScreenWidth(holder.context) - Utillities.dpToPx(holder.context, 34);
        int itemWidth = parentWidth / 3;

        if( ContentsLayout != null ){
            ContentsLayout.setPadding(DeviceScreenUtil.convertDpToPixel(16, holder.context), 0, DeviceScreenUtil.convertDpToPixel(16, holder.context), DeviceScreenUtil.convertDpToPixel(16, holder.context));
        }

        List<Topic> offeringList = new ArrayList<>();
        // The size check runs after a topic is tagged, so the list keeps at most five topics while
        // a sixth topic, if present, is also tagged before the loop stops; topics after that are
        // untouched.
        for(Topic offeringTopic : data.offeringTopicList) {
            offeringTopic.setCallData( getOfferingCallData( holder.context , offeringTopic, data ) );
            offeringTopic.setTopicTplt( offeringTemplate.equalsIgnoreCase("TPLT00010018") ? "LTL7" : "LTL6" );
            if (offeringList.size() >= 5) {
                break;
            }
            offeringList.add( offeringTopic );
        }

        // With no message the text view is not touched and keeps whatever the layout or an earlier
        // bind put there.
        if ( !TextUtils.isEmpty( data.themePhotoMsg ) ) {
            LoenTextView txtThemePhotoOffering = (LoenTextView) holder.get(R.id.txt_theme_photo_offering);
            txtThemePhotoOffering.setText( data.themePhotoMsg );
        }

        DalvetorViewPressed.setPressedView( holder.get( R.id.theme_photo_container ), new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                DalvetorClickLogBuilder.clickThemePhotoOfferingBtn(view.getContext(), data);
                ThemePhotoActivity.callStartActivity(view.getContext());
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recycler_theme_photo);
        recyclerView.getLayoutParams().height = itemWidth * 2;
        // The first bind on this grid creates the adapter; later binds reuse it, replace its list
        // and redraw every item.
        if( recyclerView.getAdapter() == null ){
            recyclerView.setAdapter(new LoenRecyclerViewAdapter( recyclerView, offeringList ));
        } else {
            LoenRecyclerViewAdapter adapter =(LoenRecyclerViewAdapter) recyclerView.getAdapter();
            adapter.setItemList( offeringList );
            adapter.notifyDataSetChanged();
        }

    }

}
