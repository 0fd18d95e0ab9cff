/*
 * Holds an activity and an optional root view for an on-screen debug frame. hideView detaches the
 * current frame from its parent, printing any failure, then clears it so a second call does
 * nothing; getBuildInfo returns an empty string.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class DebugView {

    private Activity mActivity ;
    private ViewGroup mRootView ;
    private ViewGroup mFrame ;



    public DebugView(Activity activity){
        this.mActivity = activity ;
    }

    public DebugView(Activity activity,ViewGroup rootView){
        this.mActivity = activity ;
        this.mRootView = rootView ;
    }

    public void showView(){
    }

    public void hideView(){
        if ( mFrame != null ){
            try {
                ((ViewGroup)mFrame.getParent()).removeView( mFrame ) ;
            } catch ( Exception e ){
                e.printStackTrace() ;
            }
            mFrame = null ;
        }
    }


    public static String getBuildInfo( Context context ){
        return "" ;
    }

}
