/*
 * Broker credentials and chat topic deserialized by Gson, with pwd and cid mapped to password and
 * clientId.
 */
package com.brametro.dalvetor.v2.chat;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MqttSession {
    public String id;
    @SerializedName("pwd")
    public String password;
    @SerializedName("cid")
    public String clientId;
    public String serverUri;
    public ChatTopic topic;

    /**
     * serverUri is not required to pass.
     */
    public boolean validate() {
        return (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(password) && topic != null && !TextUtils.isEmpty(topic.id));
    }

    public class ChatTopic {
        public String id;
    }
}
