/*
 * Binds one row of the streaming authentication list from either a Topic or an AuthInfo object,
 * and both are drawn into the same inflated layout. onCreateItemHolder inflates the row and caches
 * its child views in RealtimeAuthHolder, and bindData fills those cached views on every bind.
 * Holders are recycled between rows of either kind, so each branch of bindData sets the visibility
 * of the temperature and hashtag views that it shows or hides.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.util.TemperatureManager;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class StreamingRealtimeAuthListItem extends DalvetorRecyclerViewItem<StreamingRealtimeAuthListItem.RealtimeAuthHolder> {

    public StreamingRealtimeAuthListItem(Context context) {
        super(context);
    }

    @Override
    public RealtimeAuthHolder onCreateItemHolder(ViewGroup parent) {
        View itemView = inflateItemView(parent);
        return new RealtimeAuthHolder(itemView);
    }

    @Override
    public void bindData(RealtimeAuthHolder holder, int position, int type, final Object obj) {
        if(obj instanceof Topic){
            Topic topic = (Topic) obj;

            // A non-null tag is used as a drawable resource id; if it is not an Integer, the cast
            // throws and the default streaming image is shown instead.
            Object tag = topic.getTag();
            if(tag != null){
                try{
                    holder.authImg.setImageResource((Integer) tag);
                }catch(Exception e){
                    holder.authImg.setImageResource(R.drawable.default_streaming01);
                }
            }else{
                // Without a tag, the image is loaded from the topic's URL, with the default
                // streaming image as the placeholder.
                holder.authImg.setImageUrl(topic.getImageUrl(), R.drawable.default_streaming01);
            }
            holder.nickNameTxt.setText(topic.regerNickName);
            holder.contentTxt.setText(topic.cont);
            holder.hashTagTxt.setText(topic.getHashTagString());
            // These views are made visible again here because a recycled holder may last have been
            // bound to an AuthInfo, which hides them.
            holder.hashTagTxt.setVisibility(View.VISIBLE);
            holder.temperTxt.setVisibility(View.VISIBLE);
            holder.temperImg.setVisibility(View.VISIBLE);
            holder.authDateTxt.setText(Utillities.convertdateFormat(topic.regDate));

            // The writer's temperature feeds three views: the number, its text color and a
            // matching degree icon.
            TemperatureManager tempManager = new TemperatureManager(topic.regerTemper);
            tempManager.setTemperature(holder.temperTxt, topic.regerTemper);
            tempManager.setTemperatureColor(holder.temperTxt, topic.regerTemper);
            holder.temperImg.setImageResource(TemperatureDegreeResource.getLiveTemperatureResourceId(topic.regerTemper));

        }else if(obj instanceof AuthInfo){
            AuthInfo authInfo = (AuthInfo) obj;

            // A row with no real auth sequence (authSeq below 1, e.g. 0) that carries a positive
            // sample resource id shows that bundled sample image; every other row loads
            // authImgUrl.
            if(authInfo.authSeq < 1 && authInfo.sampleAuthImage > 0){
                holder.authImg.setImageResource(authInfo.sampleAuthImage);
            }else {
                holder.authImg.setImageUrl(authInfo.authImgUrl, R.drawable.default_streaming01);
            }
            holder.nickNameTxt.setText(authInfo.nickName);
            holder.contentTxt.setText(authInfo.authContent);
            holder.authDateTxt.setText(Utillities.convertdateFormat(authInfo.regDate));

            holder.temperImg.setVisibility(View.GONE);
            holder.temperTxt.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the hashtag's space in the layout while showing
            // nothing.
            holder.hashTagTxt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_streaming_real_time_auth;
    }

    public static class RealtimeAuthHolder extends RecyclerView.ViewHolder {

        public LoenImageView authImg;
        LoenTextView temperTxt;
        ImageView temperImg;
        LoenTextView nickNameTxt;
        LoenTextView contentTxt;
        LoenTextView hashTagTxt;
        LoenTextView authDateTxt;

        /**
         * Each child view is looked up once per holder, so binds do not repeat findViewById.
         */
        public RealtimeAuthHolder(View itemView) {
            super(itemView);
            authImg = (LoenImageView) itemView.findViewById(R.id.img_streaming_auth);
            temperTxt = (LoenTextView) itemView.findViewById(R.id.txt_user_temp);
            temperImg = (ImageView) itemView.findViewById(R.id.img_user_temp);
            nickNameTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_nickname);
            contentTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_content);
            hashTagTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_hashtag);
            authDateTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_date);
        }
    }
}
