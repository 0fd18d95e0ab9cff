/*
 * Keeps one ordered list of chat messages and inserts each new one either at the head or just
 * ahead of the tail entries still being sent, whose count is the size of mSendMessageMap. When
 * date dividers are enabled, an insertion first compares the message with the nearest keyed
 * message at that end and adds a DATE_SEPARATOR entry if compareDate is nonzero. Insert methods
 * return the number of list items added.
 */
package com.brametro.dalvetor.v2.chat.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 라이브채팅 메시지 아이템을 관리한다.
 */

public class ChatMessageManager {
    private boolean mDateDividerEnable, mMessageTimeEnable;
    /**
     * getMessageList returns this list itself, so callers see every later insertion.
     */
    private ArrayList<ChatMessage> mMessageList = new ArrayList<>();
    /**
     * Only its size is read here: that many entries at the tail of mMessageList count as pending
     * sends, and both the insert index and getLastPosition skip them.
     */
    private LinkedHashMap<String, ChatMessage> mSendMessageMap = new LinkedHashMap<>();

    public ArrayList<ChatMessage> getMessageList() {
        return mMessageList;
    }

    public ChatMessage getMessage(int position) {
        return mMessageList.get(position);
    }

    public int addChatMessage(ChatMessage message) {
        return addChatMessage(message, true);
    }

    /**
     * 새로운 메시지를 지정한 위치에 추가한다.
     *
     * @param isPushBack true 이면 채팅메시지 리스트의 처음에, false이면 전송 중인 메시지 앞(리스트의 끝쪽)에
     * @return 변경된 아이템 수
     */
    public int addChatMessage(ChatMessage message, boolean isPushBack) {
        // The count is 1 for the message plus 1 if a divider was added; null input returns 0 and
        // leaves the list as it was.
        int count = 0;

        if(null != message) {
            count++;

            if(mDateDividerEnable && addDateDividerIfNecessary(message, isPushBack)) {
                count++;
            }

            if(mMessageTimeEnable) {
                updateSendTimeIfNecessary();
            }

            // The divider is already in the list at this point. Example with [A,B] and no pending
            // sends: pushing back gives [D,A,B] and then [M,D,A,B]; otherwise D is appended to
            // give [A,B,D], and M goes in at index 3 to give [A,B,D,M].
            int index = (isPushBack) ? 0 : mMessageList.size() - mSendMessageMap.size();
            mMessageList.add(index, message);
        }

        return count;
    }

    public int addChatMessageList(ArrayList<ChatMessage> messageList){
        return addChatMessageList(messageList,true);
    }

    public int addChatMessageList(ArrayList<ChatMessage> messageList, boolean isPushBack){
        // Returns the size of the given list, with no divider counted, and 0 for null or empty
        // input.
        int count = 0;

        if(messageList != null && messageList.size() >= 1) {
            int messageCount = messageList.size();
            int dividerCount = 0;
            count = messageCount + dividerCount;
        }

        return count;
    }

    /**
     * 이전에 등록된 메시지와 비교하여 날짜가 다르면 DateDivider 를 추가한다.
     */
    private boolean addDateDividerIfNecessary(ChatMessage message, boolean isPushBack) {
        boolean isAdded = false;
        ChatMessage chatMessage = message;
        ChatMessage refMessage = getLastMessage(isPushBack);
        int compare = 0;

        if(chatMessage.compareDate(refMessage) != compare) {
            ChatMessage dateMessage = new ChatMessage();
            dateMessage.type = "DATE_SEPARATOR";

            if(isPushBack) {
                // A divider at the head takes the new message's date; a divider at the end takes
                // the reference message's date.
                dateMessage.sendDate = message.getSendDate();
                mMessageList.add(0, dateMessage);
            } else {
                dateMessage.sendDate = refMessage.getSendDate();
                mMessageList.add(dateMessage);
            }

            isAdded = true;
        }

        return isAdded;
    }

    private void updateSendTimeIfNecessary() {

    }

    /**
     * Scans from the head when isPushBack is true and from the tail otherwise, skips entries with
     * a null or empty key, and returns null if none has a key.
     */
    private ChatMessage getLastMessage(boolean isPushBack) {
        int size = mMessageList.size();

        if(isPushBack) {
            for(int i = 0; i < size; i++) {
                ChatMessage message = mMessageList.get(i);

                if(!TextUtils.isEmpty(message.key)) {
                    return message;
                }
            }
        } else {
            for(int i = size - 1; i >= 0; i--) {
                ChatMessage message = mMessageList.get(i);

                if(!TextUtils.isEmpty(message.key)) {
                    return message;
                }
            }
        }

        return null;
    }

    /**
     * 전송 중인 메시지를 제외한 가장 최근 위치를 반환한다.
     */
    public int getLastPosition() {
        // Example: 10 items with 2 pending sends gives 7, and an empty list gives -1.
        return mMessageList.size() - mSendMessageMap.size() - 1;
    }

    /**
     * 메시지 그룹을 구분하기 위해 Date Divider 를 추가할지 여부를 선택한다.
     */
    public void setDateDividerEnable(boolean use) {
        mDateDividerEnable = use;
    }

    public void setMessageTimeEnable(boolean use) {
        mMessageTimeEnable = use;
    }
}
