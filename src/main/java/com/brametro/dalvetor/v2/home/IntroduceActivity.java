/*
 * Plays a short, muted intro video from the app's raw resources, then reveals a three-page
 * tutorial pager over it. The button and the Back key both lead to MainActivity. onCreate runs
 * buildComponent before buildVideo, because the video's delayed reveal uses the views that
 * buildComponent looks up. The tutorial starts hidden: tapping the button while the video plays
 * reveals it early, and tapping once it is visible records that the tutorial was seen and opens
 * MainActivity. Changing pages moves the indicator dots; reaching the last page runs a value
 * animation that grows the button, and leaving that page runs it in reverse.
 */
package com.brametro.dalvetor.v2.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.TutorialStarView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.IOException;

public class IntroduceActivity extends FragmentActivity {
    private ViewPager m_pager;
    /**
     * Page count. It sizes mIndicator and is what the adapter's getCount returns.
     */
    private static final int TUTORIAL_PAGE = 3;
    private LinearLayout mIndicatorContainer =null;
    private View[] mIndicator = new View[TUTORIAL_PAGE];
    private Button mTvSkip = null;
    /**
     * True while the button is in its grown state, so start and reverse each run only when the
     * state actually changes.
     */
    private boolean isTvSkipBig;
    /**
     * Screen width in dp, overwritten in buildComponent. The grow animation widens the button up
     * to this width.
     */
    private float dpWidth = 320; // initialization;
    private RelativeLayout mTutorialContent;
    private ValueAnimator mSelectScaleAnimation;
    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private TutorialFragment1 mTutorialFragment1;

    /**
     * While the tutorial is hidden, a tap only reveals it, and only if the video is playing. Once
     * the tutorial is visible, a tap leaves through onClickSkip.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (mTutorialContent.getVisibility() == View.GONE) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    endVideo();
                }
            } else {
                onClickSkip(view);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);

        // From Lollipop on, the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run first: buildVideo's delayed task and endVideo use mTutorialContent and mTvSkip.
        buildComponent();
        buildVideo();
    }


    private void buildVideo() {
        mTextureView = (TextureView) findViewById(R.id.introduce_video_textureview);

        // Points at the raw intro resource through an android.resource URI, which setDataSource
        // can open.
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.dalvetor_intro);
        mMediaPlayer = new MediaPlayer();
        // prepare() runs synchronously here. If it throws IOException, the player is released and
        // set to null, so no playback happens, but the delayed reveal below still shows the
        // tutorial.
        try {
            mMediaPlayer.setDataSource(this, video);
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(0, 0);
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // If the TextureView already has a surface, playback starts now. Otherwise it starts from
        // the listener once the surface becomes available.
        if (mMediaPlayer != null && mTextureView.isAvailable()) {
            mMediaPlayer.setSurface(new Surface(mTextureView.getSurfaceTexture()));
            mMediaPlayer.start();
        } else if (mMediaPlayer != null) {
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    mMediaPlayer.setSurface(new Surface(surface));
                    mMediaPlayer.start();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }

        // After 700 ms the tutorial is revealed whatever the video is doing. It fades in over 800
        // ms only if it was still hidden, meaning a tap had not revealed it already.
        mTextureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTutorialContent.getVisibility() == View.GONE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(800);
                    mTutorialContent.startAnimation(alphaAnimation);
                }
                // Runs even when a tap already revealed the content, so the button label is set
                // again.
                endVideo();
            }
        }, 700);
    }


    /**
     * Only reveals the tutorial and sets the button label. It does not stop or release the player.
     */
    private void endVideo() {
        mTvSkip.setText("바로 시작하기");
        mTutorialContent.setVisibility(View.VISIBLE);
    }


    private void buildComponent() {
        mTutorialContent = (RelativeLayout) findViewById(R.id.content_frame);
        mTutorialContent.setVisibility(View.GONE);
        mIndicatorContainer = (LinearLayout) findViewById(R.id.tutorial_layout_indicator_container);
        mTvSkip = (Button) findViewById(R.id.tv_tutorial_skip);
        mTvSkip.setShadowLayer(0, 0, 0, 0);
        DalvetorViewPressed.setPressedView(mTvSkip, onClick);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width in dp is pixels divided by density. For example, 1080 px at density 3.0 gives 360
        // dp.
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        mIndicator[0] = findViewById(R.id.indicator1);
        mIndicator[1] = findViewById(R.id.indicator2);
        mIndicator[2] = findViewById(R.id.indicator3);
        // Marks the first dot, matching the pager's starting page 0.
        mIndicator[0].setSelected(true);

        m_pager = (ViewPager) findViewById(R.id.pager);
        m_pager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        // Parallax: pages less than one page away from centre shift their background by 30% of its
        // width and the tutorial image by 70% of its own width, against the swipe. At position 0.5
        // with a 1000 px background, that view moves -150 px.
        m_pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                View parallaxView = page.findViewById(R.id.tutorial_back_image);
                View parallaxView2 = page.findViewById(R.id.tutorial_img);
                if (parallaxView != null && (position > -1) && position < 1) {
                    float width = parallaxView.getWidth();
                    ViewHelper.setTranslationX(parallaxView, -(position * width * (float) 0.3));
                    float width2 = parallaxView2.getWidth();
                    ViewHelper.setTranslationX(parallaxView2, -(position * width2 * (float) 0.7));
                }
            }
        });
        m_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Clears every dot, then marks the one for the selected page.
                for (int i = 0; i < mIndicator.length; i++) {
                    mIndicator[i].setSelected(false);
                }
                mIndicator[position].setSelected(true);

                // A short pop of the button from 96% to 100% around its centre, over 300 ms; it
                // keeps its final state.
                ScaleAnimation fade_in = new ScaleAnimation(0.96f, 1.0f, 0.96f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                fade_in.setDuration(300);
                fade_in.setFillAfter(true);
                mTvSkip.startAnimation(fade_in);

                // The grow animation starts only on the last page and only if the button is not
                // already grown. Leaving the last page reverses it once.
                if (position == mIndicator.length - 1) {
                    if (!isTvSkipBig) {
                        // 시작하기 버튼 커지기
                        mSelectScaleAnimation.start();
                        isTvSkipBig = true;
                    }
                } else {
                    if (isTvSkipBig) {
                        // 시작하기 버튼 작아지기
                        mSelectScaleAnimation.reverse();
                        isTvSkipBig = false;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Animates a value from 0 to 255 that serves as progress. With a duration of 255 ms, that
        // is about one unit per millisecond.
        mSelectScaleAnimation = ObjectAnimator.ofFloat(0f, 255f);
        mSelectScaleAnimation.setInterpolator(new DecelerateInterpolator());
        mSelectScaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float) valueAnimator.getAnimatedValue();

                // Text size goes from 14 toward 22 but is capped at 20. At val 127.5 it is 18, and
                // at 255 it would be 22, so it becomes 20.
                int textSize = 14 + (int) (val / 255f * (22 - 14));
                if (textSize > 20) textSize = 20;

                // Width goes from 111 dp to the screen's width in dp, and height from 28 to 54 dp.
                // With dpWidth 360, the final size is 360 by 54 dp.
                int newWidth = 111 + (int) (val / 255 * (dpWidth - 111));
                int newHeight = 28 + (int) (val / 255 * (54 - 28));

                RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mTvSkip.getLayoutParams();
                // Converted to pixels on every frame; setLayoutParams then triggers a new layout
                // with the size.
                rightParams.width = DeviceScreenUtil.convertDpToPixel(newWidth, IntroduceActivity.this);
                rightParams.height = DeviceScreenUtil.convertDpToPixel(newHeight, IntroduceActivity.this);

                mTvSkip.setLayoutParams(rightParams);
                mTvSkip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                // Label and background switch at the halfway value of 127.5, so a reverse switches
                // them back at the same point.
                if (val > 255 / 2f) {
                    mTvSkip.setText("시작하기");
                    mTvSkip.setBackgroundResource(R.drawable.btn_general_intro_b);
                } else {
                    mTvSkip.setText("바로 시작하기");
                    mTvSkip.setBackgroundResource(R.drawable.btn_general_intro_a);
                }
            }
        });
        mSelectScaleAnimation.setDuration(255);

    }

    public void onClickSkip(View v) {
        // Uses a preferences file named after the app_name string. commit writes the "tutorial"
        // flag synchronously, before the activity leaves.
        SharedPreferences sp = getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("tutorial", true);
        edit.commit();

        Intent mainIntent = new Intent(this, MainActivity.class);
        // The webview extras are forwarded only when the incoming flag is true and the title is
        // non-null. The URL is copied as it is, even if it is null.
        boolean webview_flag = getIntent().getBooleanExtra("webview_flag", false);

        if (webview_flag) {
            String webview_title = getIntent().getStringExtra("webview_title");
            String webview_url = getIntent().getStringExtra("webview_url");

            if (!(webview_title == null)) {
                mainIntent.putExtra("webview_flag", true);
                mainIntent.putExtra("webview_title", webview_title);
                mainIntent.putExtra("webview_url", webview_url);
            }
        }

        // If MainActivity is already in the task, the activities above it are cleared and that
        // instance gets this intent instead of a new one being created. finish then removes this
        // screen.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the skip button. The view argument is not used, so passing null works.
        onClickSkip(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here and set to null, so it is not released a second time.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public static class TutorialFragment1 extends Fragment {
        private ImageView tutorial_back_image;

        public TutorialFragment1() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.tutorial_layout1, null);
            tutorial_back_image = (ImageView) v.findViewById(R.id.tutorial_back_image);
            return v;
        }
    }

    public static class TutorialFragment2 extends Fragment {
        public TutorialFragment2() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.tutorial_layout2, null);
        }
    }

    public static class TutorialFragment3 extends Fragment {
        private TutorialStarView tutorialView;

        public TutorialFragment3() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.tutorial_layout3, null);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    /**
     * Builds tutorial pages on demand. FragmentStatePagerAdapter may destroy pages that are off
     * screen and keep only their saved state.
     */
    public static class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    f = new TutorialFragment1();
                    break;
                case 1:
                    f = new TutorialFragment2();
                    break;
                case 2:
                    f = new TutorialFragment3();
                    break;
                default:
                    f = new TutorialFragment3();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return TUTORIAL_PAGE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (object instanceof TutorialFragment1) {
                view.setTag(TUTORIAL_PAGE);
            }

            if (object instanceof TutorialFragment2) {
                view.setTag(TUTORIAL_PAGE - 1);
            }

            if (object instanceof TutorialFragment3) {
                view.setTag(TUTORIAL_PAGE - 2);
            }
            return super.isViewFromObject(view, object);
        }
    }
}
