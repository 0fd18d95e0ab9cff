/*
 * An image picker on top of ContentPickerActivity that lists MediaStore images in a grid whose
 * position 0 is a camera tile. Tapping a tile toggles it in mSelectList (ids in tap order) and
 * mSelectedItems (id to item), which are kept in step. A new selection must pass a count limit,
 * GIF rules, a 10 MB size limit and a BMP check. The expand icon opens ContentViewerActivity,
 * whose result replaces the whole selection. The camera tile starts the camera; after the photo
 * comes back the data is reloaded and cursor row 1 is put through the same tap handling. In
 * single-pick mode the screen completes as soon as one item is selected.
 */
package com.brametro.dalvetor.v2.post;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.post.data.ContentPickerItem;
import com.brametro.dalvetor.v2.util.FileUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewCursorAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

public class ContentImagePickerActivity extends ContentPickerActivity {

    /**
     * These keys are read from the incoming intent in buildComponent and passed on to the viewer
     * in expandItem.
     */
    public static final String INTENT_KEY_ALREADY_CONTAINS_GIF = "ALREADY_CONTAINS_GIF";
    public static final String INTENT_KEY_ALREADY_CONTAINS_IMG = "ALREADY_CONTAINS_IMG";
    public static final String INTENT_KEY_DO_NOT_ADD_GIF = "DO_NOT_ADD_GIF";
    public static final String INTENT_KEY_SELECT_COUNT = "SELECT_IMAGE";

    private static final int REQUEST_CODE_CONTENTVIEWER = 2001;
    
    /**
     * True while a GIF is part of the current selection; set and cleared in onClickItem and
     * restored from the viewer result.
     */
    private boolean isGifSelected;
    private Uri mImageUri;
	private String mCurrentImagePath;
    
    // gif 만을 포함하지 못하다는 플래그
    private boolean isGifImpossible = false;
    
    /**
     * True when the caller reports that a GIF or an image is already attached; a GIF cannot be
     * added then.
     */
    private boolean isGifExist = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent();
    }
    
    private void buildComponent() {
        mCountText.setText("0");
        
        // The limit is 10 minus what the caller has already chosen; SELECT_IMAGE 3 leaves 7 and
        // shows "/ 7". A value of 10 or more leaves zero or less, so every new selection gets the
        // max-count message.
        mSelectableCount = 10;
        mSelectableCount -= getIntent().getIntExtra(INTENT_KEY_SELECT_COUNT, 0);
        
        mCountTotalText.setText("/ " + String.valueOf(mSelectableCount));
        
        isGifImpossible = getIntent().getBooleanExtra(INTENT_KEY_DO_NOT_ADD_GIF , false);
        isGifExist = getIntent().getBooleanExtra(INTENT_KEY_ALREADY_CONTAINS_GIF , false) || getIntent().getBooleanExtra(INTENT_KEY_ALREADY_CONTAINS_IMG , false);
        LocalLog.d("cvrt", " isGifImpossible : " + isGifImpossible + " , " + getIntent().getBooleanExtra(INTENT_KEY_ALREADY_CONTAINS_GIF , false));
    }

    @Override
    protected Uri getContentUri() {
        return Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getBucketDisplayName() {
    	// The literal is the MediaStore bucket column name; getCursorById uses it to limit queries
    	// to the current album.
    	return "bucket_display_name";
    }

    @Override
    protected String[] getContentColumn() {
        // These column names are the keys of the row maps read in setDataForView and onClickItem;
        // getCursorById uses the same projection.
        return new String[] { 
        		Images.Media.DATA, 
        		Images.Media._ID,
        		Images.Media.BUCKET_DISPLAY_NAME,
        		Images.Media.MIME_TYPE,  
        		Images.Media.SIZE
        		};
    }

    @Override
    protected LoenRecyclerViewCursorAdapter createAdapter(RecyclerView recyclerView, Cursor cursor) {
        // The camera tile colour is resolved once per adapter instead of on every bind.
        final int cameraBackgroudColor = getResources().getColor(R.color.pinkish_grey_two);

        return new LoenRecyclerViewCursorAdapter(recyclerView, cursor) {

            @Override
            public void setDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder,
                    final Map data, final int position) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Position 0 is the camera tile; every other position toggles selection.
                        if (position == 0) {
                            startCameraApp();
                        } else {
                            onClickItem(data, position);
                        }
                    }
                });
                
                View expandView = holder.get(R.id.expandImage);
                // The camera tile has nothing to preview, so its expand icon stays hidden but
                // keeps its space.
                if(position == 0){
                	expandView.setVisibility(View.INVISIBLE);
                } else{
                	expandView.setVisibility(View.VISIBLE);
                	DalvetorViewPressed.setPressedView(expandView, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							expandItem(data, position);
						}
					});
                }
                
                LoenImageView imageView = (LoenImageView) holder.get(R.id.imgQueue);
                TextView multipleSelectedView = (TextView) holder.get(R.id.imgQueueMultiSelected);
                ImageView dimView = (ImageView) holder.get(R.id.iv_dim);
                String imagePath = (String) data.get(Images.Media.DATA);
                
                // _ID must be an Integer in the map; addResultTakenCamera narrows small integers
                // to Integer for this cast.
                final int imageId = (Integer) data.get(Images.Media._ID);
                String mimeType = (String) data.get(Images.Media.MIME_TYPE);
                
                // A mime type such as image/gif counts as GIF; a null mime type never does.
                boolean isGif = mimeType != null && (mimeType.indexOf("gif") != -1 || mimeType.indexOf("GIF") != -1);
                
                if (isGif) {
                    holder.get(R.id.imgGifIcon).setVisibility(View.VISIBLE);
                } else {
                    holder.get(R.id.imgGifIcon).setVisibility(View.GONE);
                }
                
                // The camera tile's row has the path "camera"; returning here skips the badge and
                // image loading below.
                if ("camera".equals(imagePath)) {
                    imageView.setImageResource(R.drawable.ico_album_camera);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setBackgroundColor(cameraBackgroudColor);
                    multipleSelectedView.setVisibility(View.GONE);
                    dimView.setSelected(false);
                    return;
                }
                
                if (isActionMultiplePick) {
                    multipleSelectedView.setVisibility(View.VISIBLE);
                }
                
                if (imagePath != null) {
                    String imageUrl = "file://" + imagePath;
					// The image reloads only when its URL changes, so binding the same row again
					// does not fetch it again.
					if (!imageUrl.equalsIgnoreCase(imageView.getImageUrl())) {
						imageView.setResizeOption(256, 256);
						imageView.setAutoRotateEnabled(true);

						imageView.setImageUrl(imageUrl);
					}
                } else {
                    imageView.setImageResource(R.drawable.default_photo02);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setBackgroundResource(R.drawable.inner_stroke_d4d4d4);
                }
                
                // The badge shows the 1-based order of selection; an id third in mSelectList shows
                // "3".
                int idx =  mSelectList.indexOf(imageId);
                if (idx == -1) {
                    multipleSelectedView.setText(" ");
                    multipleSelectedView.setSelected(false);
                    dimView.setSelected(false);
                } else {
                    multipleSelectedView.setText(String.valueOf(idx + 1));
                    multipleSelectedView.setSelected(true);
                    dimView.setSelected(true);
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.picker_item;
            }
        };
    }

    /**
     * The viewer's indexes leave out the camera tile, so the count is one less and grid position 5
     * becomes viewer index 4.
     */
    private void expandItem(Map data, int position) {
    	Intent intent = new Intent(this, ContentViewerActivity.class);
    	
    	intent.putExtra("albumTitle", mCurrentAlbum);
    	intent.putExtra("imagesCount", mCursor.getCount() - 1);
    	intent.putExtra("selectedPosition", position - 1);
    	intent.putExtra("selectedList", mSelectList);
    	intent.putExtra("isGifSelected", isGifSelected);
    	// Multiple pick is assumed when the caller did not set the extra.
    	intent.putExtra("ACTION_MULTIPLE_PICK", getIntent().getBooleanExtra("ACTION_MULTIPLE_PICK", true));
    	intent.putExtra(INTENT_KEY_DO_NOT_ADD_GIF, isGifImpossible);
    	intent.putExtra(INTENT_KEY_SELECT_COUNT, mSelectableCount);
    	intent.putExtra(INTENT_KEY_ALREADY_CONTAINS_GIF, isGifExist);
    	
    	startActivityForResult(intent, REQUEST_CODE_CONTENTVIEWER);
    }
    
    
    /**
     * A tap on an already selected id removes it. Otherwise the checks run in this order: count
     * limit, GIF not allowed, one GIF only, size, then BMP. The first failing check shows its
     * message and leaves the selection unchanged.
     */
    private void onClickItem(Map data, int position) {
        final Integer id = (Integer) data.get(Images.Media._ID);
        // id is an Integer object, so indexOf compares by value and remove(id) below removes that
        // value rather than an index.
        int idx = mSelectList.indexOf(id); // id를 리스트순서 값으로 변경
        boolean isExist = idx != -1;
        
        String imagePath = "file://" + (String) data.get(Images.Media.DATA);

        String mimeType = null;
        long size = 0;
        if(data.containsKey(Images.Media.MIME_TYPE)) mimeType = (String) data.get(Images.Media.MIME_TYPE);
        // SIZE is read through Number because the map can hold it as Integer or Long.
        if(data.containsKey(Images.Media.SIZE)) size = ((Number) data.get(Images.Media.SIZE)).longValue();
        boolean isGif = mimeType != null && (mimeType.indexOf("gif") != -1 || mimeType.indexOf("GIF") != -1);
        if(isExist) {
            mSelectList.remove(id);
            mSelectedItems.remove(id);
            
            if(isGif) isGifSelected = false;
            
        } else {
            if(mSelectList.size() >= mSelectableCount) {
                showMaxSupportError();
                return;
            }
            
            if(isGif && isGifImpossible) {
            	showGifError();
                return;
            }
            
            // A GIF must be the only picture: once one is selected nothing more can be added, and
            // a GIF is refused when anything is already selected here or attached by the caller.
            if(isGifSelected ||
                    (isGif && mSelectList.size() > 0) ||
                    (isGif && isGifExist)){
                showOneGifSupportError();
                return;
            }
            
            // 10 * 1024 * 1024 is 10,485,760 bytes and applies to every image type.
            if(size > 10 * 1024 * 1024) {
                showMaxSizeError();
                return;
            }
            
            if(imagePath.indexOf(".bmp") > 1) {
                showBmpError();
                return;
            }
            
            ContentPickerItem contentPickerItem = ContentPickerItem.createContentPickerItemImage(data);
            mSelectedItems.put(id, contentPickerItem);
            mSelectList.add(id);
            
            if(isGif) isGifSelected = true;
            
            // In single-pick mode the first accepted item completes the screen, and the counter
            // updates below are skipped.
            if(!isActionMultiplePick) {
            	onComplete();
                return;
            }
        }
        // After any add or remove, the counters, badges and complete button follow the new list
        // size; the button is enabled only when the list is not empty.
        tvSectedCount.setVisibility(mSelectList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        
        tvSectedCount.setText(String.valueOf(mSelectList.size()));
        mCountText.setText(String.valueOf(mSelectList.size()));
        mCursorAdapter.notifyDataSetChanged();
        if(mSelectList.size() > 0) mBtnSelectComplete.setEnabled(true);
        else mBtnSelectComplete.setEnabled(false);
    }
    
    /**
     * Each message cancels the toast still showing, so repeated taps replace it instead of
     * queuing.
     */
    public void showGifError() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, getString(R.string.gif_not_support), Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    public void showOneGifSupportError() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, getString(R.string.gif_one_piece_support), Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    public void showMaxSupportError() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, getString(R.string.max_count_support_message), Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    public void showGifMaxSizeError() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, getString(R.string.gif_max_size_support), Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    public void showMaxSizeError() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, getString(R.string.max_size_support), Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    public void showBmpError() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, getString(R.string.bmp_not_support), Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    
    /**
     * On N and later the camera is asked to write into a newly created uri; below N no output is
     * set and mImageUri stays as it was. Request code 1000 is handled in onActivityResult.
     */
    public void startCameraApp() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mImageUri = this.createFileUri();// 파일 이름대로 생성 경로
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);// 해당 경로로 촬영된 이미지 저장 요청
		}
		startActivityForResult(intent, 1000);// 카메라가 호출되어 사진 촬영 시작
    }

	/**
	 * Android Q version check
	 * Android Q 이전 : 인텐트에 원하는 경로 지정시 저장되지만
	 * Android Q 부터 : 인텐트에서 반환되는 Uri 를 통해서만 저장, 읽기가 가능
	 */
	private Uri createFileUri() {
		File file;
		Uri uri;
		// On Q and later a MediaStore row is inserted and its path is looked up; earlier versions
		// build a timestamped yyyyMMdd_HHmmss file name under Pictures/DalveTor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = FileUtilities.getContentImageValue(this,
					getString(R.string.streaming_image_file_format, System.currentTimeMillis()));

			ContentResolver contentResolver = getContentResolver();
			uri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
			mCurrentImagePath = FileUtilities.getRealPathFromURI(this, uri);
		} else {

			String fileName = "Dalvetor_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
			// Below Q, the file lives under the public Pictures/DalveTor folder and is shared
			// through the FileProvider authority. mCurrentImagePath keeps the plain path for the
			// media scan.
			String path = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/";

			file = new File(path, fileName);
			LocalLog.d(TAG, "#### created " + file);

			mCurrentImagePath = file.getAbsolutePath();// 이미지 파일에 대한 경로 저장
			uri = FileProvider.getUriForFile(this, "com.brametro.dalvetor.fileprovider", file);
		}
		return uri;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LocalLog.LOGD(TAG, "onActivityResult : request " + requestCode + " / " + data + " , " + resultCode);
        // After a photo, the media scan and reload start at 500 ms when a uri was set, and row 1
        // is selected at 1000 ms, so the reload runs before the selection.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mImageUri != null) {
					this.galleryAddPicture();
					mRecyclerView.postDelayed(new Runnable() {

						@Override
						public void run() {
							initalizeData();
						}
					}, 500L);
				}

			}

            mRecyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    addResultTakenCamera();
                }
            }, 1000L);
        } else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CONTENTVIEWER) {
        	// The viewer returns the full selection, so the list is replaced and the items are
        	// rebuilt by querying each id.
        	mCurrentAlbum = data.getStringExtra("albumTitle");
        	isGifSelected = data.getBooleanExtra("isGifSelected", false);
        	mSelectList = data.getIntegerArrayListExtra("selectedList");
        	
        	mSelectedItems.clear();
        	for(int ii = 0; ii < mSelectList.size(); ii++) {
        		int id = mSelectList.get(ii);
        		Cursor cursor = getCursorById(id);
        		if(cursor != null) {
	        		// Each query targets one id, so its result is read from cursor row 0.
	        		ContentPickerItem item = ContentPickerItem.createContentPickerItemImage(cursor, 0);
	        		mSelectedItems.put(id, item);
	        	}
        	}
        	
        	tvSectedCount.setVisibility(mSelectList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        	
        	tvSectedCount.setText(String.valueOf(mSelectList.size()));
        	mCountText.setText(String.valueOf(mSelectList.size()));
        	
        	mCursorAdapter.notifyDataSetChanged();
            if(mSelectList.size() > 0) mBtnSelectComplete.setEnabled(true);
            else mBtnSelectComplete.setEnabled(false);
            
            // In single-pick mode a non-empty selection from the viewer completes the screen at
            // once.
            if (!isActionMultiplePick && mSelectList.size() > 0) {
            	onComplete();
            }
        }
    }
    
    private void addResultTakenCamera() {
        // Copies cursor row 1 into a map shaped like an adapter row, so onClickItem handles it as
        // a tap. INTEGER columns come as Integer when they fit in 32 bits, else as Long, as the
        // adapter reads them. NULL columns are left out.
        Map data = new HashMap();
        // Row 1 is the first image after the camera tile at row 0, and it is passed as position 1
        // to match.
        mCursor.moveToPosition(1);
        for(String column : mCursor.getColumnNames()) {
            int columnIdx = mCursor.getColumnIndex(column);
            int type = mCursor.getType(columnIdx);
            switch(type) {
            case Cursor.FIELD_TYPE_BLOB:
                byte[] blob = mCursor.getBlob(columnIdx);
                // BLOB bytes are turned into a String with the platform default charset.
                data.put(column, new String(blob, 0, blob.length));
                break;
            case Cursor.FIELD_TYPE_STRING:
                data.put(column, mCursor.getString(columnIdx));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                data.put(column, mCursor.getFloat(columnIdx));
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                long lv = mCursor.getLong(columnIdx);
                data.put(column, lv == (int) lv ? (Object) Integer.valueOf((int) lv) : (Object) Long.valueOf(lv));
                break;
            }
        }
        // The photo goes through the full tap rules, so it can be refused, for example when larger
        // than 10 MB, or deselected if its id is already selected.
        onClickItem(data, 1);
    }
    
    private void galleryAddPicture() {
    	// 촬영한 사진 정보 브로드캐스트
		// 브로드캐스트하여 갤러리에서도 확인가능하도록 처리
		if(!TextUtils.isEmpty(mCurrentImagePath)) {
			// This asks the media scanner to index the photo's file so other gallery apps list it;
			// it is skipped when no path was recorded.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(mCurrentImagePath);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		}
	}
    
    private Cursor getCursorById(int id) {
        String[] projection = getContentColumn();
        Uri uri = getContentUri();
        String buketDisplayName = getBucketDisplayName();
        
        String selection = null;
        String[] selectionArgs = null;
        
        // In the "all" album only the id is matched; otherwise the album name is matched too, for
        // example "bucket_display_name=? AND _id=?" with the album and id bound as arguments.
        if(mCurrentAlbum.equals(getString(R.string.picker_directory_popup_title_all))) {
            selection = "_id= ?";
            selectionArgs = new String[] { String.valueOf(id) };
        } else {
            selection = buketDisplayName + "=? AND _id=?";
            selectionArgs = new String[] { mCurrentAlbum, String.valueOf(id) };
        }
        
        return getContentResolver().query(uri, projection, selection, selectionArgs, null);
    }
    
}
