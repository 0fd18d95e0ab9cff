/*
 * Reply to the recent-song call, holding the StreamingSong rows that Gson reads from the listSong
 * key.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class StreamingSongListBody extends ResponseBody {

    @SerializedName("listSong")
    public List<StreamingSong> songList;
}
