/*
 * Wraps one recycler row that is either a server module item (type "TOPIC" or "OFFER") or a
 * locally built notice, title or streaming-auth row. Each setter overwrites moduleGubunType, so
 * the last setter called decides the row type. getViewFetcher switches on that type and builds a
 * new fetcher on every call. The constructor copies type, module and offer from the source item
 * and rewrites each offering topic's template. A TOPIC row uses the photo grid fetcher only when
 * modules has entries.
 */
package com.brametro.dalvetor.v2.channel.data;

import android.view.View;

import com.brametro.dalvetor.v2.channel.ui.ChannelNoticeFetcher;
import com.brametro.dalvetor.v2.channel.ui.ChannelPhotoTopicListItemGridFetcher;
import com.brametro.dalvetor.v2.channel.ui.ChannelStreamingAuthFetcher;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.common.ui.TitleFetcher;
import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class ChannelRecyclerViewItem extends ModuleItem implements LoenRecyclerViewItem {

    /**
     * These three keys sit beside the server values "TOPIC" and "OFFER" in the switch of
     * getViewFetcher.
     */
    public static final String MODULE_GUBUN_TYPE_NOTICE = "MODULE_GUBUN_TYPE_NOTICE";
    public static final String MODULE_GUBUN_TYPE_TITLE = "MODULE_GUBUN_TYPE_TITLE";
    public static final String MODULE_GUBUN_TYPE_STREAMING_AUTH = "MODULE_GUBUN_TYPE_STREAMING_AUTH";

    private ChnlInfo mChnlInfo;
    private TitleFetcher.TitleData mTitleData;
    private ChannelStreamingAuthInfo mStreamingAuthInfo;
    private ChannelPhotoTopicListItemGridFetcher.PhotoGridType mChannelImageTabGridType;

    public ArrayList<ListChnlAncmTopicBody.NoticeModuleItem> noticeModuleList;
    public ArrayList<Topic> modules;

    /**
     * With a null item only chnlInfo and an empty modules list are set, so one of the setters must
     * supply the row type.
     */
    public ChannelRecyclerViewItem(ModuleItem item,ChnlInfo chnlInfo) {
        mChnlInfo = chnlInfo;

        if(item!= null) {
            this.moduleGubunType = item.moduleGubunType;
            this.module = item.module;
            this.offerInfo = item.offerInfo;

            // The offer list reference is copied, not its elements, so setting "LTL1" here changes
            // the same Topic objects the source item holds.
            if( offerInfo != null && offerInfo.offeringTopicList != null){
                for(Topic topic : offerInfo.offeringTopicList ){
                    topic.setTopicTplt("LTL1");
                }
            }
        }

        // Starts empty so getViewFetcher can test its size; adding topics switches a TOPIC row to
        // the photo grid.
        modules = new ArrayList<>();
    }

    /**
     * A null list is ignored and leaves both the list and the current row type unchanged.
     */
    public void setNoticeList(ArrayList<ListChnlAncmTopicBody.NoticeModuleItem> list){
        if(list != null) {
            noticeModuleList = list;
            moduleGubunType = MODULE_GUBUN_TYPE_NOTICE;
        }
    }

    public void setPhotoGridType(ChannelPhotoTopicListItemGridFetcher.PhotoGridType type){
        mChannelImageTabGridType = type;
    }

    public void setChnlInfo(ChnlInfo chnlInfo){
        mChnlInfo = chnlInfo;
    }

    /**
     * Builds fresh title data on each call, replacing any earlier one; the type code is passed
     * through unchanged to TitleFetcher.
     */
    public void setTitleTopic(String title, View.OnClickListener listener, String orderBy, String viewNowAtistYn, boolean isLive){
        mTitleData = new TitleFetcher.TitleData();
        mTitleData.title = title;
        mTitleData.orderBy = orderBy;
        mTitleData.type = 1515002;
        mTitleData.viewNowAtistYn = viewNowAtistYn;
        mTitleData.onClickListener = listener;
        mTitleData.isLive = isLive;
        moduleGubunType = MODULE_GUBUN_TYPE_TITLE;
    }

    public void setStreamingAuthData(ChannelStreamingAuthInfo chnlStreamingAuthInfo){
        mStreamingAuthInfo = chnlStreamingAuthInfo;
        moduleGubunType = MODULE_GUBUN_TYPE_STREAMING_AUTH;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        // Types that match no case fall through to the null return.
        switch (moduleGubunType){
            case "TOPIC":

                // Example: a TOPIC row with two added topics gets the grid fetcher using
                // mChannelImageTabGridType; with none it defers to the module's own fetcher.
                if(modules.size() > 0) {
                    return new ChannelPhotoTopicListItemGridFetcher(this, mChannelImageTabGridType);
                } else return module.getViewFetcher();

            case "OFFER":

                return offerInfo.getViewFetcher();
            case MODULE_GUBUN_TYPE_NOTICE:
                // Reads chnlSeq from mChnlInfo, so a notice row needs channel info set by the
                // constructor or setChnlInfo.
                return new ChannelNoticeFetcher(noticeModuleList,mChnlInfo.chnlSeq);

            case MODULE_GUBUN_TYPE_TITLE:
                return new TitleFetcher(mTitleData);

            case MODULE_GUBUN_TYPE_STREAMING_AUTH:

                // Passes the stored channel info along with the auth data, which must be set first
                // through setStreamingAuthData.
                return new ChannelStreamingAuthFetcher(mStreamingAuthInfo,mChnlInfo);
        }
        return null;
    }
}
