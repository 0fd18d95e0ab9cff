/*
 * Groups a rank date string with a song list and a list of topics.
 */
package com.brametro.dalvetor.v2.topic.data;

import java.util.ArrayList;

public class SongPower {
    public String rankDateStr;
    public ArrayList<SongList> songList;
    public ArrayList<Topic> listOfferDtl;
}
