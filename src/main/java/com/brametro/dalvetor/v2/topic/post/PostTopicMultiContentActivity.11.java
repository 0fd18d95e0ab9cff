package com.brametro.dalvetor.v2.topic.post;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.FileUtilities;
import java.io.Serializable;
import java.util.ArrayList;
import loen.support.ui.widget.LoenEditText;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {

    private Topic m_topic;
    private ProgressDialog m_progressDialog;
    private LoenEditText m_edContent;
    private ArrayList<String> imageList;
    private ArrayList<String> imageListup;
    private boolean mWaitRotate;
    private int[] mImageRotate;
    private boolean mRotateFinish;
    private Uri m_ImageRotatedUri;
    private imageHandler handler;

    private class HashTagAdapter extends RecyclerView.Adapter<HashTagHolder> {
        private static final int VIEW_TYPE_HASH_TAG = 0;
        private static final int VIEW_TYPE_DESC = 1;
        private ArrayList<Topic.HashTag> hashTagList;

        public HashTagAdapter(ArrayList<Topic.HashTag> lst) {
            this.hashTagList = lst;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the end of the tag list is the hint row. getItemCount only
            // creates such a row when the list holds exactly one tag.
            if(position < hashTagList.size()) {
                return VIEW_TYPE_HASH_TAG;
            } else {
                return VIEW_TYPE_DESC;
            }
        }

        @Override
        public HashTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_hashtag_item, parent, false);
            return new HashTagHolder(v);
        }

        @Override
        public void onBindViewHolder(HashTagHolder holder, int position) {
            // Hint and tag rows share one layout, so each branch sets size, background and color
            // again. A recycled holder must not keep the other kind's styling.
            if (holder.getItemViewType() == VIEW_TYPE_DESC) {
                //#태그를 추가해 주세요.
                holder.hashTagTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.hashTagTxt.setBackgroundColor(Color.WHITE);
                holder.hashTagTxt.setText("#태그를 추가해 주세요.");
                holder.hashTagTxt.setTextColor(0xFFA4A4A4);
            } else {
                Topic.HashTag hashTag = hashTagList.get(position);
                holder.hashTagTxt.setText(hashTag.getHashTag());
                holder.hashTagTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                holder.hashTagTxt.setBackgroundResource(R.drawable.bg_hashtag_nor);

                if (hashTag.type == 1) {
                    holder.hashTagTxt.setTextColor(0xFFA4A4A4);
                } else {
                    holder.hashTagTxt.setTextColor(0xFF707070);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (hashTagList == null) {
                return 0;
            } else {
                // A single tag gets an extra row at position 1, which getItemViewType reports as
                // VIEW_TYPE_DESC and binds as the "#태그를 추가해 주세요." hint. An empty list shows
                // nothing, and two or more tags show no hint row.
                if(hashTagList.size() == 1) {
                    return 2;
                } else {
                    return hashTagList.size();
                }
            }
        }
    }

    private class HashTagHolder extends RecyclerView.ViewHolder {
        private LoenTextView hashTagTxt;

        public HashTagHolder(View itemView) {
            super(itemView);
            hashTagTxt = (LoenTextView) itemView;
        }
    }


    class imageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AuthToken authToken = DalvetorLoginManager.getAuthToken(getBaseContext());
            // Without a token, login is launched with request code 5 instead of posting.
            if (authToken == null) {
                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                startActivityForResult(intent, 5);
            } else {
                String strContent = m_edContent.getText().toString().trim();
                // An existing topic means editing, so the update request is used; otherwise a new
                // post is inserted.
                if (m_topic != null) {
                    /** 게시글 수정 */
                    requestPostUpdateContents(authToken, strContent);
                } else {
                    /** 게시글 등록 */
                    requestPostInsertContents(authToken, strContent);
                }
            }
        }
    }

    public class PostTypeCode {
        public final static String TEXT = "G20001";
        public final static String IMAGE = "G20002";
        public final static String VIDEO = "G20003";
        public final static String MUSIC = "G20004";
        public final static String SRVY = "G20006";
        public final static String NOW = "G20008";
        public final static String YOUTUBE = "G20009";
        public final static String MELON_TV = "G20010";
        public final static String TOPICTOC = "G20011";
    }

    public enum POST_TYPE implements Serializable {
        TEXT , IMAGE , VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC,CAMERA_PIC,CAMERA_VIDEO
    }

    public enum TOPIC_STYLE {
        /**
         * Each style carries the short code held in topicStyle, e.g. WISH_REPLY is "WR".
         */
        TOPIC("G"), TIMELINE("T"), WISH("W"), FANLETTER("F"), WISH_REPLY("WR"), FANLETTER_REPLY("FR");
        public String topicStyle;
        private TOPIC_STYLE(String strType) {
            this.topicStyle = strType;
        }

    }

    /**
     * run() starts a background thread and returns at once; results appear in imageListup only
     * after mRotateFinish is set.
     */
    public class ImageRotate {
        public ImageRotate run() {
            new Thread() {
                @Override
                public void run() {
                    try {
                        mRotateFinish = false;

                        int imageListCount = imageList.size();
                        LocalLog.LOGD("PostTopicMultiContentActivity", "ImageRotate imageListCount " + imageListCount);

                        // When the list holds the "button" entry, the loop skips the final index.
                        // This only leaves out the right item if "button" is last.
                        if(imageList.contains("button") == true) {
                            imageListCount = imageListCount -1;
                        }


                        // mImageRotate runs parallel to imageList and must be at least
                        // imageListCount long. imageListup gets exactly one path per image, in the
                        // same order.
                        for (int i = 0; i < imageListCount; i++) {
                            LocalLog.LOGD("PostTopicMultiContentActivity", "IMAGE " + imageList.get(i) + "rotate " + mImageRotate[i]);

                            String path = null;
                            // 회전있음
                            if (mImageRotate[i] != 0) {
                                try {
                                    int degrees = mImageRotate[i];
                                    String imagePath = imageList.get(i);

                                    if (degrees > 0) {
                                        Matrix matrix = new Matrix();
                                        matrix.postRotate(degrees);

                                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                                                bitmap.getWidth(), bitmap.getHeight(),
                                                matrix, true);
                                        // The source bitmap is freed as soon as the rotated copy
                                        // exists, so only one full-size decode is held during the
                                        // save.
                                        bitmap.recycle();
                                        // From Android Q on, the copy is written through a
                                        // MediaStore entry rather than a direct external-storage
                                        // path.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            ContentValues cv = FileUtilities.getContentImageValue(PostTopicMultiContentActivity.this, getString(R.string.image_temp_format, System.currentTimeMillis()));
                                            m_ImageRotatedUri = getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), cv);
                                            path = Image.getRealPathFromURI(PostTopicMultiContentActivity.this, m_ImageRotatedUri);
                                            FileUtilities.saveBitmapToFile(PostTopicMultiContentActivity.this, m_ImageRotatedUri, rotated, cv);
                                        } else {
                                            path = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/" + getString(R.string.image_temp_format, System.currentTimeMillis());   //intilize the filename
                                            Image.SaveBitmapToFile(rotated, path);
                                        }
                                        rotated.recycle();
                                    }
                                    LocalLog.LOGD("PostTopicMultiContentActivity", "IMAGE1461 " + imageList.get(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A rotated copy's path replaces the original. A zero or negative
                            // angle, or a failure before a path is set, uploads the original file
                            // unchanged.
                            if (path != null) {
                                imageListup.add(path);
                            } else {
                                imageListup.add(imageList.get(i));
                            }
                        }

                        // This handshake with mWaitRotate lets the upload start here if the caller
                        // was already waiting. Otherwise the caller sees mRotateFinish and
                        // proceeds itself.
                        mRotateFinish = true;
                        if (mWaitRotate == true) {
                            m_progressDialog.dismiss();
                            handler.sendEmptyMessage(0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            return this;
        }

    }
}
