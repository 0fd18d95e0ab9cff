/*
 * Shows the device's videos in a grid and lets the user pick some, with the first cell launching
 * video capture. Each bind resolves a thumbnail: the stored thumbnail path is looked up once per
 * row map, that file is shown if it still exists, and otherwise a mini thumbnail is decoded on a
 * lazily created thread pool. Decoded bitmaps are cached in a synchronized weak map and posted
 * back only to views whose tag still matches. Taps toggle ids in the inherited mSelectList and
 * mSelectedItems, enforcing the count cap set in buildComponent and a byte-size cap.
 */
package com.brametro.dalvetor.v2.post;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.post.data.ContentPickerItem;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewCursorAdapter;
import loen.support.ui.widget.LoenImageView;

public class ContentVideoPickerActivity extends ContentPickerActivity {
	
	/**
	 * This key carries how many items the caller already holds; buildComponent subtracts it from
	 * the cap of 10.
	 */
	public static final String INTENT_KEY_SELECT_COUNT = "SELECT_IMAGE";
	/**
	 * Created on the first bind that needs a decoded thumbnail and shut down in onDestroy. With
	 * its unbounded queue the pool keeps to its 5 core threads, and extra tasks wait in the queue.
	 */
	private ThreadPoolExecutor mPool;
	/**
	 * Decoded thumbnails keyed by video id, shared by the UI thread and loader threads, so every
	 * access locks on the map itself. Weak keys let entries vanish, and a later bind then decodes
	 * again.
	 */
	private WeakHashMap<Integer, Bitmap> mThumbNail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buildComponent();
	}

	@Override
	protected void onDestroy() {
		// mPool stays null if no row ever needed a decoded thumbnail. shutdown refuses new tasks,
		// but queued ones may still run.
		if (mPool != null) {
			mPool.shutdown();
		}
		super.onDestroy();
	}

	
	private void buildComponent() {
		mCountText.setText("0");

		//이미지 선택이 가능한 사진 갯수 : 최대 10개
		mSelectableCount= 10;// 전체 10개 제한
		// Example: an extra of 3 leaves 7 selectable and the total reads "/ 7"; with no extra the
		// cap stays 10.
		mSelectableCount -= getIntent().getIntExtra(INTENT_KEY_SELECT_COUNT, 0);//이미지 카운트를 제한한다
		mCountTotalText.setText("/ " + String.valueOf(mSelectableCount));
		mThumbNail = new WeakHashMap<Integer, Bitmap>();
	}

	@Override
	protected Uri getContentUri() {
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected String[] getContentColumn() {
		return new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE,
				MediaStore.Video.Media.SIZE };
	}

	@Override
	protected String getBucketDisplayName() {
		return MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
	}

	@Override
	protected LoenRecyclerViewCursorAdapter createAdapter(RecyclerView rv, Cursor cursor) {
		final int cameraBgColor = getResources().getColor(R.color.c_313438);
		LoenRecyclerViewCursorAdapter adapter = new LoenRecyclerViewCursorAdapter(rv, cursor) {

			@Override
			public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, final Map data, final int position) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Position 0 is the camera cell, so a tap there launches video capture
						// instead of toggling selection.
						if (position == 0) {
							startCameraApp();
						} else {
							onClickItem(data, position);
						}

					}
				});

				LoenImageView ivThunail = (LoenImageView) holder.get(R.id.imgQueue);

				TextView checkImage = (TextView) holder.get(R.id.imgQueueMultiSelected);

				final int id = (Integer) data.get(MediaStore.Video.Media._ID);
				String bucketDisplayName = (String) data.get(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
				String mimeType = (String) data.get(MediaStore.Video.Media.MIME_TYPE);

				// The resolved path is cached in the row map under "thumbnail", with "" marking a
				// failed lookup, so the media store query runs once per map rather than on every
				// bind.
				String thumbNail = (String) data.get("thumbnail");
				if (thumbNail == null) {
					thumbNail = getVideoThumbnail(id);
					if (thumbNail == null) {
						thumbNail = "";
					}
					data.put("thumbnail", thumbNail);
				}
				// Id 0 with an empty bucket name marks the camera tile. It shows an icon and no
				// check mark, and returns after the tag is set but before the selection state is set.
				if (id == 0 && bucketDisplayName != null && bucketDisplayName.length() == 0) {
					ivThunail.setTag(id);
					ivThunail.setImageResource(R.drawable.ico_album_video);
					ivThunail.setScaleType(ImageView.ScaleType.CENTER);
					ivThunail.setBackgroundColor(cameraBgColor);
					checkImage.setVisibility(View.GONE);

					return;
				}
				if (isActionMultiplePick) {
					checkImage.setVisibility(View.VISIBLE);
				}
				// The tag records which video this recycled view currently shows; ThumbnailLoader
				// compares it before setting a bitmap.
				ivThunail.setTag(id);

				boolean thumbNailLoad = false;
				String url = null;
				if (thumbNail != null && thumbNail.length() > 0) {

					url = "file://" + thumbNail;
					final File f = new File(thumbNail);
					// A stored path whose file is gone falls through to decoding from the video
					// itself.
					if (f.exists()) {
						ivThunail.setResizeOption(100, 100);
						ivThunail.setAutoRotateEnabled(true);
						ivThunail.setBackgroundResource(R.drawable.inner_stroke_d4d4d4);
						ivThunail.setImageUrl(url);
					} else {
						thumbNailLoad = true;
					}
				} else {
					thumbNailLoad = true;
				}

				if (thumbNailLoad) {

					ivThunail.setScaleType(ImageView.ScaleType.FIT_XY);
					final Bitmap bmp;
					synchronized (mThumbNail) {
						bmp = mThumbNail.get(id);
					}
					if (bmp != null) {
						ivThunail.setImageBitmap(bmp);
					} else {
						// Binds run on the UI thread, so only that thread reaches this lazy
						// creation.
						if (mPool == null) {
							mPool = new ThreadPoolExecutor(5, 10, 3, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
						}
						mPool.execute(new ThumbnailLoader(id, ivThunail));
					}
					// Black backdrop while a decode is pending; a cached bitmap skips it.
					if (bmp == null) {
						ivThunail.setBackgroundColor(0xFF000000);
					}

				}

				// mSelectList order drives the badge: the third id added shows "3".
				int displayOrder = mSelectList.indexOf(id);
				if (displayOrder == -1) {
					checkImage.setText(" ");
					checkImage.setBackgroundResource(R.drawable.btn_img_check_nor);
				} else {
					checkImage.setText(String.valueOf(displayOrder + 1));
					checkImage.setBackgroundResource(R.drawable.btn_img_check_press);
				}
			}

			@Override
			public int getLayoutResId() {
				return R.layout.picker_item;
			}

		};
		return adapter;
	}

	private void onClickItem(Map data, int position) {
		// Relies on DATA and SIZE being in the row map; SIZE is read as a Number, so either an
		// Integer or a Long value works.
		Integer id = (Integer) data.get(MediaStore.Video.Media._ID);
		boolean checked = mSelectList.indexOf(id) != -1;
		String path = (String) data.get(MediaStore.Video.Media.DATA);
		String mimeType = (String) data.get(MediaStore.Video.Media.MIME_TYPE);
		long size = ((Number) data.get(MediaStore.Video.Media.SIZE)).longValue();
		if (!checked) {
			// The count check comes before the size check, so a full selection reports the count
			// error even for an oversized file.
			if (mSelectList.size() >= mSelectableCount) {
				showMaxSupportError();
				return;
			}

			// Files over 1,000,000,000 bytes are refused; exactly that size is accepted.
			if (size > 1000000000L) {
				showMaxSizeError();
				return;
			}
			mSelectedItems.put(id, ContentPickerItem.createContentPickerItemVideo(data));
			mSelectList.add(id);
            // Single-pick mode finishes on the first accepted item and skips the counter and
            // button refresh below.
            if(!isActionMultiplePick){
                onComplete();
                return;
            }
		} else {
			// remove(Object) with the boxed id removes by value, not by index.
			mSelectList.remove(id);
			mSelectedItems.remove(id);
		}
		mCountText.setText(String.valueOf(mSelectList.size()));
		// Full refresh, so every visible badge renumbers after a removal.
		mCursorAdapter.notifyDataSetChanged();

		// 이미지 선택이 0 개 이하일때 선택하기 버튼 비활성
		if (mSelectList.size() > 0) {
			mBtnSelectComplete.setEnabled(true);
		} else {
			mBtnSelectComplete.setEnabled(false);
		}
	}

	class ThumbnailLoader implements Runnable {

		private int mId;
		private LoenImageView mImageView;

		public ThumbnailLoader(int id, LoenImageView imageView) {
			mId = id;
			mImageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bmp;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes the thumbnail without downscaling.
			options.inSampleSize = 1;
			bmp = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), mId, MediaStore.Video.Thumbnails.MINI_KIND, options);

			// Only the first decode for an id is stored, so a racing second loader does not
			// replace it, though it still posts its own bitmap below.
			synchronized (mThumbNail) {
				if (mThumbNail.get(mId) == null) {
					mThumbNail.put(mId, bmp);
				}
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A recycled view carries a different tag by now, so a late result is dropped
					// instead of showing on the wrong cell. The cast unboxes, so values are
					// compared.
					if ((Integer) mImageView.getTag() == mId) {
						mImageView.setImageBitmap(bmp);
					}
				}
			});
		}

	}

	private String getVideoThumbnail(int id) {
		Cursor c = null;
		String determine = null;
		try {
			String[] proj = { MediaStore.Video.Thumbnails.DATA };

			c = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
					new String[] { String.valueOf(id) }, null);

			// With no matching thumbnail row, moveToFirst returns false and getString throws; the
			// catch turns that into a null return, as it does when the query returns a null
			// cursor.
			c.moveToFirst();
			determine = c.getString(0);
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return determine;
	}

	public void showMaxSupportError() {
		// Cancelling the previous toast keeps repeated taps from queueing messages.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, getString(R.string.max_count_support_message), Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showMaxSizeError() {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, getString(R.string.gallery_upload_file_size), Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void startCameraApp() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
		// NEW_TASK starts the capture app in a separate task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
