/*
 * Describes an activity transition as a set of four animation resources. A caller builds one with
 * makeSceneTransition and can pass it to another activity as a Serializable extra through
 * toBundle. The start and exit methods then apply the chosen pair with
 * Activity.overridePendingTransition.
 */
package com.brametro.dalvetor;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

public class DalvetorActivityTransOptions implements Serializable {
    public static final String EXTRA_ACTIVITY_TRANS_OPTIONS = "activityTransOptions";
    /**
     * Holds the chosen type and is serialized with the object, so the receiver gets the same type
     * back.
     */
    private TransitionType mTranslationType;

    public enum TransitionType {
        /**
         * Each constant's arguments come in this order: opening enter, opening exit, closing
         * enter, closing exit.
         */
        PUSH_FROM_RIGHT(R.anim.anim_window_in_horizontal, R.anim.anim_window_out_horizontal,
                R.anim.anim_window_close_in_horizontal, R.anim.anim_window_close_out_horizontal),
        FADE_IN(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_close_in, R.anim.fade_close_out),
        PUSH_FROM_BOTTOM(R.anim.anim_activity_push_bottom_window_in, R.anim.anim_activity_push_bottom_window_out,
                R.anim.anim_activity_push_bottom_close_in, R.anim.anim_activity_push_bottom_close_out);

        public int startEnterAnim;
        public int startExitAnim;
        public int finishEnterAnim;
        public int finishExitAnim;

        TransitionType(int sEnter, int sExit, int fEnter, int fExit) {
            this.startEnterAnim = sEnter;
            this.startExitAnim = sExit;
            this.finishEnterAnim = fEnter;
            this.finishExitAnim = fExit;
        }
    }

    public static DalvetorActivityTransOptions makeSceneTransition(TransitionType type) {
        return new DalvetorActivityTransOptions(type);
    }

    private DalvetorActivityTransOptions(TransitionType type) {
        mTranslationType = type;
    }

    /**
     * Android applies overridePendingTransition to the transition just requested, so call this
     * right after startActivity. A null activity does nothing.
     */
    public void startEnterAnimation(Activity startActivity) {
        if (startActivity != null) {
            startActivity.overridePendingTransition(mTranslationType.startEnterAnim, mTranslationType.startExitAnim);
        }
    }

    /**
     * Applies the closing pair, so call it right after finish(). A null activity does nothing.
     */
    public void startExitAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(mTranslationType.finishEnterAnim, mTranslationType.finishExitAnim);

        }
    }

    /**
     * The whole object is stored under EXTRA_ACTIVITY_TRANS_OPTIONS, so the receiver reads it back
     * with getSerializable and a cast.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ACTIVITY_TRANS_OPTIONS, this);
        return bundle;
    }

    public TransitionType getTransitionType() {
        return mTranslationType;
    }
}
