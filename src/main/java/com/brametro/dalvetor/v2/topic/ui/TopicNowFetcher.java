/*
 * A photo fetcher subclass with no overrides, so it lays out and binds just as TopicPhotoFetcher
 * does.
 */
package com.brametro.dalvetor.v2.topic.ui;

import com.brametro.dalvetor.v2.topic.data.Topic;

public class TopicNowFetcher extends TopicPhotoFetcher {

    public TopicNowFetcher(Topic topic, String topicTemplate) {
        super(topic, topicTemplate);
    }
}
