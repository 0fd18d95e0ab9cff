/*
 * Builds a stamped vote-verification sticker as a bitmap. From one color item the constructor
 * colors a round mark, a randomly tilted stamp showing the vote count, the nickname, the date, a
 * count label and two dividers. It then measures and lays out the detached view and captures it
 * through the superclass's viewToBitmap. init wraps the bitmap in a drawable and prepares bounds,
 * an identity matrix and a paint for draw. Size comes only from the bitmap, so width, height and
 * drawing all depend on init, and release drops the references.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.topic.streaming.ui.RoundLayout;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.Sticker;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.vote.data.VoteItem;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.Locale;
import java.util.Random;

import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class VoteAuthSticker extends Sticker {
	
	private Context mContext;
	
	private Bitmap mBitmap;
	private Drawable mDrawable;
	
	private Rect mRealBounds;
	private Paint mPaint;
	
	/**
	 * Stamp tilts in degrees; the constructor picks one of them for each sticker.
	 */
	private static final float[] ROTATIONS = { -15, 0, 15 };

	public VoteAuthSticker(ViewGroup parent, VoteItem votedItem, VoteAuthRegisterActivity.VoteAuthColorItem colorItem) {
		mContext = parent.getContext();
		
		
		View resource = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_vote_auth, parent, false);
		
		
		LoenTextView voteStampView = (LoenTextView) resource.findViewById(R.id.txt_vote_auth_stamp);
		LoenTextView nameView = (LoenTextView) resource.findViewById(R.id.txt_vote_auth_nickname);
		LoenTextView dateView = (LoenTextView) resource.findViewById(R.id.txt_vote_auth_date);
		LoenTextView countView = (LoenTextView) resource.findViewById(R.id.txt_vote_auth_count);
		
		View divider1 = resource.findViewById(R.id.divider1);
		View divider2 = resource.findViewById(R.id.divider2);
		
		RoundLayout roundLayout = (RoundLayout) resource.findViewById(R.id.vote_auth_mark_container);
		roundLayout.setInnerColor(colorItem.color);
		
		// nextInt(3) yields 0, 1 or 2, so -15, 0 and 15 degrees are equally likely. The stamp
		// turns about its pivot, which defaults to its center, and the tilt is kept in the
		// captured bitmap.
		ViewCompat.setRotation(voteStampView, ROTATIONS[new Random().nextInt(ROTATIONS.length)]);
		
		Drawable bg = voteStampView.getBackground();
		// mutate keeps the tint private to this stamp instead of every view sharing that
		// background. SRC_IN keeps the shape's alpha and swaps its color.
		bg = DrawableCompat.wrap(bg.mutate());
		DrawableCompat.setTint(bg, colorItem.stampColor);
		DrawableCompat.setTintMode(bg, PorterDuff.Mode.SRC_IN);
		
		voteStampView.setTextColor(colorItem.stampColor);
		voteStampView.setText(Utillities.convertNumberFormat(votedItem.voteCount));
		
		nameView.setTextColor(colorItem.textColor);
		nameView.setText(getNickName());
		
		dateView.setTextColor(colorItem.textColor);
		
		countView.setTextColor(colorItem.textColor);
		
		// & binds tighter than |, so the text color keeps its RGB and gets alpha 0x40 (64 of 255).
		// For example, 0xFF112233 becomes 0x40112233, giving a faint line in the text's hue.
		int dividerColor = (0x40 << 24) | colorItem.textColor & 0x00ffffff;
		divider1.setBackgroundColor(dividerColor);
		divider2.setBackgroundColor(dividerColor);
		
		dateView.setText(votedItem.getAuthDate());
		
		// countLength below uses the same locale and %d pattern, so the span ends right after the
		// digits. A negative count would also bold its minus sign, because "-5" has length 2.
		SpannableString votedSpannable = new SpannableString(String.format(Locale.KOREA, "%d회 투표인증", votedItem.voteCount));
		// Bolds the count digits only: for 7 that is "7", for 12 "12", for 345 "345".
		int countLength = String.format(Locale.KOREA, "%d", votedItem.voteCount).length();
		votedSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		countView.setText(votedSpannable);

		
		nameView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		nameView.layout(0, 0, nameView.getMeasuredWidth(), nameView.getMeasuredHeight());
		
		nameView.getMeasuredWidth();
		getTextWidth(votedItem);
		
		// UNSPECIFIED lets the detached layout take its natural size. Without this measure and
		// layout the captured bitmap would have no size.
		resource.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		resource.layout(0, 0, resource.getMeasuredWidth(), resource.getMeasuredHeight());
		
		Bitmap resourceBitmap = viewToBitmap(resource);
		
		init(resource.getResources(), resourceBitmap);
	}

	private void init(Resources resources, Bitmap bitmap) {
		// mBitmap must be set before mRealBounds is built, because getWidth and getHeight read it.
		mBitmap = bitmap;
		
		mDrawable = new BitmapDrawable(resources, mBitmap);
		
		mRealBounds = new Rect(0, 0, getWidth(), getHeight());
		
		matrix = new Matrix();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
	}

	/**
	 * Uses the profile nickname, or the auth token's when that one is empty. If there is no
	 * profile at all, the result is the literal text "null".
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
	
	/**
	 * Measures the date and the count label as 10dip text in throwaway views with no width limit,
	 * then adds 14dp of spacing. For example, an 80px date and a 60px label, with 14dp coming to
	 * 28px, give 168. The sum is also written to the debug log.
	 */
	private int getTextWidth(VoteItem item) {
		LoenTextView tempDateView = new LoenTextView(mContext);
		tempDateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		tempDateView.setAutoSizeUp(false);
		tempDateView.setText(item.getAuthDate());
		
		tempDateView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		LoenTextView tempCountView = new LoenTextView(mContext);
		tempCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		tempCountView.setAutoSizeUp(false);
		tempCountView.setText(String.format(Locale.KOREA, "%d회 투표인증", item.voteCount));
		
		tempCountView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		int textWidth = tempDateView.getMeasuredWidth() + tempCountView.getMeasuredWidth() + Utillities.dpToPx(mContext, 14.0F);
		LocalLog.d("dev5", "text width => " + textWidth);
		
		return textWidth;
	}

	@Override
	public void draw(Canvas canvas) {
		// save and restore confine the matrix concat to this sticker's drawing.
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
		// Returns 0 until init sets the bitmap, and again after release.
		return mBitmap != null ? mBitmap.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return mBitmap != null ? mBitmap.getHeight() : 0;
	}

	@Override
	public void release() {
		// After this, getWidth and getHeight report 0.
		super.release();
		
		if (mDrawable != null) {
			mDrawable = null;
		}
		
		if (mBitmap != null) {
			mBitmap = null;
		}
	}
}
