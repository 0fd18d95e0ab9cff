/*
 * Renders one offering module as a title, two action buttons and a paged grid of channels, six per
 * page in three columns, with a dot indicator below. The constructor converts the fixed indicator
 * and pager sizes from dp to pixels once, and createLayout inflates the module and styles the
 * indicator. On each bind, setDataForView copies the offer's channels into the shared mList and
 * derives the page count from it. It then builds a pager adapter whose pages each slice mList and
 * feed a nested grid adapter. Indicator and pager sizes are set last, from the same counts.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorConfig;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.data.CplanApi;
import com.brametro.dalvetor.v2.common.data.CplanBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.search.SearchMainActivity;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.widget.CirclePageIndicator;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.util.ArrayList;
import java.util.List;

import loen.support.app.LoenRecyclerView;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * 채널 - 팬 가입 채널
 */

public class OfferingChnlFanJoinFetcher extends LoenRecyclerViewFetcher<OfferInfo> {

    /**
     * Indicator dot size in pixels, from 6dp; added to mCirclePadding once per page to size the
     * indicator width.
     */
    private final int mCircleSize;
    /**
     * Space per indicator dot in pixels, from 5dp.
     */
    private final int mCirclePadding;
    /**
     * Height of one grid row in pixels, from 144dp; the pager is one or two of these tall.
     */
    private final int mPagerHeight;

    /**
     * Channels per pager page, which is two rows of the three-column grid.
     */
    private static final int PAGE_PER_COUNT = 6;

    /**
     * Working copy of the current offer's channels; it is cleared and refilled on every bind, and
     * page slices are cut from it.
     */
    private ArrayList<ChnlList> mList = new ArrayList<>();

    public OfferingChnlFanJoinFetcher(OfferInfo item, String offeringTemplate) {
        super(item);

        // Metrics come from the application context because the constructor receives no view or
        // context.
        Resources r = DalvetorApplication.getContext().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // applyDimension returns a float and the int cast truncates it, so 6dp at a density of
        // 2.625 gives 15.75 and becomes 15 px.
        mCircleSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        mCirclePadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        mPagerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144, metrics);

    }


    /**
     * A distinct view type, so the recycler only hands this fetcher views built by its own
     * createLayout.
     */
    @Override
    public int getViewType() {
        return 40002;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {

        final View convertView = LayoutInflater.from(context).inflate(R.layout.offering_list_module_chnl_fan_join, parent, false);

        final CirclePageIndicator indicator = (CirclePageIndicator)convertView.findViewById(R.id.offering_module_viewpager_indicator);
        // Dots switch between the on and off bitmaps instead of fading; the pager is attached
        // later in setDataForView, and only when there is more than one page.
        indicator.setFades(false);
        indicator.setSelectBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ch_notice_quee_on));
        indicator.setNoneSelectBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ch_notice_quee_off));

        return convertView;
    }
    @Override
    public void setDataForView(final LoenViewHolder holder, final OfferInfo mOfferData, int position) {
        final Context context = holder.context;
        final ViewPager pager = (ViewPager) holder.get(R.id.offering_module_viewpager);
        final CirclePageIndicator indicator = (CirclePageIndicator) holder.get(R.id.offering_module_viewpager_indicator);


        LoenTextView tv_offering_chnl_rank_title = (LoenTextView) holder.get(R.id.tv_offering_chnl_rank_title);
        // The offer name is rendered as HTML, so markup in it is interpreted.
        tv_offering_chnl_rank_title.setTextHtml(mOfferData.starofferName);

        // The rank button asks CplanApi first and navigates only on its answer; context is cast to
        // BaseActivity, so the module must be hosted by one.
        DalvetorViewPressed.setPressedView(holder.get(R.id.iv_offering_chnl_rank_bt) , view -> {
            BaseActivity baseActivity = (BaseActivity)context;
            baseActivity.requestApi(new CplanApi(), new BaseRequest.OnRequestCallback<CplanBody>(){

                // When getCplanYn matches DalvetorConfig.CPLAN_DEFAULT, ignoring case, this opens
                // MyMainActivity with "open_type_my" and 1; any other value shows the server's
                // message in an alert instead.
                @Override
                public void onResult(Response response, CplanBody body) {
                    //콘플랜 활성화 여부에 따라
                    if(DalvetorConfig.CPLAN_DEFAULT.equalsIgnoreCase(body.getCplanYn())){
                        // 랭킹차트 보기
                        MyMainActivity.callMyActivity(context,"open_type_my", 1);

                    }else{
                        DalvetorDialog.showAlertDialog(context, context.getString(R.string.alert_title), body.getMessage(), null);
                    }
                }

                @Override
                public void onError(NetworkError error) {

                }

            });
        });

        // 아티스트 검색하기
        DalvetorViewPressed.setPressedView(holder.get(R.id.iv_offering_artist_search_bt) , view -> {
            SearchMainActivity.callStartActivity(context);
        });

        //채널 6개씩 끊음
        mList.clear();
        // Clearing before addAll keeps channels from a previously bound offer out of the shared
        // list.
        mList.addAll(mOfferData.offeringChnlInfoList);
        final int totalCount = mList.size();
        // Pages are rounded up: 13 channels give ceil(13 / 6.0) = 3 pages, and an empty list gives
        // 0.
        int pageCount = (int)Math.ceil(totalCount / (double)PAGE_PER_COUNT);

        // The page count comes from the getCount override below, not from the list passed in, and
        // each page builds its own grid.
        LoenViewPagerSimpleAdapter<ChnlList> pagerAdapter = new LoenViewPagerSimpleAdapter<ChnlList>(pager, mOfferData.offeringChnlInfoList) {

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public int getLayoutResId() {
                return R.layout.chnl_fan_join_grid;
            }

            @Override
            public void setDataForView(LoenViewHolder holder, ChnlList menu, int position) {
                LoenRecyclerView recyclerView = (LoenRecyclerView) holder.get(R.id.recycler_chnl_join_grid);
                // Nested scrolling is off so the grid does not scroll on its own inside the outer
                // list.
                recyclerView.setNestedScrollingEnabled(false);
                // Three columns, matching the position % 3 gravity rule in the item binder.
                recyclerView.setLayoutManager(new GridLayoutManager(holder.context, 3));

                // Slice bounds for this page: page 2 of 13 channels gives fromIndex 12 and toIndex
                // 18, which is clamped to 13, so the last page shows one channel.
                int fromIndex = position * PAGE_PER_COUNT;
                int toIndex = fromIndex + PAGE_PER_COUNT;
                toIndex = toIndex > totalCount ? totalCount : toIndex;

                // Copies the slice into its own list, because a subList view of mList stops being
                // valid once a later bind clears and refills it.
                final ArrayList<ChnlList> items = new ArrayList<>(mList.subList(fromIndex, toIndex));

                LoenRecyclerViewSimpleAdapter<ChnlList> adapter = new LoenRecyclerViewSimpleAdapter<ChnlList>(recyclerView,  items) {

                    @Override
                    public int getLayoutResId() {
                        return R.layout.item_dalvetor_channel_fan_join;
                    }

                    @Override
                    public void setDataForView(LoenViewHolder holder, ChnlList item, int position) {
                        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Column within the three-column grid: position 4 gives 1, so that cell is
                        // centred; 0 aligns to the start and 2 to the end.
                        int posCount = position % 3;
                        if(posCount == 0){
                            itemParam.gravity = Gravity.START;
                        }else if(posCount == 1){
                            itemParam.gravity = Gravity.CENTER_HORIZONTAL;
                        }else if(posCount == 2) {
                            itemParam.gravity = Gravity.END;
                        }
                        // New params are set on every bind, so a recycled cell never keeps another
                        // column's gravity.
                        holder.itemView.setLayoutParams(itemParam);

                        final CircularResourceImageView iv_chnnel_icon = (CircularResourceImageView) holder.get(R.id.iv_chnnel_icon);
                        LoenImageView iv_artist_txt = (LoenImageView) holder.get(R.id.iv_artist_txt);
                        LoenTextView tv_chnnel_name = (LoenTextView) holder.get(R.id.tv_chnnel_name);

                        iv_chnnel_icon.setCircleStrokeColor(Color.parseColor("#0C000000"));
                        iv_chnnel_icon.setImageUrl(item.offerImgUrl, R.drawable.default_profile04);
                        tv_chnnel_name.setText(item.chnlTitle);

                        // The click-log record is filled at bind time from this channel and the
                        // offer, then sent when the cell is tapped; contentSeq and offerSeq are
                        // numbers turned into strings.
                        final DalvetorClickLogBuilder.ClickMainOfferingItem clickItem = new DalvetorClickLogBuilder.ClickMainOfferingItem();
                        clickItem.item = item;
                        clickItem.order = mOfferData.offerOrder;
                        clickItem.templeateType = mOfferData.starOfferTpltCode;      // 추천 컨텐츠 타입
                        clickItem.actionType = "V1";    // 이동
                        clickItem.contentType = "N10006"; // 추천 컨텐츠 대상 타입
                        clickItem.contentSeq = item.atistId + "";  // 타겟 컨텐츠 PK
                        clickItem.offerSeq = mOfferData.starofferSeq + "";      // 행사 PK
                        clickItem.offerDtlSeq = item.offerDtlSeq;
                        // Logs the click first, then opens the channel screen with the channel
                        // sequence and the icon view.
                        holder.itemView.setOnClickListener((view) -> {
                            DalvetorClickLogBuilder.clickMainOffering(view.getContext(), clickItem);

                            ChnlList chnlItem = (ChnlList)clickItem.item;
                            long chnlSeq = chnlItem.chnlSeq;
                            ChannelMainActivity.callStartActivity(view.getContext(), chnlSeq, iv_chnnel_icon);
                        });
                        // The badge shows only for an exact "Y"; null or any other value,
                        // including lowercase "y", hides it.
                        iv_artist_txt.setVisibility(item.atistActStartYn != null && item.atistActStartYn.equals("Y") ? View.VISIBLE : View.GONE);
                    }

                };

                recyclerView.setAdapter(adapter);

            }

        };

        pager.setAdapter(pagerAdapter);

        // Only the scroll state is used; selection and scroll offsets are ignored.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // State 0 is ViewPager's idle state, so the activity's swipe is off while the pager is
            // dragged or settling and back on once it stops.
            @Override
            public void onPageScrollStateChanged(int state) {
                if ( context instanceof BaseActivity) {
                    ((BaseActivity)context).setSwipeEnable((state == 0));
                }
            }
        };
        // The previous bind's listener is kept in a tag keyed by the pager's own id; removing it
        // first stops a recycled pager from gathering one listener per bind.
        Object oldListener = pager.getTag(R.id.offering_module_viewpager);
        if (oldListener instanceof ViewPager.OnPageChangeListener) {
            pager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) oldListener);
        }
        pager.addOnPageChangeListener(pageChangeListener);
        // Stored so the next bind can find and remove this listener.
        pager.setTag(R.id.offering_module_viewpager, pageChangeListener);

        // One page or none needs no indicator.
        if (pageCount <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(pager);

            // The indicator width fits its dots: 3 pages give 3 × (6dp + 5dp), in pixels.
            indicator.getLayoutParams().width = (mCircleSize + mCirclePadding) * pageCount;
        }

        // The pager is two rows tall when there are more than three channels and one row
        // otherwise, so 4 channels give 2 × 144dp. The height follows the total count, not the
        // current page.
        pager.getLayoutParams().height = mPagerHeight * ( mList.size() > 3 ? 2 : 1 );

    }



}
