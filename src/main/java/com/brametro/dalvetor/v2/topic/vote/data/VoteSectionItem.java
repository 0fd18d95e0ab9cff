/*
 * Header row that names one vote section; its row type 0 keeps it apart from VoteItem rows, which
 * use 1 and 2.
 */
package com.brametro.dalvetor.v2.topic.vote.data;

import com.brametro.dalvetor.v2.list.DalvetorRowModel;

public class VoteSectionItem implements DalvetorRowModel{

    private final String mVoteType;
    private String sectionTitle;

    /**
     * voteType must not be null, since equals is called on it; "PA" picks the first title and any
     * other value picks the second.
     */
    public VoteSectionItem(String voteType){
        mVoteType = voteType;
        if(voteType.equals("PA")){
            sectionTitle = "SBS 인기가요 투표";
        }else{
            sectionTitle = "멜론 주간인기상 투표";
        }
    }

    public String getSectionTitle(){
        return sectionTitle;
    }

    @Override
    public int getRowType() {
        return 0;
    }
}
