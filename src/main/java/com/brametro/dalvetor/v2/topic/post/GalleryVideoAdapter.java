/*
 * Feeds a grid of gallery items to an AdapterView, drawing position 0 as a fixed camera or video
 * tile and every other item as an image or a video thumbnail. Multi-pick state is kept on the
 * items themselves through isSeleted and selectNumber, while selectedCount and selectedPosition
 * track how many picks were made, capped at ten. Video thumbnails without a stored thumb are
 * generated on a lazily created thread pool and cached by path in mThumbNail. They are posted back
 * on the UI thread only if the target view still carries the same path tag. addAll replaces the
 * whole list and refreshes the grid.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.ViewUtils;
import com.brametro.dalvetor.v2.topic.post.data.CustomGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

public class GalleryVideoAdapter extends BaseAdapter {

	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	private LayoutInflater mInflater;
	private Context mContext;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private Uri mfileUri;
	/**
	 * Positions in pick order, indexed by selectedCount at the moment each pick is made.
	 */
	private int[] selectedPosition;
	/**
	 * Current number of picks; changeSelection keeps it between 0 and 10, and countReset sets it
	 * to 0 without touching the item flags.
	 */
	protected int selectedCount;
	/**
	 * Generated video thumbnails keyed by file path. The map is read on the UI thread and written
	 * from pool threads, so every access locks on the map.
	 */
	private HashMap<String,Bitmap> mThumbNail;
	/**
	 * Created on first need in getView and reused for later thumbnail jobs.
	 */
	private ThreadPoolExecutor mPool;
	
	private boolean isActionMultiplePick;
	/**
	 * Child views of one grid cell, stored as the cell's tag so that recycled cells skip
	 * findViewById.
	 */
	public class ViewHolder {
		public LoenImageView imgQueue;
		TextView imgQueueMultiSelected;
	}
	public GalleryVideoAdapter(Context c) {

		
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		// Ten slots, one per allowed pick.
		selectedPosition = new int[10];
		mThumbNail = new HashMap<String,Bitmap>();

	}
	@Override
	public int getCount() {
	    
	    LocalLog.LOGD("gallery", "getCount" + data.size());
		return data.size();
	}

	public CustomGallery getItem(int position) {

		return data.get(position);
	}

	public long getItemId(int position) {

	    LocalLog.LOGD("gallery", "getItemId");
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	/**
	 * Sets the flag on every item, including position 0, but leaves selectedCount and every
	 * selectNumber unchanged.
	 */
	public void selectAll(boolean selection) {
		for (int i = 0; i < data.size(); i++) {
		        data.get(i).isSeleted = selection;       
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns true for an empty list, since no item fails the check.
	 */
	public boolean isAllSelected() {
		boolean isAllSelected = true;

		for (int i = 0; i < data.size(); i++) {
		    if (! data.get(i).isSeleted) {
		        isAllSelected = false;
		        break;
		    }
		}

		return isAllSelected;
	}
	public boolean isAnySelected() {
		boolean isAnySelected = false;

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSeleted) {
				isAnySelected = true;
				break;
			}
		}

		return isAnySelected;
	}

	/**
	 * Returns a new list in data order, not pick order, holding the same item objects the adapter
	 * uses.
	 */
	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();

		for (int i = 0; i < data.size(); i++) {

			if (data.get(i).isSeleted) {
				dataT.add(data.get(i));
			}
		}
		
		return dataT;
	}

	/**
	 * Any exception thrown while replacing the items is printed, and the grid is still refreshed
	 * with whatever the list then holds.
	 */
	public void addAll(ArrayList<CustomGallery> files) {

		try {
			this.data.clear();
			this.data.addAll(files);

		} catch (Exception e) {
			e.printStackTrace();
		}

		notifyDataSetChanged();
	}

	/**
	 * Toggles the pick state of the item at position and updates the badge in v's tag, which must
	 * be a ViewHolder. Returns the new pick count, or -1 when ten picks already exist and another
	 * is attempted.
	 */
	public int changeSelection(View v, int position) {
		if (data.get(position).isSeleted) {
			
			data.get(position).isSeleted = false;
			// Keeps the count from going below zero.
			if(selectedCount==0){
			    
			}else{
			    selectedCount--;
			}
			
			((ViewHolder) v.getTag()).imgQueueMultiSelected
					.setBackgroundResource(R.drawable.btn_img_check_nor);
			((ViewHolder) v.getTag()).imgQueueMultiSelected
					.setText(" ");
			
			// renumber the selections that came after the removed one
		    for ( int i = 1; i < data.size(); i++){
		              
		        LocalLog.LOGD("gallery", "select" + i + "data" + data.get(i).selectNumber);
		        // Example: with picks numbered 1, 2 and 3, removing number 2 turns 3 into 2 while
		        // 1 stays. Index 0 is skipped, matching the fixed tile that getView draws there.
		        if ( data.get(i).selectNumber != 0) {
		            if ( data.get(i).selectNumber > data.get(position).selectNumber){
		                int j = data.get(i).selectNumber - 1;
		                data.get(i).selectNumber = j;
		            }
		        }       
		    }
		    // Cleared only after the loop, because the loop compares against this item's old
		    // number.
		    data.get(position).selectNumber = 0;
			notifyDataSetChanged();
		} else {

		    // Rejects an eleventh pick before any state changes.
		    if ( selectedCount == 10)
		        return -1;
		      
			
			data.get(position).isSeleted = true;
			// selectedCount is the next free slot, and after the increment it becomes the item's
			// number; for example, the third pick gets 3.
			selectedPosition[selectedCount] = position;
			selectedCount++;
			((ViewHolder) v.getTag()).imgQueueMultiSelected.setText(String
					.valueOf(selectedCount));
			((ViewHolder) v.getTag()).imgQueueMultiSelected
					.setBackgroundResource(R.drawable.btn_img_check_press);
			data.get(position).selectNumber = selectedCount;
		}
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
		
		
		return selectedCount;
	}

	public void countReset() {
		selectedCount = 0;

	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		LocalLog.LOGD("gallery", "gallery" + position);
		ViewHolder holder;

		// New cell: inflate it and build a holder. Position 0 returns early with its icon and dark
		// background, so its badge stays hidden.
		if (v == null) {
			v = mInflater.inflate(R.layout.gallery_item, null);

			holder = new ViewHolder();
			holder.imgQueue = (LoenImageView) v.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (TextView) v
					.findViewById(R.id.imgQueueMultiSelected);

			if (isActionMultiplePick && position != 0) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			} else {
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
			}
			if ( position == 0){
				// The tile shows the camera icon when the first item's sdcardPath is the literal
				// "camera", and the video icon otherwise.
				if(data.get(0).sdcardPath.equals("camera")){
					holder.imgQueue.setImageResource(R.drawable.ico_album_camera);
				}
				else{
					holder.imgQueue.setImageResource(R.drawable.ico_album_video);
				}
				
				holder.imgQueue.setScaleType(ScaleType.CENTER);
				holder.imgQueue.setBackgroundColor(mContext.getResources().getColor(R.color.c_313438));
				v.setTag(holder);
				return v;
			}else
			v.setTag(holder);

		} else {
			// Recycled cell: the old image, tag and loader state are cleared first. This stops a
			// previous picture or a pending thumbnail callback, whose tag check now fails, from
			// landing on the new item.
			holder = (ViewHolder) v.getTag();
			//이미지 화면 재활용때 이전 이미지 들어가 있는 현상 리셋.
			holder.imgQueue.setImageBitmap(null);
			holder.imgQueue.setImageResource(0);
			holder.imgQueue.setEnableFresco(true);
			holder.imgQueue.setTag(null);
			if ( position == 0){
				LocalLog.LOGD("GALLY", "data.get(0).sdcardPath " + data.get(0).sdcardPath);
				if(data.get(0).sdcardPath.equals("camera")){
					LocalLog.LOGD("GALLY", "imageLoader.displayImage " + data.get(0).sdcardPath);
					holder.imgQueue.setImageResource(R.drawable.ico_album_camera);
				}
				else{
					holder.imgQueue.setImageResource(R.drawable.ico_album_video);
				}
				
				holder.imgQueue.setScaleType(ScaleType.CENTER);
				holder.imgQueue.setBackgroundColor(mContext.getResources().getColor(R.color.c_313438));
				// Rotation, scale and badge are reset here because this view may have shown a
				// rotated photo before.
				ViewUtils.setRotation(holder.imgQueue, 0f);
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
				LocalLog.LOGD("gallery", "position == 0 gallery" + holder.imgQueue.getTag());
			
			    return v;
				
			}
			
			 else{
			    if (isActionMultiplePick) {
			        holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			    }
			    // A picked item gets the pressed background; its number text is set further down.
			    if (data.get(position).selectNumber > 0) {
			        
			        holder.imgQueueMultiSelected
			        .setBackgroundResource(R.drawable.btn_img_check_press);
			    }
			  
			}
			LocalLog.LOGD("positionx gallery", holder.imgQueue.getTag() +"p" + position);
		}
		try{
		  	// Videos are recognised only by a path ending in mp4 or avi, and the check is
		  	// case-sensitive; everything else takes the image branch.
		  	if (data.get(position).sdcardPath.endsWith("mp4") || data.get(position).sdcardPath.endsWith("avi") ) {
    		    ViewUtils.setRotation(holder.imgQueue, 0f);
    		    holder.imgQueue.setScaleType(ScaleType.CENTER_CROP);
    		    holder.imgQueue.setBackgroundResource(0);
    		  
    		    if ( data.get(position).thumb != null){
    		        
    		        // When true, the stored thumb file is loaded by URL with a video placeholder;
    		        // when false, only the loading colour is drawn.
    		        if(drawThumbState){
    		            
    		            holder.imgQueue.setImageUrl("file://"+ data.get(position).thumb , R.drawable.default_video02);
    		            
    		        }
    		        else {
    		          
    		          holder.imgQueue.setEnableFresco(false);
                      holder.imgQueue.setImageResource(0);
    		          holder.imgQueue.setBackgroundColor(holder.imgQueue.getDefaultLoadingColor());
                      holder.imgQueue.invalidate();
                     
    		          
    		        }
    		    }else{
    		        
            // With no stored thumb, the view is tagged with the path so the loader can tell
            // whether the cell was rebound, and the thumbnail then comes from the cache or is
            // queued for generation.
            final String key = data.get(position).sdcardPath;
            holder.imgQueue.setImageBitmap(null);
            holder.imgQueue.setTag(key);
            Bitmap b = null;
            synchronized(mThumbNail) {
              b = mThumbNail.get(key);
            }
            if (b == null) {
              if(mPool == null) {
                // Five core threads with a three-minute idle timeout that also applies to core
                // threads. Because the queue is unbounded, extra tasks wait in the queue instead
                // of growing the pool toward ten.
                mPool = new ThreadPoolExecutor(5, 10, 3, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
                mPool.allowCoreThreadTimeOut(true);
              }
              mPool.execute(new ThumbnailLoader(key, holder.imgQueue));
            } else {
              holder.imgQueue.setImageBitmap(b);
            }
    		        
    		    }
  
    	  }
    	  else{
            
            // Images use the thumb when present, otherwise the original path, and are rotated by
            // the item's orientation.
            String url  = (data.get(position).thumb == null) ? data.get(position).sdcardPath : data.get(position).thumb;
            holder.imgQueue.setImageUrl(url,R.drawable.channel_post_inner_stoke);
            ViewUtils.setRotation(holder.imgQueue, data.get(position).orientation);
            holder.imgQueue.setScaleType(ScaleType.CENTER_CROP);
    	  }
			
		      // A selectNumber of 0 means unpicked and shows blank text on the normal background;
		      // otherwise the number is shown.
		      if (isActionMultiplePick) {

	            holder.imgQueueMultiSelected
	                    .setSelected(data.get(position).isSeleted);
	            if (data.get(position).selectNumber == 0) {
	                holder.imgQueueMultiSelected.setText(" ");
	                holder.imgQueueMultiSelected.setBackgroundResource(R.drawable.btn_img_check_nor);
	            
	            } else {
	                String selectNumberText = String.valueOf(data.get(position).selectNumber);

	                holder.imgQueueMultiSelected.setText(selectNumberText);
	            }
		      }
		}catch(Exception e) {
	        // A failure while binding is printed, and the partly bound view is still returned.
	        e.printStackTrace();
	    }

		return v;
	}

	
    class ThumbnailLoader implements Runnable
    {
      private String mPath;
      private LoenImageView mImageView;

      public ThumbnailLoader(String path, LoenImageView imageview)
      {
        mPath = path;
        mImageView = imageview;
      }

      public void run()
      {
        // Runs on a pool thread; the returned bitmap may be null.
        final Bitmap bm = ThumbnailUtils.createVideoThumbnail(mPath, Thumbnails.MINI_KIND);
        synchronized(mThumbNail)
        {
          // The first result wins, so a thumbnail already cached for the same path by another task
          // is kept.
          if (mThumbNail.get(mPath) == null)
            mThumbNail.put(mPath, bm);
        }    
        // Without an Activity context, the bitmap is only cached and appears on the next bind.
        if(mContext instanceof Activity) {
          ((Activity)mContext).runOnUiThread(new Runnable(){

            @Override
            public void run() {
              // only set the bitmap if the view still shows the same file
              if (mPath.equalsIgnoreCase((String) mImageView.getTag())){
                mImageView.setImageBitmap(bm);
              }              
            }
          });

        }
      }
    }
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Opens the system video recorder with quality 1 in a new task; startActivity is used, so no
	 * result comes back to this adapter.
	 */
	public void startVideoApp() {
		 Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
		    mContext.startActivity(intent);
		 
	}
	
	/**
	 * Read by getView for videos that have a stored thumb; the setter does not refresh the grid
	 * itself.
	 */
	private boolean drawThumbState = true;
    public void setDrawThumbState(boolean drawThumbState) {
        this.drawThumbState = drawThumbState;
    }
	

	
}
