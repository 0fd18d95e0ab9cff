/*
 * Declares a FragmentActivity subclass that adds no members of its own.
 */
package com.brametro.dalvetor.v2.topic.talk;

import androidx.fragment.app.FragmentActivity;

public class TokViewerActivity extends FragmentActivity {
}
