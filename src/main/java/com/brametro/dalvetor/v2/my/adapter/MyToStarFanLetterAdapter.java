/*
 * Shows a scrolling list with one header row and then either fan-letter rows or wish rows,
 * depending on a shared show-type string. Callers append pages of items through the two setters,
 * which also refresh the item counts shown in the header. getItemCount, getItemViewType and
 * onBindViewHolder each re-check the same show type, count and list to choose header, item or
 * empty rows, so the three stay in step. The header holder is static and works through static
 * fields: tab clicks switch the show type, the arrow opens or closes a month strip, and picking a
 * past month reports the year and month to a listener.
 */
package com.brametro.dalvetor.v2.my.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.my.data.MyFanLetterBody;
import com.brametro.dalvetor.v2.my.data.MyWishBody;
import com.brametro.dalvetor.v2.my.ui.CenterLockHorizontalScrollview;
import com.brametro.dalvetor.v2.my.ui.MonthListAdapter;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * Position 0 is always the header, and item rows map to list index position minus one.
 */
public class MyToStarFanLetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Static so the static HeaderViewHolder can reach it; every adapter instance shares it, and the
   * last constructor call wins.
   */
  private static Context mContext;
  private LayoutInflater mInflater;
  private List<MyFanLetterBody.MyFanLetterList> mFanLetterItems;
  private List<MyWishBody.MyWishList> mWishItems;
  /**
   * Picks which list is shown. It is static, so a header tab click and every adapter instance read
   * and write the same value.
   */
  private static String mShowType = "my_fan_letter";
  private static final String SHOW_TYPE_FAN_LETTER = "my_fan_letter";
  private static final String SHOW_TYPE_WISH = "my_wish";

  private String mSearchDay;

  /**
   * Totals shown in the header; they can differ from the list sizes, because setters only append
   * pages while these hold the value passed in.
   */
  private int mFanLetterCount = 0;
  private int mWishCount = 0;

  private static final int VIEW_TYPE_HEADER = 0;
  private static final int VIEW_TYPE_FANLETTER_ITEM = 1;
  private static final int VIEW_TYPE_WISH_ITEM = 2;
  private static final int VIEW_TYPE_EMPTY = 3;
  /**
   * True while the month strip is open; it sets the header height on bind and is flipped by the
   * header's arrow.
   */
  static boolean mIsOpenMonth;
  private static OnClickTab mClickTabListener;
  private static OnSelectedCal mSelectedCalListener;
  private static OnExpandCal mExpandCalListener;
  /**
   * Selected year and month text: four-digit year and two-digit month, reset to the current month
   * whenever a header holder is built.
   */
  private static String mSelectYear;
  private static String mSelectMonth;

  public MyToStarFanLetterAdapter( Context context, String showType ) {
    mContext = context;
    mInflater = LayoutInflater.from( context );

    // A null or empty showType keeps whatever value is already in the static field, which starts
    // as the fan-letter type.
    if ( !TextUtils.isEmpty( showType ) ) {
      mShowType = showType;
    }
  }

  /**
   * Appends a page rather than replacing the list, so a first load needs clearRefresh or initItems
   * first. items must not be null, because addAll throws on null.
   */
  public void setFanLetterItems( List<MyFanLetterBody.MyFanLetterList> items, String searchDay, int count ) {
    if ( mFanLetterItems == null ) {
      mFanLetterItems = new ArrayList<>();
    }
    mFanLetterItems.addAll( items );

    // A count of -1 or below keeps the previous total, for example on a later page that does not
    // resend it.
    if ( count > -1 ) {
      mFanLetterCount = count;
    }

    // The rebind runs before mSearchDay is stored, so binding code cannot see the new search day
    // during this call.
    this.notifyDataSetChanged();
    mSearchDay = searchDay;
  }

  public List<MyFanLetterBody.MyFanLetterList> getFanLetterItems() {
    return mFanLetterItems;
  }

  /**
   * Same append-and-count rules as setFanLetterItems, applied to the wish list.
   */
  public void setWishItems( List<MyWishBody.MyWishList> items, String searchDay, int count ) {
    if ( mWishItems == null ) {
      mWishItems = new ArrayList<>();
    }
    mWishItems.addAll( items );

    if ( count > -1 ) {
      mWishCount = count;
    }

    this.notifyDataSetChanged();
    mSearchDay = searchDay;
  }

  /**
   * Empties both lists and zeroes both header counts but does not notify, so the caller must
   * trigger a rebind, for example through a following setter.
   */
  public void clearRefresh() {
    mSearchDay = null;
    mFanLetterCount = 0;
    mWishCount = 0;

    if ( mFanLetterItems != null && mFanLetterItems.size() > 0 ) {
      mFanLetterItems.clear();
    }

    if ( mWishItems != null && mWishItems.size() > 0 ) {
      mWishItems.clear();
    }
  }

  /**
   * Dropping the lists makes getItemCount return 2 (header plus empty row). The header counts are
   * left as they are.
   */
  public void clear() {
    mFanLetterItems = null;
    mWishItems = null;
    mSearchDay = null;
  }

  /**
   * position is a raw index into the list with no header offset, so a holder position must be
   * reduced by one. An index past the end throws.
   */
  public MyFanLetterBody.MyFanLetterList getFanLetterItem( int position ) {

    if ( mFanLetterItems == null || mFanLetterItems.size() == 0 ) {
      return null;
    }

    return mFanLetterItems.get( position );
  }

  public MyWishBody.MyWishList getWishItem( int position ) {

    if ( mWishItems == null || mWishItems.size() == 0 ) {
      return null;
    }

    return mWishItems.get( position );
  }

  /**
   * Listeners are stored in static fields, so setting one replaces it for every adapter instance.
   */
  public void setOnClickTabListener( OnClickTab clickTabListener ) {
    mClickTabListener = clickTabListener;
  }

  public interface OnClickTab {

    void onClick( String type );
  }

  public void setOnSelectedCalListener( OnSelectedCal selectedCalListener ) {
    mSelectedCalListener = selectedCalListener;
  }

  public interface OnSelectedCal {

    void onSelectedCal( String data );
  }

  public void setOnExpandCalListener( OnExpandCal expandCalListener ) {
    mExpandCalListener = expandCalListener;
  }

  public interface OnExpandCal {

    void onExpandCal( boolean expand );
  }

  /**
   * Clears only the list for the current show type and does not notify.
   */
  public void initItems() {
    if ( mShowType.equals( SHOW_TYPE_FAN_LETTER ) ) {
      if ( mFanLetterItems != null ) {
        mFanLetterItems.clear();
      }
    } else {
      if ( mWishItems != null ) {
        mWishItems.clear();
      }
    }
  }

  @Override
  public int getItemCount() {
    // Header plus one row: 3 fan letters give 4 rows, and a null or empty list gives 2, the header
    // and one empty-message row.
    int count = 2;
    if ( mShowType.equals( SHOW_TYPE_FAN_LETTER ) ) {
      if ( mFanLetterItems == null || mFanLetterItems.size() == 0 ) {
        count = 2;
      } else {
        count = mFanLetterItems.size() + 1;   // items + header
      }
    } else {
      if ( mWishItems == null || mWishItems.size() == 0 ) {
        count = 2;
      } else {
        count = mWishItems.size() + 1;    // items + header
      }
    }

    return count;
  }

  /**
   * Must make the same choice as onBindViewHolder, which casts the holder to the type implied by
   * that condition.
   */
  @Override
  public int getItemViewType( int position ) {
    if ( position == 0 ) {
      return VIEW_TYPE_HEADER;
    }

    // View type follows the server count fields, and an empty list also gives the empty row.
    if ( mShowType.equals( SHOW_TYPE_FAN_LETTER ) ) {
      if ( mFanLetterCount == 0 || mFanLetterItems == null || mFanLetterItems.isEmpty() ) {
        return VIEW_TYPE_EMPTY;
      } else {
        return VIEW_TYPE_FANLETTER_ITEM;
      }
    } else {
      if ( mWishCount == 0 || mWishItems == null || mWishItems.isEmpty() ) {
        return VIEW_TYPE_EMPTY;
      } else {
        return VIEW_TYPE_WISH_ITEM;
      }
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
    switch ( viewType ) {
      case VIEW_TYPE_HEADER:
        return new HeaderViewHolder( mInflater.inflate( R.layout.item_header_my_tostar, parent, false ) );
      case VIEW_TYPE_EMPTY:
        return new EmptyItemViewHolder( mInflater.inflate( R.layout.item_my_empty, parent, false ) );
      case VIEW_TYPE_WISH_ITEM:
        return new WishItemViewHolder( mInflater.inflate( R.layout.item_my_tostar_wish, parent, false ) );
      case VIEW_TYPE_FANLETTER_ITEM:
        return new FanLetterItemViewHolder( mInflater.inflate( R.layout.item_my_tostar_fanletter, parent, false ) );
    }

    // Reached only for a view type outside the four constants.
    return null;
  }

  @Override
  public void onBindViewHolder( final RecyclerView.ViewHolder viewHolder, int i ) {

    if ( i == 0 ) {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
      // Open: the header is 106.67 dp tall and shows the selected month and year. Closed: it is
      // 66.67 dp tall.
      if ( mIsOpenMonth ) {
        ( (HeaderViewHolder) viewHolder ).layoutSelectMonth.setVisibility( View.VISIBLE );
        ( (HeaderViewHolder) viewHolder ).txtSelectedMonth.setText( mSelectMonth );
        ( (HeaderViewHolder) viewHolder ).txtSelectedYear.setText( mSelectYear );
        lp.height = ScreenUtils.dipToPixel( mContext, 106.67f );
        // Runs 300 ms later so the strip re-centres on its selected month after this bind has
        // applied the taller height.
        new Handler().postDelayed( new Runnable() {
          @Override
          public void run() {
            ( (HeaderViewHolder) viewHolder ).scrollMonth.setCenter( ( (HeaderViewHolder) viewHolder ).scrollMonth.getSelectedPosition() );
          }
        }, 300 );
      } else {
        ( (HeaderViewHolder) viewHolder ).layoutSelectMonth.setVisibility( View.GONE );
        lp.height = ScreenUtils.dipToPixel( mContext, 66.67f );
      }

      ( (HeaderViewHolder) viewHolder ).itemView.setLayoutParams( lp );

      ( (HeaderViewHolder) viewHolder ).txtMyFanLetterCount.setText( Integer.toString( mFanLetterCount ) );
      ( (HeaderViewHolder) viewHolder ).txtMyWishCount.setText( Integer.toString( mWishCount ) );

    } else {
      // Skips the header: holder position 1 reads list index 0.
      int pos = i - 1;
      if ( mShowType.equals( SHOW_TYPE_FAN_LETTER ) ) {
        // Same condition as getItemViewType, so the cast to EmptyItemViewHolder matches the holder
        // created for this row.
        if ( mFanLetterCount == 0 || mFanLetterItems == null || mFanLetterItems.isEmpty() ) {
          ( (EmptyItemViewHolder) viewHolder ).txtMsg.setText( mContext.getString( R.string.my_empty_letter ) );
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
          // The empty row takes the window height minus twice the tab height.
          lp.height = DeviceScreenUtil.getWindowHeight() - ( mContext.getResources().getDimensionPixelSize( R.dimen.tab_height ) * 2 );
          ( (EmptyItemViewHolder) viewHolder ).itemView.setLayoutParams( lp );
        } else {
          MyFanLetterBody.MyFanLetterList item = mFanLetterItems.get( pos );
          showFanLetterLayout( (FanLetterItemViewHolder) viewHolder, item );
        }
      } else {
        if ( mWishCount == 0 || mWishItems == null || mWishItems.isEmpty() ) {
          ( (EmptyItemViewHolder) viewHolder ).txtMsg.setText( mContext.getString( R.string.my_empty_wish ) );
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
          lp.height = DeviceScreenUtil.getWindowHeight() - ( mContext.getResources().getDimensionPixelSize( R.dimen.tab_height ) * 2 );
          ( (EmptyItemViewHolder) viewHolder ).itemView.setLayoutParams( lp );
        } else {
          MyWishBody.MyWishList wish = mWishItems.get( pos );
          showWishLayout( (WishItemViewHolder) viewHolder, wish );
        }
      }

    }

  }

  /**
   * Empty text fields and a zero regDate clear the view's current text.
   */
  private void showFanLetterLayout( FanLetterItemViewHolder viewHolder, MyFanLetterBody.MyFanLetterList item ) {
    // Each field is set in both branches, so a recycled holder never keeps text or a thumbnail
    // from an earlier item.
    if ( !TextUtils.isEmpty( item.chnlTitle ) ) {
      viewHolder.txtArtist.setText( item.chnlTitle );
    } else {
      viewHolder.txtArtist.setText( "" );
    }

    if ( !TextUtils.isEmpty( item.cont ) ) {
      viewHolder.txtContents.setText( item.cont );
    } else {
      viewHolder.txtContents.setText( "" );
    }

    if ( item.regDate != 0L ) {
      viewHolder.txtDate.setText( Utillities.convertdateFormat( item.regDate ) );
    } else {
      viewHolder.txtDate.setText( "" );
    }

    // The default drawable is handed to the image view together with the URL. The thumbnail
    // container is hidden when there is no URL.
    if ( !TextUtils.isEmpty( item.thumbUrl ) ) {
      String imgUrl = item.thumbUrl;
      viewHolder.imgThumbnail.setImageUrl( imgUrl, R.drawable.default_general02 );
      viewHolder.layoutThumbnail.setVisibility( View.VISIBLE );
    } else {
      viewHolder.layoutThumbnail.setVisibility( View.GONE );
    }
  }

  /**
   * Same clearing rules as showFanLetterLayout, but the thumbnail comes from the images list
   * instead of thumbUrl.
   */
  private void showWishLayout( WishItemViewHolder viewHolder, MyWishBody.MyWishList item ) {

    if ( !TextUtils.isEmpty( item.chnlTitle ) ) {
      viewHolder.txtArtist.setText( item.chnlTitle );
    } else {
      viewHolder.txtArtist.setText( "" );
    }

    if ( !TextUtils.isEmpty( item.cont ) ) {
      viewHolder.txtContents.setText( item.cont );
    } else {
      viewHolder.txtContents.setText( "" );
    }

    if ( item.regDate != 0L ) {

      viewHolder.txtDate.setText( Utillities.convertdateFormat( item.regDate ) );
    } else {
      viewHolder.txtDate.setText( "" );
    }

    // Only the first image is used. If that first path is empty, the thumbnail is hidden.
    if ( item.images != null && item.images.size() > 0 ) {
      if ( !TextUtils.isEmpty( item.images.get( 0 ).filePath ) ) {
        String imgUrl = item.images.get( 0 ).filePath;
        viewHolder.imgThumbnail.setImageUrl( imgUrl, R.drawable.default_general02 );
        viewHolder.layoutThumbnail.setVisibility( View.VISIBLE );
      } else {
        viewHolder.layoutThumbnail.setVisibility( View.GONE );
      }
    } else {
      viewHolder.layoutThumbnail.setVisibility( View.GONE );
    }

  }

  /**
   * Static nested holder: it cannot reach adapter instance fields, so it reads and writes the
   * adapter's static fields.
   */
  static class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    LoenTextView txtMyWishCount;
    LoenTextView txtMyFanLetterCount;
    LoenTextView txtMyMonth;
    ImageView imgArrow;
    CenterLockHorizontalScrollview scrollMonth;
    FrameLayout layoutSelectMonth;
    MonthListAdapter monthAdapter;
    LoenTextView txtSelectedMonth;
    LoenTextView txtSelectedYear;
    LinearLayout layoutMyWish;
    LinearLayout layoutMyFanletter;
    LoenTextView txtEmptyMsg;

    public HeaderViewHolder( View itemView ) {
      super( itemView );

      // txt_my_month is looked up twice, so txtSelectedMonth and txtMyMonth refer to the same
      // view.
      txtSelectedYear = itemView.findViewById( R.id.txt_year );
      txtSelectedMonth = itemView.findViewById( R.id.txt_my_month );
      layoutMyWish = itemView.findViewById( R.id.layout_my_wish );
      layoutMyFanletter = itemView.findViewById( R.id.layout_my_fanletter );
      // Tab layouts, their labels and their count texts all share this holder as click listener,
      // so a click on any part of a tab switches it.
      layoutMyWish.setOnClickListener( this );
      layoutMyFanletter.setOnClickListener( this );

      LoenTextView staticMyWish = itemView.findViewById( R.id.static_my_wish );
      LoenTextView staticMyFanLetter = itemView.findViewById( R.id.static_my_fanletter );
      staticMyWish.setOnClickListener( this );
      staticMyFanLetter.setOnClickListener( this );

      txtMyWishCount = itemView.findViewById( R.id.txt_my_wish );
      txtMyFanLetterCount = itemView.findViewById( R.id.txt_my_fanletter );
      txtMyWishCount.setOnClickListener( this );
      txtMyFanLetterCount.setOnClickListener( this );
      txtMyMonth = itemView.findViewById( R.id.txt_my_month );
      txtMyMonth.setOnClickListener( this );
      imgArrow = itemView.findViewById( R.id.img_arrow );
      imgArrow.setOnClickListener( this );
      layoutSelectMonth = itemView.findViewById( R.id.layout_select_month );
      // layout_select_month has no case in onClick, so clicks on it trigger no action here.
      layoutSelectMonth.setOnClickListener( this );
      scrollMonth = itemView.findViewById( R.id.scroll_month );
      // The strip is built around the device's current year and month; Calendar.MONTH is
      // zero-based, hence the plus one.
      Calendar calendar = Calendar.getInstance();
      ArrayList<String> strMonth = new ArrayList<>();
      Collections.addAll( strMonth, mContext.getResources().getStringArray( R.array.month ) );
      int year = calendar.get( Calendar.YEAR );
      int month = calendar.get( Calendar.MONTH ) + 1;
      monthAdapter = new MonthListAdapter( mContext, strMonth, year, month );
      // Zero-padded, for example month 3 becomes "03", so it matches month strings and compares
      // correctly as text.
      mSelectMonth = String.format( "%02d", month );
      mSelectYear = Integer.toString( year );
      txtSelectedMonth.setText( mSelectMonth );
      txtSelectedYear.setText( mSelectYear );
      monthAdapter.setOnItemClickListener( new MonthListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick( View view, int position, String year, String month ) {
          // 미래인 경우 선택 처리 막기
          Calendar mCalendar = Calendar.getInstance();
          // The current year and month are read at click time, not when the holder was built.
          int currentYear = mCalendar.get( Calendar.YEAR );
          String currentMonth = String.format( "%02d", mCalendar.get( Calendar.MONTH ) + 1 );

          String strCurrentYear = Integer.toString( currentYear );
          // Compares as strings: with equal-length years and two-digit months, text order matches
          // numeric order. Same year, current "03" and picked "11": "03".compareTo("11") < 0, so
          // the pick is a future month, a toast is shown and nothing changes.
          if ( strCurrentYear.compareTo( year ) < 0 || (strCurrentYear.compareTo( year ) == 0 && currentMonth.compareTo( month ) < 0 ) ) {
            DalvetorToast.show( mContext, "미래는 확인할 수 없어요", Toast.LENGTH_SHORT );
          } else {
            // Marks the adapter position, centres the strip on it, then refreshes it so the new
            // selection is drawn.
            monthAdapter.setCurrentPosition( position );
            scrollMonth.setCenter( position );
            scrollMonth.refreshAdapter();
            // 선택된 달 정보 세팅
            mSelectMonth = month;
            mSelectYear = year;
            txtSelectedMonth.setText( mSelectMonth );
            txtSelectedYear.setText( mSelectYear );
            if ( mSelectedCalListener != null ) {
              // Year text followed by month text, for example a year and "07" give the year digits
              // then "07", with no separator.
              String date = year + month;
              mSelectedCalListener.onSelectedCal( date );
            }

          }

        }
      } );
      // The click listener is attached before the adapter is handed to the strip.
      scrollMonth.setAdapter( mContext, monthAdapter );
      scrollMonth.setHorizontalScrollBarEnabled( false );

      // Initial tab highlight follows the shared show type when the holder is built; later clicks
      // update it directly.
      if ( mShowType.equals( SHOW_TYPE_FAN_LETTER ) ) {
        layoutMyFanletter.setSelected( true );
        layoutMyFanletter.setBackgroundResource( R.drawable.bg_selected );
        layoutMyWish.setSelected( false );
        layoutMyWish.setBackgroundResource( 0 );
      } else {
        layoutMyWish.setSelected( true );
        layoutMyWish.setBackgroundResource( R.drawable.bg_selected );
        layoutMyFanletter.setSelected( false );
        layoutMyFanletter.setBackgroundResource( 0 );
      }
    }

    @Override
    public void onClick( View v ) {
      // Switches on view ids: wish parts, fan-letter parts, and the month text or arrow, which
      // toggle the strip.
      switch ( v.getId() ) {
        case R.id.layout_my_wish:
        case R.id.static_my_wish:
        case R.id.txt_my_wish:
          clickMyWish();
          break;
        case R.id.layout_my_fanletter:
        case R.id.static_my_fanletter:
        case R.id.txt_my_fanletter:
          clickMyFanletter();
          break;
        case R.id.txt_my_month:
        case R.id.img_arrow:
          if ( mIsOpenMonth ) {
            closeMonth();
          } else {
            openMonth();
          }
          break;

      }
    }

    /**
     * Only highlights the tab, sets the shared show type and tells the listener; the adapter does
     * not rebind here, so rows follow the new type only after the next notify.
     */
    private void clickMyWish() {
      Log.e( "devlog", "click my wish" );
      layoutMyWish.setSelected( true );
      layoutMyWish.setBackgroundResource( R.drawable.bg_selected );
      layoutMyFanletter.setSelected( false );
      layoutMyFanletter.setBackgroundResource( 0 );
      mShowType = SHOW_TYPE_WISH;
      if ( mClickTabListener != null ) {
        mClickTabListener.onClick( SHOW_TYPE_WISH );
      }
    }

    private void clickMyFanletter() {
      Log.e( "devlog", "click my fan letter" );
      layoutMyFanletter.setSelected( true );
      layoutMyFanletter.setBackgroundResource( R.drawable.bg_selected );
      layoutMyWish.setSelected( false );
      layoutMyWish.setBackgroundResource( 0 );
      mShowType = SHOW_TYPE_FAN_LETTER;
      if ( mClickTabListener != null ) {
        mClickTabListener.onClick( SHOW_TYPE_FAN_LETTER );
      }
    }

    /**
     * Swaps the arrow icon and sets the flag; the taller header and strip appear only when
     * position 0 is bound again.
     */
    private void openMonth() {
      imgArrow.setImageResource( R.drawable.icon_my_arrow_close );
      mIsOpenMonth = true;
      if ( mExpandCalListener != null ) {
        mExpandCalListener.onExpandCal( true );
      }
    }

    private void closeMonth() {
      imgArrow.setImageResource( R.drawable.icon_my_arrow_open );
      mIsOpenMonth = false;
      if ( mExpandCalListener != null ) {
        mExpandCalListener.onExpandCal( false );
      }
    }

  }

  /**
   * Holds the message row used when the current list or its count is empty; the text and height
   * are set during binding.
   */
  static class EmptyItemViewHolder extends RecyclerView.ViewHolder {
    LoenTextView txtMsg;

    public EmptyItemViewHolder( View itemView ) {
      super( itemView );
      txtMsg = itemView.findViewById( R.id.txt_empty_msg );
    }
  }

  /**
   * Fan-letter and wish holders read the same view ids from their own layouts.
   */
  static class FanLetterItemViewHolder extends RecyclerView.ViewHolder {
    LinearLayout layoutThumbnail;
    LoenImageView imgThumbnail;
    LoenTextView txtArtist;
    LoenTextView txtContents;
    LoenTextView txtDate;

    public FanLetterItemViewHolder( View itemView ) {
      super( itemView );

      layoutThumbnail = itemView.findViewById( R.id.layout_thumbnail );
      imgThumbnail = itemView.findViewById( R.id.img_thumbnail );
      txtArtist = itemView.findViewById( R.id.txt_artist );
      txtContents = itemView.findViewById( R.id.txt_contents );
      txtDate = itemView.findViewById( R.id.txt_date );
    }
  }

  static class WishItemViewHolder extends RecyclerView.ViewHolder {
    LinearLayout layoutThumbnail;
    LoenImageView imgThumbnail;
    LoenTextView txtArtist;
    LoenTextView txtContents;
    LoenTextView txtDate;

    public WishItemViewHolder( View itemView ) {
      super( itemView );

      layoutThumbnail = itemView.findViewById( R.id.layout_thumbnail );
      imgThumbnail = itemView.findViewById( R.id.img_thumbnail );
      txtArtist = itemView.findViewById( R.id.txt_artist );
      txtContents = itemView.findViewById( R.id.txt_contents );
      txtDate = itemView.findViewById( R.id.txt_date );
    }
  }
}
