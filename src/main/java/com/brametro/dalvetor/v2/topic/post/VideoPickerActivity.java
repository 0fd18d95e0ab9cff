/*
 * Lets the user pick one video from the device's MediaStore, filtered by album, and returns its
 * media id to the caller. onCreate calls init, which fills the album spinner through setAlbumList
 * and wires the grid. Picking an album sets mImagePath and calls refreshImageList, which posts
 * getGalleryPhotos to the main-thread handler to refill the adapter. The grid's first cell is a
 * placeholder that opens the camera. Tapping any other cell checks the file size and then returns
 * the id through setResult. needRefresh is set in onPause and read in onResume, so the list
 * reloads when the screen comes back, for example after recording.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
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

import java.util.ArrayList;
import java.util.Collections;

import loen.support.util.LocalLog;

public class VideoPickerActivity extends Activity implements AdapterView.OnItemSelectedListener {

	public final static String INTENT_KEY_MULTI_VIDEO = "ACTION_VIDEO_MULTIPLE_PICK";
	/**
	 * Static, so every instance of this activity shares it; a stale true left by an earlier paused
	 * instance is cleared in onCreate.
	 */
	private static boolean needRefresh = false;
	/**
	 * Action of the launching intent; a null action finishes the activity.
	 */
	String action;
	
	private Spinner mselectAlbum;
	private ArrayList<String> malbumList;
	private Toast mToast;
	/**
	 * Album name used as the filter by getGalleryPhotos, or the all-albums label string when no
	 * filter applies; setAlbumList also writes each scanned album name into it.
	 */
	private String mImagePath;
	private GalleryVideoAdapter adapter;
    
    private GridView gridGallery;
    /**
     * Created in init on the main thread, so runnables posted to it run on the UI thread.
     */
    private Handler handler;
    private TextView mcountView;
    
    private TextView mbtn_select_ok;
    private String mGalleryPath;

    private ImageView imgNoMedia;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gallery);
        
        action = getIntent().getAction();
        if (action == null) {
        	finish();
        }

        // Without this reset, a true value left from another instance would cause a reload at this
        // instance's first onResume.
        needRefresh = false;
        init();
    }
    
    public void onPause() {
    	super.onPause();
    	// Any pause, including the camera app from startVideoApp taking the foreground, marks the
    	// list for reload on return.
    	needRefresh = true;
    }
    
    public void onResume() {
    	super.onResume();
    	
    	// Reloads only after a pause, so a newly recorded video appears; the flag is then cleared
    	// either way.
    	if (needRefresh) {
            refreshImageList();    		
		}
    	
    	needRefresh = false;
    }
    
    private void init() {

        handler = new Handler();
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        adapter = new GalleryVideoAdapter(VideoPickerActivity.this);
        mcountView = (TextView) findViewById(R.id.imagecount); 
        // Counter used by the multi-pick listener; its frame is hidden below because this screen
        // runs in single-pick mode.
        mcountView.setText("0 / 10");
        
        mselectAlbum = (Spinner) findViewById(R.id.media_select_spinner);
        malbumList = new ArrayList<String>();
        // Must run before the spinner adapter is built because it fills malbumList; it also leaves
        // mImagePath set to the last album it scanned.
        setAlbumList();

        ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(
        		VideoPickerActivity.this, R.layout.media_spinner_menu_item, malbumList);

        // Drop down layout style - list view 
        spinneradapter.setDropDownViewResource(R.layout.media_select_spinner_menu_item);
        // attaching data adapter to spinner
        mselectAlbum.setAdapter(spinneradapter);        
        mselectAlbum.setOnItemSelectedListener(VideoPickerActivity.this);

        // Resets mImagePath after setAlbumList has overwritten it; without this, the first load
        // would be filtered to whatever album was scanned last.
        mImagePath = getString(R.string.picker_directory_popup_title_all);
        
        // Single-pick mode: the counter frame and OK button stay hidden, and taps go to
        // mItemSingleClickListener.
        findViewById(R.id.imagecountframe).setVisibility(View.GONE);
    	gridGallery.setOnItemClickListener(mItemSingleClickListener);
    	adapter.setMultiplePick(false);
	    	
        gridGallery.setAdapter(adapter);

        // Thumbnails are not drawn while flinging
        gridGallery.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
		        // Only the idle case calls notifyDataSetChanged, which rebinds the visible cells
		        // that were laid out while drawing was off; touch scrolling just turns drawing
		        // back on for cells bound from then on.
		        switch (scrollState) {
		            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		            	// draw thumbnails again once scrolling stops
		            	if (adapter != null) {
		            		adapter.setDrawThumbState(true);
		            		adapter.notifyDataSetChanged();
						}
		                break;
		            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		            	if (adapter != null) {
		            		adapter.setDrawThumbState(false);
						}
		                break;
		            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		            	if (adapter != null) {
		            		adapter.setDrawThumbState(true);
						}
		                break;
		        }
			}
	        
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	        }
		});

        mbtn_select_ok = (TextView) findViewById(R.id.tv_ok);

        mbtn_select_ok.setVisibility(View.GONE);
    }
    
    private void checkImageStatus() {
        adapter.isEmpty();
    }
    
    /**
     * Builds the all_path extra from the file paths of the adapter's selected items, one array
     * entry per selection in the adapter's order, then finishes with RESULT_OK.
     */
    View.OnClickListener mOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ArrayList<CustomGallery> selected = adapter.getSelected();

            String[] allPath = new String[selected.size()];
            for (int i = 0; i < allPath.length; i++) {
                allPath[i] = selected.get(i).sdcardPath;
            }

            Intent data = new Intent().putExtra("all_path", allPath);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Queries videos ordered by _ID: all of them, or only those whose bucket name equals
     * mImagePath. It then appends the placeholder and reverses the list, so the placeholder lands
     * at index 0 and the highest ids follow. For example, ids 3, 7, 9 become placeholder, 9, 7, 3.
     * If the query throws, the exception is printed and an empty list is returned; a failure
     * inside the loop returns the items read so far with no placeholder.
     */
    private ArrayList<CustomGallery> getGalleryPhotos() {
    	
        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
        Cursor imagecursor = null;
        try {
            String[] columns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};
            // The album name is bound through the ? argument rather than concatenated into the
            // selection.
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?";

            // "\uc804\uccb4" selects every album
            if (mImagePath.equals("\uc804\uccb4")) {
                imagecursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Video.Media._ID);
            } else {
                imagecursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, new String[] { mImagePath }, MediaStore.Video.Media._ID);
            }
            LocalLog.LOGD("VIDEO", "imagecursor count: "+imagecursor.getCount());
            if (imagecursor != null && imagecursor.getCount() > 0) {
                imagecursor.moveToFirst();
                do {
                	CustomGallery item = new CustomGallery();
                	String bucket_display_name =  imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                	String uridata = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Video.Media.DATA));
                	String id = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Video.Media._ID));

                	item.orientation = 0;
                	
                    if ("Camera".equals(bucket_display_name)) {
                        item.Id = id;
                        item.sdcardPath = uridata;
                        galleryList.add(item);
					} else {
                        item.sdcardPath = uridata;
                        item.Id = id;
                        galleryList.add(item);
					}
                } while (imagecursor.moveToNext());
            }
            
            // Placeholder item that becomes the first cell (camera launcher) after reversing
            CustomGallery item = new CustomGallery();
            // The sdcardPath value is only a marker; the click listener recognises this cell by
            // position 0, not by this path.
            item.sdcardPath = "video";
            galleryList.add(item);
        }  catch (Exception e) {
        	e.printStackTrace();
		} 
        
        // Closed after the try block, so the cursor is released even when reading it throws.
        if (imagecursor != null) {
            imagecursor.close();
        }

        Collections.reverse(galleryList);
        
        return galleryList;
    }

    
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	   	 // Restyles the spinner's closed-state view, its first child, as white text on the
	   	 // c_313438 colour.
	   	 if( parent.getChildAt(0) != null ){
	   	    	((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
	   	    	((TextView) parent.getChildAt(0)).setBackgroundResource(R.color.c_313438);
	   	    }
	   	 
	   		 
	   	if (mToast != null) {
	   		mToast.cancel();
	   	}

        mToast = Toast.makeText(this, malbumList.get(position), Toast.LENGTH_LONG);
        mToast.show();
        // Entries have the form name(count), and the album name is the text before the first '('.
        // For example, with 'Camera(12)' idx is 6 and mImagePath becomes 'Camera'. The all-albums
        // entry is matched by prefix instead, and only the label itself is stored.
        int idx = malbumList.get(position).indexOf('(');
        if( malbumList.get(position).startsWith(getString(R.string.picker_directory_popup_title_all)) ){
        	mImagePath = getString(R.string.picker_directory_popup_title_all);
        } else {
        	mImagePath = malbumList.get(position).substring(0, idx);
		}
        refreshImageList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }
    
    /**
     * The new thread only posts work to handler, so getGalleryPhotos and all adapter changes run
     * on the main thread. The thread prepares a Looper and quits it before loop(), so loop returns
     * right away and the thread ends.
     */
    private void refreshImageList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset, clear and addAll run in one main-thread runnable, so the grid
                        // never sees the list between these steps.
                        adapter.countReset();
                        adapter.clear();
                        adapter.addAll(getGalleryPhotos());
                    }
                });

                Looper.myLooper().quit();
                Looper.loop();
            }
        };
        
        thread.start();
    }
    
    AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int selectedItemsSize = 0;
			selectedItemsSize = adapter.changeSelection(view, position);
			
			// Subtracts one from the count for the camera placeholder cell; for example, 5 videos
			// give an adapter count of 6 and show '2 / 5'.
			mcountView.setText(String.valueOf(selectedItemsSize)+ " / " + String.valueOf(adapter.getCount()-1));
	    }
	};

    AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// the first cell launches the camera
	    	if (position == 0) {
	    		startVideoApp();
	    		return;
	    	}
	    	CustomGallery item = adapter.getItem(position);
	    	// Videos whose MediaStore SIZE is above 1,000,000,000 bytes are refused with a toast
	    	// and the picker stays open; a missing row gives size 0 and is allowed.
	    	if (getVideoContentSize(item.Id) > 1000000000L) {
	    		showMaxSizeError();
	    		return;
	    	}
	    	// Despite its name, single_path carries the MediaStore _ID string, not a file path.
	    	Intent data = new Intent().putExtra("single_path", item.Id);
	    	setResult(RESULT_OK, data);
	    	finish();
	    }
	};
    
    protected void refreshItem(int orientation) {
    }
    
    public void startVideoApp() {
        // Started with startActivity, not for a result, so the new recording reaches the grid only
        // through the onPause and onResume refresh; quality 1 asks the camera for high quality.
        Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }
    
    // Builds the album list shown in the spinner, each entry with its video count
    private void setAlbumList(){
        // Adds the all-albums label with the total video count first, such as label(42), and then
        // one entry per distinct bucket name with its own count from a filtered query. Any
        // exception is printed and leaves the entries added so far.
        try {
            // Putting DISTINCT into the projection column asks the provider's query for unique
            // bucket names; any repeats that still arrive are filtered by the checks below.
            String[] distinctColumns = { "DISTINCT " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME };
            String[] columns = { MediaStore.Video.Media.BUCKET_DISPLAY_NAME };
            String[] albumColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME };
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?";
            String sortOrder = MediaStore.Video.Media._ID;
            
    		Cursor totalcursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Video.Media._ID);
    		malbumList.add(this.getString(R.string.picker_directory_popup_title_all)+"("+String.valueOf(totalcursor.getCount())+")");
    		totalcursor.close();
    		
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, distinctColumns, null, null, sortOrder);
            Cursor albumcursor = null;
            String current = null;  
            cursor.moveToFirst();
             if (cursor != null && cursor.getCount() > 0) {
            	do {
            		mImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            		if (albumcursor != null) {
            			albumcursor.close();
            		}
            		// Each album's count comes from its own query; the previous album's cursor is
            		// closed first, so only one stays open at a time.
            		albumcursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, albumColumns, selection, new String[] { mImagePath }, sortOrder);
                    // Skips a name equal to the previous row and the name '0'. The prefix test
                    // uses name + '(' so that a shorter name does not match a longer album, for
                    // example 'Cam' does not match 'Camera(5)'.
                    if ((!(mImagePath.equals(current))) && (!(mImagePath.equals("0")))) {
                    	// skip albums that are already listed
                    	boolean update = false;
                    	
                    	for( int i = 0; i < malbumList.size(); i++ ){
                    		if ( malbumList.get(i).startsWith(mImagePath + "(")) {
                            	update = true;
        					}
                    	}
                    	
                    	if( update == false ){
                    		malbumList.add(mImagePath+"("+String.valueOf(albumcursor.getCount())+")");
                    	}
                    }
                    current = mImagePath;
                } while (cursor.moveToNext());
             }
             albumcursor.close();
             cursor.close();
        } catch (Exception e) {
        	e.printStackTrace();
		}
    }
    
    /**
     * Builds the single-item URI by appending the _ID to the external video URI and reads SIZE
     * from it; returns 0 when the cursor is null or empty. The id must be numeric, or
     * Long.parseLong throws.
     */
    private long getVideoContentSize(String videoId){
		long size = 0;
		
		Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(videoId));
	    Cursor cursor = this.getContentResolver().query(videoUri, new String[] {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.SIZE}, null, null, null);
		if (cursor != null && cursor.moveToNext()) { 
			size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return size;
	}
    
    public void showMaxSizeError() {

        // Cancels any toast still showing, such as the album name, so the size message replaces it
        // instead of waiting behind it.
        if (mToast != null) {
        	mToast.cancel();
        }
        mToast = Toast.makeText(VideoPickerActivity.this, getString(R.string.gallery_upload_file_size), Toast.LENGTH_SHORT);
        mToast.show();
    }
}
