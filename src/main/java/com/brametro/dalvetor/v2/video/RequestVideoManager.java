/*
 * Fetches a playback Intent for a Topic and caches it for five seconds per moduleSeq. reqeust
 * checks the cache and the in-flight list before calling requestVideoListPlay, which picks a fetch
 * path by module type. Results reach the stored OnVideoRequestCallback. mResultList and
 * mResultTimeList are filled together on success, and mRequestList holds the keys whose fetch has
 * not yet ended.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.content.Intent;

import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.ReqVideoInfo;
import com.brametro.dalvetor.v2.util.VideoplayListener;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestVideoManager{
		
	public static final String INTENT_KEY_MEDIA_URI = "MEDIA_URI";
	public static final String INTENT_KEY_MEDIA_URI_MP4 = "MEDIA_URI_MP4";
	
	private Context mContext;
	private HashMap<Long, Intent> mResultList;
	private HashMap<Long, Long> mResultTimeList;
	private ArrayList<Long> mRequestList;
	
    private OnVideoRequestCallback mCallback;
    public interface OnVideoRequestCallback{
    	
    	void onResult(Topic data, Intent intent);
    }

    /**
     * Its negation is passed as the silent flag to ReqVideoInfo and to
     * VideoplayListener.setSlientMode, so true means the fetchers are not silent.
     */
    public boolean isLoadingDialog = false;
    
    
    

	public RequestVideoManager(Context context, OnVideoRequestCallback callback){
		
		if(mResultList == null){
			mResultList = new HashMap<Long, Intent>();
		}else{
			mRequestList.clear();
		}
		
		if(mResultTimeList == null){
			mResultTimeList = new HashMap<Long, Long>();
		}else{
			mResultTimeList.clear();
		}
		
		if(mRequestList == null){
			mRequestList = new ArrayList<Long>();
		}else{
			mRequestList.clear();
		}
		
		mCallback = callback;
		mContext = context;
	}
	
	public void setContext(Context context){
		mContext = context;
	}
	
	public void setCallback(OnVideoRequestCallback callback){
		mCallback = callback;
	}
	
	/**
	 * Reads the cache without reqeust's five-second age check, so it can return a stale Intent, or
	 * null if none was stored.
	 */
	public Intent getIntent(Topic data){
		return mResultList.get(data.moduleSeq);
	}
	
	/**
	 * A non-null callback replaces the stored one for every later result, including results of
	 * fetches started earlier for other topics.
	 */
	public Intent reqeust(final Topic data, OnVideoRequestCallback callback){
		
		if(callback != null) mCallback = callback;
		
		if(mResultList.containsKey(data.moduleSeq)){
			
			//현재 시간과 결과를 받은 시간을 비교
			long successTime = mResultTimeList.get(data.moduleSeq);
	        long curTime = System.currentTimeMillis();
	        
	        // If the result arrived at 1000 ms and the call comes at 6001 ms, 5001 > 5000, so both
	        // entries are dropped and a new fetch starts. At 6000 ms the cached Intent is
	        // returned.
	        if( (curTime - successTime) > 5000 ){			//5초 후에는 재 request
	        	mResultTimeList.remove(data.moduleSeq);
	        	mResultList.remove(data.moduleSeq);
	        }else{
	        	
	        	return mResultList.get(data.moduleSeq);
	        }
	        
		}
		
		
		// A fetch for this key is still running, so no second one starts. Callers get a marker
		// Intent whose extra "requestVideoIntent" is true.
		if(mRequestList.contains(data.moduleSeq)){
			Intent intent = new Intent();
			intent.putExtra("requestVideoIntent", true);
			
			return intent;
		}else{
			mRequestList.add(data.moduleSeq);
		}
			
		requestVideoListPlay(data);
		
		// Null means the answer comes through the callback. For external videos that callback has
		// already fired before this return, and for YouTube it never fires.
		return null;
	}
	
	
	public void setLoadingDialogEnable(boolean enable){
		this.isLoadingDialog = enable;
	}
	
	public void requestVideoListPlay(final Topic data) {

		if(mContext == null) return;
		if(data == null) return;
		if(Builder.isShowStatus()){
			Builder.setShowStatus(false);
		}
		
		switch (data.getModuleTypeInt()) {

		default: {
				new ReqVideoInfo(mContext, data, !isLoadingDialog).setVideoInfoAccessCallback( 
						new TopicVideoFetcher.VideoInfoAccessCallback() {
						
							@Override
							public void onAuthSuccess(Intent intent) {
								
								// Both maps are written together because reqeust reads the
								// timestamp whenever mResultList holds the key.
								mResultList.put(data.moduleSeq, intent);
								mResultTimeList.put(data.moduleSeq, System.currentTimeMillis());
								
								mRequestList.remove(data.moduleSeq);
								
								if(mCallback != null) mCallback.onResult(data, intent);
   							}
							
							@Override
							public void onAuthError(String str) {
								mRequestList.remove(data.moduleSeq);
								
								if(mCallback != null) mCallback.onResult(data, null);
							}
							
							@Override
							public void onAuthCancel() {
								mRequestList.remove(data.moduleSeq);
								
								if(mCallback != null) mCallback.onResult(data, null);
							}
				});
				
			break;
		}
		
		// The Intent is built here from the file path and is never cached, so each request after
		// the in-flight check rebuilds it and calls back at once.
		case Topic.TYPE_EXTERNAL_VIDEO: {
			
			Intent intent = new Intent();
			intent.putExtra(INTENT_KEY_MEDIA_URI, data.filePath);
			
			mRequestList.remove(data.moduleSeq);
			
			if(mCallback != null) mCallback.onResult(data, intent);
			
			break;
		}
		
		case Topic.TYPE_MELONTV: {
			{
				VideoplayListener videoListener = new VideoplayListener( mContext,
						data.accessKey,
						data.melonContsTitle,
						data.melonContsAtistName,
						new TopicVideoFetcher.VideoInfoAccessCallback() {
							@Override
							public void onAuthSuccess(Intent intent) {
								mResultList.put(data.moduleSeq, intent);
								mResultTimeList.put(data.moduleSeq, System.currentTimeMillis());
								
								mRequestList.remove(data.moduleSeq);
									
								if(mCallback != null) mCallback.onResult(data, intent);
							}
							
							@Override
							public void onAuthError(String msg) {
								mRequestList.remove(data.moduleSeq);
								
								if(mCallback != null) mCallback.onResult(data, null);
							}

							@Override
							public void onAuthCancel() {
								mRequestList.remove(data.moduleSeq);
								
								if(mCallback != null) mCallback.onResult(data, null);
							}
						}, false);
				videoListener.setSlientMode(!isLoadingDialog);
				videoListener.requestMelonPath();		
			}
			break;
		}
		// No fetch and no callback; the key only leaves the in-flight list.
		case Topic.TYPE_YOUTUBE:
			// 이 타입은 요청하지 않음
			mRequestList.remove(data.moduleSeq);
			break;
		}

	}

	/**
	 * Only the cache is emptied, so a fetch still running will store its result when it ends.
	 */
	public void clear() {
		mResultList.clear();
		mResultTimeList.clear();
	}
	
}
