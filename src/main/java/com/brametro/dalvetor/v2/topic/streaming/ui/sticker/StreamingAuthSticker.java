/*
 * Renders an authentication badge into a bitmap and draws that bitmap as a sticker. The badge
 * comes from an inflated layout that shows the user's nickname and an authentication date. The
 * main constructor colors and fills the layout, measures and lays it out off-screen, converts it
 * to a bitmap and passes that to init; the other constructors enter the same path with a ready
 * layout or bitmap. The sticker reports half the bitmap's pixel size, and draw scales the whole
 * bitmap into that half-size rectangle through the sticker's matrix.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthColorItem;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSong;
import com.brametro.dalvetor.v2.topic.streaming.ui.RoundLayout;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * 사용자 닉네임과 스트리밍 인증 날짜를 출력하는 스티커
 */

public class StreamingAuthSticker extends Sticker {

    private Rect mRealBounds;
    private Bitmap mBitmap;
    private Drawable mDrawable;
    private Context mContext;
    private Paint mPaint;

    public StreamingAuthSticker(ViewGroup parentContainer, StreamingSong song, AuthColorItem colorInfo) {
        // The context is stored first because getNickName reads the login profile through it.
        mContext = parentContainer.getContext();

        // The parent is used only for layout parameters; the view is not attached to it.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_streaming_auth, parentContainer, false);
        LoenTextView authTitleTxt = (LoenTextView) layout.findViewById(R.id.txt_streaming_auth_title);
        LoenTextView authDateTxt = (LoenTextView) layout.findViewById(R.id.txt_streaming_auth_date);

        RoundLayout containerMark = (RoundLayout) layout.findViewById(R.id.streaming_auth_mark_container);
        // The same color is applied to the container outline, the three round marks and both
        // texts.
        containerMark.setStrokeColor(colorInfo.color);

        RoundLayout roundMark1 = (RoundLayout) layout.findViewById(R.id.round_1);
        roundMark1.setStrokeColor(colorInfo.color);

        RoundLayout roundMark2 = (RoundLayout) layout.findViewById(R.id.round_2);
        roundMark2.setStrokeColor(colorInfo.color);

        RoundLayout roundMark3 = (RoundLayout) layout.findViewById(R.id.round_3);
        roundMark3.setStrokeColor(colorInfo.color);

        authTitleTxt.setTextColor(colorInfo.color);
        authDateTxt.setTextColor(colorInfo.color);

        String nickName = getNickName();
        SpannableString titleTxt = new SpannableString(String.format("%s의 스밍인증", nickName));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The nickname sits at the start of the formatted title, so the bold span runs exactly
        // from 0 to its length.
        titleTxt.setSpan(boldSpan, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        authTitleTxt.setText(titleTxt);

        if(song != null) {
            String authDate = song.getAuthFormatDate();
            try{
                SpannableString authDateSpanTxt = new SpannableString(authDate);
                // The enlarged, colored span runs between the first and last spaces; for "a 12 b"
                // these are at 1 and 4, so characters 2 to 3, "12", are styled.
                int spanIndex1 = authDate.indexOf(" ");
                int spanIndex2 = authDate.lastIndexOf(" ");
                // This keeps the color's RGB and forces alpha 0xE5, so 0x33112233 becomes
                // 0xE5112233.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xE5000000 | (0xFFFFFF & colorInfo.color));
                authDateSpanTxt.setSpan(colorSpan, spanIndex1 + 1, spanIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A size of 18 with dip set to true means 18 dp, scaled to the screen density.
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(18, true);
                authDateSpanTxt.setSpan(textSizeSpan, spanIndex1 + 1, spanIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                authDateTxt.setText(authDateSpanTxt);
            }catch (Exception e){
                LocalLog.d("StickerDebug", "span error : "+ e.getMessage());
                authDateTxt.setText(authDate);
            }

        }

        // The layout is never attached to a window, so it must be measured and laid out by hand
        // before it can be drawn to a bitmap; passing the UNSPECIFIED mode lets it take its
        // natural size.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        Bitmap bitmap = viewToBitmap(layout);
        init(layout.getResources(), bitmap);
    }

    /**
     * 레이아웃을 통해 비트맵 이미지 생성
     * @param layout
     */
    public StreamingAuthSticker(View layout){
            // The same measure, layout and bitmap steps as the main constructor, for a layout the
            // caller has already filled.
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
            Bitmap bitmap = viewToBitmap(layout);
            init(layout.getResources(), bitmap);
    }

    public StreamingAuthSticker(Resources res, Bitmap bitmap) {
        init(res, bitmap);
    }

    private void init(Resources res, Bitmap bitmap){
        // mBitmap must be set before the bounds below because getWidth and getHeight derive from
        // it; a 400 by 120 bitmap gives bounds of 200 by 60.
        mBitmap = bitmap;
        mDrawable = new BitmapDrawable(res, bitmap);

        mRealBounds = new Rect(0, 0, getWidth(), getHeight());
        matrix = new Matrix();

        // Filtering and anti-aliasing smooth the bitmap as draw scales it down into the half-size
        // bounds.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    /**
     * 사용자 닉네임 정보 가져오기
     */
    private String getNickName(){
        // The result is the literal text "null" when no profile is stored. An empty profile
        // nickname is replaced by the auth token's nickname, and if there is no token the fallback
        // stays.
        String nickName = "null";
        SimpleProfileBody profile = DalvetorLoginManager.getProfile(mContext);
        if(profile != null){
            String profileNickName = profile.getNickName();

            if(TextUtils.isEmpty(profileNickName)){
                AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
                if(authToken != null ){
                    nickName = authToken.nickName;
                }
            }else{
                nickName = profileNickName;
            }
        }
        return nickName;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // A null source rectangle draws the whole bitmap, scaled into mRealBounds.
        canvas.drawBitmap(mBitmap, null, mRealBounds, mPaint);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    @Override
    public int getWidth() {
        // Returns half the pixel size, and 0 once release has cleared the bitmap.
        return mBitmap != null ? mBitmap.getWidth() / 2 : 0;
    }

    @Override
    public int getHeight() {
        return mBitmap != null ? mBitmap.getHeight() / 2 : 0;
    }

    @Override
    public void release() {
        super.release();

        if (mDrawable != null) {
            mDrawable = null;
        }
        if(mBitmap != null){
            mBitmap = null;
        }
    }

}
