/*
 * Shared response for the channel, now, photo and video topic requests: paging flags, streaming
 * auth info, the current topic title, notice text and module lists, plus a count and list of new
 * modules.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.v2.common.data.ModuleItem;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class ListChnlTopicBody extends ResponseBody {

    public boolean hasMore;
    public ChannelStreamingAuthInfo contAuthInfo;
    public int maxSeq;
    public String nowTopicTitle;
    public ArrayList<ModuleItem> moduleList;
    public String notiMesg;
    public int newListCnt;
    public ArrayList<ModuleItem> newModuleList;

}
