/*
 * Reuses the video fetcher unchanged, passing topic and producer to its constructor.
 */
package com.brametro.dalvetor.v2.topic.ui;

import com.brametro.dalvetor.v2.topic.data.Topic;

public class TopicMelonTvFetcher extends TopicVideoFetcher {

    public TopicMelonTvFetcher(Topic topic, String producer) {
        super(topic, producer);
    }
}
