/*
 * Plays PCM audio through an Android AudioTrack in stream mode and mirrors each stage to the
 * controller's audio capture callback when one is set. initAudio must run first: it creates and
 * starts the track, sizes the shared byte array and reapplies speed and volume set earlier.
 * fillBuffer then writes that array to the track, pause and resume toggle it, and deinitAudio
 * tears it down.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class OvenAudioThread{
	
	static String TAG = "OvenPlayerAudio";

    /**
     * Shared PCM array; it can be longer than mVirtualBufSize because it takes the track's minimum
     * size when that is larger.
     */
    private byte[] mAudioBuffer = null;
    /**
     * Size requested in initAudio; fillBuffer writes exactly this many bytes per call.
     */
    private int mVirtualBufSize = 0;

    /**
     * Track's sample rate read once at init; setSpeed always scales from this value.
     */
    private int mBasePlaybackRate = 0;
    /**
     * Speed and volume are kept so values set before initAudio take effect once the track exists.
     */
    private float mPlaybackSpeed = 1.0f;
    private float mVolume = 1.0f;

    private OvenMediaPlayer mController = null;

    private AudioTrack mAudio = null;

   public OvenAudioThread(OvenMediaPlayer _controller)
   {
       mAudioBuffer = null;
       mVolume = 1.0f;

       // With a null controller every capture callback is skipped.
       if( _controller != null )
       		mController = _controller;

       nativeAudioInitJavaCallbacks();
       
   }

    /**
     * Stops and frees the track without muting or notifying capture, then drops the controller so
     * later calls skip callbacks.
     */
    public void release()
    {

        if( mAudio != null )
        {
            mAudio.stop();
            mAudio.release();
        }

        mAudio = null;
        mAudioBuffer = null;

        mController = null;

    }

  	/**
  	 * Writes mVirtualBufSize bytes from the start of the shared array, then passes the same bytes
  	 * to capture. Does nothing while the array is null, before initAudio or after deinitAudio;
  	 * always returns 1.
  	 */
  	public int fillBuffer() {


    	  if( mAudioBuffer != null )
    	  {
          

              mAudio.write(mAudioBuffer, 0, mVirtualBufSize);

            // audio capture callback
            if( mController != null && mController.cbAudioCapture != null )
            {
                mController.onAudtioCaptureWrite( mAudioBuffer, mVirtualBufSize);
            }
      	}

    	return 1;
    }

   	public int initAudio(int rate, int ch, int encoding, int bufsize) {
   		int channels = 0;
   		int pcm_encoding = 0;

        // When a track already exists nothing changes and the current virtual size is returned.
        if( mAudio == null )
        {
	   		// Any channel count other than 1 means stereo; encoding 1 means 16-bit, anything else
	   		// 8-bit.
	   		if( ch == 1 )
	   			channels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	   		else
	   			channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
	   		
	   		if( encoding == 1 )
	   			pcm_encoding = AudioFormat.ENCODING_PCM_16BIT;
	   		else
	   			pcm_encoding = AudioFormat.ENCODING_PCM_8BIT;

            // Saved before the minimum-size bump. Example: request 4096 with a minimum of 7104
            // gives a 7104-byte track and array, while fillBuffer writes 4096 bytes and 4096 is
            // returned.
            mVirtualBufSize = bufsize;


            // buffer size check
            if( AudioTrack.getMinBufferSize(rate, channels, pcm_encoding) > bufsize )
	   			bufsize = AudioTrack.getMinBufferSize(rate, channels, pcm_encoding);

			// An array left from an earlier init is reused; deinitAudio clears it so the next init
			// reallocates.
			if( mAudioBuffer == null )
				mAudioBuffer = new byte[bufsize];

			Log.i(TAG, String.format("init audio -  rate:%d, channels:%d, encoding:%d, bufSize:%d", rate, channels, pcm_encoding, bufsize));
			
            mAudio = new AudioTrack( AudioManager.STREAM_MUSIC,
	        	                     rate,
	            	                 channels,
	                	             pcm_encoding,
	                    	         bufsize,
	                        	     AudioTrack.MODE_STREAM);

            // Rate errors are logged and ignored, so playback continues at the base rate.
            try{
                mBasePlaybackRate = mAudio.getPlaybackRate();

                if( mPlaybackSpeed != 1.0f )
                    setSpeed( mPlaybackSpeed );
            }
            catch( Throwable t )
            {
                Log.e(TAG, "failed getPlayerbackRate");
            }

            setVolumeInternal( mVolume );
            

            mAudio.play();


            // audio capture callback
            if( mController != null && mController.cbAudioCapture != null )
            {
                // Capture receives the AudioFormat constants, not the raw channel and encoding
                // arguments.
                mController.onAudtioCaptureInit(rate, channels, pcm_encoding, mVirtualBufSize);
            }
        }
   		
   		return mVirtualBufSize;
   	}

    public void setVolume(float volume)
    {
        mVolume = volume;
        setVolumeInternal(volume);
    }

    public void setVolumeInternal(float volume)
    {
        if( mAudio != null )
        {
            // Both channels get the stored mVolume.
            mAudio.setStereoVolume(mVolume, mVolume);
        }
    }

    public float getVolume()
    {
        return mVolume;
    }

    /**
     * Before initAudio this only stores the speed, which initAudio applies once the base rate is
     * known.
     */
    public void setSpeed(float speed)
    {
        mPlaybackSpeed = speed;

        if( mAudio != null )
        {
            float playbackrate = (float)mBasePlaybackRate;
            // Example: base 44100 at speed 1.5 gives 66150, truncated to an int.
            playbackrate *= mPlaybackSpeed;

            Log.i(TAG, String.format("Base : %d, Speed : %f, Ater : %f", mBasePlaybackRate, mPlaybackSpeed, playbackrate) );

            try{
                mAudio.setPlaybackRate( (int)playbackrate );
            }
            catch( Throwable t )
            {
                Log.e(TAG, "failed setPlayerbackRate");
            }

        }
    }

    public byte[] getBuffer()
    {
        return mAudioBuffer;
    }

  	/**
  	 * Mutes, stops and frees the track, then notifies capture; the array is dropped even when no
  	 * track existed.
  	 */
  	public int deinitAudio() {

    	if( mAudio != null )
        {
            mAudio.setStereoVolume(0.0f, 0.0f);

    		mAudio.stop();
    		mAudio.release();
    		mAudio = null;


            // audio capture callback
            if( mController != null && mController.cbAudioCapture != null )
            {
                mController.onAudtioCaptureDeinit();
            }
        }

    	if( mAudioBuffer != null )
    	{
    		mAudioBuffer = null;
    	}
		return 1;
    }
    
   	/**
   	 * Sets the calling thread to normal priority; always returns 1.
   	 */
   	public int initAudioThread() {

		Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
		return 1;    		
    }

   	/**
   	 * Returns 1 and notifies capture only when a track exists, otherwise 0; resume follows the
   	 * same rule.
   	 */
   	public int pauseAudioPlayback() {
    	if( mAudio != null )
    	{
    		mAudio.pause();


            if( mController != null && mController.cbAudioCapture != null )
            {
                mController.onAudtioCapturePause();
            }

    		return 1;
    	}
    	return 0;
    }

   	public int resumeAudioPlayback() {
   		if( mAudio != null )
		{
			mAudio.play();


            // audio capture callback
            if( mController != null && mController.cbAudioCapture != null )
            {
                mController.onAudtioCaptureResume();
            }

			return 1;
		}
        return 0;
    }
    
    /** Native-Java Callbacks */
    private native int nativeAudioInitJavaCallbacks();
}
