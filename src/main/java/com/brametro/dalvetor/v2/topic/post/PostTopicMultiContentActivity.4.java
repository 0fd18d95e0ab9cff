package com.brametro.dalvetor.v2.topic.post;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.widget.HorizontalListView;
import com.brametro.dalvetor.v1.widget.btn_4_dialog;
import com.brametro.dalvetor.v2.topic.data.SongList;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.topic.post.widget.SortMenuPagerPostAdapter;
import com.brametro.dalvetor.v2.util.FileUtilities;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import loen.support.ui.widget.LoenEditText;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {

    private POST_TYPE m_postType;
    private ImageLoader imageLoader;


    private LoenEditText m_edContent;

    private TextView m_ImageCount;
    private TextView m_tvImageWarning;
    private SortMenuPagerPostAdapter m_sortMenuPager;

    private Topic m_topic;
    private SongList m_song;
    private String mChnlTitle;


    private ImageView m_ivThumb;
    private ImageView m_ivThumbDelete;
    private ArrayList<String> imageList;
    private ArrayList<String> imageListup;

    private ArrayList<String> mImageWidth;
    private ArrayList<String> mImageHeight;

    private boolean mRotateFinish;

    private btn_4_dialog mvideoDialog;
    private View.OnClickListener mediaClickListener1;
    private View.OnClickListener mediaClickListener2;
    private View.OnClickListener mediaClickListener3;
    private View.OnClickListener mediaClickListener4;

    private HorizontalListView mlistview;
    private BaseAdapter mAdapter;

    private Uri m_ImageCaptureUri;

    private ProgressDialog m_progressDialog;
    private ShareDataHandlingTask mImageDownLoadTask;


    public enum POST_TYPE implements Serializable {
        TEXT, IMAGE, VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC, CAMERA_PIC, CAMERA_VIDEO
    }


    /**
     * Fills the editor from an existing topic, builds the content view for its module code and
     * returns the matching post type. Module codes not handled below throw
     * IllegalArgumentException.
     */
    private POST_TYPE setPostTypeForModify(Topic topicData) {
        m_edContent.setText(topicData.cont);
        // setFilters replaces any existing filters, capping the text at 1000 characters.
        InputFilter[] filters = new InputFilter[1];
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(1000);
        filters[0] = lengthFilter;
        m_edContent.setFilters(filters);
        // Only the first hashtag is marked with type 1. A null or empty list is passed on
        // unchanged.
        if (topicData.hashTags != null && topicData.hashTags.size() > 0) {
            topicData.hashTags.get(0).type = 1;
        }
        setHashTagList(topicData.hashTags);
        findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        int numHorizontalListViewAddButton = 0;
        switch (topicData.getModuleTypeInt()) {
            case 20001:
                findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_f2f2f2));
                break;
            case 20002:
            case 20008:
                themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
                imageList = new ArrayList<String>();
                mImageWidth = new ArrayList<String>();
                mImageHeight = new ArrayList<String>();

                for (Topic.Image tempImg : topicData.images) {
                    // Strips the resize-service prefix so the list holds the source image path
                    // rather than a resized copy.
                    String filePath = tempImg.filePath.replace("images.example/resize?url=", "");

                    // 움짤
                    int indexOfGifFromUrl = filePath.indexOf(".gif&");
                    if (indexOfGifFromUrl != -1) {
                        filePath = filePath.substring(0, indexOfGifFromUrl + 4);
                    } else {
                        indexOfGifFromUrl = filePath.indexOf(".GIF&");
                        if (indexOfGifFromUrl != -1) {
                            filePath = filePath.substring(0, indexOfGifFromUrl + 4);
                        }
                    }
                    LocalLog.d("cvrt2", "filePath2! : " + filePath + ", " + filePath.indexOf
                            ("images.example/resize?url="));
                    imageList.add(filePath);
                    // Original dimensions are preferred; a null or empty value falls back to the
                    // file size. One width and one height are added per image, so the lists stay
                    // index-aligned with the images.
                    String width = tempImg.originalFileWidth;
                    if (width == null || width.length() < 1) {
                        width = tempImg.fileWidth;
                    }
                    String height = tempImg.originalFileHeight;
                    if (height == null || height.length() < 1) {
                        height = tempImg.fileHeight;
                    }
                    mImageWidth.add(width);
                    mImageHeight.add(height);
                }
                // "button" is an extra entry for the add button, added only while fewer than 10
                // images are present. It has no size entries, so it must stay last.
                if (imageList.size() != 10) {
                    imageList.add("button");
                    numHorizontalListViewAddButton = 1;
                }

                mRotateFinish = true;

                themeContentsViewInflate(R.layout.post_topic_thema_horizontal_photo);

                m_ivThumbDelete.setVisibility(View.GONE);
                mlistview = (HorizontalListView) findViewById(R.id.listview);
                mlistview.setAdapter(mAdapter);
                m_ImageCount = (TextView) findViewById(R.id.imageCount);
                // The count never includes the "button" entry: with 3 images the list holds 4
                // entries and shows "3". A full list of 10 shows "10 ".
                m_ImageCount.setText(numHorizontalListViewAddButton == 0 ? String.valueOf(imageList.size
                        ()) + " " : String.valueOf(imageList.size() - 1));
                break;
            case 20003:
                themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
                m_ivThumb = (ImageView) findViewById(R.id.iv_thumbnail);
                if (topicData.thumbUrl != null) {
                    imageLoader.displayImage(topicData.thumbUrl, m_ivThumb);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_video01);
                }
                break;
            case 20004:
                themeContentsViewInflate(R.layout.post_topic_thema_music_item);
                TextView tvMusicTitle = (TextView) findViewById(R.id.tv_music_title);
                tvMusicTitle.setText(topicData.melonContsTitle);
                TextView tvMusicArtist = (TextView) findViewById(R.id.tv_music_artist);
                tvMusicArtist.setText(topicData.melonContsAtistName);
                m_ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                if (topicData.thumbUrl != null) {
                    imageLoader.displayImage(topicData.thumbUrl, m_ivThumb);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_general01);
                }
                break;
            case 20006:
                initVsControls();
                showVsLayout();
                break;
            case 20009:
                themeContentsViewInflate(R.layout.post_topic_thema_youtube_item);
                m_ivThumb = (ImageView) findViewById(R.id.iv_youtube_thumbnail);
                LoenTextView tvYoutubeTitle = (LoenTextView) findViewById(R.id.tv_youtube_title);
                tvYoutubeTitle.setTextHtml(topicData.melonContsTitle);
                if (topicData.thumbUrl != null) {
                    imageLoader.displayImage(topicData.thumbUrl, m_ivThumb);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_video01);
                }
                break;
            case 20010:
                themeContentsViewInflate(R.layout.post_topic_thema_melon_tv_item);
                TextView tvMelonTvTitle = (TextView) findViewById(R.id.tv_music_title);
                tvMelonTvTitle.setText(topicData.melonContsTitle);
                TextView tvMelonTvArtist = (TextView) findViewById(R.id.tv_music_artist);
                tvMelonTvArtist.setText(topicData.melonContsAtistName);
                m_ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                if (topicData.thumbUrl != null) {
                    imageLoader.displayImage(topicData.thumbUrl, m_ivThumb);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_video01);
                }
                break;
            default:
                throw new IllegalArgumentException("처리 되지 않은 모듈타입입니다: " + m_topic.moduleType);
        }
        // The first switch builds the view and this one maps the module code to a post type. 20002
        // and 20008 share the photo layout but become IMAGE and NOW. Any code not listed throws in
        // both switches, so a new module code must be added to both.
        switch (topicData.getModuleTypeInt()) {
            case 20001:
                m_postType = POST_TYPE.TEXT;
                break;
            case 20002:
                m_postType = POST_TYPE.IMAGE;
                break;
            case 20003:
                m_postType = POST_TYPE.VIDEO;
                break;
            case 20004:
                m_postType = POST_TYPE.MUSIC;
                break;
            case 20006:
                m_postType = POST_TYPE.SRVY;
                break;
            case 20008:
                m_postType = POST_TYPE.NOW;
                break;
            case 20009:
                m_postType = POST_TYPE.YOUTUBE;
                break;
            case 20010:
                m_postType = POST_TYPE.MELON_TV;
                break;
            default:
                throw new IllegalArgumentException("처리 되지 않은 모듈타입입니다: " + m_topic.moduleType);
        }
        setHintText(m_postType);
        return m_postType;
    }


    private void setPostTypeForModify(OsShareData osShareData) {
        LocalLog.d("PostTopicMultiContentActivity", "setPostTypeForModify");

        // Kept in a field so onDestroy can cancel it if the activity goes away first.
        mImageDownLoadTask = new ShareDataHandlingTask(this, osShareData);
        mImageDownLoadTask.execute();
    }


    private void setPostType(int viewID, boolean isTextDelete) {
        // Choosing the type already active forces textDelete to false, so reselecting it never
        // clears the current content.
        boolean textDelete = m_postType == getPostTypeForViewID(viewID) ? false : isTextDelete;
        setPostType(getPostTypeForViewID(viewID), textDelete);
    }


    private void setPostType(POST_TYPE postType, boolean isTextDelete) {
        InputFilter[] filters = new InputFilter[1];
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(1000);
        filters[0] = lengthFilter;
        m_edContent.setFilters(filters);
        // m_postType changes only when isTextDelete is true. Otherwise, if image data exists,
        // deleteThemeContents takes over and nothing below runs. If there is no image data, the
        // switch runs on the type already set.
        if (isTextDelete) {
            m_postType = postType;
        } else {
            if (!isEmptyImageData()) {
                deleteThemeContents(postType);
                return;
            }
        }
        LocalLog.LOGD("PostTopicMultiContentActivity", "POST TYPE : " + postType);
        setHintText(m_postType);

        // Request codes: 1000 camera photo, 1001 multi-pick, 1004 camera video, 1005 now, 1006
        // music, 1007 Melon TV, 1008 YouTube. Result handling depends on these exact values.
        switch (m_postType) {
            case TEXT:
                m_edContent.requestFocus();
                findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor
                        (R.color.c_f2f2f2));
                m_sortMenuPager.clearAllSelectedBtn();
                break;
            case IMAGE:
                m_sortMenuPager.setButtonSelect(R.id.btn_post_pic);
                Intent intent = new Intent("ACTION_MULTIPLE_PICK");
                startActivityForResult(intent, 1001);
                break;
            case VIDEO:
                m_sortMenuPager.setButtonSelect(R.id.btn_post_video);
                mvideoDialog = new btn_4_dialog(PostTopicMultiContentActivity.this,
                        mediaClickListener1, mediaClickListener2, mediaClickListener3, mediaClickListener4);
                mvideoDialog.setTitleName(getString(R.string.video_picker_popup_title));
                mvideoDialog.setButtonResource(new int[]{R.drawable.btn_talk_photo, R.drawable
                        .btn_talk_camera, R.drawable.btn_talk_melon, R.drawable.btn_talk_youtube});
                mvideoDialog.show();
                // The listener is set after show(). Any dismissal of the dialog clears the
                // selected menu button.
                mvideoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        m_sortMenuPager.clearAllSelectedBtn();
                    }
                });
                break;
            case MUSIC:
                // A song chosen earlier is drawn inline; only when none exists is the picker
                // opened.
                if (m_song != null) {
                    themeContentsViewInflate(R.layout.post_topic_thema_music_item);
                    ImageView ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                    TextView tvTitle = (TextView) findViewById(R.id.tv_music_title);
                    TextView tvArtist = (TextView) findViewById(R.id.tv_music_artist);
                    tvTitle.setText(m_song.contTitle);
                    tvArtist.setText(mChnlTitle);
                    if (m_song.imagePath != null) {
                        Image.image(ivThumb, m_song.imagePath, null);
                    } else {
                        ivThumb.setImageResource(R.drawable.default_general01);
                    }
                } else {
                    m_sortMenuPager.setButtonSelect(R.id.btn_post_music);
                    Intent intentMedia = new Intent(this, PostTopicSubMediaActivity.class);
                    intentMedia.putExtra("channel_title", mChnlTitle);
                    intentMedia.putExtra("topic", m_topic);
                    intentMedia.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
                    startActivityForResult(intentMedia, 1006);
                }
                break;
            case MELON_TV:
                Intent intentMelon = new Intent(this, PostTopicSubMediaActivity.class);
                intentMelon.putExtra("channel_title", mChnlTitle);
                intentMelon.putExtra("topic", m_topic);
                intentMelon.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MELON_TV);
                startActivityForResult(intentMelon, 1007);
                break;
            case YOUTUBE:
                Intent intentYoutube = new Intent(this, PostTopicSubYouTubeActivity.class);
                intentYoutube.putExtra("channel_title", mChnlTitle);
                intentYoutube.putExtra("topic", m_topic);
                startActivityForResult(intentYoutube, 1008);
                break;
            case NOW:
                m_sortMenuPager.setButtonSelect(R.id.btn_post_now);
                Intent intentNow = new Intent(this, PostTopicSubNowActivity.class);
                intentNow.putExtra("topicTypeCode", 20008);
                startActivityForResult(intentNow, 1005);
                break;
            case SRVY:
                m_sortMenuPager.setButtonSelect(R.id.btn_post_vs);
                findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor
                        (R.color.c_ffffff));
                initVsControls();
                showVsLayout();
                break;
            case CAMERA_PIC:
                Intent intentCameraPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // On Android 10 and later the capture target is a new MediaStore entry on the
                // primary external volume. Earlier builds get a FileProvider URI for a "tmp_" JPEG
                // under Pictures/DalveTor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = FileUtilities.getContentImageValue(this, getString(R.string.image_temp_format, System.currentTimeMillis()));
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                    // Kept in a field so the target URI outlives this call while the camera app
                    // runs.
                    m_ImageCaptureUri = uri;
                } else {
                    String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                    String filePath = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/" + url;
                    m_ImageCaptureUri = FileProvider.getUriForFile(this, "com.brametro.dalvetor.fileprovider", new File(filePath));
                }
                intentCameraPic.putExtra(MediaStore.EXTRA_OUTPUT, m_ImageCaptureUri);
                intentCameraPic.putExtra("return-data", true);
                startActivityForResult(intentCameraPic, 1000);
                break;
            case CAMERA_VIDEO:
                Intent intentCameraVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intentCameraVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intentCameraVideo, 1004);
                break;
            default:
                break;
        }
        // Uses the requested postType rather than m_postType, so the warning follows the type
        // asked for even when m_postType was left unchanged.
        m_tvImageWarning.setVisibility((postType == POST_TYPE.IMAGE) ? View.VISIBLE : View.GONE);
    }

    private POST_TYPE getPostType() {
        return m_postType;
    }

    @Override
    protected void onDestroy() {
        // Deletes only paths containing "tmp_", the temporary capture files. Failures are ignored
        // so cleanup never stops teardown.
        if (imageListup != null && !imageListup.isEmpty()) {
            for (int i = 0, imageListSize = imageListup.size(); i < imageListSize; i++) {
                String imagepath = imageListup.get(i);
                if (imagepath.contains("tmp_")) {
                    try {
                        File imageFile = new File(imageListup.get(i));
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Dismissing a showing dialog here keeps its window from outliving the activity.
        if (m_progressDialog != null) {
            if (m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
        }
        // cancel(true) also interrupts the task if it is running; super.onDestroy() comes last,
        // after this cleanup.
        if (mImageDownLoadTask != null && !mImageDownLoadTask.isCancelled()) {
            mImageDownLoadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Sets m_postType directly without setPostType, so no hint text or length filter is applied.
     * It assumes mvideoDialog was already created through the VIDEO case, since it is dismissed
     * without a null check.
     */
    private void startMelonTv() {
        m_postType = POST_TYPE.MELON_TV;
        Intent intentMelon = new Intent(PostTopicMultiContentActivity.this, PostTopicSubMediaActivity.class);
        intentMelon.putExtra("channel_title", mChnlTitle);
        intentMelon.putExtra("topic", m_topic);
        intentMelon.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MELON_TV);
        startActivityForResult(intentMelon, 1007);
        mvideoDialog.dismiss();
    }

    /**
     * Sets m_postType directly without setPostType and leaves the video dialog as it is.
     */
    private void startYouTube() {
        m_postType = POST_TYPE.YOUTUBE;
        Intent intentYoutube = new Intent(PostTopicMultiContentActivity.this, PostTopicSubYouTubeActivity.class);
        intentYoutube.putExtra("channel_title", mChnlTitle);
        intentYoutube.putExtra("topic", m_topic);
        startActivityForResult(intentYoutube, 1008);
    }
}
