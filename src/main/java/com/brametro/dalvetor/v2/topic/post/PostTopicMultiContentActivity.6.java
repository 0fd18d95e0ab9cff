package com.brametro.dalvetor.v2.topic.post;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.ImageUpload;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v1.utils.VideoUpload;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CommonData;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.SongList;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.data.PostTopic;
import com.brametro.dalvetor.v2.topic.post.data.TopicInsertTopicInfoApi;
import com.brametro.dalvetor.v2.topic.post.data.TopicPostApi;
import com.brametro.dalvetor.v2.topic.post.data.TopicPostBody;
import com.brametro.dalvetor.v2.topic.post.data.TopicUpdateTopicInfoApi;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.commonlib.utils.MelonSettingInfo;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import loen.support.io.BaseRequest;
import loen.support.util.LocalLog;

import org.json.JSONArray;
import org.json.JSONException;

public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {
    private POST_TYPE m_postType;
    private Topic m_topic;
    private Uri m_videoUri;
    private Uri m_ImageRotatedUri;
    private MelonCont m_melonCont;
    public String m_youTubeVideoID;
    public String m_youTubeURL;
    public String m_youTubeThumb;
    private ProgressDialog m_progressDialog;
    private imageHandler handler;
    private SongList m_song;
    private View ok_button;
    private ArrayList<String> imageListup;
    private ArrayList<String> imageList;
    private ArrayList<String> mImageWidth;
    private ArrayList<String> mImageHeight;
    private long mChnlSeq;
    private long mTopicGroupSeq;
    private TOPIC_STYLE mTopicStyle;

    private ArrayList<Topic.HashTag> mHashTagList;
    private HashTagAdapter mHashTagAdapter;
    private String m_stickerImgPath;
    private boolean mRotateFinish;
    private boolean mWaitRotate;

    /**
     * A null result leaves the current list untouched. Otherwise the list is replaced and the
     * adapter is told.
     */
    private void setHashTagList(ArrayList<Topic.HashTag> result) {
        if (result != null) {
            mHashTagList.clear();
            mHashTagList.addAll(result);
            mHashTagAdapter.notifyDataSetChanged();
            LocalLog.d("sung5", "hash list size : " + mHashTagList.size());
            for (Topic.HashTag hashTag : mHashTagList) {
                LocalLog.d("sung5", "   - hash : " + hashTag.toString());
            }
        }
    }

    private String getHashTagString() {
        String ret = "";
        for (Topic.HashTag hashTag : mHashTagList) {
            ret += hashTag.hashTag.replace("#", "") + ",";
        }
        // Strips every '#' and joins with commas, dropping the trailing comma; tags "#a" and "b"
        // give "a,b", and an empty list gives "".
        return ret.length() > 0 ? ret.substring(0, ret.length() - 1) : ret;
    }

    public enum POST_TYPE implements Serializable {
        TEXT, IMAGE, VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC, CAMERA_PIC, CAMERA_VIDEO
    }

    /**
     * The short code of the chosen style is sent as topicStyle on insert.
     */
    public enum TOPIC_STYLE {
        TOPIC("G"), TIMELINE("T"), WISH("W"), FANLETTER("F"), WISH_REPLY("WR"), FANLETTER_REPLY("FR");
        public String topicStyle;

        TOPIC_STYLE(String topicStyle) {
            this.topicStyle = topicStyle;
        }
    }

    /**
     * A message on this handler reruns the post once image rotation is done. Without a login token
     * it opens the login screen with request code 5 instead of posting.
     */
    class imageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            AuthToken authToken = DalvetorLoginManager.getAuthToken(getBaseContext());
            if (authToken == null) {
                Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                startActivityForResult(loginIntent, 5);
                return;
            }
            final String content = m_edContent.getText().toString().trim();

            // A non-null m_topic means an existing post is being edited; otherwise a new one is
            // inserted.
            if (m_topic != null) {
                requestPostUpdateContents(authToken, content);
            } else {
                requestPostInsertContents(authToken, content);
            }
        }

    }

    /**
     * Returns an empty list when nothing is stored or the stored text is not a JSON array; entries
     * that are not strings come back through optString.
     */
    public ArrayList<String> loadRecentHashTagList() {
        ArrayList<String> list = new ArrayList<>();
        String str = MelonSettingInfo.getRecentHashTagList(getApplicationContext());
        if(str != null) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String hash = jsonArray.optString(i);
                    list.add(hash);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Merges the current tags into the stored recent list, newest first, as JSON. Each tag is
     * stored with exactly one leading '#', so "a" and "#a" count as the same entry.
     */
    public void saveRecentHashTagList() {
        ArrayList<String> recentHashTagList = loadRecentHashTagList();
        for(Topic.HashTag hash : mHashTagList) {
            // Before each tag is considered, a list already at 20 loses its last (oldest) entry,
            // so adding at the front does not take it past 20.
            if(recentHashTagList.size() >= 20) {
                recentHashTagList.remove(recentHashTagList.size()-1);
            }
            String hashStr = "#"+hash.hashTag.replace("#", "");
            if(!recentHashTagList.contains(hashStr)) {
                recentHashTagList.add(0, hashStr);
            }
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < recentHashTagList.size(); i++) {
            jsonArray.put(recentHashTagList.get(i));
        }
        MelonSettingInfo.setRecentHashTagList(getApplicationContext(), jsonArray.toString());
    }

    /**
     * 게시글 수정 실행
     */
    private void requestPostUpdateContents(AuthToken authToken, String contents) {
        TopicUpdateTopicInfoApi request = new TopicUpdateTopicInfoApi(getParamPostType(m_postType), contents);
        request.chnlSeq = m_topic.parentChnlSeq;
        request.topicSeq = m_topic.moduleSeq;
        // Recent tags are saved before the request is sent, so they are kept even if posting
        // fails.
        request.hashTags = getHashTagString();
        saveRecentHashTagList();

        switch (m_postType) {
            case IMAGE:
            case CAMERA_PIC:
                String[] aImages;
                try {
                    // mWaitRotate is set only when rotation has not finished, so a later run knows
                    // a post is waiting on it.
                    mWaitRotate = false;
                    if (mRotateFinish) {
                        LocalLog.LOGD("imageupload", "mRotateFinish ");
                        int count = 0;
                        if (imageListup == null) {
                            if (imageList != null) {
                                // A trailing "button" entry is not an image and is left out; ["a",
                                // "b", "button"] gives a count of 2.
                                if (imageList.get(imageList.size() - 1).equalsIgnoreCase("button")) {
                                    count = imageList.size() - 1;
                                } else {
                                    count = imageList.size();
                                }
                                LocalLog.LOGD("imageupload", "imageList.size() " + count);
                                aImages = new String[count];
                                for (int i = 0; i < count; i++) {
                                    // Cuts each path at the first "/melon/resize", so
                                    // "p/a.jpg/melon/resize/100" is sent as "p/a.jpg".
                                    int index = imageList.get(i).indexOf("/melon/resize");
                                    if (index != -1) {
                                        aImages[i] = imageList.get(i).substring(0, index);
                                    } else {
                                        aImages[i] = imageList.get(i);
                                    }


                                    LocalLog.LOGD("PostTopicMultiContentActivity", "imageList " + aImages[i]);
                                }
                            } else {
                                // With neither list present, an empty array is uploaded.
                                aImages = new String[count];
                            }
                        } else {
                            LocalLog.LOGD("imageupload", "imageListup.size() " + imageListup.size());
                            aImages = new String[imageListup.size()];
                            for (int i = 0; i < imageListup.size(); i++) {

                                int index = imageListup.get(i).indexOf("/melon/resize");
                                if (index != -1) {
                                    aImages[i] = imageListup.get(i).substring(0, index);
                                } else {
                                    aImages[i] = imageListup.get(i);
                                }

                                LocalLog.LOGD("PostTopicMultiContentActivity", "imageListup " + aImages[i]);
                            }
                        }
                        // The upload reports back through the method named "getResult", so that
                        // string and the method name must match.
                        ImageUpload upload = new ImageUpload(request.getUrl(), this, "getResult",
                                aImages, request.getParam(), mImageWidth, mImageHeight);
                        upload.run();
                    } else {
                        LocalLog.LOGD("imageupload", "mRotateFinish not");
                        m_progressDialog = new ProgressDialog(this);
                        m_progressDialog.setMessage(getString(R.string.upload_image_ready));
                        m_progressDialog.setCancelable(false);
                        m_progressDialog.show();
                        handler = new imageHandler();
                        // If the wait dialog is still up after 45000 ms (45 s), the wait is
                        // treated as a network error and the OK button is enabled again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (m_progressDialog.isShowing()) {
                                    m_progressDialog.dismiss();
                                    new Builder(getBaseContext())
                                            .setIcon(R.drawable.icon_popup_alert)
                                            .setMessage(
                                                    getBaseContext().getString(
                                                            R.string.network_error))
                                            .setPositiveButton(getBaseContext().getString(R.string.OK),
                                                    null).show();
                                    ok_button.setEnabled(true);
                                }
                            }
                        }, 45000);
                        mWaitRotate = true;
                    }
                } catch (Exception e) {

                }
                return;
            case MELON_TV:
            case MUSIC:
                if (m_melonCont != null) {
                    if (m_melonCont.imgPath != null) {
                        // Swaps the image extension for ".jpg"; "cover.png" becomes "cover.jpg".
                        m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("."));
                        m_melonCont.imgPath += ".jpg";
                    }
                    request.thumbUrl = m_melonCont.imgPath;
                    request.accessKey = m_melonCont.contId;
                } else {
                    if (m_topic.thumbUrl != null) {
                        m_topic.thumbUrl = m_topic.thumbUrl.substring(0, m_topic.thumbUrl.lastIndexOf("."));
                        m_topic.thumbUrl += ".jpg";
                    }
                    request.thumbUrl = m_topic.thumbUrl;
                    request.accessKey = m_topic.accessKey;
                }
                break;
            case TEXT:
                m_progressDialog = new ProgressDialog(this);
                m_progressDialog.setMessage("글 수정 중 입니다.");
                m_progressDialog.setCancelable(false);
                m_progressDialog.show();
                break;
            case VIDEO:
            case CAMERA_VIDEO:
                if (m_videoUri != null) {
                    VideoUpload upload = new VideoUpload(request.getUrl(), this, "getResult",
                            m_videoUri, request.getParam());
                    upload.run();
                    return;
                } else {
                    // With no new video chosen, the existing thumbnail is sent without its resize
                    // suffix.
                    request.thumbUrl = getOriginUrl(m_topic.thumbUrl);
                    request.accessKey = m_topic.accessKey;
                }
                break;
            case YOUTUBE:
                if (m_youTubeURL != null) {
                    // The thumbnail is sent as a base path ending in the video ID and '/'.
                    m_youTubeThumb = "http://img.youtube.com/vi/" + m_youTubeVideoID + "/";
                    request.videoUrl = m_youTubeURL;
                    request.thumbUrl = m_youTubeThumb;
                    request.accessKey = m_youTubeVideoID;
                } else {
                    m_youTubeThumb = "http://img.youtube.com/vi/" + m_topic.accessKey + "/";
                    request.thumbUrl = m_youTubeThumb;
                    request.accessKey = m_topic.accessKey;
                }
                LocalLog.LOGD("YOUTUBE", "url  " + m_youTubeURL + "Thumb  " + m_youTubeThumb);
                break;
            case NOW:
                // A newly chosen sticker replaces the stored file path; otherwise the current one
                // is kept.
                if (m_stickerImgPath != null) {
                    request.imageUrl = m_stickerImgPath;
                } else {
                    request.imageUrl = m_topic.filePath;
                }
                break;
            case SRVY:
                // Surveys return here, so the requestApi call below is never reached for them.
                setVsParams(request);
                return;
        }
        new ProgressDialog(this).setMessage(getString(R.string.posting));
        requestApi(request, onInsertCallback);

    }

    /**
     * Null or empty input is returned unchanged. Otherwise everything from the first
     * "/melon/resize" on is removed.
     */
    private String getOriginUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        if (url.contains("/melon/resize")) {
            int index = url.indexOf("/melon/resize");
            url = url.substring(0, index);
        }
        return url;
    }

    /**
     * Uploads the images, then sends the post with comma-joined paths, widths and heights in the
     * same order. For two images that is "p1,p2", "640,800" and "480,600".
     */
    private void uploadImage(final TopicPostApi request, final ArrayList<String> list) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.upload_image));
        pd.setCancelable(false);
        pd.show();

        DalvetorImageUploader uploader = new DalvetorImageUploader(this, list);
        uploader.uploadImage(new DalvetorImageUploader.OnImageUploadListener() {

            @Override
            public void onSuccess(ArrayList<Topic.Image> imageList) {

                StringBuilder sbOrigin = new StringBuilder();
                StringBuilder sbWidth = new StringBuilder();
                StringBuilder sbHeight = new StringBuilder();
                int count = imageList.size();
                // requestApi runs only when at least one image came back from the upload.
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Topic.Image image = imageList.get(i);
                        if (i != 0) {
                            sbOrigin.append(",");
                            sbWidth.append(",");
                            sbHeight.append(",");
                        }
                        sbOrigin.append(image.filePath);
                        sbWidth.append(image.fileWidth);
                        sbHeight.append(image.fileHeight);
                    }
                    request.imageUrl = sbOrigin.toString();
                    request.width = sbWidth.toString();
                    request.height = sbHeight.toString();

                    pd.dismiss();
                    requestApi(request, onInsertCallback);
                }
            }

            @Override
            public void onError() {
                pd.dismiss();
                onFailedPost("글 등록 실패");
            }
        });

    }

    private void requestPostInsertContents(AuthToken authToken, String contents) {
        TopicInsertTopicInfoApi request = new TopicInsertTopicInfoApi(getParamPostType(m_postType), contents);

        // A value of -1 marks an unset channel or group. Without a channel, the post is tied to
        // the artist ID from the login token.
        if (mChnlSeq > -1) {
            ((TopicInsertTopicInfoApi) request).chnlSeq = mChnlSeq;
        } else {
            ((TopicInsertTopicInfoApi) request).atistId = authToken.atistID;
        }
        if (mTopicGroupSeq > -1) {
            ((TopicInsertTopicInfoApi) request).topicGroupSeq = mTopicGroupSeq;
        }
        if (mTopicStyle != null) {
            ((TopicInsertTopicInfoApi) request).topicStyle = mTopicStyle.topicStyle;
        }
        request.hashTags = getHashTagString();
        saveRecentHashTagList();

        switch (m_postType) {
            case IMAGE:
            case CAMERA_PIC:
                LocalLog.LOGD("PostTopicMultiContentActivity", "mRotateFinish " + mRotateFinish);
                mWaitRotate = false;
                try {
                    // When rotation is done, images go through uploadImage. Otherwise the same 45
                    // s wait as in the edit path applies.
                    if (mRotateFinish) {
                        uploadImage(request, imageListup);
                    } else {
                        m_progressDialog = new ProgressDialog(this);
                        m_progressDialog.setMessage(getString(R.string.upload_image_ready));
                        m_progressDialog.setCancelable(false);
                        m_progressDialog.show();
                        handler = new imageHandler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (m_progressDialog.isShowing()) {
                                    m_progressDialog.dismiss();
                                    ok_button.setEnabled(true);
                                    new Builder(getBaseContext())
                                            .setIcon(R.drawable.icon_popup_alert)
                                            .setMessage(
                                                    getBaseContext().getString(
                                                            R.string.network_error))
                                            .setPositiveButton(getBaseContext().getString(R.string.OK),
                                                    null).show();
                                }
                            }
                        }, 45000);
                        mWaitRotate = true;
                    }
                } catch (Exception e) {

                }
                return;

            case VIDEO:
            case CAMERA_VIDEO:
                if (m_videoUri != null) {
                    VideoUpload upload = new VideoUpload(request.getUrl(), this,
                            "getResult", m_videoUri, request.getParam());
                    upload.run();
                } else {
                    // With no video chosen, the OK button is re-enabled and the user is asked to
                    // pick one. Both happen on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ok_button.setEnabled(true);
                            new Builder(PostTopicMultiContentActivity.this)
                                    .setIcon(R.drawable.icon_popup_alert).setMessage("영상을 선택해 주세요")
                                    .setPositiveButton(getString(R.string.OK), null).show();
                        }
                    });
                    return;
                }
                return;

            case MUSIC:
                // A selected song takes precedence over the MelonCont data.
                if (m_song != null) {
                    ((TopicInsertTopicInfoApi) request).thumbUrl = m_song.imagePath;
                    request.accessKey = m_song.contId;
                    break;
                }
                // no song selected: fall through to the MelonCont data
            case MELON_TV:
                if (m_melonCont.imgPath != null) {
                    ((TopicInsertTopicInfoApi) request).thumbUrl = m_melonCont.imgPath;
                }
                request.accessKey = m_melonCont.contId;
                break;
            case TEXT:
                break;
            case YOUTUBE:
                // Keeps the thumbnail up to and including its last '/'; "vi/abc/0.jpg" becomes
                // "vi/abc/".
                m_youTubeThumb = m_youTubeThumb.substring(0, m_youTubeThumb.lastIndexOf("/") + 1);
                request.videoUrl = m_youTubeURL;
                request.thumbUrl = m_youTubeThumb;
                request.accessKey = m_youTubeVideoID;
                break;
            case NOW:
                ((TopicInsertTopicInfoApi) request).imageUrl = m_stickerImgPath;
                break;
            case SRVY:
                setVsParams(request);
                return;

        }
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setMessage("글 등록 중 입니다.");
        m_progressDialog.setCancelable(false);
        m_progressDialog.show();

        requestApi(request, onInsertCallback);
    }

    /**
     * Maps a post type to the code the server expects. Camera types share the codes of their
     * gallery types. TEXT and any type not listed, including TOPICTOIC, get the default code.
     */
    private String getParamPostType(POST_TYPE postType) {
        switch (postType) {
            case CAMERA_PIC:
            case IMAGE:
                return "G20002";

            case VIDEO:
            case CAMERA_VIDEO:
                return "G20003";

            case MUSIC:
                return "G20004";

            case SRVY:
                return "G20006";

            case NOW:
                return "G20008";

            case MELON_TV:
                return "G20010";
            case YOUTUBE:
                return "G20009";

            case TEXT:
            default:
                return "G20001";
        }
    }

    /**
     * Handles the upload response. A non-200 HTTP status fails the post before the body is parsed.
     */
    public void getResult(String url, String json, AjaxStatus status) {
        LocalLog.e("cvrt", " getResult : " + json);
        if (status.getCode() != 200) {
            onFailedPost("글 등록 실패");
            return;
        } else {
            String message = "글 등록 실패";
            Gson gson = new Gson();
            Type type = new TypeToken<CommonData<PostTopic>>() {
            }.getType();
            CommonData<PostTopic> retValue = gson.fromJson(json, type);
            if (NetworkUtil.checkDataResult(this, retValue)) {
                if (getPostType() == POST_TYPE.CAMERA_PIC
                        || getPostType() == POST_TYPE.IMAGE) {
                    // From API 29 the rotated image is removed through the content resolver. On
                    // older versions, every entry whose name contains "tmp_" is deleted from the
                    // external storage root.
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (m_ImageRotatedUri != null) {
                            getContentResolver().delete(m_ImageRotatedUri, null, null);
                            m_ImageRotatedUri = null;
                        }
                    } else {
                        String EXTERNAL = Environment.getExternalStorageDirectory().toString();
                        File pictureFolder = new File(EXTERNAL);
                        File[] folderList = pictureFolder.listFiles();
                        for (int i = 0; i < folderList.length; i++) {
                            if (folderList[i].getName().contains("tmp_")) {
                                folderList[i].delete();
                            }
                        }
                    }
                }
                // After an edit, the detail and channel screens are notified. The posted topic is
                // opened and this screen is closed even if no topic came back.
                if (m_topic != null) {
                    Topic postedTopic = retValue.data.topicInfo;
                    if (postedTopic != null) {
                        AlarmData alarmData = new AlarmData();
                        alarmData.chnlSeq = postedTopic.parentChnlSeq;
                        alarmData.topicSeq = postedTopic.moduleSeq;
                        DalvetorEventBus.sendEvent(5, TopicDetailActivity.class, m_topic.moduleSeq);
                        DalvetorEventBus.sendEvent(1, ChannelMainActivity.class, null);
                        TopicDetailActivity.callStartActivity(PostTopicMultiContentActivity.this, TopicCallData
                                .createChannelCall(this,
                                        alarmData.topicSeq,
                                        "",
                                        alarmData.chnlSeq
                                ));
                    }
                    finish();
                } else {
                    PostTopic data = retValue.data;
                    onSuccessPost(data.topicInfo);
                }
            } else {
                // A 500 result code shows the server message as is. Otherwise the server message
                // is used when non-empty, with a default text as fallback.
                if (retValue.resultCode == 500) {
                    onFailedPost(retValue.resultMessage);
                    return;
                }
                if (retValue.resultMessage != null && retValue.resultMessage.length() > 0) {
                    message = retValue.resultMessage;
                }
                onFailedPost(message);
                return;
            }
        }
    }

    BaseRequest.OnRequestCallback<TopicPostBody> onInsertCallback;

}
