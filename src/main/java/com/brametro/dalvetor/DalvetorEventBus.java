/*
 * Carries a type code, an optional target class and a payload, and posts them as a sticky event on
 * greenrobot's default EventBus. Receivers pass each delivered event to the static onEvent.
 * onEvent checks that the callee is a DalvetorEventBusListener and that its class matches the
 * target, or that the target is null. It then drops the sticky copy and calls the listener.
 * Because the event is sticky, a post made before a subscriber registers stays cached until it is
 * consumed or replaced.
 */
package com.brametro.dalvetor;

import de.greenrobot.event.EventBus;

public class DalvetorEventBus {
    /**
     * RefreshType
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_REFRESH_LOGIN = 2;
    public static final int TYPE_HASHTAGMAIN_SELECT_TOPICSEQ = 3;
    public static final int TYPE_REFRESH_TOPIC_DETAIL_SRVY = 4;
    public static final int TYPE_REFRESH_TOPIC_MODIFY = 5;
    public static final int TYPE_REFRESH_TALK_LIST = 6;
    public static final int TYPE_TALK_DELETE = 7;
    public static final int TYPE_TALK_MODIFY = 8;
    public static final int TYPE_REFRESH_DETAIL_SRVY = 9;
    public static final int TYPE_REPORT_TOPIC = 10;
    public static final int TYPE_REPORT_TALK = 11;
    public static final int TYPE_ALARM_RECEIVE = 12;
    public static final int TYPE_BRAVO_TALK = 13;
    public static final int TYPE_BRAVO_TOPIC = 14;
    public static final int TYPE_SHARE = 15;
    public static final int TYPE_LOGIN_SUCCESS_CALLBACK = 16;
    public static final int TYPE_STORAGE_TOPIC = 17;
    public static final int TYPE_STORAGE_TALK = 18;
    public static final int TYPE_STORAGE_UPDATE = 19;
    /**
     * Profile Changed
     */
    public static final int TYPE_PROFILE_CHANGED = 20;
    public static final int TYPE_REFRESH_SRVY_LIST = 21;
    public static final int TYPE_REFRESH_MY_AUTH = 22;
    public static final int TYPE_REFRESH_STREAMING_BOARD_COUNT = 23;
    public static final int EVENT_TYPE_SCREEN_LAYOUT = 24;
    public static final int TYPE_REFRESH_PUSH = 25;
    public static final int TYPE_CHANNEL_PAN_STATUS_REFRESH = 26;
    public static final int TYPE_REFRESH_MY_VOTE_AUTH = 27;
    public static final int TYPE_BLOCK_TOPIC = 28;
    public static final int TYPE_BLOCK_TALK = 29;
    // 차단 완료 알림 (28/29는 차단 요청이므로 다른 값)
    public static final int EVENT_BLOCK_TOPIC = 30;
    public static final int EVENT_BLOCK_TALK = 31;

    /**
     * Compared by identity with the callee's runtime class in onEvent, so a subclass of the target
     * does not match. Null means every listener accepts the event.
     */
    private Class mTargetClass;
    private Object mSendObj;
    private int mType;

    // EventBus에 post 호출
    public static void sendEvent(int type, Class target, Object object) {
        // postSticky keeps only the latest sticky event per event class, so a second send before
        // consumption replaces the first unconsumed one.
        EventBus eventBus = EventBus.getDefault();
        DalvetorEventBus event = new DalvetorEventBus();
        event.mType = type;
        event.mTargetClass = target;
        event.mSendObj = object;
        eventBus.postSticky(event);
    }

    /**
     * Broadcast with no payload: getReceiveObject returns null for this event.
     */
    public static void sendBroadcastEvent(int type) {
        sendBroadcastEvent(type, null);
    }

    public static void sendBroadcastEvent(int type, Object object) {
        // A null target means every DalvetorEventBusListener passed to onEvent receives the event.
        sendEvent(type, null, object);
    }


    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Returned as a plain Object; the listener must cast it to whatever the sender passed for this
     * type code.
     */
    public Object getReceiveObject() {
        return mSendObj;
    }


    public Class getTargetComponent() {
        return mTargetClass;
    }

    // 대상 listener에 이벤트 전달 후 sticky 이벤트 제거
    public static void onEvent(Object callee, DalvetorEventBus event) {
        Class<?> objType = callee.getClass();

        if (callee instanceof DalvetorEventBusListener) {
            // Exact class equality, not instanceof. A listener whose class differs from the target
            // skips the event, and the event stays sticky.
            if (event.getTargetComponent() == null || objType == event.getTargetComponent()) {
                EventBus eventBus = EventBus.getDefault();
                if (eventBus != null) {
                    // Removed before dispatch so a later registration does not replay this event.
                    // removeStickyEvent(event) only removes it if it is still the cached one, so a
                    // newer sticky event is left in place.
                    eventBus.removeStickyEvent(event);
                }

                ((DalvetorEventBusListener) callee).onDalvetorEventReceive(event);
            }
        }
    }
}
