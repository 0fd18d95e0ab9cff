// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), not served here.
// A plain thumbnail view: YouTube can't be reached, so a thumbnail "loads" as a plain grey tile
// and the loader reports the video id it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {
    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            private OnThumbnailLoadedListener loadedListener;

            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener l) {
                loadedListener = l;
            }

            @Override
            public void setVideo(String videoId) {
                setImageDrawable(null);
                setBackgroundColor(Color.DKGRAY);
                if (loadedListener != null) {
                    loadedListener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                }
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
