/*
 * Reply of the vote list request: two lists of VoteItem, one per vote kind, and a Y/N flag for
 * each that tells whether voting is open.
 */
package com.brametro.dalvetor.v2.topic.vote.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class VoteListBody extends ResponseBody {

	@SerializedName("mesg")
	public String message;

	@SerializedName("listWeeklyAwardTodayVoteSong")
	public List<VoteItem> voteList;

	@SerializedName("listPopularMusicAwardVoteSong")
	public List<VoteItem> sbsVoteList;

	public String popularMusicAwardVoteYN;
	public String weeklyAwardVotePossibleYN;

	/**
	 * Only an explicit "N", in either case, means voting is closed; a missing flag counts as open.
	 */
	public boolean isOutOfWeeklyAwardVoteTime(){
		if(weeklyAwardVotePossibleYN != null && weeklyAwardVotePossibleYN.equalsIgnoreCase("N")){
			return true;
		}

		return false;
	}

	public boolean isOutOfSBSVoteTime(){
		if(popularMusicAwardVoteYN != null && popularMusicAwardVoteYN.equalsIgnoreCase("N")){
			return true;
		}

		return false;
	}

	/**
	 * False for both a missing list and an empty one.
	 */
	public boolean existMelonVoteList(){
		if(voteList != null && !voteList.isEmpty()){
			return true;
		}

		return false;
	}

	public boolean existSBSVoteList(){
		if(sbsVoteList != null && !sbsVoteList.isEmpty()){
			return true;
		}

		return false;
	}
}
