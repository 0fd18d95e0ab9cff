/*
 * Backs a gallery grid with MediaStore image rows from a Cursor and tracks a numbered
 * multi-selection over it. changeSelection stores each picked row in the data list as a
 * CustomGallery keyed by its cursor position minus one and its file path, with selectNumber
 * holding its pick order. selectedCount counts the picks. changeSelection adds or removes entries
 * and enforces GIF, size, BMP and count limits. bindView reads the same list to draw each cell's
 * number badge, and getSelected returns the entries ordered by selectNumber. Rows whose path is
 * "camera" are drawn as an icon tile with no badge.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.ViewUtils;
import com.brametro.dalvetor.v2.topic.post.data.CustomGallery;

import java.io.File;
import java.util.ArrayList;

import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

@SuppressWarnings("deprecation")
public class GalleryImageAdapter extends CursorAdapter {

	/**
	 * Cursor that getItem and changeSelection read by position; setCount closes it and replaces
	 * it.
	 */
	private Cursor mCursor;
	private LayoutInflater mInflater;
	/**
	 * Row count that getCount returns in place of the superclass count; only the constructor and
	 * setCount update it.
	 */
	private int mCount;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE=100;
	private Context mContext;
	/**
	 * Picked entries in the order they were added. changeSelection keeps this equal to
	 * selectNumber order, which getSelected depends on.
	 */
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();

	private boolean isActionMultiplePick;
	private Uri mfileUri;

	/**
	 * Number of picks made through changeSelection. countReset zeroes it without touching data.
	 */
	protected int selectedCount;

	/**
	 * Ten slots, written at index selectedCount, so changeSelection needs a maxCount of at most
	 * 10.
	 */
	private int[] selectedPosition;
	private boolean mIsNotSelectGif = false; // gif가 선택된 경우 다른 이미지를 선택하지 않음
	private boolean mIsSelectedOneGif = false; // gif 한장이 선택된 상태인지 여부
	
	/**
	 * When false, bindView blanks each thumbnail instead of loading the image.
	 */
	private boolean drawThumbState = true;
	
	/**
	 * Reads the row count at once, so cursor must not be null.
	 */
	public GalleryImageAdapter(Context c, int layoutResourceId, Cursor cursor) {
		super(c, cursor);

		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		mCursor = cursor;
		selectedPosition = new int[10];

		mCount = cursor.getCount();
	}
	/**
	 * Only this class's own cursor and count change here; the CursorAdapter's cursor, which
	 * bindView receives, is not swapped.
	 */
	public void setCount(Cursor cursor){
		if(!mCursor.isClosed())mCursor.close();
		mCursor = cursor;
		mCount = cursor.getCount();
	}
	public int getCount() {

		LocalLog.LOGD("gallery","getCount"+mCount);
		return mCount;
	}

	/**
	 * Builds a fresh item holding only the path and orientation of the row at position. If reading
	 * EXIF fails, orientation keeps whatever value the new item starts with.
	 */
	public CustomGallery getItem(int position) {

		CustomGallery item = new CustomGallery();

		mCursor.moveToPosition(position);
		item.sdcardPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
		
		try{
			ExifInterface exif = new ExifInterface(item.sdcardPath);
	        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	
			// Maps EXIF rotation tags to degrees, so ORIENTATION_ROTATE_90 gives 90. Any other
			// tag, including the mirrored ones, gives 0.
			switch (exifOrientation) {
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
		}catch(Exception e){
			
		}
		
		
		return item;
	}

	/**
	 * The id is the list position itself, not the MediaStore _ID.
	 */
	public long getItemId(int position) {

		return position;
	}

	public void setMultiplePick(boolean isMultiplePick)
	{
		isActionMultiplePick = isMultiplePick;
	}

	/**
	 * Sets the flag on stored entries only; selectedCount, selectNumber and the GIF flags are
	 * unchanged.
	 */
	public void selectAll(boolean selection)
	{
		for (int i = 0; i < data.size(); i++)
		{


			data.get(i).isSeleted = selection;

		}
		notifyDataSetChanged();


	}



	/**
	 * Returns true when data is empty.
	 */
	public boolean isAllSelected()
	{
		boolean isAllSelected = true;

		for (int i = 0; i < data.size(); i++)
		{
			if (!data.get(i).isSeleted)
			{
				isAllSelected = false;
				break;
			}

		}

		return isAllSelected;
	}

	public boolean isAnySelected()
	{
		boolean isAnySelected = false;

		for (int i = 0; i < data.size(); i++)
		{
			if (data.get(i).isSeleted)
			{
				isAnySelected = true;
				break;
			}

		}
		return isAnySelected;
	}

	/**
	 * Each entry is inserted at index selectNumber - 1. ArrayList.add throws for an index above
	 * the current size, so this needs data to hold numbers 1..n in order. changeSelection keeps
	 * that order by appending new picks and renumbering after removals, so numbers [1,2,3] go to
	 * indices 0, 1 and 2.
	 */
	public ArrayList<CustomGallery> getSelected()
	{
		ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>(selectedCount);
		
		LocalLog.LOGD("IMG","getSelected "+selectedCount);
		for (int i = 0; i < data.size(); i++)
		{
			int select = selectedPosition[i];
			LocalLog.LOGD("IMG","data.get(select).selectNumber "+data.get(i).selectNumber);
			LocalLog.LOGD("img","data "+data.get(i).sdcardPath);
			dataT.add(data.get(i).selectNumber - 1, data.get(i));
		}
		
		return dataT;
	}

	/**
	 * Replaces the stored entries; selectedCount and the GIF flags are left as they are.
	 */
	public void addAll(ArrayList<CustomGallery> files)
	{
		try
		{
			this.data.clear();
			this.data.addAll(files);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		notifyDataSetChanged();
	}
	
	public boolean getIsNotSelectGif() {
		return mIsNotSelectGif;
	}
	public void setIsNotSelectGif(boolean isNotSelectGif) {
		this.mIsNotSelectGif = isNotSelectGif;
	}
	public boolean getIsSelectedOnfGif() {
		return mIsSelectedOneGif;
	}
	public void setIsSelectedOneGif(boolean isSelectedOneGif) {
		this.mIsSelectedOneGif = isSelectedOneGif;
	}
	
	/**
	 * Toggles the row at position. On success it returns the new selectedCount. Otherwise it
	 * returns -1 when maxCount is reached, -2 for a ".bmp" path, -3 for a GIF conflict, -4 for a
	 * GIF over 10 MB, and -5 for any other file over 10 MB. The GIF rule is checked first, then
	 * size, then BMP, and the count limit last.
	 */
	public int changeSelection(View v, int position, int maxCount)
	{
		// pos is the row index minus one, and the cursor is moved back to pos + 1, which is
		// position itself. Entries store this shifted pos, matching positionTemp in bindView.
		int pos = position -1;  //1부터계산해서
		CustomGallery tempItem = new CustomGallery();
		boolean isGif = false;
		mCursor.moveToPosition(pos + 1);
		tempItem.sdcardPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

		// A row is a GIF when its mime_type contains "gif" or "GIF". A missing column or a null
		// value leaves isGif false.
		int index = mCursor.getColumnIndex("mime_type");
        if (index > -1) {
        	String mMime = mCursor.getString(index);
            if (null != mMime) {
            	isGif = (mMime.indexOf("gif") > -1 || mMime.indexOf("GIF") > -1);
            }
        }
        tempItem.isGif = isGif;
		
		
		boolean isDeleted = false;
		
		// An entry with the same shifted position and path means the row is already picked. It is
		// removed, and its selectNumber is kept so the later numbers can shift down.
		for (int i = 0; i < data.size(); i++)
		{

			if (data.get(i).position == pos && data.get(i).sdcardPath.equals(tempItem.sdcardPath) )
			{
				tempItem.selectNumber = data.get(i).selectNumber;
				
				data.remove(i);
				tempItem.isSeleted = false;
				isDeleted = true;
			}
		}
		if (!isDeleted)
		{
			// Size in bytes. The limit used below, 10 * 1024 * 1024, is 10,485,760 bytes.
			int sizeByte = Integer.parseInt(String.valueOf(new File(tempItem.sdcardPath).length()));
			if(tempItem.isGif){ //기존에 (변경하려는 것이 gif인 경우)
				// A GIF can be picked only when nothing else is picked and the GIF lock is off.
				// Picking one sets both flags, so any later non-GIF pick gets -3.
				if (getIsNotSelectGif() || selectedCount > 0) {				
					return -3;
				}
				if (sizeByte > 10 * 1024 * 1024) {
					return -4;
				}

				setIsNotSelectGif(true);
				mIsSelectedOneGif = true;			
			}else{ //기존에 (변경하려는 것이 gif가 아닌 경우)
				if (mIsSelectedOneGif && getIsNotSelectGif()) {					
					return -3;
				}
			}
			
			
			if (sizeByte > 10 * 1024 * 1024) {
				return -5;
			}
			
			// Any ".bmp" found past index 1 rejects the file, so "/sdcard/a.bmp" (index 8) returns
			// -2.
			if(tempItem.sdcardPath.indexOf(".bmp")>1){
				return -2;
			}
			if ( selectedCount == maxCount){
				return -1;
			}
		
				tempItem.isSeleted = true;
				
				// The new count doubles as the pick number shown on the badge and stored as
				// selectNumber.
				selectedPosition[selectedCount] = pos;
				selectedCount++;
				((ViewHolder) v.getTag()).imgQueueMultiSelected.setText(String.valueOf(selectedCount));
				((ViewHolder) v.getTag()).imgQueueMultiSelected.setBackgroundResource(R.drawable.btn_img_check_press);
				tempItem.selectNumber = selectedCount;
				tempItem.position = pos;
				LocalLog.LOGD("img","changeSelection "+selectedCount + "position " + pos);
	
			
				try{
					ExifInterface exif = new ExifInterface(tempItem.sdcardPath);
			        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			
					switch (exifOrientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						tempItem.orientation = 90;
			            break;
			        case ExifInterface.ORIENTATION_ROTATE_180:
			        	tempItem.orientation = 180;
			            break;
			        case ExifInterface.ORIENTATION_ROTATE_270:
			        	tempItem.orientation = 270;
			            break;
			        default:
			        	tempItem.orientation = 0;
			        	break;
					}
				}catch(Exception e){
					
				}
				// Appending keeps data ordered by selectNumber.
				data.add(tempItem);
			
			

		}
		else
		{
			// The guarded decrement keeps the count from going below 0. Entries numbered above the
			// removed one drop by one, so removing #2 from 1, 2, 3 turns 3 into 2.
			// notifyDataSetChanged then redraws the other badges.
			if(selectedCount!= 0)selectedCount--;
			((ViewHolder) v.getTag()).imgQueueMultiSelected.setBackgroundResource(R.drawable.btn_img_check_nor);
			((ViewHolder) v.getTag()).imgQueueMultiSelected.setText(" ");
			for(int i =0 ; i<data.size(); i++){
				
				LocalLog.LOGD("gallery","select"+i+"data"+data.get(i).selectNumber);
				if(data.get(i).selectNumber!=0 && data.get(i).selectNumber>tempItem.selectNumber){
					data.get(i).selectNumber--;
				}
			}
			
			// Clearing mIsNotSelectGif alone lets non-GIF picks through again, because the earlier
			// check needs both flags.
			if ( tempItem.isGif) //변경하려는 gif인 경우
					setIsNotSelectGif(false);
			
			notifyDataSetChanged();
	
		}

		((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(tempItem.isSeleted);
		return selectedCount;
	}
	/**
	 * Zeroes only the counter; data and selectedPosition are left as they are.
	 */
	public void countReset(){
		selectedCount = 0;
	}

	public void clear()
	{
		data.clear();
		notifyDataSetChanged();
	}

	public void startVideoApp(){
		// create new Intent
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The new-task flag lets startActivity run from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the video image quality to high
		mContext.startActivity(intent);

	}
	/**
	 * Cached in each cell view's tag, so the lookups run once per view.
	 */
	public class ViewHolder
	{
		public LoenImageView imgQueue;
		TextView imgQueueMultiSelected;
		ImageView isGif;
		public int position;
	}

	/**
	 * A view without a tag gets a new holder, its badge visibility and GIF icon set, and a camera
	 * tile if the path is "camera". A reused view repeats the GIF and camera handling. Both
	 * branches return early for camera rows, before the thumbnail and badge code below.
	 */
	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		int position = cursor.getPosition();
		CustomGallery item = new CustomGallery();
		
		ViewHolder holder = (ViewHolder) v.getTag();
		if(holder == null){
			holder = new ViewHolder();
			

			holder.imgQueue = (LoenImageView) v.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (TextView) v.findViewById(R.id.imgQueueMultiSelected);
			holder.isGif = (ImageView) v.findViewById(R.id.imgGifIcon);
			
			// The first cursor row never shows a badge.
			if (isActionMultiplePick && !cursor.isFirst()) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			} else {
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
			}

			String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			int index = cursor.getColumnIndex("mime_type");
            if (index > -1) {
            	String mMime = cursor.getString(index);
                if (null != mMime) {
                	item.isGif = ( mMime.indexOf("gif") > -1 || mMime.indexOf("GIF") > -1);
                }
            }
            if(item.isGif){
            	holder.isGif.setVisibility(View.VISIBLE);
            }else {
            	holder.isGif.setVisibility(View.GONE);
            }
			if(filePath.equals("camera")){
				if(filePath.equals("camera")){
					holder.imgQueue.setImageResource(R.drawable.ico_album_camera);
				}else
					holder.imgQueue.setImageResource(R.drawable.ico_album_video);
				holder.imgQueue.setScaleType(ImageView.ScaleType.CENTER);
				holder.imgQueue.setBackgroundColor(mContext.getResources().getColor(R.color.c_313438));
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
				v.setTag(holder);
				return;
			}
			v.setTag(holder);
		}else{

			holder = (ViewHolder) v.getTag();
			
			String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			int index = cursor.getColumnIndex("mime_type");
            if (index > -1) {
            	String mMime = cursor.getString(index);
                if (null != mMime) {
                	item.isGif = (mMime.indexOf("gif") != -1 || mMime.indexOf("GIF") != -1);
                }
            }
            if(item.isGif){
            	holder.isGif.setVisibility(View.VISIBLE);
            }else {
            	holder.isGif.setVisibility(View.GONE);
            }
			if(filePath.equals("camera")){
				if(filePath.equals("camera")){
					holder.imgQueue.setImageResource(R.drawable.ico_album_camera);
				}else
					holder.imgQueue.setImageResource(R.drawable.ico_album_video);
				
				holder.imgQueue.setScaleType(ImageView.ScaleType.CENTER);
				holder.imgQueue.setBackgroundColor(mContext.getResources().getColor(R.color.c_313438));
				ViewUtils.setRotation(holder.imgQueue, 0f);
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
				return;
			} else if (isActionMultiplePick) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			}

		}

		
		try{
			item.Id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			item.sdcardPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			
			item.thumb = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	
			try{
			ExifInterface exif = new ExifInterface(item.thumb);
	        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	
			switch (exifOrientation) {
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
	
			
			}catch(Exception e){
				
			}
			// Shifted by one to match the pos that changeSelection stores.
			int positionTemp = position - 1;
			
			
			if (drawThumbState) {
				
				Image.drawGlideFromLocalRotate(mContext, item.thumb, holder.imgQueue, item.orientation);
				String imageUrl = "file://"+item.thumb;
				// setImageUrl runs only when the URL differs from the one the view already holds,
				// so rebinding the same file does not reload it.
				if(!imageUrl.equalsIgnoreCase(holder.imgQueue.getImageUrl())){
					holder.imgQueue.setAutoRotateEnabled(true);
					holder.imgQueue.setResizeOption(100,100);
					holder.imgQueue.setImageUrl(imageUrl,R.drawable.channel_post_inner_stoke,R.drawable.channel_post_inner_stoke);
				}
	            
	        } else {
	        	holder.imgQueue.setEnableFresco(false);
	        	holder.imgQueue.setImageResource(0);
	        	holder.imgQueue.setBackgroundColor(holder.imgQueue.getDefaultLoadingColor());
	        	holder.imgQueue.invalidate();
	        }
	
			
			// Restores the checked state and number from the matching data entry. With no match,
			// the item keeps the values a new CustomGallery starts with.
			if (isActionMultiplePick)
			{
				if (data.size() > 0)
				{
					for (int i = 0; i < data.size(); i++)
					{
						if (data.get(i).position == positionTemp && data.get(i).sdcardPath.equals(item.sdcardPath) )
						{
							item.isSeleted = data.get(i).isSeleted;
							item.selectNumber = data.get(i).selectNumber;
						}
					}
				}
				holder.imgQueueMultiSelected.setSelected(item.isSeleted);
				// A number of 0 means unpicked and shows an empty unchecked badge.
				if(item.selectNumber == 0){
					holder.imgQueueMultiSelected.setText(" ");
					holder.imgQueueMultiSelected.setBackgroundResource(R.drawable.btn_img_check_nor);
				}
				else {
					
					holder.imgQueueMultiSelected.setText(String.valueOf(item.selectNumber));
					holder.imgQueueMultiSelected.setBackgroundResource(R.drawable.btn_img_check_press);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	
	}

	/**
	 * Inflates without a parent; bindView fills the holder on first bind.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup arg2) {
		
		View v;
		v = View.inflate(context, R.layout.gallery_item, null);
		return v;
	}

	/**
	 * Applies only to cells bound after the call.
	 */
	public void setDrawThumbState(boolean b) {
		drawThumbState = b;
	}

}
