/*
 * Plain serializable holder of eight activity counts, each kept as a String rather than a number.
 */
package com.brametro.dalvetor.v2.my.data;

import java.io.Serializable;

public class ActiveInfoData implements Serializable {
    public String mTalkCount;
    public String mTopicCount;
    public String mBravoCount;
    public String mShareCount;
    public String mMusicPlayCount;
    public String mSearchCount;
    public String mShowTopicCount;
    public String mLinkCount;
}
