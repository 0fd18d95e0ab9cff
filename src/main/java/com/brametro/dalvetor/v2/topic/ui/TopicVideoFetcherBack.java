/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package com.brametro.dalvetor.v2.topic.ui;

public class TopicVideoFetcherBack {

}
