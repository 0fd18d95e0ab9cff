/*
 * Shares one repeating one-second tick per topic sequence number among all callers that ask for
 * that topic's live state. get either joins an existing BatchedLiveTimer in mInFlightTimer or
 * starts a Timer whose task posts the tick runnable through mHandler, so the tick runs on the
 * handler's thread rather than the Timer thread. Each returned LiveStateContainer must later call
 * cancelTimer; the shared timer is cancelled and its map entry removed only when its last
 * container leaves.
 */
package com.brametro.dalvetor.v2.topic.live;

import android.os.Handler;

import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class TopicLiveStateLoader {
    private final HashMap< Long, BatchedLiveTimer > mInFlightTimer = new HashMap<>();
    private static TopicLiveStateLoader instance;
    /**
     * Created when getInstance first builds the singleton, so the handler binds to that calling
     * thread's looper and every tick runs there.
     */
    private final Handler mHandler = new Handler();

    private TopicLiveStateLoader() {
    }

    public static TopicLiveStateLoader getInstance() {
        if(instance == null) {
            instance = new TopicLiveStateLoader();
        }

        return instance;
    }

    public LiveStateContainer get(Topic.LiveInfo liveInfo, final Runnable tickRunnable) {
        BatchedLiveTimer timer = mInFlightTimer.get(liveInfo.topicSeq);
        LiveStateContainer container = new LiveStateContainer(liveInfo.topicSeq);
        // A topic that already ticks only gains a container; the tickRunnable passed here is not
        // scheduled, so the first caller's runnable keeps serving every container of that topic.
        if(timer != null) {
            timer.addContainer(container);
        } else {
            //1초마다 반복수행.
            final Timer realTimer = new Timer();
            realTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(tickRunnable);
                }
            }, 1000, 1000);
            mInFlightTimer.put(liveInfo.topicSeq, new BatchedLiveTimer(realTimer, container));
        }

        return container;
    }

    public class LiveStateContainer {
        public final long topicSeq;

        public LiveStateContainer(long topicSeq) {
            this.topicSeq = topicSeq;
        }

        public void cancelTimer() {
            BatchedLiveTimer timer = mInFlightTimer.get(topicSeq);
            if(timer != null) {
                boolean needToClean = timer.removeContainerAndCancelIfNecessary(this);
                if(needToClean) {
                    mInFlightTimer.remove(topicSeq);
                }
            }
        }
    }

    private class BatchedLiveTimer {
        private final LinkedList< LiveStateContainer > mContainers = new LinkedList<LiveStateContainer> ();
        private Timer mTimer;

        public BatchedLiveTimer(Timer timer, LiveStateContainer container) {
            mTimer = timer;
            mContainers.add(container);
        }

        public void addContainer(LiveStateContainer value) {
            mContainers.add(value);
        }

        /**
         * Returns true once the list is empty, telling cancelTimer to drop the map entry so the
         * next get for that topic starts a fresh timer.
         */
        public boolean removeContainerAndCancelIfNecessary(LiveStateContainer container) {
            mContainers.remove(container);
            if(mContainers.size() == 0) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
                return true;
            }

            return false;
        }
    }
}
