/*
 * Shape of the main popup reply: a total count plus announcements, each with a sequence, title,
 * text, date, image and link URLs, and a view count.
 */
package com.brametro.dalvetor.v2.home.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class MainPopupBody extends ResponseBody {

    public int                      totalListCount;
    public ArrayList<MainPopupList> mainPopupList;

    public class MainPopupList {
        public long      ancmSeq;
        public String    ancmTitle;
        public String    textCont;
        public String    regDate;
        public String    imgUrl;
        public String    linkUrl;
        public int       viewCnt;
    }

}
