/*
 * Renders a vote-verification badge as a bitmap sticker. The constructor inflates a layout, tints
 * its background with the chosen color, and fills in the user's nickname and the auth date. It
 * then measures and lays out the view and captures it with the superclass's viewToBitmap. init
 * wraps that bitmap in a drawable and sets up the bounds, identity matrix and paint that draw
 * uses. Size comes only from the bitmap, so getWidth, getHeight and draw all depend on init having
 * run, and release drops the bitmap.
 */
package com.brametro.dalvetor.v2.topic.vote.ui.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.Sticker;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.vote.data.VoteItem;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import loen.support.ui.widget.LoenTextView;

public class SBSVoteAuthSticker extends Sticker {
	
	private Context mContext;
	
	private Bitmap mBitmap;
	private Drawable mDrawable;
	
	private Rect mRealBounds;
	private Paint mPaint;

	public SBSVoteAuthSticker(ViewGroup parent, VoteItem votedItem, VoteAuthRegisterActivity.VoteAuthColorItem colorItem) {
		mContext = parent.getContext();
		
		
		// attachToRoot is false, so the parent only supplies layout params. The view is never
		// added to the hierarchy and has to be measured and laid out by hand below.
		View resource = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_vote_auth_sbs, parent, false);
		
		
		LoenTextView titleView = (LoenTextView) resource.findViewById(R.id.txt_sbs_vote_auth_title);
		LoenTextView dateView = (LoenTextView) resource.findViewById(R.id.txt_sbs_vote_auth_date);
		
		Drawable bg = resource.getBackground();
		// mutate gives this view its own drawable state, so the tint does not spread to other
		// views sharing the same background. SRC_IN keeps the shape's alpha but replaces its
		// color.
		bg = DrawableCompat.wrap(bg.mutate());
		DrawableCompat.setTint(bg, colorItem.color);
		DrawableCompat.setTintMode(bg, PorterDuff.Mode.SRC_IN);
		
		titleView.setText(getNickName());
		titleView.setTextColor(colorItem.textColor);
		dateView.setText(String.format("%s  투표인증", votedItem.getAuthDate()));
		dateView.setTextColor(colorItem.textColor);

		
		// UNSPECIFIED lets the detached view take its natural content size. Without this measure
		// and layout its size would stay zero and the capture would be empty.
		resource.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		resource.layout(0, 0, resource.getMeasuredWidth(), resource.getMeasuredHeight());
		
		Bitmap resourceBitmap = viewToBitmap(resource);
		
		init(resource.getResources(), resourceBitmap);
	}

	private void init(Resources resources, Bitmap bitmap) {
		mBitmap = bitmap;
		
		mDrawable = new BitmapDrawable(resources, mBitmap);
		
		// The bounds match the bitmap size, so drawing is one to one and any scaling or rotation
		// comes from the matrix.
		mRealBounds = new Rect(0, 0, getWidth(), getHeight());
		
		matrix = new Matrix();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
	}

	/**
	 * Prefers the profile nickname and falls back to the auth token's when the profile one is
	 * empty. With no profile it returns the literal text "null" without consulting the token.
	 */
	private String getNickName() {
		SimpleProfileBody profile = DalvetorLoginManager.getProfile(mContext);
		String nickName = "null";
		
		if (profile != null) {
			String profileNickName = profile.getNickName();
			
			if (TextUtils.isEmpty(profileNickName)) {
				AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
				
				if (authToken != null) {
					nickName = authToken.nickName;
				}
			} else {
				nickName = profileNickName;
			}
		}
		
		return nickName;
	}

	@Override
	public void draw(Canvas canvas) {
		// save and restore keep the matrix from affecting whatever the canvas draws after this
		// sticker.
		canvas.save();
		
		canvas.concat(matrix);
		
		canvas.drawBitmap(mBitmap, null, mRealBounds, mPaint);
		
		canvas.restore();
	}

	@Override
	public Drawable getDrawable() {
		return mDrawable;
	}
	
	@Override
	public void setDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	@Override
	public int getWidth() {
		// Reports 0 before init has set the bitmap and after release has cleared it.
		return mBitmap != null ? mBitmap.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return mBitmap != null ? mBitmap.getHeight() : 0;
	}

	@Override
	public void release() {
		super.release();
		
		if (mDrawable != null) {
			mDrawable = null;
		}
		
		if (mBitmap != null) {
			mBitmap = null;
		}
	}

}
