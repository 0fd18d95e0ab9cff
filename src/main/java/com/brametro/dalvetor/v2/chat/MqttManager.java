/*
 * Wraps a Paho MQTT client that connects to one broker on a background HandlerThread, subscribes
 * to one chat topic and turns each JSON payload into a ChatMessage for an MqttEventListener.
 * Callers configure it through the chained setters or setSession and then call start. stop tears
 * the connection down on the same background thread, so it queues behind any connect attempt still
 * running there. Listener callbacks are posted to a Handler bound to the thread that built the
 * manager. Messages accepted by the BatchedMessageFilter are queued and drained by a
 * self-rescheduling Timer whose interval and batch size scale with the queue length.
 */
package com.brametro.dalvetor.v2.chat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brametro.dalvetor.v2.chat.data.ChatMessage;

import java.util.ArrayList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.paho.client.mqttv3.IMqttClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttManager implements MqttCallback {

    public static final String TAG = MqttManager.class.getSimpleName();
    public static boolean DEBUG = false;

    /**
     * Returning true sends a message to the batch queue instead of delivering it at once; the
     * default filter returns false for every message.
     */
    public interface BatchedMessageFilter {
        boolean includeBatched(ChatMessage chatMessage);
    }

    public static final int MQTT_QOS_0 = 0;          // 일반(실패 무시, 메시지가록 스트리밍 데이터 처리)
    public static final int MQTT_QOS_1 = 1;          // 최소 한번이상 받았는지 여부, 영속성 가능
    public static final int MQTT_QOS_2 = 2;          // 중복 없이 한번만 받았는지 여부, 트랜젝션             
    
    private static final int MQTT_PORT = 8883;

    private static final String MQTT_URL_FORMAT = "ssl://%s:%d";

    /**
     * Default for both ends of the batch interval range, in milliseconds; with equal ends the
     * interval never varies.
     */
    private static final int DEFAULT_BATCHED_RESPONSE_TIME = 150;
    /**
     * Floor for the number of messages taken on each batch tick.
     */
    private static final int DEFAULT_MIN_BATCHED_RESPONSE_COUNT = 5;

    /**
     * The timer task checks this before it drains and reschedules, so clearing it in
     * stopBatchedMessage ends the cycle even while a task is running.
     */
    private boolean mBatchedRunning = false;
    private Timer mBatchedTimer;
    private int mBatchResponseDelayMs = DEFAULT_BATCHED_RESPONSE_TIME;
    private int mMinBatchResponseCount = DEFAULT_MIN_BATCHED_RESPONSE_COUNT;
    /**
     * Bounds in ms for the adaptive batch interval; see getBatchResponseTime.
     */
    private int mFastestBatchTime = DEFAULT_BATCHED_RESPONSE_TIME;
    private int mSlowestBatchTime = DEFAULT_BATCHED_RESPONSE_TIME;

    private Context mContext;
    private MqttEventListener mEventListener;
    private static final String MQTT_THREAD_NAME = "MqttManager";
    /**
     * Runs the blocking connect, subscribe and teardown calls off the caller's thread.
     */
    private Handler mConnectionHandler;
    /**
     * Bound to the constructing thread's Looper; all listener callbacks are posted through it.
     */
    private Handler mHandler;
    private IMqttClient mClient;
    /**
     * Shared by every MqttClient this manager creates, so in-flight state is kept only in memory.
     */
    private MemoryPersistence mMemoryStore;
    private boolean mStarted;
    private MqttSession mSession;
    private String mBrokerUrl;
    private String mChatServerUrl;
    private String mClientId;
    private String mUserName;
    private String mPassword;
    private boolean mCleanSession = true;
    private String mChatTopicName;
    private int mChatQos = MQTT_QOS_0;
    private int mPort = MQTT_PORT;

    /**
     * Held while a timer tick drains the queue.
     */
    private final Object mBatchedObject = new Object();
    private Queue<ChatMessage> mMessageQueue;
    private BatchedMessageFilter mBatchedMessageFilter;

    private static final boolean MQTT_CLEAN_SESSION = true;
    /**
     * Total connect attempts for non-timeout failures before giving up.
     */
    private static final int MAX_CONNECT_RETRY_COUNT = 3;

    public interface MqttEventListener {
        void onConnected(boolean connected);
        void onDisconnected(boolean reconnect);
        void onMessageArrived(ChatMessage chatMessage);
        void onBatchedMessageArrived(ArrayList<ChatMessage> messageList);
    }

    /**
     * Must run on a thread with a Looper, because the plain Handler() binds to the current one;
     * the HandlerThread is started here.
     */
    public MqttManager(Context context, MqttEventListener eventListener) {
        mBatchedMessageFilter = new BatchedNone();
        mContext = context;
        mEventListener = eventListener;

        HandlerThread mqttThread = new HandlerThread(MQTT_THREAD_NAME);
        mqttThread.start();

        mConnectionHandler = new Handler(mqttThread.getLooper());
        mHandler = new Handler();
        mMemoryStore = new MemoryPersistence();
        mMessageQueue = new ConcurrentLinkedQueue<ChatMessage>();
    }

    /**
     * Does nothing unless validateData passes, so a second start while connected is ignored.
     */
    public void start() {
        if(validateData()) {
            connect();
        }
    }

    /**
     * Batching stops synchronously and queued messages are discarded, then the teardown is posted.
     * Each teardown step catches its own exception, so a failed unsubscribe still lets disconnect
     * and close run. reconnect is only passed on to onDisconnected.
     */
    public void stop(final boolean reconnect) {
        stopBatchedMessage();

        if(mClient != null) {
            mConnectionHandler.post(new Runnable() {
                public void run() {
                    try {
                        mClient.unsubscribe(mChatTopicName);
                        log("Successfully unsubscribe : " + mChatTopicName);
                    } catch(Exception e) {
                        log("unsubscribe exception " + e.getMessage());
                    }

                    try {
                        mClient.disconnect();
                        log("Successfully disconnect");
                    } catch(Exception e) {
                        log("disconnect exception " + e.getMessage());
                    }

                    try {
                        mClient.close();
                    } catch(Exception e) {
                        log("close exception " + e.getMessage());
                    }

                    // Reset so that isConnected reports false and start can pass validateData
                    // again.
                    mClient = null;
                    mStarted = false;
                    handleOnUiThread(new Runnable() {
						@Override
						public void run() {
							mEventListener.onDisconnected(reconnect);							
						}
                    });
                }
            });
        }
    }

    /**
     * Cancels any earlier timer first, so only one batch cycle runs; it is called on the
     * connection thread after subscribing.
     */
    private synchronized void startBatchedMessage() {
        stopBatchedMessage();

        log("startBatchedMessage");

        if(mBatchedTimer == null) {
            mBatchedTimer = new Timer();
        }
        mBatchedRunning = true;

        batchResponse(getBatchResponseTime());
    }

    /**
     * Clearing the queue here drops any messages still waiting for a batch.
     */
    private synchronized void stopBatchedMessage() {
        if(mBatchedTimer != null) {
            mBatchedTimer.purge();
            mBatchedTimer.cancel();
            mBatchedTimer = null;
        }
        mMessageQueue.clear();
        mBatchedRunning = false;
    }

    /**
     * Takes 20% of the queued messages, but at least the minimum: 100 queued gives 20, while 10
     * queued gives 2, which is raised to the default 5.
     */
    private int getBatchResponseCount() {
        int count = (int)(mMessageQueue.size() * .2f);
        if(count <= mMinBatchResponseCount) {
            count = mMinBatchResponseCount;
        }
        return count;
    }

    /**
     * Shortens the interval linearly as the queue grows and reaches the fastest time at 50 queued
     * messages. With fastest 50 and slowest 300, 20 queued gives upTime 20*250/50 = 100, so 200
     * ms; 60 queued gives 300-300 = 0, which is clamped to 50.
     */
    private int getBatchResponseTime() {
        int between = mSlowestBatchTime - mFastestBatchTime;
        int messageCount = mMessageQueue.size();
        float upTime = (((float)messageCount * (float)between) / (float)50);
        log("batch response time : " + messageCount + ", " + upTime + ", " + between + " => " + (mSlowestBatchTime - upTime));
        return (int)Math.max(mFastestBatchTime, mSlowestBatchTime - upTime);
    }

    /**
     * A fastest time above the slowest is clamped down: (400, 200) stores 200 for both.
     */
    public void setBatchedResponseDelayRanged(int fastestTime, int slowestTime) {
        mFastestBatchTime = fastestTime > slowestTime ? slowestTime : fastestTime;
        mSlowestBatchTime = slowestTime;
    }

    /**
     * Each tick drains at most one batch and then schedules the next tick with a newly computed
     * delay, so the Timer holds only one pending task at a time.
     */
    private synchronized void batchResponse(final int time) {
        if(mBatchedTimer != null && mBatchedRunning) {
            final Timer timer = mBatchedTimer;
            mBatchedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    
                    if(mBatchedRunning) {
                        synchronized(mBatchedObject) {
                            final ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();
                            // size is read once, so messages that arrive during the loop wait for
                            // the next tick.
                            int size = mMessageQueue.size();
                            if(size > 0) {
                                int count = getBatchResponseCount();
                                for(int i=0; i<size && i<count; i++) {
                                    messageList.add(mMessageQueue.poll());
                                }

                                log("batch response count : " + count + "/" + size + ", time : " + time);
                                handleOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEventListener.onBatchedMessageArrived(messageList);
                                    }
                                });
                            }
                        }

                        synchronized(MqttManager.this) {
                            // Reschedules only while this timer is still current; after a stop or
                            // restart the old Timer is cancelled, and scheduling on it would throw
                            // IllegalStateException.
                            if(timer == mBatchedTimer) {
                                batchResponse(getBatchResponseTime());
                            }
                        }
                    }
                }
            }, time);
        }
    }

    /**
     * Requires a full server URL or a broker host, plus a client id and a topic, and refuses while
     * already started; a failure is only logged.
     */
    private boolean validateData() {
        boolean validate = true;
        if(TextUtils.isEmpty(mChatServerUrl) && TextUtils.isEmpty(mBrokerUrl)) {
            validate = false;
            log("you must set broker url. current => " + mChatServerUrl + " // " + String.format(MQTT_URL_FORMAT, mBrokerUrl, mPort));
        } else if(TextUtils.isEmpty(mClientId)) {
            validate = false;
            log("you must set client id (setClientId)");
        } else if(TextUtils.isEmpty(mChatTopicName)) {
            validate = false;
            log("you must set subscribe topic id (setChatTopic)");
        } else if(mStarted) {
            validate = false;
            log("Attempt to start while already started");
        }
        return validate;
    }

    private void connect() {

        // The composed URL is stored in mChatServerUrl, so later starts reuse it even if the
        // broker host or port changes.
        if(TextUtils.isEmpty(mChatServerUrl)) {
            mChatServerUrl = String.format(MQTT_URL_FORMAT, mBrokerUrl, mPort);
        }

        // The password is masked unless it is empty.
        log("Connecting with URL : " + mChatServerUrl + ", topic : " + mChatTopicName + ", client id : " + mClientId + ", user name : " + mUserName + ", password : " + (TextUtils.isEmpty(mPassword) ? mPassword : "****") + ", clean session : " + mCleanSession);
        try {
            // The client is created on the caller's thread; if that throws, start returns without
            // any listener callback.
            mClient = new MqttClient(mChatServerUrl, mClientId, mMemoryStore);
            mClient.setCallback(this);

            // Limits each blocking client call to a 15 s wait.
            if(mClient instanceof org.eclipse.paho.client.mqttv3.MqttClient) {
                ((org.eclipse.paho.client.mqttv3.MqttClient)mClient).setTimeToWait(15000);
            }            
        } catch(Exception e) {
            log("Connecting fail " + e.toString());
            return;
        }

        final MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(mCleanSession);

        if(!TextUtils.isEmpty(mUserName)) {
            options.setUserName(mUserName);
        }
        if(!TextUtils.isEmpty(mPassword)) {
            options.setPassword(mPassword.toCharArray());
        }

        // The loop also ends if mClient is null.
        mConnectionHandler.post(new Runnable() {
            public void run() {
                int count = 0;
                while(!mStarted) {
                    if(mClient == null) {
                        break;
                    }

                    try {
                        mClient.connect(options);
                        mClient.subscribe(mChatTopicName, mChatQos);
                        mStarted = true;
                        startBatchedMessage();

                        handleOnUiThread(new Runnable() {
							@Override
							public void run() {
								mEventListener.onConnected(true);
							}
                        });
                        log("Successfully connected and subscribed");
                        return;
                    } catch(MqttException me) {
                        log("Connecting fail " + me.toString() + " => trying " + count);
                        // A client timeout abandons the client at once with no retry. Other MQTT
                        // errors sleep 2 s and retry, giving three attempts in all as count
                        // reaches 1, 2 and 3.
                        if(me.getReasonCode() == MqttException.REASON_CODE_CLIENT_TIMEOUT) {
                            try {
                                mClient.disconnectForcibly();
                            } catch(Exception ce) {
                                log("disconnect exception " + ce.getMessage());
                            }
                            try {
                                mClient.close();
                            } catch(Exception ce) {
                                log("close exception " + ce.getMessage());
                            }
                            mClient = null;
                            break;
                        } else {
                            try {
                                Thread.sleep(2000);
                            } catch(InterruptedException ie) {
                                if(DEBUG) {
                                    ie.printStackTrace();
                                }
                            }
                            count++;
                            if(count >= MAX_CONNECT_RETRY_COUNT) {
                                break;
                            }
                        }
                    }
                }

                // Reached only on failure, since success returns above.
                log("Can't connect to MQTT Server.");
                handleOnUiThread(new Runnable() {
					@Override
					public void run() {
						mEventListener.onConnected(false);
					}
                });
            }
        });
    }

    /**
     * Callbacks are dropped, not queued, when no listener was given.
     */
    private void handleOnUiThread(Runnable runnable) {
        if(mEventListener != null) {
            mHandler.post(runnable);
        }
    }

    private void log(String msg) {
        if(DEBUG) {
            Log.d(TAG, msg);
        }
    }

    // get & set
    public MqttManager setSession(MqttSession session) {
        // The session is stored even when invalid, but its fields are copied only if validate
        // passes; serverUri can still be empty, and connect then falls back to the broker host.
        mSession = session;
        if(mSession != null && mSession.validate()) {
            mChatServerUrl = session.serverUri;
            mClientId = session.clientId;
            mUserName = session.id;
            mPassword = session.password;
            mChatTopicName = session.topic.id;
        }

        return this;
    }

    public MqttSession getSession() {
        return mSession;
    }

    public MqttManager setServerUrl(String chatServerUrl) {
        mChatServerUrl = chatServerUrl;
        return this;
    }

    public String getServerUrl() {
        return mChatServerUrl;
    }

    public MqttManager setBrokerUrl(String mqttServerUrl) {
        mBrokerUrl = mqttServerUrl;
        return this;
    }

    public String getBrokerUrl() {
        return mBrokerUrl;
    }

    public MqttManager setPort(int port) {
        mPort = port;
        return this;
    }

    public int getPort() {
        return mPort;
    }

    public MqttManager setClientId(String clientId) {
        mClientId = clientId;
        return this;
    }

    public String getClientId() {
        return mClientId;
    }

    public MqttManager setUserName(String userName) {
        mUserName = userName;
        return this;
    }

    public String getUserName() {
        return mUserName;
    }

    public MqttManager setPassword(String password) {
        mPassword = password;
        return this;
    }

    public String getPassword() {
        return mPassword;
    }

    public MqttManager setCleanSession(boolean cleanSession) {
        mCleanSession = cleanSession;
        return this;
    }

    public boolean isCleanSession() {
        return mCleanSession;
    }

    public MqttManager setChatTopic(String chatTopicName) {
        mChatTopicName = chatTopicName;
        return this;
    }

    public String getTopicName() {
        return mChatTopicName;
    }

    public boolean isConnected() {
        // Checks the client's own state too, since mStarted stays true after a dropped connection
        // until the posted teardown runs.
        return mStarted && mClient != null && mClient.isConnected();
    }

    

    /**
     * Default filter: every message goes straight to onMessageArrived.
     */
    private class BatchedNone implements BatchedMessageFilter {
        @Override
        public boolean includeBatched(ChatMessage message) {
            return false;
        }
    }

    /**
     * Passing null makes messageArrived deliver every message immediately.
     */
    public void setBatchedMessageFilter(BatchedMessageFilter batchedMessageFilter) {
        mBatchedMessageFilter = batchedMessageFilter;
    }

    /**
     * Sets both ends of the range to the same value, giving a fixed interval.
     */
    public void setBatchedResponseDelay(int delayMs) {
        mBatchResponseDelayMs = delayMs;
        setBatchedResponseDelayRanged(delayMs, delayMs);
    }

    public void setMinBatchedResponseCount(int count) {
        mMinBatchResponseCount = count;
    }

	@Override
	public void connectionLost(Throwable cause) {
		// Only tears down with reconnect=true; reconnecting is left to the listener.
		log("connectionLost " + cause.toString());
		stop(true);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		log("deliveryComplete" + token);
	}

	@Override
	public void messageArrived(String topic, MqttMessage arriveMssage) throws Exception {
		log("messageArrived " + topic + " : " + arriveMssage.toString());
		try {
			// The payload text is parsed as JSON with a new Gson each time, and a parse failure is
			// swallowed below.
			final ChatMessage chatMessage = new Gson().fromJson(arriveMssage.toString(), ChatMessage.class);
			if(mBatchedMessageFilter != null && mBatchedMessageFilter.includeBatched(chatMessage)) {
				log("add batch : " + chatMessage.message);
				// A queued message waits for the next batch tick, or is dropped if
				// stopBatchedMessage clears the queue first.
				mMessageQueue.add(chatMessage);
			} else {
				handleOnUiThread(new Runnable() {
					@Override
					public void run() {
						mEventListener.onMessageArrived(chatMessage);
					}
				});
			}
		} catch(Exception e) {
			// messages that can't be parsed are ignored
		}
	}
}
