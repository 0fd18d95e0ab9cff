/*
 * Shows a list of topic images, starting at a chosen position, by handing both to
 * TopicDetailPhotoFragment. The two static starters build the photo_list and position extras, one
 * from a Topic's images and one from a single Talk file.
 */
package com.brametro.dalvetor.v2.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailPhotoFragment;

import java.util.ArrayList;

public class TopicDetailPhotoActivity extends BaseActivity {

    private int mPosition;
    private ArrayList<Topic.Image> mPhotoList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail_photo);
        Bundle b = getIntent().getExtras();
        // Without extras the fragment is still created, with a null list and position 0.
        if (b != null) {
            mPhotoList = (ArrayList) b.getSerializable("photo_list");
            mPosition = b.getInt("position");
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, TopicDetailPhotoFragment.newInstance(mPhotoList, mPosition)).commit();
    }

    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, and only on API 21 and up, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    protected String onGetToolbarType() {
        return null;
    }

    public static void callStartActivity(Context context, Topic topic, int position) {
        Intent intent = new Intent(context, TopicDetailPhotoActivity.class);
        ArrayList<Topic.Image> data = new ArrayList();
        // A null topic sends an empty list; a non-null topic needs a non-null images collection,
        // since addAll rejects null.
        if (topic != null) {
            data.addAll(topic.images);
        }
        intent.putExtra("photo_list", data);
        intent.putExtra("position", position);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    public static void callStartActivity(Context context, Talk talk) {
        Intent intent = new Intent(context, TopicDetailPhotoActivity.class);
        Topic.Image image = new Topic.Image();

        // The Talk is wrapped as one image with fixed "500" width and height strings and shown at
        // position 0; talk must not be null.
        image.filePath = talk.tocDtlFilePath;
        image.fileWidth = "500";
        image.fileHeight = "500";

        ArrayList<Topic.Image> photoList = new ArrayList();
        photoList.add(image);

        intent.putExtra("photo_list", photoList);
        intent.putExtra("position", 0);
        // This path always uses the plain Context.startActivity, even when context is a
        // BaseActivity.
        context.startActivity(intent);
    }
}
