package com.brametro.dalvetor.v2.post.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import loen.support.ui.LoenFragment;
import loen.support.ui.widget.LoenImageView;

import pl.droidsonroids.gif.GifImageView;

public class ContentViewerFragment extends LoenFragment {

	private String mImagePath;

	public static ContentViewerFragment getInstance(String path) {
		Bundle args = new Bundle();
		// Passing the path through the arguments bundle rather than a field means the path
		// survives when the system recreates the fragment.
		args.putString("path", path);

		ContentViewerFragment cvf = new ContentViewerFragment();
		cvf.setArguments(args);

		return cvf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mImagePath = getArguments() != null ? getArguments().getString("path") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// gif파일은 GifImageView로 보여준다.
		if (mImagePath != null && mImagePath.toLowerCase().contains(".gif")) {
			GifImageView gifView = new GifImageView(container.getContext());
			gifView.setImageURI(Uri.parse("file://" + mImagePath));
			return gifView;
		}
		else {
			LoenImageView imageView = new LoenImageView(container.getContext());			
			
			// Caches the image in memory and on disk, decodes it at the exact target size, shows a
			// placeholder drawable while loading, and applies the file's EXIF rotation.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.showImageOnLoading(R.drawable.channel_post_inner_stoke)
						.cacheInMemory(true)
						.considerExifParams(true)
						.build();
						
			Image.initImageLoader(getActivity().getApplicationContext()).displayImage("file://" + mImagePath, imageView, options);
			return imageView;
		}
	}

}
