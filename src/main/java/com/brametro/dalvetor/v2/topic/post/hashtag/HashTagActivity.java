/*
 * Lets the user enter hashtags in a HashTagView placed in the list header, and fills the list
 * below with suggestions fetched from the server. When a lookup fails or returns nothing, it falls
 * back to the recent-tag list saved in settings. Text reported by the view either clears the list,
 * closes the screen (the word EXIT) or starts a lookup. A reply is applied only if it matches the
 * latest request URL and no cancel has happened since. Picking a row adds it as a tag, and closing
 * returns all tags under the hashTags extra, the same key the starting tags are read from.
 */
package com.brametro.dalvetor.v2.topic.post.hashtag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CommonData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.commonlib.utils.MelonSettingInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class HashTagActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final int RECENT_TAGS_MAX_CNT = 20;		// 최근 검색 태그 최대 저장  수 
    public static final int REQUEST_CODE_HASHTAGS = 55;
    
    private HashTagView mHashTagView = null;
    private HashTagListAdapter mHashTagAdapter = null;
    private ListView mHashTagListView = null;
    private LinearLayout mNoListItemContainer = null;    
    private LinearLayout mReqInputItemContainer = null;     // 태그입력 요청 메시지창 
    private RelativeLayout mProgressView = null;
    private ScrollView mHashTagScrollView = null; 
    
   	private View mHashTagHeaderView = null;
    
    /**
     * Recent tags are shown when a lookup fails or returns nothing and right after a tag is added;
     * they are loaded once in onCreate.
     */
    private ArrayList<String> mRecentHashTagList = new ArrayList<String>();
    private ArrayList<String> mBannedTagList = new ArrayList<String>();
    
    /**
     * Stays 0 until the delayed task in onResume reads the chnlSeq extra, so a lookup sent before
     * then carries 0.
     */
    private long mTopicChnlSeq = 0; 
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hashtag);
			
		mHashTagListView = (ListView) findViewById(R.id.lv_hashtag_list);
		mHashTagListView.setOnItemClickListener(this);
		
		// 해시태그뷰 헤더
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		// The header, holding the tag input and the two message panels, is added before setAdapter
 		// because older ListView versions reject a header added after the adapter. It takes list
 		// position 0, so data rows start at 1.
 		mHashTagHeaderView = inflater.inflate(R.layout.hashtag_header_layout, mHashTagListView, false);    		     		
 		mHashTagListView.addHeaderView(mHashTagHeaderView);
 		mNoListItemContainer = (LinearLayout) mHashTagHeaderView.findViewById(R.id.ll_hashtag_no_list_layout);
 		mReqInputItemContainer = (LinearLayout) mHashTagHeaderView.findViewById(R.id.ll_hashtag_req_input_message);
		
		mHashTagAdapter = new HashTagListAdapter(this);
		mHashTagListView.setAdapter(mHashTagAdapter);
		
	    mProgressView = (RelativeLayout)this.findViewById(R.id.rl_hashtag_progress_layout);
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickClose(v);
            }
        });
		
		mHashTagView = (HashTagView)mHashTagHeaderView.findViewById(R.id.hashtagView);
		mHashTagView.setOnInputDataListener(new HashTagView.InputDataListener()
        {
            @Override
            public void onAddTag(String tagData) 
            {
            	// Cancels any lookup in flight so a late reply cannot replace the recent list
            	// shown next.
            	cancelRequestData();
            	
            	// After the recent list is shown, the list scrolls so that position 1, the first
            	// row below the header, sits 40dp from the top, after dpToPx converts it to
            	// pixels.
            	if(mRecentHashTagList.size() > 0)
            		mHashTagAdapter.addAll(mRecentHashTagList);
            	
            	// 에디트 텍스트 하나가 추가될경우 한줄씩 이동 
            	int movY = Utillities.dpToPx(HashTagActivity.this, 40.0f);
            	// 1 번째에서 이동 2번째로 스크롤 하다. 
            	mHashTagListView.setSelectionFromTop(1, movY);
            }
            
            @Override
            public void onRemoveTag(String tagData) 
            {
            }
        });
		mHashTagView.setOnTagDataListener(new HashTagView.TagDataListener()
        {
            @Override
            public void onData(String tagData) 
            {
            	// An empty string clears the suggestions and shows the no-list panel, and EXIT in
            	// any letter case closes through the same path as the close button. Any other text
            	// starts a lookup, and the scroll below runs in all three cases.
            	if(tagData.isEmpty()) {
            		 mHashTagAdapter.clearAll();
            		 mNoListItemContainer.setVisibility(View.VISIBLE);
            	} else if(tagData.equalsIgnoreCase("EXIT")) {
            		onClickClose(null);
            	} else {
            		requestHashTagsData(tagData);
            	}
            	
            	int movY = Utillities.dpToPx(HashTagActivity.this, 40.0f);

            	// 1번째에서 이동 2번째로 스크롤을 한다. 
                mHashTagListView.setSelectionFromTop(1, movY);
            }
        });
		
		loadRecentHashTagList();
        loadBannedTagList();
	}
	
	@Override
	protected void onResume() {
		// isFirstAdd makes this block run only on the first resume of this instance. The extras
		// are read on a Handler 20 ms later, so the passed-in tags are inserted after this
		// onResume returns.
		if(!isFirstAdd){
			isFirstAdd = true;
			new Handler().postDelayed(new Runnable() {
				  public void run() {
					  mTopicChnlSeq = getIntent().getLongExtra("chnlSeq", 0);
					  
					  ArrayList<String> saveTags = getIntent().getStringArrayListExtra("hashTags");
					  mHashTagView.insertTagAllData(saveTags);
				  }
				}, 20);
		}
		
		
		 super.onResume();
	}
	public void requestHashTagsData(String inputTmp) {
		
		AuthToken auth = DalvetorLoginManager.getAuthToken(this);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberKey", auth.memberKey);
		params.put("chnlSeq", mTopicChnlSeq);
		// Every # in the input is removed, so #abc#d is sent as abcd.
		params.put("hashTag", inputTmp.replace("#", ""));
		
		String apiUrl = "dalvetor/hash/web/hash_autolist.json";
		// The URL embeds all parameters, so two lookups for the same text produce equal URLs;
		// responseHashTagsData compares against it to spot stale replies.
		String url = NetworkUtil.getFullPathURLByGet(apiUrl, auth, params);
		AjaxCallback<String> cb = new AjaxCallback<String>();
		cb.url(url).type(String.class);
        // AQuery calls back by method name on a weakly held activity, so renaming
        // responseHashTagsData requires changing this string.
        cb.weakHandler(this, "responseHashTagsData");
        NetworkUtil.setHeader(cb, auth);
        AQuery aq = new AQuery(HashTagActivity.this);
        aq.ajax(cb);
        // The flag is set only after the request is issued. It stays set after a reply, and only
        // the reply to the latest request is applied until cancelRequestData clears it.
        mIsRequestDataToServer = true;
        mLastRequestUrl = url;
	}
	
	public void responseHashTagsData(String url, String json, AjaxStatus status) {
		
		 // A reply is dropped if cancelRequestData ran after the request or a newer request
		 // replaced mLastRequestUrl. For example, typing a then ab sends two requests and only the
		 // ab reply is applied, while a reply to a repeated identical request passes either way.
		 if (isCanceledRequestData() || !url.equals(mLastRequestUrl))
	            return;
		 
		 mProgressView.setVisibility(View.GONE);
		 
		 // On network failure, and below on a failed result check, the recent list replaces
		 // whatever rows were shown.
		 if (!NetworkUtil.checkNetwork(this, status)) {
			 
			 mHashTagAdapter.addAll(mRecentHashTagList);
			 return;
		 }
		 
		 Gson gson = new Gson();
		 // The TypeToken subclass keeps the generic argument HashTagList, which a plain class
		 // literal would lose to erasure, so Gson can fill result.data.
		 Type type = new TypeToken<CommonData<HashTagList>>(){}.getType();
		 CommonData<HashTagList> result = gson.fromJson(json, type);
		 
		 if(!NetworkUtil.checkDataResult(this, result)) {
			 mHashTagAdapter.addAll(mRecentHashTagList);
			 return;
		 }
		 
		 ArrayList<String> tmpHashList = new ArrayList<String>();

		 for (HashTagList.HashTag item : result.data.hashList) {

			 tmpHashList.add(item.hashTag);
         }
		 
		 // Only the tag strings are kept and usedCount is dropped; an empty server list also falls
		 // back to the recent tags.
		 if(tmpHashList.size() > 0)
			 mHashTagAdapter.addAll(tmpHashList);
		 else
			 mHashTagAdapter.addAll(mRecentHashTagList);
	}
	
    /**
     * Static, so the flag is shared by every instance of this activity, while mLastRequestUrl
     * belongs to each instance.
     */
    private static boolean mIsRequestDataToServer = false;
    private String mLastRequestUrl = null;
    private boolean isFirstAdd; 
    
    public void cancelRequestData() {
    	
    	mIsRequestDataToServer = false;
    	mProgressView.setVisibility(View.GONE);
    }
    
    /**
     * 취소된 요청 이면 결과가 반환되어도 사용하지 않음
     */
    public boolean isCanceledRequestData()
    {
        return !mIsRequestDataToServer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	// getItemAtPosition counts the header, and the header row has no data, so a tap on it
    	// returns null and is ignored.
    	String text = (String) mHashTagListView.getItemAtPosition(position);
    	if(text == null)
    		return;
    	// The pending lookup is cancelled before the tag is inserted, so its reply cannot
    	// overwrite the list afterwards.
    	cancelRequestData();

    	if(mHashTagView != null)
    		mHashTagView.insertTagData(text);
    }
    
    public void onClickClose(View v) {

    	// The screen closes only when onComplete returns true; otherwise it stays open and nothing
    	// is returned.
    	if(mHashTagView.onComplete()) {
    		 Intent data = new Intent("HASHTAG");
    		 data.putExtra("hashTags", mHashTagView.getAllTagData());
    		 
    		setResult(RESULT_OK, data);
    		finish();
    	}
    }    
    
    /**
     * Shape of the data part of the autocomplete reply. hashCount and hashList are package-private
     * but still filled, since Gson writes fields by reflection.
     */
    public static class HashTagList{
    	
    	public static class HashTag {
    		public String hashTag;
    		public int usedCount;
    	}

    	int hashCount;
        ArrayList<HashTag> hashList;
	}
    
    
    public void saveRecentHashTagList() {
            
            // Writes the recent list as JSON array text, the form loadRecentHashTagList parses
            // back.
            JSONArray tmpList = new JSONArray();

            for(int i=0; i<mRecentHashTagList.size(); i++)
                    tmpList.put(mRecentHashTagList.get(i));

            MelonSettingInfo.setRecentHashTagList(getApplicationContext(), tmpList.toString());        
    }
    
    private void loadRecentHashTagList() {
    
        String defJsonStr = null;
        defJsonStr = MelonSettingInfo.getRecentHashTagList(getApplicationContext());
        // Must run after the adapter is created in onCreate. A null setting leaves the list empty,
        // and text that is not a JSON array fails in the JSONArray constructor, so nothing is
        // added. addAll inside the loop replaces the rows on each pass and ends with the full
        // list.
        if(defJsonStr != null){
                try {
                        JSONArray jarray = new JSONArray(defJsonStr);
                        for(int i=0; i < jarray.length(); i++){
                            String hashTag = jarray.optString(i); 
                            mRecentHashTagList.add(hashTag);
                            mHashTagAdapter.addAll(mRecentHashTagList);
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }
        }
    }
    
public void loadBannedTagList() {
    	
    	// A bannedWords extra replaces the empty default, and without it the view still gets an
    	// empty, non-null list. This needs mHashTagView, so it runs last in onCreate.
    	ArrayList<String> saveTags = getIntent().getStringArrayListExtra("bannedWords");
    	if(saveTags != null)
    		mBannedTagList = saveTags;
    			
		mHashTagView.setBannedHashTagList(mBannedTagList);
	}
    
    public class HashTagListAdapter extends BaseAdapter {
    	
    	private final ArrayList<String> mTagDataList;
        private final Context m_context;

        public HashTagListAdapter(Context context) {
            this.m_context = context;
            mTagDataList = new ArrayList<String>();
        }
        
        /**
         * add appends to the rows, addAll replaces them and clearAll empties them; each then
         * refreshes the list.
         */
        public void add(ArrayList<String> data)
        {
        	mTagDataList.addAll(data);
        	notifyDataSetChanged();
        }
        
        public void addAll(ArrayList<String> data) {
        	
        	mTagDataList.clear();
        	mTagDataList.addAll(data);
        	
        	notifyDataSetChanged();
        }
        
        public void clearAll() {
        	
        	mTagDataList.clear();
        	
        	notifyDataSetChanged();
        }

        @Override
        public int getCount() {
        	
        	// ListView calls getCount during layout, so the header panels follow the data here.
        	// Any rows hide both panels. With no rows, the input-request panel shows only when
        	// there are no recent tags and no entered tags, and otherwise the no-list panel shows.
        	// For example, a first launch with nothing saved and no tags passed in shows the
        	// input-request panel.
        	if(mTagDataList.size() > 0) {
        		mNoListItemContainer.setVisibility(View.GONE);
        		mReqInputItemContainer.setVisibility(View.GONE);
        	} else {
        		if(mRecentHashTagList.size() < 1 && (mHashTagView == null || mHashTagView.getAllTagData() == null || mHashTagView.getAllTagData().size() < 1)) {
        			mNoListItemContainer.setVisibility(View.GONE);
        			mReqInputItemContainer.setVisibility(View.VISIBLE);
        		} else {
        			mReqInputItemContainer.setVisibility(View.GONE);
        			mNoListItemContainer.setVisibility(View.VISIBLE);
        		}
        	}
        	
            return mTagDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTagDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView tvHashTagName;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Context context = m_context;

            ViewHolder vh;
            // Rows are recycled: a view is inflated only when none is offered, and its TextView is
            // cached in the view's tag so reuse skips findViewById.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.hashtag_list_item, parent, false);
                vh = new ViewHolder();
                vh.tvHashTagName = (TextView)convertView.findViewById(R.id.tv_hashtag_name);
                convertView.setTag(vh);
            }
            else
                vh = (ViewHolder) convertView.getTag();

            String data = (String) getItem(position);

            if (data != null)
            {
            	vh.tvHashTagName.setText(data);
            }

            return convertView;
        }

    }
}
