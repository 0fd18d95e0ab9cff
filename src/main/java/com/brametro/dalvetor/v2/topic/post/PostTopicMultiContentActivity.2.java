package com.brametro.dalvetor.v2.topic.post;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.widget.MelonToast;
import com.brametro.dalvetor.v1.widget.TabBar;
import com.brametro.dalvetor.v1.widget.btn_4_dialog;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.topic.post.data.TopicPostBody;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.topic.post.widget.SortMenuPagerPostAdapter;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;

public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener,
        OnSortMenuListener {
    public enum POST_TYPE implements Serializable {
        TEXT, IMAGE, VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC, CAMERA_PIC, CAMERA_VIDEO
    }

    private final String TAG = PostTopicMultiContentActivity.class.getSimpleName();

    private ArrayList<String> imageList;
    /**
     * 채널 아티스트 seq
     */
    private long mChnlArtistId;
    /**
     * 채널 seq
     */
    private long mChnlSeq;
    /**
     * 채널 타이틀
     */
    private String mChnlTitle;
    private POST_TYPE m_postType;
    private boolean m_bArtist = false;
    private TabBar.TabEntry mCurrentTab = TabBar.ENTRY1;
    private Topic m_topic;

    private btn_4_dialog mvideoDialog;
    private DisplayImageOptions mRotateOptions;
    private ProgressDialog m_progressDialog;
    private boolean mRotateFinish;
    private int Listposition;

    private ArrayList<Topic.HashTag> mHashTagList;
    private ImageLoader imageLoader;

    private ArrayList<String> mImageHeight;
    private ArrayList<String> mImageWidth;
    private ArrayList<String> imageListup;
    private Uri m_ImageRotatedUri;

    private View ok_button;
    private TextView m_ImageCount;

    private SortMenuPagerPostAdapter m_sortMenuPager;

    /**
     * Kept for older callers. It posts as a plain TOPIC with group seq -1 and no topic to edit.
     */
    @Deprecated
    public static void callStartActivity(Context context, String title, long channelSeq, long artistId, POST_TYPE post_type) {
        callStartActivity(context, title, channelSeq, artistId, post_type, TOPIC_STYLE.TOPIC, -1);
    }

    public static void callStartActivity(Context context, MelonCont melonCont, POST_TYPE postType) {
        Intent intent = new Intent(context, PostTopicMultiContentActivity.class);
        intent.putExtra("postType", postType);
        // This form carries only the post type and the MelonCont, with no channel extras, and
        // clears any activities above an existing instance of this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("melonCont", melonCont);
        context.startActivity(intent);
    }

    public static void callStartActivity(Context context, String title, long channelSeq, long artistId, POST_TYPE post_type, TOPIC_STYLE topic_style, long groupSeq) {
        Intent intent = new Intent(context, PostTopicMultiContentActivity.class);
        // With a null type the "postType" extra is left out, not stored as null.
        if (post_type != null)
            intent.putExtra("postType", post_type);
        intent.putExtra("channel_seq", channelSeq);
        intent.putExtra("channel_title", title);
        intent.putExtra("channel_artistid", artistId);
        intent.putExtra("channel_topicstyle", topic_style);
        intent.putExtra("channel_topicgroupseq", groupSeq);
        context.startActivity(intent);
    }

    public static void callStartActivity(Context context, String title, long channelSeq, long artistId, OsShareData shareData) {
        Intent intent = new Intent(context, PostTopicMultiContentActivity.class);
        intent.putExtra("channel_seq", channelSeq);
        intent.putExtra("channel_title", title);
        intent.putExtra("channel_artistid", artistId);

        // shareData must not be null here, since its post type is read before the extras are
        // stored.
        intent.putExtra("postType", shareData.mPostType);
        intent.putExtra("shareData", shareData);
        context.startActivity(intent);
    }

    public static void callStartActivity(Context context, Topic topic, String title, long channelSeq, long artistId, POST_TYPE post_type, TOPIC_STYLE topic_style, long groupSeq) {
        Intent intent = new Intent(context, PostTopicMultiContentActivity.class);
        if (post_type != null)
            intent.putExtra("postType", post_type);
        intent.putExtra("channel_seq", channelSeq);
        intent.putExtra("channel_title", title);
        intent.putExtra("channel_artistid", artistId);
        intent.putExtra("channel_topicstyle", topic_style);
        intent.putExtra("channel_topicgroupseq", groupSeq);
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_topic_multi_posting);

        // Created before the login check, so the list exists even when initEnv is skipped.
        mHashTagList = new ArrayList();
        String authToken = DalvetorLoginManager.getAuthToken(this);
        // With no auth token the login screen is opened with request code 5 and initEnv does not
        // run on this pass. Later callbacks such as onResume must therefore tolerate uninitialised
        // views.
        if (authToken == null) {
            Intent m_intent = new Intent(this, LoginActivity.class);
            startActivityForResult(m_intent, 5);
            return;
        }
        initEnv();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (m_sortMenuPager != null)
            m_sortMenuPager.setButtonSelected();

        // setStatusBarColor is only available from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window_lollipop = getWindow();
            window_lollipop.setStatusBarColor(ContextCompat.getColor(this, R.color.dalvetor_main_color));
        }
    }

    private View.OnClickListener mediaClickListener1 = new View.OnClickListener() {
        public void onClick(View v) {
            m_postType = POST_TYPE.VIDEO;
            Intent videoIntent = new Intent("ACTION_VIDEO_MULTIPLE_PICK");
            startActivityForResult(videoIntent, 1003);
            mvideoDialog.dismiss();
        }
    };

    private View.OnClickListener mediaClickListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            m_postType = POST_TYPE.CAMERA_VIDEO;

            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // A quality extra of 1 asks the camera app for high-quality video.
            videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(videoIntent, 1004);
            mvideoDialog.dismiss();
        }
    };

    private View.OnClickListener mediaClickListener3 = new View.OnClickListener() {
        public void onClick(View v) {
            startMelonTv();
        }
    };

    private View.OnClickListener mediaClickListener4 = new View.OnClickListener() {
        public void onClick(View v) {
            startYouTube();
            mvideoDialog.dismiss();
        }
    };


    BaseRequest.OnRequestCallback<TopicPostBody> onInsertCallback = new BaseRequest.OnRequestCallback<TopicPostBody>() {
        @Override
        public void onResult(Response response, TopicPostBody body) {

            LocalLog.LOGD(getClass().getSimpleName(), body.toString());
            if (null != m_progressDialog && m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            // Status 413 is handled the same way as success (0).
            if (response.getStatus() == 0 || response.getStatus() == 413) {
                if (getPostType() == POST_TYPE.CAMERA_PIC || getPostType() == POST_TYPE.IMAGE) {
                    // From Android Q the single rotated image is removed through its content Uri.
                    // Older versions instead delete every file under Pictures/DalveTor whose name
                    // contains "tmp_".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (m_ImageRotatedUri != null) {
                            getContentResolver().delete(m_ImageRotatedUri, null, null);
                            m_ImageRotatedUri = null;
                        }
                    } else {
                        String path = Environment.getExternalStorageDirectory().toString() + "/Pictures/DalveTor/";
                        File rootDir = new File(path);
                        File[] deleteFiles = rootDir.listFiles();
                        if (deleteFiles != null) {
                            for (int i = 0; i < deleteFiles.length; i++) {
                                if (deleteFiles[i].getName().contains("tmp_")) {
                                    deleteFiles[i].delete();
                                }
                            }
                        }
                    }
                }

                // Later screens use the channel the server reports, not the one passed in the
                // Intent.
                if (body.chnlInfo != null) {
                    mChnlSeq = body.chnlInfo.chnlSeq;
                    mChnlTitle = body.chnlInfo.chnlTitle;
                    mChnlArtistId = body.chnlInfo.atistId;
                }

                // When a topic was passed in, the event bus refreshes that topic's detail screen
                // and the channel main screen. The new topic is then opened and this screen
                // finishes, so onSuccessPost is not called.
                if (m_topic != null) {
                    if (body.topicInfo != null) {
                        AlarmData data = new AlarmData();
                        data.chnlSeq = body.topicInfo.parentChnlSeq;
                        data.topicSeq = body.topicInfo.moduleSeq;

                        DalvetorEventBus.sendEvent(5,
                                TopicDetailActivity.class, m_topic.moduleSeq);
                        DalvetorEventBus.sendEvent(1,
                                ChannelMainActivity.class, null);

                        TopicDetailActivity.callStartActivity(
                                PostTopicMultiContentActivity.this,
                                TopicCallData.createChannelCall(PostTopicMultiContentActivity.this,
                                        data.topicSeq, "", data.chnlSeq));
                    }
                    finish();
                    return;
                }

                onSuccessPost(body.topicInfo);
            } else if (response.getStatus() == 500 && response.getMessage() != null) {
                onFailedPost(response.getMessage());
            } else if (response.getStatus() == 414) {
                DalvetorLoginManager.logout(PostTopicMultiContentActivity.this);
                DalvetorLoginManager.startLogin(PostTopicMultiContentActivity.this);
            } else {
                onFailedPost("글 등록 실패");
            }
        }

        @Override
        public void onError(NetworkError networkError) {
            if (null != m_progressDialog && m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            // Re-enabled so the user can submit again after a network failure.
            ok_button.setEnabled(true);
            // Error type 2 uses code 50 with no listener. All other types use code 66 with
            // listeners that do nothing.
            if (networkError.getErrorType() == 2) {
                NetworkErrorManager.showError(50, networkError, null);
            } else {
                NetworkErrorManager.showError(66, networkError, new ErrorFragment.OnErrorActionListener() {
                    @Override
                    public void onCancel(NetworkError networkError) {

                    }

                    @Override
                    public void onRetry(NetworkError networkError) {

                    }
                });
            }
        }
    };


    /**
     * Each style carries the short code kept in topicStyle, for example WISH_REPLY holds "WR".
     */
    public enum TOPIC_STYLE {
        TOPIC("G"),
        TIMELINE("T"),
        WISH("W"),
        FANLETTER("F"),
        WISH_REPLY("WR"),
        FANLETTER_REPLY("FR");

        public String topicStyle;

        TOPIC_STYLE(String topic_style) {
            this.topicStyle = topic_style;
        }
    }

    private boolean mVsControlsInit = false;
    private final int ACTIVITY_REQ_CODE_VS_GALLERY1 = 1;
    private final int ACTIVITY_REQ_CODE_VS_GALLERY2 = 4;
    private final int ACTIVITY_REQ_CODE_VS_CAMERA1 = 0;
    private final int ACTIVITY_REQ_CODE_VS_CAMERA2 = 3;
    private final int ACTIVITY_REQ_CODE_VS_CROP1 = 2;
    private final int ACTIVITY_REQ_CODE_VS_CROP2 = 6;

    /**
     * Backed by imageList, where a trailing "button" entry stands for the add-photo tile rather
     * than an image.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id is the row position set in getView, and it is used as the index into
                // all the parallel lists.
                Listposition = v.getId();
                // Deletion is refused while mRotateFinish is false.
                if (!mRotateFinish) {
                    MelonToast.makeText(getBaseContext(), getString(R.string.image_not_ready), Toast.LENGTH_SHORT).show();
                    return;
                }

                // True when the list still ends with the "button" tile, meaning the list was not
                // full.
                boolean merge_horizontal = imageList.get(imageList.size() - 1).equalsIgnoreCase("button");
                imageList.remove(Listposition);
                // Width and height are removed together, guarded only by mImageWidth's size.
                if (mImageWidth != null && (mImageWidth.size() - 1 >= Listposition)) {
                    mImageWidth.remove(Listposition);
                    mImageHeight.remove(Listposition);
                }
                if (imageListup != null && (imageListup.size() >= Listposition)) {
                    if (imageListup.get(Listposition) != null)
                        imageListup.remove(Listposition);
                }

                // The tile is not counted. For example, 3 images plus "button" becomes 2 images
                // plus "button" and shows 2.
                m_ImageCount.setText(String.valueOf(merge_horizontal ? imageList.size() - 1 : imageList.size()));

                // When the list was full there was no tile, so one is appended now that space has
                // been freed.
                if (!merge_horizontal) {
                    imageList.add("button");
                }
                notifyDataSetChanged();
                // Only the tile is left, so the attach area is rebuilt for the current post type.
                if (imageList.size() == 1) {
                    initAttachLayout(m_postType);
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LocalLog.LOGD("PostTopicMultiContentActivity", "getView");
            View v = null;

            // A new row is inflated on every call, so the id set on the delete button always
            // matches this position.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_topic_thema_horizontal_photo_item, null);
            ImageView imgView = (ImageView) v.findViewById(R.id.horizontal_photo);
            ImageView imgGifIcon = (ImageView) v.findViewById(R.id.imgGifIcon);

            ImageButton rv = (ImageButton) v.findViewById(R.id.btn_horizontal_photo_delete);
            rv.setOnClickListener(mOnButtonClicked);
            rv.setId(position);
            // "button" is drawn as the add tile only when it is the last entry.
            if (imageList.get(position).equalsIgnoreCase("button") && (position == imageList.size() - 1)) {
                imgView.setImageDrawable(getResources().getDrawable(R.drawable.btn_write_add_photo));
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                rv.setVisibility(View.GONE);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean has_gif = false;
                        boolean has_img = false;

                        for (String str : imageList) {
                            // A path counts as a GIF only when ".gif" or ".GIF" appears after its
                            // first two characters. Mixed-case extensions are not matched.
                            if (str.indexOf(".gif") > 1 || str.indexOf(".GIF") > 1) {
                                has_gif = true;
                            }
                        }

                        // Once any GIF is attached, no more pictures can be picked.
                        if (has_gif) {
                            Toast.makeText(getBaseContext(), getString(R.string.gif_one_piece_support), Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            // More than one entry means at least one real image besides the tile.
                            if (imageList != null && imageList.size() > 1) {
                                has_img = true;
                            }

                            Intent videoIntent = new Intent("ACTION_MULTIPLE_PICK");
                            // This is the number of images already attached, excluding the tile.
                            // For example, 3 images plus "button" sends 3.
                            videoIntent.putExtra("SELECT_IMAGE", imageList.size() - 1);
                            // Always false here, because the GIF case returned above.
                            videoIntent.putExtra("ALREADY_CONTAINS_GIF", has_gif);
                            videoIntent.putExtra("ALREADY_CONTAINS_IMG", has_img);
                            startActivityForResult(videoIntent, 1001);
                            return;
                        }

                    }
                });
                return v;
            }

            try {
                if (imageList.get(position).startsWith("http")) {
                    imageLoader.displayImage(imageList.get(position),
                            imgView,
                            mRotateOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                } else {
                    imageLoader.displayImage("file://" + imageList.get(position),
                            imgView,
                            mRotateOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                }
                // The GIF badge uses a plain contains check, unlike the indexOf > 1 check in the
                // add tile.
                if (imageList.get(position).contains(".gif") || imageList.get(position).contains(".GIF")) {
                    imgGifIcon.setVisibility(View.VISIBLE);
                } else {
                    imgGifIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    };
}
