/*
 * Screen for editing a post's hashtags: HashTagView takes the typed tags, and each change of the
 * current text either clears the suggestion list or asks the server for matching registered
 * hashtags. Replies fill mRelevanceTagList, which the RecyclerView adapter reads directly, and
 * tapping a suggestion inserts it into HashTagView. The channel, the banned words and the starting
 * tags arrive through the launching Intent in loadData. The add button returns all tags under the
 * "hashTags" extra with RESULT_OK, but only when HashTagView.onComplete() accepts them.
 */
package com.brametro.dalvetor.v2.topic.post.hashtag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.LoenRequest;

public class HashtagAddActivity extends BaseActivity {
	private static final String URL_HASHTAG_RELEVANCE = "https://service.example/dalvetor/hash/web/hash_autolist.json"; // 등록된 해쉬태그 검색

	private HashTagView mHashTagView;
	private RecyclerView mRecyclerView;

	private HashTagListAdapter mAdapter;

	/**
	 * Shared by reference with mAdapter, so it is only cleared and refilled in place; assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	private List<Topic.HashTag> mRelevanceTagList;

	private View mHashTagDescView;

	/**
	 * Read from the "chnlSeq" extra, 0 when absent, and sent with every suggestion request.
	 */
	private long mChannelSeq;

	/**
	 * Text of the most recent suggestion request, with its '#' still present; replies for any
	 * other text are dropped.
	 */
	private String mLastHashTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hashtag_add);

		mRelevanceTagList = new ArrayList<>();

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_hash_tag_history);
		mHashTagView = (HashTagView) findViewById(R.id.view_hashtag);
		mHashTagDescView = findViewById(R.id.txt_hash_tag_add_desc);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new HashTagListAdapter(mRelevanceTagList, new OnTagItemClickListener() {
			@Override
			public void onItemClick(Topic.HashTag hashTag) {
				mHashTagView.insertTagData(hashTag.hashTag);
			}
		});

		mRecyclerView.setAdapter(mAdapter);

        showKeyboard(this, mHashTagView.getCurrentInputField());

		mHashTagView.setOnInputDataListener(new HashTagView.InputDataListener() {
			@Override
			public void onAddTag(String hashTag) {
			}

			@Override
			public void onRemoveTag(String hashTag){
			}
		});

		mHashTagView.setOnTagDataListener(new HashTagView.TagDataListener() {
			@Override
			public void onData(String hashTag) {
				// The description shows only until the first input event; after that the list
				// takes its place, and nothing in this class shows the description again.
				if (mHashTagDescView.getVisibility() == View.VISIBLE) {
					mHashTagDescView.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);
				}

				// Empty input needs no request, so the list is emptied at once.
				if (hashTag == null || hashTag.isEmpty()) {
					mRelevanceTagList.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					requestHashTagData(hashTag);
				}
			}
		});

		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_hash_tag_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_hash_tag_add), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If onComplete() returns false, no result is set and the screen stays open.
				if (mHashTagView.onComplete()) {
                    Intent it = new Intent("HASHTAG");
                    it.putExtra("hashTags", mHashTagView.getAllTagData());
                    setResult(RESULT_OK, it);
					onBackPressed();
				}
			}
		});
        loadData(getIntent());
	}

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    public void loadData(Intent intent){
        if (intent == null) return;

        // The banned words reach HashTagView before the delayed tag insertion runs.
        mChannelSeq = intent.getLongExtra("chnlSeq", 0);
        ArrayList<String> bannedHashTagList = intent.getStringArrayListExtra("bannedWords");
        mHashTagView.setBannedHashTagList(bannedHashTagList);
        final ArrayList<Topic.HashTag> hashTagList = intent.getParcelableArrayListExtra("hashTags");

        // The starting tags are inserted 50 ms later through a Handler on the calling thread's
        // looper, not during onCreate itself.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
		        mHashTagView.insertTags(hashTagList);
			}
		}, 50);
    }

	private void requestHashTagData(String hashTag) {
		AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
		Map<String, Object> params = new HashMap<>();
		// memberKey is sent only when a login token exists.
		if (authToken != null) {
			params.put("memberKey", authToken.memberKey);
		}

		params.put("chnlSeq", mChannelSeq);
		// Every '#' is stripped for the server, so "#a#b" is sent as "ab", while mLastHashTag
		// keeps the raw text for the stale-reply check.
		params.put("hashTag", hashTag.replace("#",""));
		// Set before the request starts: if "#ab" is sent and then "#abc", the later "#ab" reply
		// no longer equals mLastHashTag and is ignored.
		mLastHashTag = hashTag;

		LoenRequest request = new LoenRequest(URL_HASHTAG_RELEVANCE, HashTagListBody.class, params, DalvetorApi.getDalvetorHeader());
		request.request(HashtagAddActivity.this, new BaseRequest.OnRequestCallback<HashTagListBody>() {
			@Override
			public void onResult(Response response, HashTagListBody body) {
				// Only the reply to the latest query is shown.
				if (!hashTag.equals(mLastHashTag)) return;
				LOGD(TAG, "response url : " + response.getUrl());
				LOGD(TAG, "response body : " + response.getBody());

				mRelevanceTagList.clear();

				if (body != null && body.hashTagList != null) {
					mRelevanceTagList.addAll(body.hashTagList);
				}

				mAdapter.notifyDataSetChanged();
			}

			@Override
            public void onError(NetworkError error) {
				// On failure the suggestions are emptied.
				mRelevanceTagList.clear();
				mAdapter.notifyDataSetChanged();
            }
    	});

	}

    /**
     * Gson maps the reply's "hashList" array into hashTagList; a missing array leaves it null,
     * which onResult treats as no suggestions.
     */
    private class HashTagListBody extends ResponseBody {
		@SerializedName("hashList")
        List<Topic.HashTag> hashTagList;
    }

	private class HashTagListAdapter extends RecyclerView.Adapter<HashTagHolder> {

		private OnTagItemClickListener listener;
		private List<Topic.HashTag> tagList;

		public HashTagListAdapter(List<Topic.HashTag> dataList, OnTagItemClickListener listener) {
			this.tagList = dataList;
			this.listener = listener;
		}

		@Override
		public HashTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.hashtag_list_item, parent, false);

			return new HashTagHolder(view);
		}

		// 뷰 할당.
		@Override
		public void onBindViewHolder(HashTagHolder holder, int position) {
			// The click listener is rebuilt on every bind so it captures the tag now at this
			// position.
			final Topic.HashTag hashTag = tagList.get(position);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(hashTag);
				}
			});

			holder.hashTagTxt.setText(hashTag.hashTag);
		}

		// 총 아이템 개수 리턴.
		@Override
		public int getItemCount() {
			return tagList != null ? tagList.size() : 0;
		}
	}

	@Override
	protected String onGetToolbarType() {
		return null;
	}


	/**
	 * Callback from HashTagListAdapter to the activity when a suggestion row is tapped.
	 */
	interface OnTagItemClickListener{
		void onItemClick(Topic.HashTag hashTag);
	}

	private class HashTagHolder extends RecyclerView.ViewHolder {

		TextView hashTagTxt;

		public HashTagHolder(View itemView) {
			super(itemView);
			hashTagTxt = (TextView) itemView.findViewById(R.id.tv_hashtag_name);
		}
	}
}
