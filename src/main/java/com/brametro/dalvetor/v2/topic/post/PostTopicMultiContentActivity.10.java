package com.brametro.dalvetor.v2.topic.post;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.ImageUpload;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.widget.HorizontalListView;
import com.brametro.dalvetor.v1.widget.MelonToast;
import com.brametro.dalvetor.v1.widget.TabBar;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.topic.post.data.TopicPostApi;
import com.brametro.dalvetor.v2.topic.post.data.TopicPostBody;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import loen.support.io.BaseRequest;
import loen.support.ui.widget.LoenEditText;
import loen.support.util.LocalLog;

/**
 * Composer screen for a topic post whose body is text, shared images, a shared video or a two-item
 * vote. Shared content arrives through ShareDataHandlingTask, and vote parameters are built in
 * setVsParams.
 */
public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener{
    /**
     * 다중콘텐츠 타입
     */
    public enum POST_TYPE implements Serializable {
        TEXT(),
        IMAGE(),
        VIDEO(),
        MUSIC(),
        SRVY(),
        NOW(),
        YOUTUBE(),
        MELON_TV(),
        TOPICTOIC(),
        CAMERA_PIC(),
        CAMERA_VIDEO();
    }

    private ImageLoader imageLoader;

    private LoenEditText m_edContent;

    private ProgressDialog m_progressDialog;

    private ArrayList<String> imageList;
    private ArrayList<String> imageListup;
    private ArrayList<String> mImageWidth;
    private ArrayList<String> mImageHeight;
    private ArrayList<Topic.HashTag> mHashTagList;
    private Uri m_videoUri;

    private Topic m_topic;
    private POST_TYPE m_postType;

    private ImageView m_ivVS1;
    private ImageView m_ivVS2;
    private EditText m_vsEditItem1;
    private EditText m_vsEditItem2;
    private String m_vsImageCaptureUri1;
    private String m_vsImageCaptureUri2;

    private ImageView m_ivVS1_Music;
    private ImageView m_ivVS2_Music;
    private String m_vs1MusicAccessKey;
    private String m_vs2MusicAccessKey;
    private String m_vs1MusicimgPath;
    private String m_vs2MusicimgPath;

    // 피쳐콘텐츠 이미지
    private ImageView m_ivThumb;
    private ImageView m_ivThumbDelete; // 삭제 버튼 있을때

    private HorizontalListView mlistview;
    private long mChnlSeq;
    private TextView m_ImageCount;
    private boolean mRotateFinish;
    private TabBar.TabEntry mCurrentTab;

    @Override
    protected String onGetToolbarType() {
        return null;
    }

    @Override
    public void onSortMenuPageSwitch() {
    }

    /**
     * Fills the composer from shared data in three phases. onPreExecute sets up the views on the
     * UI thread, doInBackground turns the shared items into local files or a thumbnail, and
     * onPostExecute builds the image strip and closes the dialog.
     */
    private class ShareDataHandlingTask extends AsyncTask<Void, Void, Void> {
        private OsShareData shareData;
        private Context context;
        public ShareDataHandlingTask(Context context, OsShareData shareData) {
            this.shareData = shareData;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is reused if one already exists. It is made non-cancelable so the user
            // cannot leave it until onPostExecute dismisses it.
            if (m_progressDialog == null)
                m_progressDialog = new ProgressDialog(context);
            m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_progressDialog.setCancelable(false);
            m_progressDialog.setMessage("공유데이터 생성중..");
            m_progressDialog.show();

            m_edContent.setText(shareData.mText);

            // setFilters replaces any filters already on the field, which limits further input to
            // 1000 characters.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(1000);
            m_edContent.setFilters(FilterArray);
            // White is the default background. The TEXT branch overrides it with grey.
            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));

            if (shareData.mPostType == POST_TYPE.TEXT) {
                findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_f2f2f2));
                m_postType = POST_TYPE.TEXT;
            } else if (shareData.mPostType == POST_TYPE.IMAGE) {
                themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
            } else if (shareData.mPostType == POST_TYPE.VIDEO) {
                themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
                // Set here on the UI thread so doInBackground can read it to build the thumbnail.
                m_videoUri = Uri.parse(shareData.mVideoUri);
                m_ivThumb = (ImageView) findViewById(R.id.iv_thumbnail);
            } else {
                // Only TEXT, IMAGE and VIDEO shares are handled. Any other type aborts the task
                // before the background step runs.
                throw new IllegalArgumentException("처리 되지 않은 모듈타입입니다: " + m_topic.moduleType);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The sources are tried in a fixed order: a rendered bitmap first, then a single URI,
            // then a URI list. Only the first one present is used.
            if (shareData.mPostType == POST_TYPE.IMAGE) {
                if (shareData.shareHtmlBitmap != null) {
                    // The millisecond timestamp keeps each saved share bitmap under its own file
                    // name.
                    String tempName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                    String tempFullName = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/" + tempName;
                    Image.SaveBitmapToFile(shareData.shareHtmlBitmap, tempFullName);
                    imageList = new ArrayList<String>();
                    imageList.add(tempFullName);
                } else if (shareData.mImageUri != null) {
                    // The content URI is copied into a temp file because the rest of the screen
                    // works with plain file paths.
                    String tempFilePath = ImageUtils.convertContentToTempFile(context, Uri.parse(shareData.mImageUri));
                    imageList = new ArrayList<String>();
                    imageList.add(tempFilePath);
                } else if (shareData.mImageUris != null) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < shareData.mImageUris.size(); i++) {
                        // At most 10 images are taken. With 12 URIs, only the first 10 are
                        // converted and the rest are dropped.
                        if (i < 10) {
                            String imageUri = shareData.mImageUris.get(i);
                            list.add(ImageUtils.convertContentToTempFile(context, Uri.parse(imageUri)));
                        } else {
                            break;
                        }
                    }
                    imageList = list;
                }
            } else if (shareData.mPostType == POST_TYPE.VIDEO) {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(Utillities.getPathFromMediaUri(context, m_videoUri)
                        , MediaStore.Video.Thumbnails.MICRO_KIND);
                // This runs off the UI thread, so the thumbnail view and the post type are updated
                // through the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            m_ivThumb.setImageBitmap(bitmap);
                        } else {
                            m_ivThumb.setImageResource(R.drawable.default_video01);
                        }
                        m_postType = POST_TYPE.VIDEO;
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (shareData.mPostType == POST_TYPE.IMAGE) {
                // 이미지 카메라 피쳐 콘텐츠 처리
                boolean isMaxImage = false;

                // Below the 10-image limit, a trailing "button" entry is appended to act as the
                // add slot, so a full list of 10 gets no add slot.
                if (imageList.size() != 10) {
                    imageList.add("button");
                    isMaxImage = true;
                }

                // Sized from imageList after the add slot has been appended, so the capacity
                // includes it.
                imageListup = new ArrayList<String>(imageList.size());

                // Cleared before the rotation runs, so the flag only reflects this run.
                mRotateFinish = false;
                new ImageRotate().run();

                themeContentsViewInflate(R.layout.post_topic_thema_horizontal_photo);

                m_ivThumbDelete.setVisibility(View.GONE);
                mlistview = (HorizontalListView) findViewById(R.id.listview);
                mlistview.setAdapter(mAdapter);

                //이미지 수량체크하는 텍스트

                m_ImageCount = (TextView) findViewById(R.id.imageCount);
                // With the add slot present, it is excluded from the count. Three images give a
                // list of 4 and show "3", while ten images show "10 ".
                m_ImageCount.setText(isMaxImage ? String.valueOf(imageList.size() - 1) : (String.valueOf(imageList.size()) + " "));

                m_postType = POST_TYPE.IMAGE;

            }
            m_progressDialog.dismiss();
            // The hint is chosen from m_postType. For VIDEO that value is assigned by the posted
            // UI runnable.
            PostTopicMultiContentActivity.this.setHintText(m_postType);
        }
    }

    private BaseAdapter mAdapter;

    /**
     * The fractional part is truncated. At density 1.5, 3dp gives 4.5 and becomes 4px.
     */
    public int dpToPixel(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public void imageloading(String imagepath, ImageView iv) {
        if (imagepath.startsWith("http")) {
            imageLoader.displayImage(imagepath, iv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            });
        } else {
            imageLoader.displayImage("file://" + imagepath, iv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            });
        }
    }

    /**
     * Validates the vote inputs for the current tab and shows the first problem found. Returns
     * false on any problem or when the tab is none of the three entries.
     */
    public boolean checkVSitem(){

        String strEditItem1 = m_vsEditItem1.getText().toString();
        boolean chkEditItem1 = false;
        // Trimmed, so a caption of only spaces counts as empty.
        if (strEditItem1.trim().length() == 0)
            chkEditItem1 = true;

        String strEditItem2 = m_vsEditItem2.getText().toString();
        boolean chkEditItem2 = false;
        if (strEditItem2.trim().length() == 0)
            chkEditItem2 = true;

        // The emoji check runs before any tab-specific check, so it applies to every tab.
        if(LoenEditText.isEmojiCheck(strEditItem1.toString())) {
            MelonToast.makeText(this, getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(LoenEditText.isEmojiCheck(strEditItem2.toString())) {
            MelonToast.makeText(this, getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Text vote: both captions are required, and the message names which one is missing.
        if(mCurrentTab.equals(TabBar.ENTRY1)){
            if(chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_text3))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(!chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_text2))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkEditItem1 && !chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_text1))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
        }
        else if(mCurrentTab.equals(TabBar.ENTRY2)){
            boolean chkImage1 = false;
            if (m_ivVS1.getVisibility() == View.GONE)
                chkImage1 = true;

            boolean chkImage2 = false;
            if (m_ivVS2.getVisibility() == View.GONE)
                chkImage2 = true;

            if(chkImage1 && chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image3))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(!chkImage1 && chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image2))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkImage1 && !chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image1))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(!chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image2_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkEditItem1 && !chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image1_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(m_vsEditItem1.getText().toString().trim().length()  > 18 ||
                    m_vsEditItem2.getText().toString().trim().length()  > 18){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image3_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image1_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
        }
        else if(mCurrentTab.equals(TabBar.ENTRY3)){
            boolean chkImage1 = false;
            if (m_ivVS1_Music.getVisibility() == View.GONE)
                chkImage1 = true;

            boolean chkImage2 = false;
            if (m_ivVS2_Music.getVisibility() == View.GONE)
                chkImage2 = true;

            if(chkImage1 && chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_music3))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(!chkImage1 && chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_music2))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkImage1 && !chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_music1))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(!chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_music2_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkEditItem1 && !chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_music1_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(m_vsEditItem1.getText().toString().trim().length()  > 18 ||
                    m_vsEditItem2.getText().toString().trim().length()  > 18){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_music3_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Horizontal spacing for hashtag chips. The first chip gets 14dp on the left. Its right side
     * gets 10dp when it is the only chip, otherwise 7dp. The last chip gets 14dp on the right, and
     * middle chips get 7dp on the right.
     */
    private class HashTagDivider extends RecyclerView.ItemDecoration {

        private final int dp7;
        private final int dp10;
        private final int dp14;

        public HashTagDivider(Context context) {
            this.dp7 = Utillities.dpToPx(context, 7.0F);
            this.dp10 = Utillities.dpToPx(context, 10.0F);
            // Built as twice the converted 7dp value, so it stays in step with dp7.
            this.dp14 = dp7*2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // The first-position check comes before the last-position check. A single chip
            // therefore takes the 14dp/10dp offsets, not 0/14dp.
            if (position == 0) {
                // 좌: right == 14. 우: 해시테그 하나일때만 10. 나머지는 7
                outRect.set(dp14, 0, (mHashTagList.size() == 1 ? dp10 : dp7), 0);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                // 좌: 0, 우: 14
                outRect.set(0, 0, dp14, 0);
            } else {
                outRect.set(0, 0, dp7, 0);
            }
        }
    }

    /**
     * Only imageList is set to null. The width and height lists are cleared but kept. This method
     * always returns true.
     */
    private boolean clearAllImageData() {
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        if (mImageWidth != null) {
            mImageWidth.clear();
        }
        if (mImageHeight != null) {
            mImageHeight.clear();
        }
        return true;
    }

    private boolean isEmptyImageData() {
        // A size of 1 means only the add slot is left, which counts as empty.
        if (imageList == null || imageList.size() <= 1) { //추가버튼이 있을때는 1
            return true;
        }
        return false;
    }

    private boolean isEmptyVideoData() {
        if (m_videoUri == null) {
            return true;
        }
        return false;
    }

    /**
     * 투표 파라미터 셋팅
     * @param api
     */
    private void setVsParams(TopicPostApi api) {

        String item1Title = m_vsEditItem1.getText().toString().trim();
        String item2Title = m_vsEditItem2.getText().toString().trim();

        // Each title is URL-encoded before joining. A comma typed in a title becomes %2C, so the
        // comma separator stays unambiguous.
        api.srvyType = "G60001";
        try {
            api.srvyClaseConts = URLEncoder.encode(item1Title, "UTF-8") + "," + URLEncoder.encode(item2Title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // When an existing topic is present, its parent channel is used instead of mChnlSeq.
        if (m_topic != null) {
            api.chnlSeq = m_topic.parentChnlSeq;
        } else {
            api.chnlSeq = mChnlSeq;
        }

        // Image vote. The request is sent by the upload path, so this branch returns before the
        // requestApi call below.
        if(m_ivVS1.getVisibility() == View.VISIBLE && m_ivVS2.getVisibility() == View.VISIBLE){
            if (m_topic != null) {
                int index;
                // Anything from "/melon/resize" onward is cut off the image path before upload.
                index = m_vsImageCaptureUri1.indexOf("/melon/resize");
                if (index != -1) {
                    m_vsImageCaptureUri1 = m_vsImageCaptureUri1.substring(0, index);
                }
                index = m_vsImageCaptureUri2.indexOf("/melon/resize");
                if (index != -1) {
                    m_vsImageCaptureUri2 = m_vsImageCaptureUri2.substring(0, index);
                }
                new ImageUpload(api.getUrl(), PostTopicMultiContentActivity.this, "getResult", mImageWidth, mImageHeight, api.getParam()
                        , m_vsImageCaptureUri1, m_vsImageCaptureUri2).run();
            } else {
                ArrayList<String> postImageList = new ArrayList<>();
                postImageList.add(m_vsImageCaptureUri1);
                postImageList.add(m_vsImageCaptureUri2);
                uploadImage(api, postImageList);
            }
            // This return keeps the image branch from also reaching requestApi.
            return;
        }
        else if(m_ivVS1_Music.getVisibility() == View.VISIBLE && m_ivVS2_Music.getVisibility() == View.VISIBLE){
            if (m_topic != null) {

                LocalLog.LOGD("PostTopicMultiContentActivity", "m_vs1MusicimgPath " + m_vs1MusicimgPath);
                LocalLog.LOGD("PostTopicMultiContentActivity", "m_vs2MusicimgPath " + m_vs2MusicimgPath);
                // The file extension is replaced with .jpg. For example, "a/b.png" becomes
                // "a/b.jpg".
                m_vs1MusicimgPath = m_vs1MusicimgPath.substring(0, m_vs1MusicimgPath.lastIndexOf(".")) + ".jpg";
                m_vs2MusicimgPath = m_vs2MusicimgPath.substring(0, m_vs2MusicimgPath.lastIndexOf(".")) + ".jpg";
            }

            // The thumbnails and access keys are paired by position: item 1 first, then item 2,
            // joined with a comma.
            api.thumbUrl = m_vs1MusicimgPath + "," + m_vs2MusicimgPath;
            api.accessKey = m_vs1MusicAccessKey + "," + m_vs2MusicAccessKey;
        }


        // The request is sent directly only when there is no image pair, or when the music pair is
        // shown.
        if((m_ivVS1.getVisibility() == View.GONE && m_ivVS2.getVisibility() == View.GONE) ||
                (m_ivVS1_Music.getVisibility() == View.VISIBLE && m_ivVS2_Music.getVisibility() == View.VISIBLE)){
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.posting));
            requestApi(api, onInsertCallback);
        }
    }

    BaseRequest.OnRequestCallback<TopicPostBody> onInsertCallback;


    @Override
    public void onBackPressed() {
        // Back goes through the confirmation check instead of closing right away.
        checkWriteTest();
    }

    private void checkWriteTest() {
        // Confirmation is asked only when the body has text. An empty body closes at once.
        if (m_edContent.getText().length() > 0) {
            new Builder(PostTopicMultiContentActivity.this)
                    .setIcon(R.drawable.icon_popup_alert)
                    .setMessage(getString(R.string.text_write_cancel))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }
}
