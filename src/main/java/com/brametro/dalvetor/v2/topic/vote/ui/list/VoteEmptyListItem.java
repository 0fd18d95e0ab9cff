/*
 * Row shown in place of a vote list, bound to a VoteAuthRegisterActivity.ExceptionData whose
 * exceptionType chooses between a plain description and a button that opens the data's landingUrl.
 * The button's click listener is replaced on every bind, so a recycled holder opens the URL of the
 * data it now shows.
 */
package com.brametro.dalvetor.v2.topic.vote.ui.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;

import loen.support.ui.widget.LoenTextView;

public class VoteEmptyListItem extends DalvetorRecyclerViewItem<VoteEmptyListItem.VoteEmptyHolder> {

    public VoteEmptyListItem(Context context) {
        super(context);
    }

    @Override
    public VoteEmptyHolder onCreateItemHolder(ViewGroup parent) {
        return new VoteEmptyHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(VoteEmptyHolder holder, int section, int position, Object data) {

        // data must be an ExceptionData; the cast fails for any other type.
        VoteAuthRegisterActivity.ExceptionData emptyData = (VoteAuthRegisterActivity.ExceptionData) data;

        // Type 3 shows only the description text; every other type shows the button instead.
        if (emptyData.exceptionType == 3) {
            holder.landingVoteBtn.setVisibility(View.GONE);
            holder.descTxt.setVisibility(View.VISIBLE);
        } else {
            holder.landingVoteBtn.setVisibility(View.VISIBLE);
            holder.descTxt.setVisibility(View.GONE);

            // Type 2 opens landingUrl inside the app's WebViewActivity under a fixed title.
            if (emptyData.exceptionType == 2) {
                holder.landingVoteTxt.setText("인기가요 투표하러 Go!");
                DalvetorViewPressed.setPressedView(holder.landingVoteBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.callStartActivity(mContext, emptyData.landingUrl, "인기가요");
                    }
                });
            } else {

                holder.landingVoteTxt.setText("멜론 주간인기상 투표하러 Go!");
                DalvetorViewPressed.setPressedView(holder.landingVoteBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Other types hand landingUrl to whatever app handles ACTION_VIEW. If
                        // building or starting that intent throws, as with a null URL or no
                        // matching app, a fixed fallback address is opened instead.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(emptyData.landingUrl));
                            mContext.startActivity(i);
                        } catch (Exception e) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.melon.com/cds/mma/week/mmaweek_list.htm"));
                            mContext.startActivity(i);

                        }
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_vote_empty;
    }

    /**
     * Holds the button, its label and the description view, looked up once per row view.
     */
    class VoteEmptyHolder extends RecyclerView.ViewHolder {

        View landingVoteBtn;
        LoenTextView landingVoteTxt;
        LoenTextView descTxt;

        public VoteEmptyHolder(View itemView) {
            super(itemView);
            landingVoteBtn = itemView.findViewById(R.id.btn_landing_vote);
            landingVoteTxt = itemView.findViewById(R.id.txt_landing_vote);
            descTxt = itemView.findViewById(R.id.txt_empty_desc);
        }
    }
}
