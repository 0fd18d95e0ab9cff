/*
 * One page of chat members, with a total count and a hasMore flag.
 */
package com.brametro.dalvetor.v2.chat.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class ChatMemberListBody extends ResponseBody {

    public boolean hasMore;
    public int totalCount;

    public ArrayList<ChatMember> memberList;
}
