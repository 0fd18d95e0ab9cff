/*
 * Full-screen pager over the images of one album, or all images, that lets the user toggle the
 * selection of the page shown. onCreate reads the selection state and limits from the launching
 * intent, then starts a CursorLoader. Only when the cursor arrives is the adapter attached and the
 * pager moved to the start position, because the adapter reads its count and file paths from
 * mCursor. Each page change refreshes the counter, the numbered check badge and the gif marker.
 * Done, back and a single-pick tap all return the list and gif flag through the launching intent
 * with RESULT_OK.
 */
package com.brametro.dalvetor.v2.post;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.DepthPageTransformer;
import com.brametro.dalvetor.v2.post.data.ContentPickerItem;
import com.brametro.dalvetor.v2.post.ui.ContentViewerFragment;
import com.brametro.dalvetor.v2.util.DalvetorToast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import loen.support.ui.widget.LoenTextView;

public class ContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		LoaderManager.LoaderCallbacks {

	private static final String TAG = "ContentViewerActivity";

	/**
	 * Used only in the gif check: a gif is accepted only when mSelectableCount is at least this,
	 * that is when all 10 slots are free.
	 */
	private static final int MAX_IMAGE_FILE_UPLOAD_COUNT = 10;
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes; any larger image is refused.
	 */
	private static final int MAX_IMAGE_FILE_SIZE = 1024 * 1024 * 10; // in bytes. image 10M limit.

	/**
	 * Codes passed to showError; the IntDef below lets lint flag any other int.
	 */
	private static final int GIF_ONLY_ONE_FILE = 1;
	private static final int LIMIT_MAX_FILE_COUNT = 2;
	private static final int LIMIT_FILE_SIZE = 3;
	private static final int GIF_IMPOSSIBLE = 4;

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({ GIF_ONLY_ONE_FILE, LIMIT_MAX_FILE_COUNT, LIMIT_FILE_SIZE, GIF_IMPOSSIBLE })
	@interface ErrorType {
	}

	/**
	 * Id of the single loader started in onCreate.
	 */
	private static final int URL_LOADER = 0;

	private ViewPager mViewPager;
	private ImageViewerAdapter mAdapter;
	private Cursor mCursor;
	private LoenTextView mCurrentPosition;
	private LoenTextView mTotalCount;
	private LoenTextView mSelect;
	private LoenTextView mSelectedItemCount;
	private ImageView mGifIcon;
	private ImageView mBack;
	private LoenTextView mDone;

	private String mAlbumTitle;
	private int mImagesCount;
	/**
	 * Ordered list of selected image ids; an id's position plus one is its badge number. onCreate
	 * replaces this empty list with the caller's list.
	 */
	private ArrayList<Integer> mSelectList = new ArrayList<>();
	private boolean isMultiSelectable;
	private boolean isGifExisted; //게시글에 gif 가 첨부되어 있음.
	private boolean isGifImpossible; //게시글에 gif 가 첨부 불가능
	private boolean isGifSelected; //gif 가 선택 된 상태 - 즉 게시글에 gif 가 첨부 가능.
	/**
	 * Cap on selected items, read from "SELECT_IMAGE". With the default of 0, any new non-gif
	 * selection hits the count limit.
	 */
	private int mSelectableCount;
	
	@Override
	protected String onGetToolbarType() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_viewer);
		mAlbumTitle = getIntent().getStringExtra("albumTitle");
		mImagesCount = getIntent().getIntExtra("imagesCount", 0);
		// Expects the caller to send selectedList, since later indexOf calls use it directly.
		mSelectList = getIntent().getIntegerArrayListExtra("selectedList");
		isGifImpossible = getIntent().getBooleanExtra("DO_NOT_ADD_GIF", false);
		isGifSelected = getIntent().getBooleanExtra("isGifSelected", false);
		isGifExisted = getIntent().getBooleanExtra("ALREADY_CONTAINS_GIF", false);
		mSelectableCount = getIntent().getIntExtra("SELECT_IMAGE", 0);
		// Defaults to multi-select when the extra is absent.
		isMultiSelectable = getIntent().getBooleanExtra("ACTION_MULTIPLE_PICK", true);
		initView();
		// Shows the counter before the cursor exists; the total comes from the imagesCount extra,
		// not from the cursor.
		updatePageNumber(getIntent().getIntExtra("selectedPosition", 0));
		getSupportLoaderManager().initLoader(URL_LOADER, null, this);
	}

	private void initView() {
		mCurrentPosition = (LoenTextView) findViewById(R.id.tv_current_position);
		mTotalCount = (LoenTextView) findViewById(R.id.tv_total_count);
		mSelect = (LoenTextView) findViewById(R.id.chk_select);
		mSelect.setOnClickListener(this);
		mSelectedItemCount = (LoenTextView) findViewById(R.id.tv_selectedItemCount);
		mGifIcon = (ImageView) findViewById(R.id.iv_gif);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		mDone = (LoenTextView) findViewById(R.id.tv_done);
		mDone.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.pager_image_content);
		// Keeps three pages on each side alive, so nearby images stay loaded while swiping.
		mViewPager.setOffscreenPageLimit(3);
		// Created here but attached only in setCurrentData, after mCursor is set, because getCount
		// dereferences the cursor.
		mAdapter = new ImageViewerAdapter(getSupportFragmentManager());
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		mViewPager.addOnPageChangeListener(this);
	}

	private void updatePageNumber(int imageOrder) {
		mCurrentPosition.setText(String.valueOf(imageOrder + 1));
		mTotalCount.setText(String.valueOf(mImagesCount));
	}

	private void updatePageInfo(int currentPosition) {
		ContentPickerItem selectedContent = ContentPickerItem.createContentPickerItemImage(mCursor, currentPosition);
		int imageId = selectedContent.contentId;
		boolean isSelected = (mSelectList.indexOf(imageId) != -1);
		mSelect.setSelected(isSelected);
		// Badge text is the 1-based position in mSelectList, or a blank when the image is
		// unselected.
		mSelect.setText(isSelected ? "" + (mSelectList.indexOf(Integer.valueOf(imageId)) + 1) : " ");
		mSelectedItemCount.setVisibility((mSelectList.size() > 0) ? View.VISIBLE : View.INVISIBLE);
		mSelectedItemCount.setText(String.valueOf(mSelectList.size()));
		// Any MIME type containing "gif", such as "image/gif", counts as a gif.
		boolean isGif = selectedContent.mimeType.toLowerCase().contains("gif"); //gif 여부 판단
		mGifIcon.setVisibility(isGif ? View.VISIBLE : View.INVISIBLE);
	}

	private Uri getContentUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	private String getBucketDisplayName() {
		return MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
	}

	private String[] getContentColumn() {
		return new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE,
				MediaStore.Images.ImageColumns.SIZE };
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pages exist only once the adapter, and with it mCursor, is in place, so updatePageInfo
		// can read the cursor here.
		updatePageNumber(position);
		updatePageInfo(position);
	}

	private void setCurrentData(int currentPosition) {
		// Attaching the adapter here makes the pager call getCount on the cursor that has just
		// loaded.
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// Done and back share one path, and both return the current selection.
		case R.id.tv_done:
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.chk_select:
			int currentItem = mViewPager.getCurrentItem();
			ContentPickerItem selectedContent = ContentPickerItem.createContentPickerItemImage(mCursor, currentItem);
			Integer imageId = selectedContent.contentId;
			boolean isSelected = (mSelectList.indexOf(imageId) != -1);
			
			boolean isGif = selectedContent.mimeType.toLowerCase().contains("gif"); //gif 여부 판단
			int imgSize = selectedContent.size;
			
			// Deselecting a gif clears isGifSelected, so other items can be chosen again.
			if (isSelected) {
				view.setSelected(false);
				mSelect.setText(" ");
				mSelectList.remove(imageId);
				if (isGif) {
					isGifSelected = false;
				}
			} else {
				// Checks run in order and the first match wins: gif disallowed, gif exclusivity,
				// count cap, size cap.
				if (isGif && isGifImpossible) {
					view.setSelected(false);
					showError(GIF_IMPOSSIBLE);
				} else if (isGif && mSelectList.size() > 0 || isGifSelected || (isGif && mSelectableCount < MAX_IMAGE_FILE_UPLOAD_COUNT)) {
					// && binds tighter than ||, so this branch refuses a gif when anything is
					// already selected, refuses any item while a gif is selected, and refuses a
					// gif when fewer than 10 slots are free. Example: with mSelectableCount 7, a
					// gif is refused even on an empty list.
					view.setSelected(false);
					showError(GIF_ONLY_ONE_FILE);
				} else if (mSelectList.size() >= mSelectableCount) {
					// Reached once the list holds mSelectableCount ids; with a cap of 7 and 7
					// selected, an eighth tap lands here.
					view.setSelected(false);
					showError(LIMIT_MAX_FILE_COUNT);
				} else if (imgSize > MAX_IMAGE_FILE_SIZE) {
					// isSelected is false in this branch, so this also clears the check.
					view.setSelected(isSelected);
					showError(LIMIT_FILE_SIZE);
				} else {
					view.setSelected(true);
					mSelectList.add(imageId);
					// Records whether the added item is a gif, which makes the exclusivity branch
					// refuse later taps.
					isGifSelected = isGif;
					mSelect.setText("" + (mSelectList.indexOf(imageId) + 1));
				}
				// In single-pick mode the screen closes after any tap on an unselected item, a
				// refused one included, and returns the list as it stands.
				if (!isMultiSelectable) {
					onBackPressed();
				}
			}
			// Runs after both adding and removing, so the counter and its visibility match the
			// list.
			mSelectedItemCount.setVisibility((mSelectList.size() > 0) ? View.VISIBLE : View.INVISIBLE);
			mSelectedItemCount.setText(String.valueOf(mSelectList.size()));
			break;
		}
	}


	private void setResultOfCheckdItems() {
		// Writes back into the launching intent, which still carries the other input extras, and
		// returns that intent as the result.
		getIntent().putExtra("albumTitle", mAlbumTitle).putExtra("selectedList", mSelectList).putExtra("isGifSelected",isGifSelected);
		setResult(Activity.RESULT_OK, getIntent());
	}

	@Override
	public void onBackPressed() {
		setResultOfCheckdItems();
		finish();
	}


	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return createContentCursor();
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		mCursor = (Cursor) data;
		// Starts at the same position the page counter showed in onCreate.
		int position = getIntent().getIntExtra("selectedPosition", 0);
		setCurrentData(position);
		updatePageInfo(position);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	private Loader<Cursor> createContentCursor() {
		String columns[] = getContentColumn();

		Uri contentUri = getContentUri();
		String displayName = getBucketDisplayName();
		String where;
		String[] whereArgs;

		// The "all" title, compared with the localized string, queries every image; any other
		// title filters by bucket name. The albumTitle extra is required, as equals is called on
		// it.
		if (mAlbumTitle.equals(getString(R.string.picker_directory_popup_title_all))) {
			where = null;
			whereArgs = null;
		} else {
			where = displayName + "=?";
			whereArgs = new String[] { mAlbumTitle };
		}

		// Rows come back in descending id order, and selectedPosition indexes this same ordering.
		return new CursorLoader(this, contentUri, columns, where, whereArgs, MediaStore.Images.ImageColumns._ID + " desc");
	}


	private class ImageViewerAdapter extends FragmentStatePagerAdapter {

		public ImageViewerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A position the cursor cannot reach yields an empty path instead of an exception.
			String imagePath = mCursor.moveToPosition(position) ? mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)) : "";
			return ContentViewerFragment.getInstance(imagePath);
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}

	}

	private void showError(@ErrorType int type) {
		String errorMessage = "";
		switch (type) {
		case GIF_ONLY_ONE_FILE:
			errorMessage = getString(R.string.gif_one_piece_support);
			break;
		case LIMIT_MAX_FILE_COUNT:
			errorMessage = getString(R.string.max_count_support_message);
			break;
		case LIMIT_FILE_SIZE:
			errorMessage = getString(R.string.max_size_support);
			break;
		case GIF_IMPOSSIBLE:
			errorMessage = getString(R.string.gif_not_support);
			break;
		}
		// A type without a matching case would show an empty message.
		DalvetorToast.show(this, errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);

	}
}
