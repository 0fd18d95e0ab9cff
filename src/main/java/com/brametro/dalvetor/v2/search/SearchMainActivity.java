/*
 * Search entry screen: the toolbar takes a keyword, and a list shows up to ten recent keywords
 * kept in preferences under one key. Submitting a keyword, or tapping a history row, opens
 * SearchResultActivity and then moves that keyword to the front of the stored history. Each row's
 * delete button removes its keyword. mDataList is shared with the adapter and is rebuilt from
 * preferences on every onResume and after a delete, so the list follows the stored history. The
 * channel seq from the launching intent picks the search hint and is passed on to the result
 * screen.
 */
package com.brametro.dalvetor.v2.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.search.data.SearchHistoryWord;
import com.brametro.dalvetor.v2.search.ui.list.SearchHistoryListItem;
import com.brametro.dalvetor.v2.util.ActivityChildResize;
import com.brametro.dalvetor.v2.util.DalvetorMessageManager;
import com.brametro.dalvetor.v2.util.PreferenceUtil;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import java.util.ArrayList;
import java.util.List;

public class SearchMainActivity extends BaseActivity {
    /**
     * Intent extra holding the channel seq; -1 is used when it is absent, and only values above 0
     * change the hint.
     */
    public static final String EXTRA_CHANNEL_SEQ = "channel_seq";

    //최대 히스토리 수
    private static final int MAX_LOCAL_HISTORY = 10;
    //SharedPreference Key
    private static final String LOCAL_HISTORY_KEYWORD = "local_history_keyword";

    private DalvetorToolbar mToolbar;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference.
     */
    private List<SearchHistoryWord> mDataList;
    private SearchHistoryAdapter mAdapter;
    private long mChannelSeq;

    /**
     * Starts the screen with channel seq -1, so it gets the non-channel hint.
     */
    public static void callStartActivity(Context context) {
        callStartActivity(context, -1);
    }

    public static void callStartActivity(Context context, long channelSeq) {
        final Intent intent = new Intent(context, SearchMainActivity.class);
        intent.putExtra(SearchMainActivity.EXTRA_CHANNEL_SEQ, channelSeq);
        // A BaseActivity caller gets the push-from-right transition; any other Context starts the
        // intent with no transition option.
        if(context instanceof BaseActivity) {
            ((BaseActivity)context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        }
        else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Defaults to -1 when the extra is missing.
        mChannelSeq = getIntent().getLongExtra(EXTRA_CHANNEL_SEQ, -1);

        ActivityChildResize.assistActivity(this);
        mDataList = new ArrayList<>();

        mToolbar = getToolbar();
        // Only a positive channel seq picks H10067; -1 or 0 falls through to H10041.
        String messageId = mChannelSeq > 0 ? "H10067" : "H10041"; // 전체, 채널 구분
        DalvetorMessageManager.Builder builder = new DalvetorMessageManager.Builder(this);
        builder.get(messageId, new DalvetorMessageManager.OnMessageListener() {
            @Override
            public void onResult(String message, boolean isEmpty) {
                // The hint is set from the listener's message whatever isEmpty says.
                mToolbar.setSearchHint(message);
            }
        });

        mToolbar.setOnPrevClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.addTextEditorAction(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKeyword = view.getText().toString();
                        // Spaces are stripped only for this check. "  " gives length 0, so the
                        // action is not consumed. " a b" is searched and stored as typed, spaces
                        // included.
                        int length = searchKeyword.replaceAll(" ", "").length();
                        if (length < 1) {
                            return false;
                        }
                        else{
                            // The result screen starts before the history is updated; the list
                            // here is rebuilt in onResume when the user comes back.
                            showSearchResult(searchKeyword);
                            insertKeyword(searchKeyword);
                            return true;
                        }
                }
                return false;
            }
        });

        RecyclerView recyclerHistory = (RecyclerView) findViewById(R.id.recycler_search_history);
        recyclerHistory.setHasFixedSize(true);
        recyclerHistory.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new SearchHistoryAdapter(mDataList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read from the clicked view's tag, so the delete button's tag must
                // hold the keyword text.
                String keyword = v.getTag().toString();
                deleteKeyword(keyword);
            }
        });
        mAdapter.setOnItemClickListener(new DalvetorRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int groupPosition, int childPosition) {
                //히스토리에서 선택한 키워드로 검색
                String keyword = mDataList.get(childPosition).getKeyword();
                showSearchResult(keyword);
                insertKeyword(keyword); // 상단으로 이동해주기 위해서 넣어줌.
            }
        });
        recyclerHistory.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the keyboard, focuses the search field and reloads the history, so a
        // keyword added before the result screen opened is listed once this screen returns.
        if(mToolbar != null) {
            mToolbar.showSearchKeyboard();
            mToolbar.focusSearchLayout();
        }

        //히스토리 갱신
        updateKeywordHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard that onResume opens.
        Utillities.hideKeyboard(this);
    }

    @Override
    protected String onGetToolbarType() {
        return "Search";
    }

    /**
     * A null or empty keyword does nothing. Otherwise the keyword and channel seq go to
     * SearchResultActivity under its REQUEST_CODE, with no transition animation.
     */
    private void showSearchResult(String keyword) {
        if(TextUtils.isEmpty(keyword))
            return;

        final Intent intent = new Intent(SearchMainActivity.this, SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.EXTRA_SEARCH_KEYWORD, keyword);
        intent.putExtra(EXTRA_CHANNEL_SEQ, mChannelSeq);
        startActivityForResult(intent, SearchResultActivity.REQUEST_CODE);
        overridePendingTransition(0,0);
    }


    /**
     * A null stored list leaves mDataList empty; otherwise each stored string becomes one row. The
     * adapter is then told the whole data set changed.
     */
    private void updateKeywordHistory() {
        List<String> recentKeyword = PreferenceUtil.getStringArray(LOCAL_HISTORY_KEYWORD, null);
        mDataList.clear();

        if (recentKeyword != null) {
            for (String word : recentKeyword) {
                mDataList.add(new SearchHistoryWord(word));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the stored history most-recent-first and capped at MAX_LOCAL_HISTORY.
     */
    private void insertKeyword(String keyword) {
        List<String> recentKeyword = PreferenceUtil.getStringArray(LOCAL_HISTORY_KEYWORD, null);
        // With nothing stored, the keyword starts a new one-entry history.
        if (recentKeyword == null) {
            recentKeyword = new ArrayList<>();
            recentKeyword.add(keyword);
            PreferenceUtil.putStringArray(LOCAL_HISTORY_KEYWORD, recentKeyword);
        }
        else {
            //입력된 값과 동일한 히스토리 텍스트 찾기
            int findIndex = -1;
            // There is no break, so if several entries match ignoring case, findIndex ends on the
            // last one and only that one is removed.
            for (int i = 0; i < recentKeyword.size(); i++) {
                if(recentKeyword.get(i).equalsIgnoreCase(keyword)) {
                    findIndex = i;
                }
            }

            //동일한 히스토리가 있으면 Delete
            if(findIndex >= 0) {
                recentKeyword.remove(findIndex);
            }

            //가장 최근에 검색을 한 히스토리이기 때문에 제일 위에 실행할 수 있게
            // 설정
            recentKeyword.add(0, keyword);

            //최대 히스토리 수로 제한
            if(recentKeyword.size() > MAX_LOCAL_HISTORY) {
                // Adding one entry can pass the cap by exactly one, and dropping the last (oldest)
                // entry restores it: ten stored with no match become eleven, then ten. With a
                // match, the removal and the add leave the size unchanged.
                recentKeyword.remove(recentKeyword.size() -1);
            }
            PreferenceUtil.putStringArray(LOCAL_HISTORY_KEYWORD, recentKeyword);
        }
    }

    /**
     * Removes the first entry that equals the keyword ignoring case, writes the list back to
     * preferences and reloads mDataList.
     */
    private void deleteKeyword(String keyword) {
        List<String> recentKeyword = PreferenceUtil.getStringArray(LOCAL_HISTORY_KEYWORD, null);
        // Nothing is stored, or the stored list is empty, so there is nothing to delete.
        if(recentKeyword == null ||
                recentKeyword.size() <= 0)
            return;

        int findIndex = -1;
        for (int i = 0; i < recentKeyword.size(); i++) {
            if(recentKeyword.get(i).equalsIgnoreCase(keyword)) {
                findIndex = i;
                break;
            }
        }

        // A keyword that is not found leaves the list as read, and that list is still written
        // back.
        if(findIndex != -1) {
            recentKeyword.remove(findIndex);
        }

        //키워드 삭제
        PreferenceUtil.remove(LOCAL_HISTORY_KEYWORD);
        PreferenceUtil.putStringArray(LOCAL_HISTORY_KEYWORD, recentKeyword);
        //갱신된 히스토리 반영
        updateKeywordHistory();
    }

    /**
     * Adapter over mDataList; each row item is given the delete listener.
     */
    private class SearchHistoryAdapter extends DalvetorRecyclerViewAdapter<SearchHistoryWord> {
        private View.OnClickListener deleteClickListener;

        SearchHistoryAdapter(List<SearchHistoryWord> dataList, View.OnClickListener listener) {
            super(dataList);
            deleteClickListener = listener;
        }

        @Override
        public int getViewType(int groupPosition, SearchHistoryWord value) {
            // Every row uses the same layout, so the view type is always 0.
            return 0;
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            return new SearchHistoryListItem(parent.getContext(), deleteClickListener);
        }
    }
}
