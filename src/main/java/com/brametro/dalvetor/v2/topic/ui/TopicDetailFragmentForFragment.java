/*
 * Hosts a swipeable pager of topic pages inside TopicDetailActivity and loads the main topic that
 * fills it. When the view is first created, onRefresh requests the main topic and inserts the
 * result at index 0 of the activity's topic list; except for topic groups, setDataList then builds
 * a new inner adapter over that same list. The inner adapter creates one live, list or theme-photo
 * fragment per page. It keeps them in a position-keyed map, so the outer methods can reach the
 * current page's fragment and fetcher. Fetchers are started when a list page is selected and
 * stopped once a drag moves far enough off the page. The activity's topic list is shared state:
 * the adapter keeps a reference to it, refreshes replace its entries, and clearAll empties it.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.theme.ui.ThemePhotoBridgeFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.SrvyVoteApi;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.data.TopicInformTopicApi;
import com.brametro.dalvetor.v2.topic.data.TopicSrvyBody;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFragment;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenViewPager;
import loen.support.util.LocalLog;

public class TopicDetailFragmentForFragment extends BaseFragment implements DalvetorEventBusListener{
    
    /**
     * Set only when the host is a TopicDetailActivity; the request, pager and event code below
     * calls it without a null check, so it needs that host.
     */
    private TopicDetailActivity mActivity;
    /**
     * Root view kept for the fragment's lifetime so that pager setup and the first request happen
     * once, not on every view recreation.
     */
    private View mConvertView;
    
    /**
     * Filled from the arguments and then replaced by the intent extra when the host is a
     * TopicDetailActivity.
     */
    private TopicCallData mCallData;
    private LoenViewPager mViewPager;
    /**
     * Replaced by every setDataList call and set to null by clear and onDestroy.
     */
    private TopicDetailPagerFragmentAdapter mAdapter;
    
    /**
     * The call data stored here is read back in onCreate, but there the host intent's extra takes
     * precedence when the host is a TopicDetailActivity.
     */
    public static TopicDetailFragmentForFragment newInstance(TopicCallData calldata) {
        TopicDetailFragmentForFragment fragment = new TopicDetailFragmentForFragment();
        Bundle args = new Bundle();
        args.putSerializable("call_data", calldata);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            mCallData = (TopicCallData) arguments.getSerializable("call_data");
        }

        final Activity activity = getActivity();
        if (null != activity && activity instanceof TopicDetailActivity) {
            mActivity = (TopicDetailActivity) activity;
            // The activity gets a Handler over mFullScreenHandler, so its messages switch pager
            // swiping on or off.
            mActivity.setFullScreenHandler(new Handler(mFullScreenHandler));
            Intent intent = activity.getIntent();
            // This overrides the argument value; if the intent has no such extra, mCallData
            // becomes null.
            mCallData = (TopicCallData) intent.getSerializableExtra("INTENT_KEY_CALLDATA");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // On a repeat view creation the same view is detached from its old parent and returned, so
        // the existing pager and adapter are kept and no new request is made.
        if(mConvertView != null) {
            ViewGroup parent = (ViewGroup)mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            return mConvertView;
        }
        mConvertView = inflater.inflate(R.layout.fragment_topic_main, container, false);
        // Each fresh view starts its retry counting at zero.
        mErrorTryCount = 0;
        
        mViewPager = (LoenViewPager) mConvertView.findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setSwipingEnabled(true);
        // The pager has no adapter until this request succeeds and setDataList runs.
        onRefresh();
        return mConvertView;
    }
    
    
    /**
     * Returns null when there is no adapter, or when the pager has not created that page's
     * fragment or has already destroyed it.
     */
    private Fragment getFragmentItemAt(int position) {
        Fragment fragment = null;
        if(mAdapter != null) {
            fragment = mAdapter.getFragmentItemAt(position);
        }
        return fragment;
    }
    
    /**
     * 자식프레그먼트에게 FragmentManager 제공
     * @param position 자식프레그먼트 포지션
     * @return position의 자식 FragmentManager를 얻는다.
     */
    public FragmentManager getTopicChildFragmentManager(int position) {
        // If the page has no fragment, this fragment's own child manager is returned instead.
        Fragment f = getFragmentItemAt(position);
        if(f != null) {
            return f.getChildFragmentManager();
        }
        
        return getChildFragmentManager();
    }
    
    
    /**
     * 시스템의 BackPressed가 발생했을때 자식프레그먼트에게 알려주도록 한다.
     * @return
     */
    public boolean dispatchOnBackPressed() {
        // Returns false when there is no adapter or pager, no fragment at the current page, or the
        // page is neither a list nor a live fragment.
        if(mAdapter != null && mViewPager != null) {
            Fragment currentFragment = getFragmentItemAt(mViewPager.getCurrentItem());
            if(currentFragment == null) {
                return false;
            }
            
            // Back presses are delegated to the list or live page's own handler, whose result is
            // returned.
            if(currentFragment instanceof TopicDetailListFragment) {
                TopicDetailListFragment fragment = (TopicDetailListFragment) currentFragment;
                return fragment.dispatchOnBackPressed();
            }

            if(currentFragment instanceof TopicLiveFragment) {
                return ((TopicLiveFragment) currentFragment).dispatchOnBackPressed();
            }
        }
        
        return false;
    }
    
    /**
     * Counts failed main-topic requests; it is reset on success and when a view is inflated, and
     * more than 3 failures change the error shown.
     */
    private int mErrorTryCount;
    /**
     * 토픽정보요청
     */
    private void requestTopicInform() {
        // In the topic-group case this dialog is not hidden here, because success then only asks
        // the activity for reverse flicking.
        mActivity.showLoadingDialog( true );
        // The request uses the channel and topic sequences from the call data, plus its live flag
        // and offer sequence.
        TopicInformTopicApi api = new TopicInformTopicApi(mCallData.getChnlSeq(), mCallData.getTopicSeq());
        api.setIsLive(mCallData.isLive());
        api.setOfferSeq(mCallData.getOfferSeq());
        requestApi(api, new BaseRequest.OnRequestCallback<TopicInfo>() {
            @Override
            public void onResult(final Response regi, final TopicInfo topicInfo) {
                //채널 타입일 경우 채널 Title을 표시한다.
                if (mCallData.isChnlType() && topicInfo.parentChnlSeq != -1) {
                    mActivity.setTopicTitle(topicInfo.chnlTitle);
                }
                // 메인 토픽은 LTL0 템플릿으로 표시한다.
                topicInfo.setTopicTplt("LTL0");
                // 토픽 그룹일 경우 역방향 플리킹을 요청한다.
                boolean isTopicGroup = mCallData.isTopicGroup();
                // The main topic is handed to the activity before the pager is built, for both
                // group and non-group calls.
                mActivity.setMainTopicInfo(topicInfo, isTopicGroup);

                if(isTopicGroup) {
                    // No adapter is set for topic groups here, and the list gets no inserted item.
                    mActivity.requestFlickingReverse(true);
                } else {
                    mActivity.hideLoadingDialog();
                    //첫번째 아이템은 TopicDetail 아이템이어야 하며 순서가 변경되면 안된다.
                    mActivity.getTopicList().add(0, topicInfo);
                    // The adapter receives the activity's list itself, so later changes to that
                    // list are seen through getItemAt.
                    setDataList(mActivity.getTopicList());
                }
                
                // Only a success clears the failure count, so retries after errors keep adding to
                // it.
                mErrorTryCount = 0;
            }

            @Override
            public void onError(final NetworkError error) {
                mActivity.hideLoadingDialog();
                mErrorTryCount++;
        		// Request errors with this status return without showing anything, although the
        		// failure has already been counted.
        		if(error.getErrorType() == NetworkError.TYPE_REQUEST && error.getStatusCode() == NetworkErrorManager.ERROR_STATUS_BIGDATA) {
        			return;
        		} else if (error.getErrorType() == NetworkError.TYPE_RESPONSE) {
                    NetworkErrorManager.showError(81, error, mErrorAction);
                } else {
                    // A 500 status selects 34 and anything else 66; from the fourth consecutive
                    // failure on (count 4 > 3), 33 is used instead, e.g. a fourth timeout shows
                    // 33, not 66.
                    int errorType = error.getStatusCode() != 500 ? 66 : 34;
                    NetworkErrorManager.showError(mErrorTryCount > 3? 33 : errorType, error, mErrorAction);
                }
            }
        });
    }

    /**
     * 단일 토픽Refresh
     * @param argTopicInfo
     */
    private void requestTopicInform(final TopicInfo argTopicInfo) {
        // The topic's parentChnlSeq and moduleSeq become the channel and topic sequences; there is
        // no loading dialog, live flag or offer sequence, and the result replaces the current
        // page's entry.
        TopicInformTopicApi api = new TopicInformTopicApi( argTopicInfo.parentChnlSeq, argTopicInfo.moduleSeq);
        requestApi( api, mRefreshTopicInfoCallback );
    }
    
    /**
     * 설문조사 or 텍스트 설문조사일 경우 콜백
     */
    public void requestSrvyVote(final Topic.Srvy.SrvyClaseList claslist) {
    	// Sends the vote; on success only the survey info of the topic on the current page is
    	// updated.
    	SrvyVoteApi api = new SrvyVoteApi(mActivity, claslist);
    	requestApi(api, new BaseRequest.OnRequestCallback<TopicSrvyBody>() {
			@Override
			public void onResult(Response response, TopicSrvyBody resTomain) {
			    // The current page must be a topic page; on the extra theme-photo page the index
			    // equals the list size and get would throw.
			    TopicInfo topicInfo = mActivity.getTopicList().get(mViewPager.getCurrentItem());
				topicInfo.srvyInfo = resTomain.topicInfo.srvyInfo;
				if(mAdapter != null) {
					// The cast requires the current page to be a list page; a live page's fragment
					// would fail the cast.
					TopicDetailListFragment currentFragment = (TopicDetailListFragment) mAdapter.getCurrentFragmentItemAt();
					if(currentFragment != null && currentFragment.mAdapter != null) {
						//설문조사는 TopicDetailModule 아이템으로 설정되어 있으므로 0번째 아이템만 보내면 됨.
						currentFragment.mAdapter.notifyItemChanged(0);
					}
				}
                // The updated topic is sent to ChannelMainActivity so it can refresh its survey
                // list.
                DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH_SRVY_LIST, ChannelMainActivity.class, topicInfo);
			}
			
			// A failed vote leaves the topic unchanged and shows nothing.
			@Override
			public void onError(NetworkError aNErr) {
			}
		});
    }
    /**
     * Handles the single-topic refresh by swapping the current page's topic and rebuilding only
     * that page.
     */
    private BaseRequest.OnRequestCallback<TopicInfo> mRefreshTopicInfoCallback = new BaseRequest.OnRequestCallback<TopicInfo>() {
		
		@Override
		public void onResult(Response response, TopicInfo resultData) {
			resultData.setTopicTplt( "LTL0" );
            boolean isTopicGroup = false;
			// Passing false means no reverse flicking is requested for a refreshed topic.
			mActivity.setMainTopicInfo(resultData, isTopicGroup);
			
			// The current pager index must match the topic's index in the activity list, as it
			// does when the pager was built from that list.
			mActivity.getTopicList().set(mViewPager.getCurrentItem(), resultData);
			// getItem reads the adapter's copied list, so the copy must be refreshed before the
			// data change is announced.
			mAdapter.setItemList(mActivity.getTopicList());
			// Marking the current fragment makes getItemPosition return POSITION_NONE only for it,
			// so the pager destroys that page and calls getItem again with the new topic while the
			// other pages stay.
			mAdapter.mRefreshFragment = mAdapter.getFragmentItemAt(mViewPager.getCurrentItem());
			mAdapter.notifyDataSetChanged();
			// Cleared right away so later data changes keep every existing page.
			mAdapter.mRefreshFragment = null;
			mActivity.updateBottomActionbarUI();
		}
		
		@Override
		public void onError(NetworkError aNErr) {
		}
	};
	
    /**
     * Only one listener is kept; a new call replaces it and null turns notifications off.
     */
    public void setOnTopicDataChangeListener(final OnTopicDataChangeListener listener) {
        mTopicPagerListener = listener;
    }
    
    private OnTopicDataChangeListener mTopicPagerListener;
    public interface OnTopicDataChangeListener {
        
        public void onTopicPageScrolled(int nPosition, float nPositionOffset, int nPositionOffsetPixels);
        public void onTopicPageChanged(int nPosition, TopicInfo topic);

    }
    

    /**
     * Forwards page changes to the external listener and to the selected list fragment, and
     * switches the activity's navigation.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(final int position) {
        	LocalLog.d("sung", "onPageSelected1 : " + position);
            final ArrayList<TopicInfo> topicList = mActivity.getTopicList();
            
            // An index at or past the list size is the theme-photo page that getCount adds at the
            // end; no listener is told about it.
            if (position >= topicList.size()) {
            	
            	if(mCallData.getCallType() == TopicCallData.TYPE_CALL_THEME_PHOTO) {
            		mActivity.setBottomGnbVisible(false);
            	}
            	
                return ;
            }
            
            final TopicInfo oTopic = topicList.get(position);
            
            if (mTopicPagerListener != null)
            	mTopicPagerListener.onTopicPageChanged(position, oTopic);

            /*
             * 잠시 후 선택된 페이지의 Fragment에 선택을 알린다.
             */
            new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Fragment currentFragment = getFragmentItemAt(position);
					if(currentFragment != null && currentFragment instanceof TopicDetailListFragment) {
						TopicDetailListFragment fragment = (TopicDetailListFragment) currentFragment;
						fragment.setOnFetcherSelected(position);
					}

				}
			}, 100);

            // The navigation is only switched when the activity reports no navigation animation; a
            // topic with two images gives true, one or none gives false.
            if (!mActivity.isNavigationAnim()) {
                /*
                 * 현재 페이지에 이미지가 여러 장인지에 따라 Navigation을 전환한다.
                 */
                final boolean isPhotoData = (oTopic.images != null && oTopic.images.size() > 1);
                mActivity.toggleNavigationView(isPhotoData);
            }
        }
        
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            
            // Scroll offsets are forwarded unchanged, including those of the theme-photo page.
            if (mTopicPagerListener != null) {
            	mTopicPagerListener.onTopicPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
        
        @Override
        public void onPageScrollStateChanged(final int position) {}
    };
    
    /**
     * A message with what greater than 0 enables swiping, and 0 or below disables it.
     */
    private Handler.Callback mFullScreenHandler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mViewPager.setSwipingEnabled(msg.what > 0);
            // Returning false lets the Handler run its own handleMessage after this callback.
            return false;
        }
    };
    
    /**
     * PagerAdapter가 가지고 있는 아이템 리스트
     * @param datalist
     */
    public void setDataList(final ArrayList<? extends LoenRecyclerViewItem> datalist) {
        LocalLog.LOGD(3, TAG, "setDataList: " + datalist.size());
        
        // The old page index is read before the old adapter's scroll listener is detached, so the
        // old adapter no longer reacts to this pager.
        int currentIndex = 0;
        if(mAdapter != null) {
            currentIndex = mViewPager.getCurrentItem();
            mViewPager.removeOnPageChangeListener(mAdapter.mPageListener);
        }
        
        // Page fragments are managed by the activity's support FragmentManager, not by this
        // fragment's child manager.
        mAdapter = new TopicDetailPagerFragmentAdapter(mActivity.getSupportFragmentManager(), mViewPager, datalist);
        mViewPager.setAdapter(mAdapter);
        
        // A page above 0 is restored, e.g. 3 before the rebuild stays 3; otherwise page 0 is
        // announced directly, except for topic groups.
        if(currentIndex > 0) {
            mViewPager.setCurrentItem(currentIndex);
        } else {
            
            if (!mCallData.isTopicGroup()) {
                mPageChangeListener.onPageSelected(0);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        // clearAll also empties the list the adapter was given, which is the activity's topic list
        // when it came from setDataList.
        super.onDestroy();
        if(mAdapter != null) {
            mAdapter.clearAll();
            mAdapter = null;
        }
    }
    
    /**
     * 테마 변경시 페이지와 어댑터를 비운다. 다음 setDataList가 새 어댑터를 만든다.
     */
    public void clear() {
        if(mAdapter != null) {
            mAdapter.clearAll();
            mAdapter = null;
        }
        if(mViewPager != null) {
            mViewPager.setAdapter(null);
        }
    }
    
    /**
     * viewpager index 셋팅
     */
    public void setCurrentItem(final int nPosition, final boolean bSmooth){
        if (mViewPager == null) {
            return;
        } else if (nPosition == mViewPager.getCurrentItem()) {
            return;
        }
        
        // The fetcher of the list page being left is destroyed before the switch.
        Fragment currentFragment = getFragmentItemAt(mViewPager.getCurrentItem());
        if(currentFragment != null && currentFragment instanceof TopicDetailListFragment) {
            TopicDetailListFragment listFragment = (TopicDetailListFragment) currentFragment;
            if (listFragment.getFetcher() != null ) 
                listFragment.getFetcher().onFetcherDestroy(getContext());
        }
        mViewPager.setCurrentItem(nPosition, bSmooth);
    }
    
    /**
     * viewpager position
     * @return
     */
    public int getCurrentItemPosition(){
        if (mViewPager == null) {
            return -1;
        } else {
            return mViewPager.getCurrentItem();
        }
    }
    
    /**
     * Fragment 현재 포지션의 getFetcher()를 얻는다.
     * @return
     */
    public LoenRecyclerViewFetcher getCurrentViewFetcher() {
        if(mAdapter == null || mViewPager == null) {
            return null;
        }
        
        Fragment currentFragment = getFragmentItemAt(mViewPager.getCurrentItem());

        if(currentFragment != null && currentFragment instanceof TopicDetailListFragment) {
            TopicDetailListFragment fragment = (TopicDetailListFragment) currentFragment;
            return fragment.getFetcher();
        }
        
        return null;
    }
    
    /**
     * Fragment 특정포지션의 getFetcher()를 얻는다.
     * @return
     */
    public LoenRecyclerViewFetcher getViewFetcher(int position) {
        if(mAdapter == null || mViewPager == null) {
            return null;
        }

        Fragment currentFragment = getFragmentItemAt(position);
        if(currentFragment != null && currentFragment instanceof TopicDetailListFragment) {
            TopicDetailListFragment fragment = (TopicDetailListFragment) currentFragment;
            return fragment.getFetcher();
        }

        return null;
    }
    
    public TopicDetailPagerFragmentAdapter getTopicAdapter(){
        return mAdapter;
    }
    
    /**
     * LoenViewPager get
     * @return
     */
    public LoenViewPager getViewPager() {
        return mViewPager;
    }
    
    /**
     * 포토 페이지 인덱스를 리턴한다.
     * @return
     */
    public int getPhotoPagerIndex() {
        final TopicInfo maintopic = mActivity.getMainTopicInfo();
        if (maintopic == null || maintopic.images == null || maintopic.images.size() <= 0 ) return -1;
        
        Fragment currentFragment = getFragmentItemAt(mViewPager.getCurrentItem());
        View layout = currentFragment != null ? currentFragment.getView() : null;
        if (layout == null) {
            return -1;
        }
        
        ViewPager viewPager = (ViewPager)layout.findViewById(R.id.main_topic_module_viewpager);
        if (viewPager == null) return -1;
        
        return viewPager.getCurrentItem();
    }


	public void enableRefreshLayout(boolean enable) {
		
	}
    
    /**
     * Only the main-topic request is repeated, which is also what the error retry uses.
     */
    @Override
    public void onRefresh() {
        requestTopicInform();
    }

    @Override
    public void onDalvetorEventReceive(final DalvetorEventBus event)
    {
        if (event.getType() == DalvetorEventBus.TYPE_REFRESH_LOGIN)
        {
        	com.brametro.dalvetor.v2.topic.data.Topic fromtopic = mActivity.getCurrentTopic();
            if(fromtopic != null) {
            	requestTopicInform((TopicInfo)fromtopic);
            }
        }
    }
    
    
    public TopicDetailPagerFragmentAdapter getAdapter() {
        return mAdapter;
    }
    
    /**
     * Retry repeats the main-topic request; cancel finishes the host activity.
     */
    private ErrorFragment.OnErrorActionListener mErrorAction = new ErrorFragment.OnErrorActionListener() {
        @Override
        public void onRetry(NetworkError aNErr)
        {
            onRefresh();
        }

        @Override
        public void onCancel(NetworkError aNErr)
        {
            getActivity().finish();
        }
    };
    
    
    /**
     * Creates one fragment per topic page and records each in a position map; it starts and stops
     * list-page fetchers as the pager moves.
     */
    public class TopicDetailPagerFragmentAdapter extends FragmentStatePagerAdapter {
        
        /**
         * Copy of the items, used for the page count and by getItem.
         */
        private ArrayList<Object> mList;
        /**
         * The list passed in, not a copy; getItemAt reads it and clearAll empties it.
         */
        private ArrayList<? extends LoenRecyclerViewItem> mItemList;
        /**
         * Filled by getItem and emptied by destroyItem, so it only holds pages the pager currently
         * keeps.
         */
        private SparseArray<Fragment> mFragmentList;
        private ViewPager mViewPager;
        
        @SuppressWarnings("deprecation")
        public TopicDetailPagerFragmentAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<? extends LoenRecyclerViewItem> itemList) {
            super(fm);
            mViewPager = viewPager;
            mItemList = itemList;
            mList = new ArrayList<>();
            mList.addAll(mItemList);
            // One view pool shared by every list page this adapter creates.
            mPool = new RecyclerView.RecycledViewPool();
            mFragmentList = new SparseArray<>();
            
            if (mViewPager instanceof LoenViewPager) {
                // The listener is stored so setDataList and clearAll can remove it from the pager.
                mViewPager.addOnPageChangeListener(mPageListener = new ViewPager.OnPageChangeListener() {
                    
                    @Override
                    public void onPageSelected(int position) {
                        // A new selection allows the next drag to stop this page's fetcher again.
                        mPause = false;
                        
                        // The pager's current item is used for the lookup, not the position
                        // argument.
                        Fragment currentFragment = mFragmentList.get(mViewPager.getCurrentItem());
                        if(currentFragment != null && currentFragment instanceof TopicDetailListFragment) {
                            TopicDetailListFragment listFragment = (TopicDetailListFragment) currentFragment;
                            if(listFragment.getFetcher() != null) {
                                // The fetcher is restarted here to pair with onFetcherDestroy in
                                // onPageScrolled; pages without a fetcher are not told about the
                                // selection.
                                listFragment.getFetcher().onCreate(getContext());
                                listFragment.onPageSelected(position);
                            }
                            
                            mActivity.setBottomGnbVisible(true);
                            listFragment.setHideKeyBoard(true); //포커스 없애기
                        }
                    }
                    
                    @Override
                    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                        
                        // 현재 Child Fragment를 destroy한다.
                        int curIdx = mViewPager.getCurrentItem();
                    
                        // position >= curIdx && positionOffset >= 0.25 : 오른쪽으로 스크롤, 노출되고 있는 페이지가 75%이상 일때
                        // position < curIdx  && positionOffset <= 0.75 : 왼쪽으로 스크롤, 노출되고 있는 페이지가 25%이하 일때
                        if ((position >= curIdx && positionOffset >= 0.25) 
                            || (position < curIdx  && positionOffset <= 0.75)) {
                            // Example: on page 2, a drag right gives position 2 and offset 0.3, so
                            // the fetcher is stopped; a drag left gives position 1, and an offset
                            // of 0.7 also stops it.
                            Fragment currentFragment = mFragmentList.get(mViewPager.getCurrentItem());
                            if (currentFragment != null) {
                                // mPause limits this to one stop per drag until a selection or a
                                // state change clears it.
                                if (!mPause) {
                                    if(currentFragment instanceof TopicDetailListFragment) {
                                        TopicDetailListFragment listFragment = (TopicDetailListFragment) currentFragment;
                                        if(listFragment.getFetcher() != null) {
                                            listFragment.getFetcher().onFetcherDestroy(getContext());
                                        }
                                    }
                                    mPause = true;
                                }
                            }
                        }

                    }
                    
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Any change of scroll state clears the flag, so the next drag can stop
                        // the fetcher again.
                        mPause = false;
                    }
                });
            }
        }
        
        private boolean mPause;
        private RecyclerView.RecycledViewPool mPool;
        private ViewPager.OnPageChangeListener mPageListener;
        /**
         * Non-null only during a single-page refresh; see getItemPosition.
         */
        private Fragment mRefreshFragment;
        
        @Override
        public int getCount() {
            // With 5 topics on a theme-photo call whose loading is complete, the count is 6, and
            // page 5 is the bridge page built by getItem.
            int count = mList != null ? mList.size() : 0;
            if(mCallData.getCallType() == TopicCallData.TYPE_CALL_THEME_PHOTO && mActivity.isLoadCompleted()) {
                ++count; // 포토앨범 보여주는 fragment
            }
            return count;
        }
        
        /**
         * Detaches the pager listener, empties both lists and the fragment map, and destroys every
         * list page's fetcher.
         */
        public void clearAll() {
            mViewPager.removeOnPageChangeListener(mPageListener);
            mList.clear();
            mItemList.clear();
            
            final int count = mFragmentList.size();
            for(int i=0; i<count; i++) {
                Fragment fragment = mFragmentList.valueAt(i);
                if(fragment != null && fragment instanceof TopicDetailListFragment) {
                    TopicDetailListFragment listFragment = (TopicDetailListFragment) fragment;
                    LoenRecyclerViewFetcher fetcher = listFragment.getFetcher();
                    if(fetcher != null) {
                        fetcher.onFetcherDestroy(getContext());
                    }
                }
            }
            mFragmentList.clear();
        }
        
        /**
         * The new list is copied into mList; existing pages change only after
         * notifyDataSetChanged.
         */
        public void setItemList(ArrayList<? extends LoenRecyclerViewItem> itemList) {
            this.mItemList = itemList;
            mList.clear();
            mList.addAll(mItemList);
        }
        
        @SuppressWarnings("unchecked")
        public <T extends LoenRecyclerViewItem> T getItemAt(int position) {
            // The cast is unchecked, so a wrong T fails where the caller uses the result; a
            // position out of range throws.
            return mItemList != null ? (T) mItemList.get(position) : null;
        }
        
        public Fragment getFragmentItemAt(int position) {
            return mFragmentList.get(position);
        }
        
        public Fragment getCurrentFragmentItemAt() {
            // With no pager the position is -1, which gives null.
            return mFragmentList.get(getCurrentItemPosition());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops the page's fetcher, removes the fragment in a separate transaction while its
            // position is still within the count (ignoring any exception), and always drops it
            // from the map.
            super.destroyItem(container, position, object);
            Fragment item = mFragmentList.get(position);
            if(item instanceof TopicDetailListFragment) {
                LoenRecyclerViewFetcher fetcher = ((TopicDetailListFragment)item).getFetcher();
                if(fetcher != null) {
                    fetcher.onFetcherDestroy(container.getContext());
                }
            }
            
            int currentCount = getCount();            
            if (position < currentCount) {
                FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                try {
                    trans.remove((Fragment)object);
                    trans.commit();
                } catch (Exception e) {
                }
            }
            LocalLog.d("cvrt", "onDestory : "+ position);
            mFragmentList.remove(position);
        }
        
        @Override
        public Fragment getItem(int position) {
            Fragment f;
        	// The position just past the topics is the theme-photo page; this matches the extra
        	// page that getCount adds.
        	if(mCallData.getCallType() == TopicCallData.TYPE_CALL_THEME_PHOTO && position == mList.size()) {
                f = ThemePhotoBridgeFragment.newInstance(mCallData.getThemePhotoItem());
        	} else {
                TopicInfo argTopicInfo = (TopicInfo) mList.get(position);
                // Each topic gets the call data and its page index before its fragment is built.
                argTopicInfo.setCallData(mCallData);
                argTopicInfo.mYouTubePageIdx = position;
                if (argTopicInfo.isLive()) {
                    f = TopicLiveFragment.newInstance(argTopicInfo);
                } else {
                    TopicDetailListFragment fm = TopicDetailListFragment.newInstance(argTopicInfo,false);
                    fm.setCurrentTopicDetail(argTopicInfo);
                    fm.setRecyclerViewPool(mPool);
                    f = fm;
                }
        	}
            // Recorded so the outer methods and the listeners can reach the page's fragment by its
            // position.
            mFragmentList.put(position, f);
            return f;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Existing page fragments are kept after notifyDataSetChanged, except a page whose
            // topic was just refreshed; the page count is re-read.
            return object == mRefreshFragment ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }
}
