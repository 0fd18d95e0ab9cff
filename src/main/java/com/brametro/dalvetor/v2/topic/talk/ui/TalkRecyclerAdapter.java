/*
 * Declares an empty class with no fields or methods.
 */
package com.brametro.dalvetor.v2.topic.talk.ui;

public class TalkRecyclerAdapter {
}
