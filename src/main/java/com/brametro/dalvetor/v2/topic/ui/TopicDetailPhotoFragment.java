/*
 * Shows a topic's images in a swipeable pager with zoom, a page counter, and close and save
 * buttons. The arguments carry the image list and the start page. Each page strips the resize
 * segment from its URL; GIFs load as auto-playing animations, and other images go through a
 * postprocessor sized by the stored max texture size. Bound page views are cached by position in
 * the adapter's sparse array, and mCurImage follows the selected page so double taps zoom the page
 * in view. A single tap fades the top bar in or out.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorImageSaveTask;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.ui.widget.LoenTextView;
import loen.support.ui.widget.LoenViewPager;
import loen.support.util.LocalLog;

public class TopicDetailPhotoFragment extends BaseFragment implements View.OnClickListener {

    private ArrayList<Topic.Image> mPhotoList;
    /**
     * Everything from the last occurrence of this segment onward is cut from a path to get the
     * unresized image URL.
     */
    private static final String MELON_RESIZE_PATH = "/melon/resize";
    /**
     * Start page from the arguments; it is 0 when they are absent.
     */
    private int mPosition;
    private AlphaAnimation mFadeInAnimation;
    private AlphaAnimation mFadeOutAnimation;

    private LoenTextView mCurIndexTxt;
    private PhotoDetailAdapter mAdapter;
    private View mTopContainer;
    private LoenViewPager mPhotoPager;
    /**
     * Read from default shared preferences. It is 0 when never stored, and 0 turns off both
     * downscale branches of the postprocessor.
     */
    private int mMaxTextureSize;
    private SharedPreferences mPrefs;

    private GestureDetector mGestureDetector;

    private GestureListener mGestureListener;

    /**
     * Zoomable view of the selected page, which double taps act on.
     */
    private ZoomableDraweeView mCurImage;

    // shrinks images beyond the max texture size, enlarges images smaller than 320px
    private Postprocessor resizeIfNeedPostProcessor = new BasePostprocessor() {
        @Override
        public CloseableReference<Bitmap> process(
                Bitmap sourceBitmap,
                PlatformBitmapFactory bitmapFactory) {

            // This is integer division of screen width by 320. A 1080 px screen gives 3, so a
            // 200x150 image becomes 600x450; a screen under 640 px gives 1, which keeps the size.
            int resizeScale = Resources.getSystem().getDisplayMetrics().widthPixels / 320;

            int imageWidth = sourceBitmap.getWidth();
            int imageHeight = sourceBitmap.getHeight();
            CloseableReference<Bitmap> ref = null;
            // Height is checked before width, and the long side lands at half the texture size.
            // With max 4096 and a 1000x8000 source, the target is (1000*4096/8000)/2 = 256 by
            // 4096/2 = 2048.
            if (mMaxTextureSize > 0 && imageHeight > mMaxTextureSize) {
                ref = bitmapFactory.createBitmap(
                        (imageWidth * mMaxTextureSize / imageHeight) / 2,
                        mMaxTextureSize / 2);
            } else if (mMaxTextureSize > 0 && imageWidth > mMaxTextureSize) {
                ref = bitmapFactory.createBitmap(
                        mMaxTextureSize / 2,
                        (imageHeight * mMaxTextureSize / imageWidth) / 2);
            } else if (imageWidth < 320 && imageHeight < 320) {
                ref = bitmapFactory.createBitmap(imageWidth * resizeScale, imageHeight * resizeScale);
            } else {
                ref = bitmapFactory.createBitmap(imageWidth, imageHeight);
            }


            // Draws the whole source stretched into the new bitmap and returns a clone, so the
            // caller holds its own reference while finally closes the local one.
            try {
                Bitmap resizeBitmap = ref.get();

                Rect src = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                RectF dst = new RectF(0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight());

                new Canvas(resizeBitmap).drawBitmap(sourceBitmap, src, dst, new Paint());

                return CloseableReference.cloneOrNull(ref);
            } finally {
                CloseableReference.closeSafely(ref);
            }
        }

        @Override
        public String getName() {
            return "resizeIfNeedPostProcessor";
        }
    };

    /**
     * Puts the list and start index into the fragment arguments, so onCreate can read them back.
     */
    public static Fragment newInstance(ArrayList<Topic.Image> images, int position) {
        TopicDetailPhotoFragment fragment = new TopicDetailPhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("photo_list", images);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            // Without arguments the list stays null and the position 0; the total counter then
            // shows 0.
            mPhotoList = (ArrayList<Topic.Image>) args.getSerializable("photo_list");
            mPosition = args.getInt("position");
        }

        // The fade-in takes 100 ms and the fade-out 150 ms; toggleTopContainer plays them on the
        // top bar.
        mFadeInAnimation = new AlphaAnimation(0f, 1f);
        mFadeInAnimation.setDuration(100);
        mFadeOutAnimation = new AlphaAnimation(1f, 0f);
        mFadeOutAnimation.setDuration(150);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mMaxTextureSize = mPrefs.getInt("max_texture_size", 0);

        mGestureListener = new GestureListener();
        // One detector is shared by every page, and its listener handles single and double taps.
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);


    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_topic_photo_detail, container, false);

        mCurIndexTxt = view.findViewById(R.id.txt_cur_photo_index);
        mPhotoPager = view.findViewById(R.id.pager_photo_detail);
        mTopContainer = view.findViewById(R.id.photo_top_container);

        // Binds each page and records its view in mImageArray, which getImage and the save action
        // read back by position.
        mAdapter = new PhotoDetailAdapter(mPhotoPager, mPhotoList) {

            @Override
            public ZoomableDraweeView getImage(int position) {
                return mImageArray.get(position);
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_topic_detail_photo;
            }

            @Override
            public void setDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder, Topic.Image data, int position) {

                int maxTxtSize = mMaxTextureSize;

                ProgressBar progressView = (ProgressBar) holder.get(R.id.progress_photo_loading);
                ZoomableDraweeView image = (ZoomableDraweeView) holder.get(R.id.img_topic_detail_photo);
                // Every page sends its touches to the shared gesture detector and returns whatever
                // the detector returns.
                image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return mGestureDetector.onTouchEvent(event);
                    }
                });

                String imgUrl = getOriginUrl(data.filePath);

                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setFadeDuration(300)
                        .setActualImageScaleType(getScaleType(data))
                        .build();
                image.setHierarchy(hierarchy);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                BaseControllerListener managedListener = new BaseControllerListener();


                // Paths containing ".gif" or ".GIF" load straight from the URI with autoplay and
                // no postprocessor. Passing the old controller lets the view reuse it when a page
                // is rebound.
                if(!TextUtils.isEmpty(data.filePath)
                        && (data.filePath.contains(".gif") || data.filePath.contains(".GIF"))) {
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(imgUrl)
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .setOldController(image.getController())
                            .setControllerListener(managedListener)
                            .build();
                    image.setController(controller);
                } else {
                    // Non-GIF images go through the resize postprocessor before display.
                    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(imgUrl));

                    imageRequestBuilder.setPostprocessor(resizeIfNeedPostProcessor);

                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequestBuilder.build())
                            .setTapToRetryEnabled(true)
                            .setOldController(image.getController())
                            .setControllerListener(managedListener)
                            .build();
                    image.setController(controller);
                }


                // The first bound page serves as the current image until a page is selected.
                if(mCurImage == null) {
                    mCurImage = image;
                }

                // A rebind at the same position replaces the cached view.
                mImageArray.put(position, image);


            }

            // When discount is below 1, known dimensions fall back to a 320 threshold, and unknown
            // dimensions give CENTER. An image narrower and shorter than the threshold is CENTER;
            // otherwise it is FIT_CENTER. With no discount, 200x150 gives CENTER and 200x500 gives
            // FIT_CENTER.
            private ScalingUtils.ScaleType getScaleType(Topic.Image data) {
                int width = data.getWidth();
                int height = data.getHeight();
                int discount = (int)data.getDiscountWidth();
                int mWidth = 320;

                LocalLog.d("sung1", "detail img [ " + width + "x" + height + "] , max : " + mMaxTextureSize + ", discount : " + discount);

                if(discount < 1) {
                    if(width > 0 && height > 0) {
                        discount = mWidth;
                    } else {
                        return ScalingUtils.ScaleType.CENTER;
                    }
                }

                if(width < discount) {
                    if(height >= discount) {
                        return ScalingUtils.ScaleType.FIT_CENTER;
                    } else {
                        return ScalingUtils.ScaleType.CENTER;
                    }
                } else {
                    return ScalingUtils.ScaleType.FIT_CENTER;
                }
            }
        };

        mPhotoPager.setAdapter(mAdapter);

        mPhotoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter shows pages starting at 1.
                mCurIndexTxt.setText(String.format("%d", (position + 1)));

                if(mAdapter.getCount() > position) {
                    mCurImage = mAdapter.getImage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager already starts at page 0, so it only jumps for later positions.
        if(mPosition > 0) {
            mPhotoPager.setCurrentItem(mPosition);
        }

        LoenTextView phtTotalSize = view.findViewById(R.id.txt_total_photo_count);
        phtTotalSize.setText(String.format("%d", mPhotoList != null ? mPhotoList.size() : 0));

        View closeBtn = view.findViewById(R.id.txt_imageviewer_close);
        closeBtn.setOnClickListener(this);
        // The same variable is reused to wire the save button to this listener.
        closeBtn = view.findViewById(R.id.txt_imageviewer_save);
        closeBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the cached page views and drops mCurImage, so taps after the view is gone reach
        // no old page.
        if(mAdapter != null) {
            mAdapter.destroy();
        }
        mAdapter = null;
        mCurImage = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_imageviewer_close:
                getActivity().onBackPressed();
                break;
            case R.id.txt_imageviewer_save:
                // The current pager index selects both the image data and its cached view, and
                // saving runs only when both exist, using the drawable shown.
                int imgIdx = mPhotoPager.getCurrentItem();
                Topic.Image imgData = mPhotoList.get(imgIdx);
                ZoomableDraweeView v = mAdapter.getImage(imgIdx);
                if(imgData != null && v != null) {
                    new DalvetorImageSaveTask(getActivity(), imgData.filePath, v.getDrawable())
                            .execute();
                }
                break;
        }
    }

    private void toggleTopContainer() {
        if(mTopContainer == null) {
            return;
        }
        // A hidden bar is made visible and faded in; a visible bar starts fading out and is set to
        // GONE.
        if (mTopContainer.getVisibility() != View.VISIBLE) {
            mTopContainer.setVisibility(View.VISIBLE);
            mTopContainer.startAnimation(mFadeInAnimation);
        } else {
            mTopContainer.startAnimation(mFadeOutAnimation);
            mTopContainer.setVisibility(View.GONE);
        }
    }

    /**
     * For a path like "a/b.jpg" followed by the resize segment and more, the result is "a/b.jpg".
     * Empty paths, and paths without the segment, come back unchanged.
     */
    private String getOriginUrl(String imgPath) {
        String imgUrl = imgPath;
        if(!TextUtils.isEmpty(imgPath) && imgPath.contains(MELON_RESIZE_PATH)) {
            imgUrl = imgPath.substring(0, imgPath.lastIndexOf(MELON_RESIZE_PATH));
        }
        return imgUrl;
    }

    @Override
    public void onRefresh() {

    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleTopContainer();
            LocalLog.d("cvrt", "SInggle Tab ");

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {

            LocalLog.d("cvrt", "onDoubleTap " + String.valueOf(mCurImage));


            if (mCurImage != null) {

                // Each page keeps its own zoom toggle in its view's tag.
                boolean isMaxMin = !Boolean.TRUE.equals(mCurImage.getTag());
                mCurImage.setTag(isMaxMin);
                // The first double tap on a page has no tag, so it passes true; each later double
                // tap flips the value, anchored at the tap point.
                mCurImage.setMaxMinScale(isMaxMin, event.getX(), event.getY());
            }

            return super.onDoubleTap(event);
        }
    }

    /**
     * Caches bound page views by position; destroy empties the cache.
     */
    private abstract class PhotoDetailAdapter extends LoenViewPagerSimpleAdapter<Topic.Image> {

        protected SparseArray<ZoomableDraweeView> mImageArray = new SparseArray<>();

        public PhotoDetailAdapter(ViewPager pager, ArrayList<Topic.Image> list) {
            super(pager, list);
        }

        public abstract ZoomableDraweeView getImage(int position);

        public void destroy() {
            if(mImageArray != null) {
                mImageArray.clear();
            }
        }
    }

}
