/*
 * Wraps a ModuleItem as one row of the home RecyclerView and chooses its view fetcher from
 * moduleGubunType. Callers copy a module in through the constructor, or turn the row into a title
 * with setTitleOffering or setTitleTopic. They may then set a click listener and a topic template
 * before calling getViewFetcher, which reads those settings at call time. Title rows get a new
 * TitleFetcher, OFFER rows delegate to offerInfo and TOPIC rows delegate to module, each with the
 * stored click listener attached.
 */
package com.brametro.dalvetor.v2.home.data;

import android.view.View;

import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.common.ui.TitleFetcher;
import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class MainRecyclerViewItem extends ModuleItem implements LoenRecyclerViewItem {

    public static final String MODULE_GUBUN_TYPE_TITLE = "MODULE_GUBUN_TYPE_TITLE";
    public ArrayList<Topic> modules;

    private String mTopicTpltCode = "LTL2";

    private LoenRecyclerViewAdapter.OnItemClickListener mItemClick;
    private TitleFetcher.TitleData                      mTitleData;

    /**
     * A null item copies nothing, but modules is still created as an empty list.
     */
    public MainRecyclerViewItem(ModuleItem item) {
        if (item != null) {
            this.moduleGubunType = item.moduleGubunType;
            this.offerInfo = item.offerInfo;
            this.module = item.module;

        }

        modules = new ArrayList<Topic>();
    }

    //"타이틀"에서 사용될 메시지 지정
    public void setTitleOffering(String title) {
        mTitleData = new TitleFetcher.TitleData();
        mTitleData.type = 1515001;
        mTitleData.title = title;
        // Setting the title type sends getViewFetcher into the title branch, whatever type the row
        // held before.
        moduleGubunType = MODULE_GUBUN_TYPE_TITLE;
    }

    public void setTitleTopic(String title, View.OnClickListener onClickListener, String orderBy) {
        mTitleData = new TitleFetcher.TitleData();
        mTitleData.title = title;
        mTitleData.orderBy = orderBy;
        mTitleData.type = 1515003;
        mTitleData.onClickListener = onClickListener;
        moduleGubunType = MODULE_GUBUN_TYPE_TITLE;
    }

    public void setTopicLiveTplt(String tpltCode) {
        mTopicTpltCode = tpltCode;
    }

    public void setOnFetcherItemClickListener(LoenRecyclerViewAdapter.OnItemClickListener itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {

        // moduleGubunType must not be null here, because switching on a null String throws. Any
        // type other than the three exact, case-sensitive cases returns null.
        switch (moduleGubunType) {

            case MODULE_GUBUN_TYPE_TITLE:
                TitleFetcher titleFetcher = new TitleFetcher(mTitleData);
                titleFetcher.setOnFetcherItemClickListener(mItemClick);
                return titleFetcher;

            case "OFFER":
                LoenRecyclerViewFetcher fetcher = offerInfo.getViewFetcher();
                fetcher.setOnFetcherItemClickListener(mItemClick);
                return fetcher;

            case "TOPIC":
                module.setTopicTplt(mTopicTpltCode);

                LoenRecyclerViewFetcher viewFetcher = module.getViewFetcher();
                viewFetcher.setOnFetcherItemClickListener(mItemClick);

                // offerOrder를 가장 마지막 순서로 지정
                module.offerOrder = 100;
                module.starOfferTpltCode = "TPLT100";

                return viewFetcher;
        }

        return null;
    }

}
