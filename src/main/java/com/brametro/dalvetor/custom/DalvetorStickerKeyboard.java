/*
 * Shows a sticker picker in a PopupWindow that takes the height of the soft keyboard, while this
 * FrameLayout reserves the same height in the host layout when the keyboard is hidden. A global
 * layout listener on the root view measures the keyboard, records whether it is open and dismisses
 * the picker when the keyboard closes or changes size. show() fetches categories on first use, and
 * a category click shows that category's cached sticker list or requests it. setStickerList then
 * builds pager pages of eight stickers in four-column grids, plus one indicator dot per page.
 * setRootView must come before register() or show(), and setTopic before any sticker list is
 * requested, since both fields are dereferenced.
 */
package com.brametro.dalvetor.custom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.talk.data.TalkSticker;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategory;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategoryApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategoryInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerListApi;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerView;
import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.ui.widget.LoenViewPager;
import loen.support.util.LocalLog;

/**
 * 스티커 키보드
 */
public class DalvetorStickerKeyboard extends FrameLayout {

  /** 한페이지에 보여질 스티커 갯수 */
  private static final int STICKER_PER_PAGE_COUNT = 8;

  /**
   * Receives true from show(), and false from dismiss() only when the popup was actually showing.
   */
  private OnStickerKeyboardVisibleChanged mStickerKeyboardVisibleChanged;
  /**
   * Called with the sticker tapped on any grid page.
   */
  private OnStickerSelectedListener mStickerSelectListener;

  /**
   * Supplies the view tree observer for the layout listener and is the anchor passed to
   * showAtLocation.
   */
  private View mRootView;
  private Context mContext;

  /**
   * changeKeyboardHeight writes "keyboard_height" here; nothing in this class reads it back.
   */
  private SharedPreferences mPreference;
  /**
   * Hosts the inflated sticker layout; it is created not focusable, so focus stays in the window
   * beneath.
   */
  private PopupWindow mStickerPopupWindow;

  /**
   * Last accepted keyboard height in pixels; it starts at 290dp and is replaced by measured
   * heights.
   */
  private int mKeyboardHeight;
  /**
   * Navigation bar height from getSoftButtonsBarHeight, or 0 below API 17; it is part of every
   * "keyboard is open" threshold.
   */
  private int mSoftMenuHeight = 0;

  private boolean mKeyBoardVisible;
  /**
   * Keeps register() from adding the same layout listener twice.
   */
  private boolean mRegisterGlobalListener;

  private Topic mTopic;

  /** 스티커 카테고리 리스트 */
  private ArrayList<TalkStickerCategory> mStickerCategoryList;
  /** 스티커 리스트 */
  private ArrayList<TalkSticker> mStickerList;
  /** 카테고리별 스티커 리스트 */
  private SparseArray<TalkStickerInfo> mStickerListArray;
  /** 선택된 스티커 카테고리 */
  private TalkStickerCategory mCurrentStickerCategory;
  /** 스티커 카테고리 어댑터 */
  private LoenRecyclerViewSimpleAdapter<TalkStickerCategory> mStickerCategoryAdapter;
  /** 스티커 어댑터 */
  private LoenViewPagerSimpleAdapter<TalkSticker> mStickerAdapter;

  /** 스티커 뷰 페이저 */
  private LoenViewPager mStickerPager;
  /** 스티커 페이저 인디케이터 컨테이너 */
  private LinearLayout mStickerIndicatorContainer;
  /** 스티커 로딩 프로그래스바 */
  private ProgressBar mStickerLoading;
  /** 스티커 제한 뷰 */
  private View mStickerLimitView;
  private LoenTextView mStickerLimitTxt;

  /**
   * Height gap from the previous layout pass, compared with the new gap to detect the keyboard
   * closing.
   */
  private int mPreviousHeightDiff = 0;
  /**
   * Set when the real display is taller than the window height, meaning on-screen navigation
   * buttons take space.
   */
  private boolean mSoftButton;

  public DalvetorStickerKeyboard(Context context) {
    this(context, null);
  }

  public DalvetorStickerKeyboard(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The three collections are allocated before changeKeyboardHeight because that method reads
   * mStickerListArray. mSoftMenuHeight is still 0 at that point, so any default above 100px is
   * accepted. The context must be an Activity, because getSoftButtonsBarHeight casts it on API 17
   * and above.
   */
  public DalvetorStickerKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    mPreference = PreferenceManager.getDefaultSharedPreferences(context);

    mStickerList = new ArrayList<TalkSticker>();
    mStickerCategoryList = new ArrayList<TalkStickerCategory>();
    mStickerListArray = new SparseArray<TalkStickerInfo>();

    // At density 3, for example, 290dp gives 870px.
    int defaultHeight = DeviceScreenUtil.convertDpToPixel(290, mContext);
    changeKeyboardHeight(defaultHeight);

    // Inflated without attaching, because the layout lives inside the popup rather than in this
    // view.
    View keyboardLayoutView = LayoutInflater.from(context).inflate(R.layout.talk_sticker_select_layout, this, false);
    mSoftMenuHeight = getSoftButtonsBarHeight();

    mStickerIndicatorContainer = keyboardLayoutView.findViewById(R.id.sticker_indicator_container);
    LoenRecyclerView stickerCategoryRecycler = keyboardLayoutView.findViewById(R.id.recycler_sticker_category);
    stickerCategoryRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

    mStickerLoading = keyboardLayoutView.findViewById(R.id.progress_sticker_loading);

    mStickerLimitView = keyboardLayoutView.findViewById(R.id.sticker_limit_container);
    mStickerLimitTxt = (LoenTextView) keyboardLayoutView.findViewById(R.id.tv_sticker_limit);
    mStickerPager = (LoenViewPager) keyboardLayoutView.findViewById(R.id.pager_sticker);
    // Keeps up to three pages on each side of the current one alive.
    mStickerPager.setOffscreenPageLimit(3);
    mStickerPopupWindow = new PopupWindow(keyboardLayoutView, WindowManager.LayoutParams.MATCH_PARENT, mKeyboardHeight, false);
    mStickerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // Hides the reserved space whenever the popup closes, however it was closed.
        setVisibility(View.GONE);
      }
    });

    mStickerCategoryAdapter = new LoenRecyclerViewSimpleAdapter<TalkStickerCategory>(stickerCategoryRecycler, mStickerCategoryList) {
      @Override
      public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, TalkStickerCategory data, int position) {
        LoenImageView imageView = (LoenImageView) holder.get(R.id.img_sticker_category);    //썸네일 이미지
        imageView.setImageUrl(data.stickerCateImgPath, R.drawable.default_general01);
        imageView.setIsLoadingColor(false);
        // The item id is set to the adapter position, so the shared click listener can map
        // view.getId() back to an index in mStickerCategoryList.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(mStickerCategoryClickListener);

        // The selected flag is maintained by the category click listener, which then refreshes
        // this adapter.
        if (data.selected) {
          holder.itemView.setBackgroundResource(R.drawable.btn_talk_add_emoti_tab_on);
        } else {
          holder.itemView.setBackgroundResource(R.drawable.btn_sticker_bg);
        }
      }

      @Override
      public int getLayoutResId() {
        return R.layout.talk_sticker_category;
      }

    };
    stickerCategoryRecycler.setAdapter(mStickerCategoryAdapter);

    mStickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int position) {
        // Moves the highlighted dot to the newly selected page.
        redrawStickerPagerIndicator();
      }
    });
  }

  /** 스티커가 선택되었을때의 이벤트 리스너 */
  public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
    mStickerSelectListener = listener;
  }

  /** 키보드 영역의 노출 여부 */
  public void setOnStickerKeyboardVisibleChanged(OnStickerKeyboardVisibleChanged listener) {
    mStickerKeyboardVisibleChanged = listener;
  }

  /** for register global layout listener */
  public void setRootView(View view) {
    mRootView = view;
  }

  public void setTopic(Topic topic) {
    mTopic = topic;
  }

  public void toggle() {
    if (!mStickerPopupWindow.isShowing()) {
      show();
    } else {
      dismiss();
    }
  }

  public boolean isShowing() {
    return mStickerPopupWindow.isShowing();
  }

  /**
   * The first show triggers the category request. The popup can open before any stickers are
   * loaded, and the request fills it in later.
   */
  public void show() {
    if (mStickerCategoryList.size() < 1) {
      requestStickerCategory();
    }

    int height = mKeyboardHeight;
    int y = 0;
    // On Lollipop and later, the popup sits at the very bottom when the keyboard is open.
    // Otherwise it is lifted by the navigation bar height. With navigation buttons its height is
    // reduced: for example, a keyboard of 870 and a bar of 126 give a height of 744 at y 126.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      y = mKeyBoardVisible ? 0 : mSoftMenuHeight;
      if (mSoftButton) {
        height -= mSoftMenuHeight;
      }
    }

    mStickerPopupWindow.setHeight(height);
    // This view must already have layout params; its height is changed in place to match the
    // popup.
    ViewGroup.LayoutParams params = getLayoutParams();
    if (params.height != height) {
      params.height = height;
    }
    // When the soft keyboard is open it already occupies the space, so the placeholder stays gone.
    setVisibility(mKeyBoardVisible ? View.GONE : View.VISIBLE);
    mStickerPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, y);

    // Reopening returns to the first category. The current category is cleared so the listener's
    // same-category check does not stop it, then a click on index 0 is simulated.
    if (mCurrentStickerCategory != null) {
      mCurrentStickerCategory = null;
      View clickView = new View(mContext);
      clickView.setId(0);
      mStickerCategoryClickListener.onClick(clickView);
    }

    if (mStickerKeyboardVisibleChanged != null) {
      mStickerKeyboardVisibleChanged.onStickerKeyboardVisibleChanged(true);
    }
  }

  /**
   * The listener is told only when a showing popup was closed, but the placeholder is hidden in
   * every case.
   */
  public void dismiss() {
    if (mStickerPopupWindow != null && mStickerPopupWindow.isShowing()) {
      mStickerPopupWindow.dismiss();
      if (mStickerKeyboardVisibleChanged != null) {
        mStickerKeyboardVisibleChanged.onStickerKeyboardVisibleChanged(false);
      }
    }
    setVisibility(View.GONE);
  }

  /**
   * Calling this a second time has no effect until unregister() resets the flag.
   */
  public void register() {
    if (mRootView == null || mRegisterGlobalListener)
      return;

    mRegisterGlobalListener = true;
    mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
  }

  /**
   * Also clears the keyboard-visible flag. removeGlobalOnLayoutListener is the older name used
   * below API 16.
   */
  public void unregister() {
    if (mRootView == null)
      return;

    mRegisterGlobalListener = false;
    mKeyBoardVisible = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    } else {
      mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
    }
  }

  /**
   * May be less than mKeyboardHeight, because show() subtracts the navigation bar height when soft
   * buttons exist.
   */
  public int getStickerKeyboardHeight() {
    return mStickerPopupWindow != null ? mStickerPopupWindow.getHeight() : 0;
  }

  public boolean isSoftKeyboardVisible() {
    return mKeyBoardVisible;
  }

  private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      Rect r = new Rect();
      mRootView.getWindowVisibleDisplayFrame(r);
      // The root height minus the bottom of the visible frame is the space covered by the keyboard
      // and the system bars.
      int heightDiff = mRootView.getRootView().getHeight() - r.bottom;

      int diff = mPreviousHeightDiff - heightDiff;
      // A gap that shrank by more than 50px means the keyboard is going away, so the picker
      // closes. For example, a previous gap of 1000 and a current gap of 126 give a diff of 874.
      if (diff > 50) {
        if (mStickerPopupWindow != null) {
          dismiss();
        }
      }
      mPreviousHeightDiff = heightDiff;

      // The keyboard counts as open only when the gap exceeds the navigation bar by 100px; with a
      // bar of 126 the threshold is 226.
      if (heightDiff > mSoftMenuHeight + 100) {
        mKeyBoardVisible = true;

        // A new keyboard height is stored, and an open picker is dismissed because its size is now
        // stale.
        if (mKeyboardHeight != heightDiff) {
          changeKeyboardHeight(heightDiff);
          if (mStickerPopupWindow != null && mStickerPopupWindow.isShowing()) {
            dismiss();
          }
        }
      } else {
        mKeyBoardVisible = false;
      }
    }
  };

  /** 스티커 카테고리 클릭 리스너 */
  private View.OnClickListener mStickerCategoryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The view id is an index into the category list. It is set by the category adapter, or
      // forced to 0 by show() and requestStickerCategory().
      TalkStickerCategory selectedCategory = mStickerCategoryList.get(view.getId());
      // Tapping the already selected category does nothing.
      if (mCurrentStickerCategory != null && mCurrentStickerCategory.stickerCateSeq == selectedCategory.stickerCateSeq) {
        return;
      }
      mCurrentStickerCategory = selectedCategory;

      for (TalkStickerCategory category : mStickerCategoryList) {
        category.selected = false;
      }
      selectedCategory.selected = true;
      mStickerCategoryAdapter.notifyDataSetChanged();

      // The spinner shows until setStickerList swaps the pager back in.
      mStickerPager.setVisibility(View.GONE);
      mStickerLoading.setVisibility(View.VISIBLE);

      // The cache is keyed by the category seq cast to int. A hit is shown immediately, and a miss
      // goes to the network.
      TalkStickerInfo stickerList = mStickerListArray.get((int) selectedCategory.stickerCateSeq);
      if (stickerList != null) {
        setStickerList(stickerList);
      } else {
        requestStickerList(selectedCategory);
      }
    }
  };

  /** 스티커 카테고리를 서버로부터 요청한다.  */
  private void requestStickerCategory() {
    new LoenRequest(new TalkStickerCategoryApi()).request(mContext, new BaseRequest.OnRequestCallback<TalkStickerCategoryInfo>() {
      @Override
      public void onError(NetworkError error) {
      }

      @Override
      public void onResult(Response response, TalkStickerCategoryInfo result) {
        // If show() ran twice before a response arrived, only the first result fills the list.
        if (mStickerCategoryList.size() > 0) {
          return;
        }
        mStickerCategoryList.addAll(result.stickerCateList);
        mStickerCategoryAdapter.notifyDataSetChanged();

        // Auto-selects the first category once the list arrives.
        if (mStickerCategoryList.size() > 0) {
          View clickView = new View(getContext());
          clickView.setId(0);
          mStickerCategoryClickListener.onClick(clickView);
        }
      }
    });
  }

  /** 스티커 리스트를 서버로부터 요청한다. */
  private void requestStickerList(final TalkStickerCategory category) {
    if (category == null) {
      return;
    }
    // mTopic must already be set, since its parentChnlSeq is read here.
    new LoenRequest(new TalkStickerListApi(mContext, category.stickerCateSeq, mTopic.parentChnlSeq)).request(mContext, new BaseRequest.OnRequestCallback<TalkStickerInfo>() {
      @Override
      public void onError(NetworkError error) {
        // Clearing the current category lets a later tap on the same category pass the same-seq
        // check and retry.
        if (mCurrentStickerCategory == category) {
          mCurrentStickerCategory = null;
        }
      }

      @Override
      public void onResult(Response response, TalkStickerInfo result) {
        // The result is cached even if the user has moved on, but it is drawn only if the same
        // category object is still current.
        mStickerListArray.put((int) category.stickerCateSeq, result);
        if (mCurrentStickerCategory == category) {
          setStickerList(result);
        }
      }
    });
  }

  /** 스티커 뷰를 세팅한다. */
  private void setStickerList(TalkStickerInfo result) {
    if (result == null) {
      return;
    }

    // mStickerList is the list backing the pager adapter and is refilled in place.
    mStickerList.clear();
    mStickerList.addAll(result.stickerList);
    final int totalCount = mStickerList.size();
    // For example, 19 stickers give ceil(19 / 8) = 3 pages, and the last page holds 3.
    final int pageCount = (int) Math.ceil((double) totalCount / STICKER_PER_PAGE_COUNT);

    // 스티커 사용 제한.
    boolean isStickerUnlock = isStickerUnlock();
    // The limit overlay appears when the user's temperature is below the category limit, unless
    // isStickerUnlock passes. The grid is still built beneath it.
    if (result.userTemperature < result.cateLimitTemperature && !isStickerUnlock) {
      mStickerLimitView.setVisibility(View.VISIBLE);
      mStickerLimitTxt.setText(mContext.getString(R.string.sticker_limit, result.cateLimitTemperature));
    } else {
      mStickerLimitView.setVisibility(View.GONE);
    }

    // Detaching the adapter first makes the pager drop pages built for the previous category.
    mStickerPager.setAdapter(null);
    mStickerAdapter = new LoenViewPagerSimpleAdapter<TalkSticker>(mStickerPager, mStickerList) {
      @Override
      public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, TalkSticker data, int position) {
        LoenRecyclerView gridView = (LoenRecyclerView) holder.get(R.id.recycler_sticker_grid);
        gridView.setLayoutManager(new GridLayoutManager(holder.context, 4));

        // Page 2, for example, covers indices 16 to 23, capped at totalCount.
        int idx = position * STICKER_PER_PAGE_COUNT;
        int max = idx + STICKER_PER_PAGE_COUNT;

        final ArrayList<TalkSticker> currentPageStickerList = new ArrayList<TalkSticker>();
        for (; idx < max && idx < totalCount; idx++) {
          currentPageStickerList.add(mStickerList.get(idx));
        }

        LoenRecyclerViewSimpleAdapter<TalkSticker> adapter = new LoenRecyclerViewSimpleAdapter<TalkSticker>(gridView, currentPageStickerList) {
          @Override
          public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, TalkSticker data, int position) {
            LoenImageView imageView = (LoenImageView) holder.get(R.id.img_sticker_item);
            imageView.setIsLoadingColor(false);
            imageView.setImageUrl(data.stickerPath, R.drawable.default_general01);
          }

          @Override
          public void initCreateLayout(View view) {
            // Each cell is half of the popup height minus 80dp, which gives two rows of four and
            // matches STICKER_PER_PAGE_COUNT.
            int viewHeight = mKeyboardHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              if (mSoftButton) {
                viewHeight -= mSoftMenuHeight;
              }
            }

            view.getLayoutParams().width = DeviceScreenUtil.getWindowWidth() / 4;
            view.getLayoutParams().height = (viewHeight - DeviceScreenUtil.convertDpToPixel(80, mContext)) / 2;

            float density = 960;
            // The image is a square scaled to the window width: a 1080px window gives 1080 × 184 /
            // 960 = 207px.
            float logo_width = (DeviceScreenUtil.getWindowWidth() * 184.0F) / density;

            LoenImageView imageView = (LoenImageView) view.findViewById(R.id.img_sticker_item);
            imageView.getLayoutParams().width = (int) logo_width;
            imageView.getLayoutParams().height = (int) logo_width;

            LocalLog.d("dev", "initCreateLayout : " + viewHeight + ", " + logo_width);
          }

          @Override
          public int getLayoutResId() {
            return R.layout.talk_sticker_grid_item;
          }
        };

        adapter.addOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
          @Override
          public boolean onClick(View view, int position) {
            if (mStickerSelectListener != null) {
              // The position is within this page's sublist, so the lookup uses
              // currentPageStickerList rather than mStickerList.
              mStickerSelectListener.onStickerSelected(currentPageStickerList.get(position));
            }
            return false;
          }
        });

        gridView.setAdapter(adapter);
      }

      @Override
      public int getCount() {
        // The page count is fixed when the adapter is built, from the list size at that time.
        return pageCount;
      }

      @Override
      public int getLayoutResId() {
        return R.layout.talk_sticker_grid;
      }
    };
    mStickerPager.setAdapter(mStickerAdapter);

    mStickerPager.setVisibility(View.VISIBLE);
    mStickerLoading.setVisibility(View.GONE);

    setStickerPagerIndicator();
  }

  /** 스티커 잠금 해제 여부 */
  private boolean isStickerUnlock() {
    AuthToken auth = DalvetorLoginManager.getAuthToken(mContext);
    // True only for a token with atistYn "Y" whose positive artist id equals the topic's artist
    // id.
    return mTopic != null && auth != null && !TextUtils.isEmpty(auth.atistYn) && auth.atistYn.equals("Y") && mTopic.atistId > 0 && auth.atistID > 0 && mTopic.atistId == auth.atistID;
  }

  /** 인디케이터 셋팅. */
  private void setStickerPagerIndicator() {
    // Rebuilds the dots from scratch: one per page, with the first one on, matching the pager's
    // reset to page 0.
    if (mStickerIndicatorContainer == null)
      return;

    if (mStickerIndicatorContainer.getChildCount() > 0) {
      mStickerIndicatorContainer.removeAllViews();
    }

    final int count = mStickerAdapter.getCount();
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // A 5dp gap separates the dots.
    params.rightMargin = DeviceScreenUtil.convertDpToPixel(5, mContext);

    for (int i = 0; i < count; i++) {
      LoenImageView indicator = new LoenImageView(mContext);
      indicator.setBackgroundResource((i == 0) ? R.drawable.icon_flicking_on : R.drawable.icon_flicking_off);
      mStickerIndicatorContainer.addView(indicator, params);
    }
  }

  /** 선택된 페이지 인디케이터를 업데이트 한다 */
  private void redrawStickerPagerIndicator() {
    // Turns every dot off, then turns on the dot at the pager's current item.
    if (mStickerIndicatorContainer == null || mStickerIndicatorContainer.getChildCount() < 1) {
      return;
    }

    final int count = mStickerAdapter.getCount();
    for (int idx = 0; idx < count; idx++) {
      mStickerIndicatorContainer.getChildAt(idx).setBackgroundResource(R.drawable.icon_flicking_off);
    }
    mStickerIndicatorContainer.getChildAt(mStickerPager.getCurrentItem()).setBackgroundResource(R.drawable.icon_flicking_on);
  }

  /** 키보드 높이 변경 */
  private void changeKeyboardHeight(int height) {
    // A height is accepted only when it clears the same navigation bar + 100px threshold and
    // differs from the stored one. It is then persisted, and pages are rebuilt from the list
    // cached under category key 0. setStickerList ignores a null list when none is cached.
    if (height > mSoftMenuHeight + 100) {
      if (mKeyboardHeight != height) {
        mKeyboardHeight = height;
        mPreference.edit().putInt("keyboard_height", mKeyboardHeight).apply();

        if (mStickerListArray != null) {
          setStickerList(mStickerListArray.get(0));
        }
      }
    }
  }

  /** 소프트키 높이값 얻기 */
  private int getSoftButtonsBarHeight() {
    // The bar height is the real display height minus the usable height: for example, 2340 − 2214
    // = 126. Below API 17 it stays 0 and mSoftButton stays false.
    int softButtonsBarHeight = 0;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      DisplayMetrics metrics = new DisplayMetrics();
      Display defaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
      defaultDisplay.getMetrics(metrics);
      int usableHeight = metrics.heightPixels;

      defaultDisplay.getRealMetrics(metrics);
      int realHeight = metrics.heightPixels;

      mSoftButton = (realHeight - DeviceScreenUtil.getWindowHeight()) > 0;

      if (realHeight > usableHeight) {
        softButtonsBarHeight = realHeight - usableHeight;
      }
    }

    return softButtonsBarHeight;
  }

  /** 스티커가 선택 되었을 때 리스너 */
  public interface OnStickerSelectedListener {
    /**
     * Gets the sticker the user tapped.
     */
    void onStickerSelected(TalkSticker sticker);
  }

  /** 스티커 키보드가 노출/닫기 될때 체크 */
  public interface OnStickerKeyboardVisibleChanged {
    /**
     * Gets true when the picker opens and false when a showing picker is dismissed.
     */
    void onStickerKeyboardVisibleChanged(boolean visible);
  }

}
