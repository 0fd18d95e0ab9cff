/*
 * Holds a topic and, for a topic with status code 6 or an adult flag of "Y", replaces the
 * fragment's contents with a notice layout. setTopic leaves mTopic unchanged. setReportedPage
 * reads mTopic, so mTopic must be non-null and the fragment's view must already exist when it is
 * called.
 */
package com.brametro.dalvetor.v2.topic.talk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.data.Topic;

public class TalkViewerFragment extends Fragment {

	protected Topic mTopic = null;

    public void setTopic(Topic topic) {
    }

    public void setReportedPage() {
        //Report, 성인 전용 컨텐츠
        if (mTopic.stausCode == 6|| mTopic.isAudult.equalsIgnoreCase("Y")) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View reportView = inflater.inflate(R.layout.tok_viewer_report, null, false);

            if(mTopic.stausCode == 6) {
                LinearLayout llayout = (LinearLayout) reportView.findViewById(R.id.layout_talk_viewer_reported_talk);
                llayout.setVisibility(View.VISIBLE);

				LinearLayout llBlind = (LinearLayout) reportView.findViewById(R.id.ll_blind_link);
				llBlind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the policy page through an ACTION_VIEW intent, which Android
						// resolves to a handler such as a browser.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.kakao.com/policy/right?lang=ko"));
						startActivity(browserIntent);
					}
				});

            } else if(mTopic.isAudult.equalsIgnoreCase("Y")) {
                LinearLayout llayout = (LinearLayout)reportView.findViewById(R.id.layout_talk_viewer_adult_talk);
                llayout.setVisibility(View.VISIBLE);

            } 
            // The root view must be a ViewGroup that contains R.id.contents. Each call hides that
            // view and appends another notice view at the end.
            ViewGroup group = (ViewGroup)getView();
            group.findViewById(R.id.contents).setVisibility(View.GONE);
            group.addView(reportView);
        }
    }

}
