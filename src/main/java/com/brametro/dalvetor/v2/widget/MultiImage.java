package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.topic.data.Topic;

import loen.support.ui.widget.LoenImageView;

/**
 * 메인 및 메뉴별 게시글 다중 이미지 container
 */
public class MultiImage extends LinearLayout {

    private Context mContext = null;
    private LoenImageView mIvImage = null;      // image

    /**
     * 다중 이미지 생성자 1
     *
     * @param context 컨텍스트
     */
    public MultiImage(Context context) {
        super(context);
        init(context);
    }

    /**
     * 다중 이미지 생성자 2
     *
     * @param context 컨텍스트
     * @param attrs 어트리뷰트
     */
    public MultiImage (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout becomes a child of this view, so multi_image can only
        // be looked up after this call.
        inflater.inflate(R.layout.multi_image, this, true);
        mIvImage = (LoenImageView)this.findViewById(R.id.multi_image);
    }

    /**
     * 다중 이미지 Url로 로딩
     *
     * @param argUrl 다중 이미지 URL
     */
    public void drawImageByUrl(String argUrl) {
        // The URL is encoded first. If encoding returns null nothing is loaded, and the view keeps
        // any previous image.
        String Url = Utillities.URLEncoder(argUrl);
        if (Url != null) {
            mIvImage.setImageUrl(Url);
        }
    }

    /**
     * 다중 이미지 클릭 리스너
     *
     * @param bean 게시물 Bean
     */
    public void setClickListener(final Topic bean) {

        mIvImage.setClickable(true);
        mIvImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });
    }

    /**
     * 다중 이미지 클릭 리스너2
     *
     * @param bean 게시물 Bean
     * @param argLogGubun 로깅 구분용
     */
    public void setClickListener(final Topic bean, final String argLogGubun) {

        mIvImage.setClickable(true);
        mIvImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });
    }
}
