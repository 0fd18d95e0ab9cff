/*
 * Extends TopicVideoFetcher unchanged; only forwards topic and template to it.
 */
package com.brametro.dalvetor.v2.topic.ui;

import com.brametro.dalvetor.v2.topic.data.Topic;

public class TopicYoutubeFetcher extends TopicVideoFetcher {

	public TopicYoutubeFetcher(Topic topic, String template) {
		super(topic, template);
	}

}
