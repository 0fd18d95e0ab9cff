/*
 * Builds and binds an offering module that shows members as a horizontal row of profile cards,
 * each with an avatar, a style-type icon and a nickname. createOfferModuleLayout inflates the
 * module and adds the card spacing. When the context is ChannelMainActivity, it also ties touches
 * on the list to that activity's pull-to-refresh. setOfferDataForView then fills the module from
 * an OfferInfo, building a new adapter and layout manager on each bind. Tapping a card opens
 * MyPlayMainActivity with that member's key and the current channel's details.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class OfferingMemberKeyFetcher extends OfferingFetcher {
    /**
     * True only while this fetcher's touch listener is the one that disabled the refresh layout,
     * so a layout that other code had already disabled is not switched back on when the touch
     * ends. It is an instance field, so every layout created by this fetcher shares it.
     */
    boolean blockRefresh = false;
    public OfferingMemberKeyFetcher( OfferInfo offering, String template ){
        super(offering, template);
    }
    @Override
    public View createOfferModuleLayout( Context context, ViewGroup parent ){
        View view = LayoutInflater.from(context).inflate( R.layout.offering_list_module_chnl, parent, false );
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Nested scrolling is turned off so the list does not pass its scrolls on to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled( false );
        recyclerView.addItemDecoration( new MemberRecyclerDivider() );

        if (context instanceof ChannelMainActivity) {
            final SwipeRefreshLayout refreshLayout = ((ChannelMainActivity)context).getRefreshLayout();
            if ( refreshLayout != null ) {
                // Pull-to-refresh is switched off for each gesture that begins on the list, so a
                // drag here cannot start a refresh. It is switched back on when the gesture ends,
                // is cancelled or moves outside. Returning false means no touch is intercepted, so
                // the list and its items still receive them.
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent( RecyclerView rv, MotionEvent e ) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN :
                                if ( refreshLayout.isEnabled() ) {
                                    refreshLayout.setEnabled(false);
                                    blockRefresh = true;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE :
                                break;
                            case MotionEvent.ACTION_CANCEL :
                            case MotionEvent.ACTION_UP :
                            case MotionEvent.ACTION_OUTSIDE :
                                if ( blockRefresh ) {
                                    refreshLayout.setEnabled(true);
                                    blockRefresh = false;
                                }
                                break;
                        }
                        return false;
                    }
                    @Override
                    public void onTouchEvent( RecyclerView rv, MotionEvent e ) {
                    }
                    @Override
                    public void onRequestDisallowInterceptTouchEvent( boolean disallowIntercept ) {
                    }
                });
            }

        }
        return view;
    }
    @Override
    public void setOfferDataForView( LoenRecyclerViewFetcher.LoenViewHolder holder, final OfferInfo data, final int position ){
        // ContentsLayout comes from the parent fetcher and may be null; when present its padding
        // is cleared so the card offsets alone set the edges.
        if (ContentsLayout != null) {
            ContentsLayout.setPadding(0, 0, 0, 0);
        }

        RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recyclerView);
        // A fresh horizontal layout manager and a fresh adapter are built on every bind, so a
        // recycled holder never keeps the previous offering's members; the manager is attached
        // after the adapter.
        LinearLayoutManager llm = new LinearLayoutManager(holder.context);
        llm.setOrientation( LinearLayoutManager.HORIZONTAL );
        if ( monthWeek != null ) {
            monthWeek.setText( data.monthWeek );
            monthWeek.setVisibility(View.VISIBLE);
        }

        recyclerView.setAdapter( new LoenRecyclerViewSimpleAdapter<OfferInfo.Member>( recyclerView, data.offeringMemberList ) {
            @Override
            public void setDataForView( LoenRecyclerViewFetcher.LoenViewHolder holder, final OfferInfo.Member memberData, int position ){
                holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public boolean onClick( View view, int position ) {
                        // The member page opens only when the list sits in ChannelMainActivity,
                        // because the artist id, image, title and sequence come from that
                        // activity's ChnlInfo; elsewhere a tap does nothing. Returning false
                        // reports the click as not consumed.
                        if ( view.getContext() instanceof ChannelMainActivity) {
                            ChnlInfo chn = ((ChannelMainActivity)view.getContext()).getChnlInfo();
                            MyPlayMainActivity.callStartActivity(view.getContext(), 0, memberData.memberNickname, memberData.profileImg, memberData.profileImg, chn.atistId, memberData.memberKey, chn.imgUrl, chn.chnlTitle, chn.chnlSeq );
                        }
                        return false;
                    }
                });
                CircularResourceImageView profileImg = (CircularResourceImageView) holder.get( R.id.circularImageView_offering_list_module_chnl_item );
                LoenTextView memberkeyNickname = (LoenTextView) holder.get(R.id.textView_offering_list_module_memberkey_nickname);
                profileImg.setCircleStrokeColor(Color.parseColor("#0C000000"));
                profileImg.setImageUrl(memberData.profileImg, R.drawable.default_profile04);
                profileImg.setIsLoadingColor(false);
                LoenImageView styleTypeCodeIcon = (LoenImageView) holder.get(R.id.memberkey_style_type_code_icon);
                styleTypeCodeIcon.setImageResource( TemperatureDegreeResource.getStyleTypeIcon( memberData.styleTypeCode ) );
                memberkeyNickname.setText(memberData.memberNickname);
            }
            @Override
            public int getLayoutResId(){
                return R.layout.offering_list_module_memberkey_item;
            }
        });
        recyclerView.setLayoutManager(llm);
    }

    /**
     * Spaces the cards: the first gets 16dp left and 32dp right, the last gets 16dp right only,
     * every other card 32dp right. With 3 cards, positions 0, 1 and 2 get left/right offsets of
     * 16/32, 0/32 and 0/16. With a single card, position 0 is also the last but takes the first
     * branch, so it gets 16dp left and 32dp right.
     */
    private class MemberRecyclerDivider extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets( Rect outRect, int itemPosition, RecyclerView parent) {
            int lastPosition = parent.getAdapter().getItemCount() - 1;
            if ( itemPosition == 0 )
                outRect.set(DeviceScreenUtil.convertDpToPixel(16,parent.getContext()), 0, DeviceScreenUtil.convertDpToPixel(32,parent.getContext()), 0);
            else if (itemPosition == lastPosition)
                outRect.set(0, 0, DeviceScreenUtil.convertDpToPixel(16,parent.getContext()), 0);
            else
                outRect.set(0, 0, DeviceScreenUtil.convertDpToPixel(32,parent.getContext()), 0);
        }
    }

}
