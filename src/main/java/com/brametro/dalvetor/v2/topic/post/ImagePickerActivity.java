/*
 * Lets the user pick one or several images from the device's MediaStore image table, grouped by
 * album, and returns the chosen file paths with their rotation angles to the caller through
 * setResult. Each onResume rebuilds the album spinner and the grid from a merged cursor whose
 * first row is a fixed camera entry, so grid position 0 launches the camera and real images start
 * at position 1. The intent action picks the mode: the multiple-pick action turns on counted
 * multi-selection checked by the adapter, and any other action returns on the first valid tap.
 * Choosing an album in the spinner swaps the adapter's cursor for one filtered by bucket name.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.post.data.CustomGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import loen.support.util.LocalLog;

@Deprecated
public class ImagePickerActivity extends Activity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Intent action value that switches the picker into multi-select mode; init compares it
	 * case-insensitively against the launching intent's action.
	 */
	public static final String INTENT_KEY_MULTI_IMAGE = "ACTION_MULTIPLE_PICK";
	public static final String INTENT_KEY_SELECT_COUNT = "SELECT_IMAGE";	// 이미 선택해온 이미지의 갯수
	public static final String INTENT_KEY_ALREADY_CONTAINS_GIF = "ALREADY_CONTAINS_GIF";	// 이미 선택해온 이미지에 gif가 포함 되어 있는지 유무
	public static final String INTENT_KEY_ALREADY_CONTAINS_IMG = "ALREADY_CONTAINS_IMG";	// 이미 선택해온 이미지에 일반 이미지가 포함 되어 있는지 유무
	public static final String INTENT_KEY_DO_NOT_ADD_GIF = "DO_NOT_ADD_GIF";	// gif이미지 선택 허용 유무
	
	
	/**
	 * Static flag, shared by every instance of the activity, set while paused and cleared in
	 * onCreate and onResume.
	 */
	private static boolean needRefresh;
	
	private String action;
	
	private GridView gridGallery;
	private Handler handler;
	private GalleryImageAdapter adapter;

	private ImageView imgNoMedia;
	private boolean SingleMode = false;
	
	private boolean mIsAlreadyContainsGif = false;					// popup에서 넘어왔을때, 이전에 업로드할 이미지를 선택했는지의 유무
	private boolean mIsAlreadyContainsImg = false;					// popup에서 넘어왔을때, 이전에 업로드할 이미지를 선택했는지의 유무
	private boolean mIsDoNotAddGif = false;							// gif이미지의 선택 허용 여부
	
	private Spinner mselectAlbum;
	private String mImagePath;
	private TextView mcountView;
	private TextView mcountTotal;
	private TextView mbtn_select_ok;
	private int[] mMarker;
	/**
	 * Merged cursor currently backing the grid: a one-row camera cursor followed by the MediaStore
	 * query. Each getImageCursor call replaces it; init closes the previous one and onDestroy
	 * closes the last.
	 */
	private Cursor extendedCursor; 
	/**
	 * Spinner labels in the form name(count), with the all-images label first; onItemSelected
	 * strips the count suffix back off.
	 */
	private ArrayList<String> malbumList;
	
	private String mGalleryPath;
	
	/**
	 * How many more images can be picked in this session; it is passed to the adapter on every
	 * multi-select tap.
	 */
	private int mSelectableCount;
	
	private Toast mToast;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gallery);
		action = getIntent().getAction();
		
		if (action == null)
		{
			finish();
		}
		
		// The limit is 10 images in total, minus those the caller already holds; for example a
		// caller passing 3 leaves 7, shown as "/ 7" in the counter.
		mSelectableCount = 10;
		mSelectableCount -= getIntent().getIntExtra(INTENT_KEY_SELECT_COUNT, 0);

		mIsAlreadyContainsGif = getIntent().getBooleanExtra(INTENT_KEY_ALREADY_CONTAINS_GIF, false);
		mIsAlreadyContainsImg = getIntent().getBooleanExtra(INTENT_KEY_ALREADY_CONTAINS_IMG, false);
		mIsDoNotAddGif = getIntent().getBooleanExtra(INTENT_KEY_DO_NOT_ADD_GIF, false);
		
		needRefresh = false;

	}
	
	@Override
	protected void onDestroy()
	{
		if (mToast != null) mToast.cancel();
		if (extendedCursor != null) extendedCursor.close();
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		needRefresh = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		needRefresh = false;
		// init runs on every resume, so returning from the camera app requeries the media store
		// and rebuilds both the album list and the grid.
		init();
	}

	private void init()
	{
		handler = new Handler();
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		mcountView = (TextView) findViewById(R.id.imagecount);
		mcountTotal = (TextView) findViewById(R.id.imageTotal);
		mcountView.setText("0");
		mcountTotal.setText("/ " + String.valueOf(mSelectableCount));
		mselectAlbum = (Spinner)findViewById(R.id.media_select_spinner);
		malbumList = new ArrayList<String>();
		setAlbumList();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.media_spinner_menu_item, malbumList);
		adapter.setDropDownViewResource(R.layout.media_select_spinner_menu_item);
		mselectAlbum.setAdapter(adapter);
		mselectAlbum.setOnItemSelectedListener(this);
		mImagePath = getString(R.string.picker_directory_popup_title_all);
		// Keep the previous merged cursor so it is closed only after the grid has been switched to
		// the new adapter below; closing it first would leave the grid reading a closed cursor.
		Cursor oldCursor = extendedCursor;
		this.adapter = new GalleryImageAdapter(getApplicationContext(), 0, getImageCursor());		
		// The caller's earlier picks feed the adapter's GIF rules: already holding ordinary images
		// goes to setIsNotSelectGif, already holding a GIF goes to setIsSelectedOneGif.
		this.adapter.setIsNotSelectGif(mIsAlreadyContainsImg);
		this.adapter.setIsSelectedOneGif(mIsAlreadyContainsGif);
		
		if (action.equalsIgnoreCase(INTENT_KEY_MULTI_IMAGE))
		{
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			this.adapter.setMultiplePick(true);
		}
		else
		{
			gridGallery.setOnItemClickListener(mItemSingleClickListener);
			this.adapter.setMultiplePick(false);
			mcountView.setVisibility(View.GONE);
			mcountTotal.setVisibility(View.GONE);
			// In single mode the counter is hidden and the first valid tap returns at once, so the
			// OK button is never needed.
			SingleMode = true;
		}

		gridGallery.setAdapter(this.adapter);		
		if (oldCursor != null) oldCursor.close();
		gridGallery.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Thumbnail drawing is switched off during a fling and back on for touch scrolling
				// and idle; on idle, notifyDataSetChanged makes the now visible cells redraw with
				// their thumbnails.
				switch (scrollState)
				{
					// 스크롤 끝났을때 로딩 시작.
				case SCROLL_STATE_IDLE:
					if(ImagePickerActivity.this.adapter != null)
					{
						ImagePickerActivity.this.adapter.setDrawThumbState(true);
						ImagePickerActivity.this.adapter.notifyDataSetChanged();
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					if(ImagePickerActivity.this.adapter != null)
						ImagePickerActivity.this.adapter.setDrawThumbState(true);
					break;
					// 스크롤 중일때 이미지 더이상 로딩하지 않음.
				case SCROLL_STATE_FLING:
					if(ImagePickerActivity.this.adapter != null)
						ImagePickerActivity.this.adapter.setDrawThumbState(false);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				
					
			}
		});

		mbtn_select_ok = (TextView)findViewById(R.id.tv_ok);
		// OK stays disabled until the multi-select handler reports at least one selected image.
		mbtn_select_ok.setEnabled(false);
		mbtn_select_ok.setOnClickListener(mOkClickListener);

		
        // soft keyboard hide.
		try
		{
			InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus; any exception is swallowed
			// so a failed keyboard hide never stops the picker from opening.
			manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch(Exception e){};
	}

	private void checkImageStatus()
	{
		adapter.isEmpty();

	}

	View.OnClickListener mOkClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Builds two parallel arrays, so the path and the rotation at the same index belong to
			// the same image, and returns them on the launching intent as all_path and
			// image_rotate.
			ArrayList<CustomGallery> selected = adapter.getSelected();

			String[] allPath = new String[selected.size()];
			int[] rotateInfo = new int[selected.size()];
			for (int i = 0; i < allPath.length; i++)
			{
				allPath[i] = selected.get(i).sdcardPath;
				rotateInfo[i] = selected.get(i).orientation;
			}

			Intent data = getIntent();
			data.putExtra("all_path", allPath);
			data.putExtra("image_rotate", rotateInfo);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	};

	public void showGifError()
	{
		// Each error helper cancels the previous toast first, so rapid taps show only the latest
		// message instead of queueing them.
		if (mToast != null) mToast.cancel();
		mToast = Toast.makeText(this, getString(R.string.gif_not_support), Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showOneGifSupportError()
	{
		if (mToast != null) mToast.cancel();
		mToast = Toast.makeText(this, getString(R.string.gif_one_piece_support), Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showMaxSupportError()
	{
		if (mToast != null) mToast.cancel();
		mToast = Toast.makeText(this, getString(R.string.max_count_support_message), Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showGifMaxSizeError()
	{
		if (mToast != null) mToast.cancel();
		mToast = Toast.makeText(this, getString(R.string.gif_max_size_support), Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	public void showMaxSizeError()
	{
		if (mToast != null) mToast.cancel();
		mToast = Toast.makeText(this, getString(R.string.max_size_support), Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	public void showBmpError()
	{
		if (mToast != null) mToast.cancel();
		mToast = Toast.makeText(this, getString(R.string.bmp_not_support), Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id)
		{
			// Position 0 is the camera row prepended by getImageCursor, so it opens the camera
			// rather than selecting an image.
			if (position == 0)
			{
				startCameraApp();
			}
			else
			{
				// changeSelection returns a negative code for a rejected tap, mapped below to its
				// message with the counter left unchanged, or otherwise the number now selected;
				// for example 2 enables OK and shows 2, while 0 after deselecting the last image
				// disables OK.
				int result = adapter.changeSelection(v, position, mSelectableCount);

				if (result == -5)
				{
					showMaxSizeError();
					return;
				}
				else if (result == -4)
				{
					showGifMaxSizeError();
					return;
				}
				else if (result == -3)
				{
					showOneGifSupportError();
					return;
				}
				else if (result == -2)
				{
					showBmpError();
					return;
				}
				else if (result == -1)
				{
					showMaxSupportError();
					return;
				}
				else if (result > 0)
				{
					mbtn_select_ok.setEnabled(true);
				}
				else
				{
					mbtn_select_ok.setEnabled(false);
				}

				mcountView.setText(String.valueOf(result));
			}
		}

	};

	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id)
		{
			if (position == 0)
			{
				startCameraApp();
			}
			else
			{
				CustomGallery item = adapter.getItem(position);
				File file = new File(item.sdcardPath);
				// File.length gives the size in bytes, 0 when the file is missing; the limit
				// 10485760 is 10 × 1024 × 1024 bytes.
				int image_size = Integer.parseInt(String.valueOf(file.length()));
				String maxSize = "10485760";
				LocalLog.d("sung1", "image size : " + image_size + "/" + maxSize);
				if(image_size > Integer.parseInt(maxSize))
				{
					// 10MB
					showMaxSizeError();
					return;
				}

				// A GIF is detected by the extension appearing in the path in lower or upper case,
				// and it is refused only when the caller forbade GIFs.
				int gif_position = item.sdcardPath.indexOf(".gif"); 
				if(gif_position < 0)
				{
					gif_position = item.sdcardPath.indexOf(".GIF");
				}
				
				if(gif_position > 1 && mIsDoNotAddGif)
				{
					showGifError();
					return;
				}
				
				// BMP is matched only in lower case and is refused whenever it is matched in
				// single mode.
				int bmp_position = item.sdcardPath.indexOf(".bmp");
				if(bmp_position > 1)
				{
					showBmpError();
					return;
				}
				
				// The result reuses the launching intent, adding the path as single_path and the
				// EXIF rotation as image_rotate.
				Intent data = getIntent();
				data.putExtra("single_path", item.sdcardPath);
				data.putExtra("image_rotate", item.orientation);
				setResult(Activity.RESULT_OK, data);
				finish();
			}

		}
		
	};
	
	private Cursor getImageCursor() {
		Cursor cursor = null;
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE };
		String imgPath = "bucket_display_name=?"; 
		
		// Only the all-images label queries without a bucket filter. Any other value is matched
		// against bucket_display_name.
		if (mImagePath.equals(getString(R.string.picker_directory_popup_title_all))){
			// Sorting by _ID descending lists the most recently added images first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.ImageColumns._ID +" desc");
		} else {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, imgPath, new String[] { mImagePath }, MediaStore.Images.ImageColumns._ID +" desc");
		} 
		
		// One synthetic row with the same four columns, whose path is the literal camera, becomes
		// position 0 of the merged cursor and therefore of the grid.
		MatrixCursor matrixCursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE });
		matrixCursor.addRow(new String[]{"camera", "0", "0", ""});		
		Cursor cursors[] = {matrixCursor, cursor};
		// The previous value is overwritten without being closed here; init closes it itself after
		// swapping adapters.
		extendedCursor = new MergeCursor(cursors);
		
		LocalLog.LOGD("IMGP", "getImageCursor  end");
		return extendedCursor;
    }

	/**
	 * Builds an in-memory list instead of a cursor, giving each image its path, id, EXIF rotation
	 * and mini-thumbnail path. The query runs in ascending _ID order and a camera item is appended
	 * last, so the final reverse puts the camera item first, followed by the newest image.
	 */
	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
		
		try {
			final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
			String imgPath = "bucket_display_name=?";
			Cursor imagecursor = null;
			
			// Here the all-images case is recognised by a fixed literal label rather than the
			// string resource that getImageCursor compares against.
			if (mImagePath.equals("전체")){
				imagecursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
						null, MediaStore.Images.ImageColumns._ID);
			} else{
				imagecursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, imgPath,
						new String[] { mImagePath }, MediaStore.Images.ImageColumns._ID);
			}
				
			LocalLog.LOGD("IMGP", "getGalleryPhotos count "+ imagecursor.getCount()); 
			
			Cursor thumbnailcursor = null;;
			
			if (imagecursor != null && imagecursor.getCount() > 0) {

				while (imagecursor.moveToNext()) {
					CustomGallery item = new CustomGallery();

					int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					int idColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);

					item.sdcardPath = imagecursor.getString(dataColumnIndex);
					item.Id = imagecursor.getString(idColumnIndex);
					
					imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

					ExifInterface exif = new ExifInterface(item.sdcardPath);
					// EXIF orientation codes become rotation degrees; any other code, including
					// the mirrored ones and the default used when the tag is missing, gives 0.
					switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
					{
						case ExifInterface.ORIENTATION_ROTATE_90:
							item.orientation = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							item.orientation = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							item.orientation = 270;
							break;
						default:
							item.orientation = 0;
							break;
					}

					// A separate query per image looks up its mini thumbnail; when none exists,
					// thumb stays unset.
					thumbnailcursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(getContentResolver(), Long.parseLong(item.Id), MediaStore.Images.Thumbnails.MINI_KIND, null);

					if (thumbnailcursor != null && thumbnailcursor.getCount() > 0) {
						thumbnailcursor.moveToFirst();

						int thumbnailColumnIndex = thumbnailcursor.getColumnIndex(MediaStore.Images.Media.DATA);
						item.thumb = thumbnailcursor.getString(thumbnailColumnIndex);
					}
					galleryList.add(item);
				} 
			}
			
			CustomGallery item = new CustomGallery();
			item.sdcardPath = "camera";
			galleryList.add(item);
			LocalLog.LOGD("IMGP", "getGalleryPhotos 277"); 

			if (mImagePath.equals("전체")){
				String str = malbumList.get(0);
				str.concat("("+ String.valueOf(imagecursor.getCount())+")"); 
			}
			mcountView.setText("0");

			imagecursor.close();
			thumbnailcursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		 
		// show newest photo at beginning of the list
		Collections.reverse(galleryList);
		return galleryList;
	}

	public void startCameraApp()
	{
		// Launches the system camera with no result expected; any new photo can appear after init
		// requeries on resume.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent); 
	}

	@Override 
	public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
	{
		// Restyles the spinner's collapsed view as white text on the dark colour resource each
		// time an album is chosen.
		if (adapter.getChildAt(0) != null)
		{
			((TextView)adapter.getChildAt(0)).setTextColor(Color.WHITE);
			((TextView)adapter.getChildAt(0)).setBackgroundResource(R.color.c_313438);
		}
		if (mToast != null) mToast.cancel();
		mToast = Toast.makeText(this, malbumList.get(position), Toast.LENGTH_LONG);
		mToast.show();
		
		// Labels such as Camera(12) lose their count suffix at the last '(' and become Camera, the
		// bucket name that getImageCursor filters on. The first entry also carries a count suffix,
		// so it reaches the else branch, where stripping leaves the bare all-images label.
		if(malbumList.get(position).equals(getString(R.string.picker_directory_popup_title_all))){
			
			mImagePath = getString(R.string.picker_directory_popup_title_all);
			
		}else{
			// 앨범 이름 뒤에 붙은 "(개수)" 부분을 제거
			int bubble_position = malbumList.get(position).lastIndexOf('(');
			mImagePath = malbumList.get(position).substring(0, bubble_position);
		}
		// The adapter's cursor is replaced with the new merged cursor, and setCount receives that
		// same cursor through extendedCursor.
		this.adapter.changeCursor(getImageCursor());
		this.adapter.setCount(extendedCursor);
		
	}

	/**
	 * Fills malbumList with the all-images label and the total image count first, then one
	 * name(count) entry per distinct bucket name, each count coming from its own filtered query.
	 */
	private void setAlbumList() 
	{ 	
		String mAlbumPath = "";
		String prevAlbumPath = null;
		Cursor imagecursor = null;
		Cursor countCursors = null;
		// Prefixing the column with DISTINCT inside the projection makes the query return each
		// bucket name once.
		String[] albumperProjection ={"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		String[] countperProjection ={MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		try
		{
			countCursors = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, countperProjection, null, null, MediaStore.Images.ImageColumns._ID);
			
			LocalLog.LOGD("IMGP", "setAlbumList 331 "+ countCursors.getCount());
			// 전체 이미지 개수를 가져와서 ALL 이미지 옆에	붙여 준다.
			malbumList.add(getString(R.string.picker_directory_popup_title_all)+"("+ String.valueOf(countCursors.getCount())+")");
			countCursors.close();
			countCursors = null;

			// 모든 이미지를 가져와서 앨범별로 분류하는 작업
			imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumperProjection,null, null, MediaStore.Images.ImageColumns._ID);

			if(imagecursor != null && imagecursor.getCount()>0)
			{
				try
				{
					if(imagecursor.moveToFirst()) {
						do {
							mAlbumPath = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
							String selectPath = "bucket_display_name=?";
							// The previous bucket's count cursor is closed before the next query
							// so only one stays open; the finally block closes the last one.
							if (countCursors != null) countCursors.close();
							countCursors = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selectPath, new String[] { mAlbumPath }, MediaStore.Images.ImageColumns._ID);
							// Skips a name equal to the previous row or to the literal "0", and
							// the startsWith check against name( drops a name already in the list,
							// so a second Camera never adds another Camera(n) entry.
							if (!mAlbumPath.equals(prevAlbumPath) && !mAlbumPath.equals("0")) {
								// 같은 앨범이름이 이미 목록에 있으면 추가하지 않는다.
								boolean chkAlbum = false;
								for (int index = 0; index < malbumList.size();index++) {
									if (malbumList.get(index).startsWith(mAlbumPath + "(")) {
										chkAlbum = true;
									}
								}
								if (chkAlbum == false) {
									malbumList.add(mAlbumPath + "(" + String.valueOf(countCursors.getCount()) + ")");
								}
							}
							prevAlbumPath = mAlbumPath;
						} while (imagecursor.moveToNext());
					}
				}
				finally 
				{
					imagecursor.close(); 
					if (countCursors != null) countCursors.close();
				}
			}
			LocalLog.LOGD("IMGP", "setAlbumList 350");
		}
		catch (Exception e)
		{
			// A failure keeps whatever entries were added so far, and init still builds the
			// spinner from that list.
			e.printStackTrace();
		}
			
    }

	
	/**
	 * Nothing to do here: the current album and cursor stay as they are.
	 */
	@Override 
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}
	
}
