/*
 * Shares mShareData to KakaoTalk through a custom Kakao Link template, and only when the run type
 * is sharing. sendKakaoTalkLinkV2 works in passes: it may first upload a captured image to get a
 * URL, then load that image in a hidden view to learn its size. Each async step posts to
 * mUploadHandler, which calls sendKakaoTalkLinkV2 again. State kept between passes decides which
 * step comes next: the picture URL and size in mShareData, and mLoadSize. The final pass sends the
 * template arguments.
 */
package com.brametro.dalvetor.v2.share;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.imagepipeline.image.ImageInfo;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.FileUtilities;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.storage.ImageUploadResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import loen.support.ui.image.ImageRequestListener;
import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

/**
 * 카카오톡 API
 */
public class KakaoManager extends ShareManagerActivity {

    private LinearLayout mRootView;
    private ProgressDialog mLoadingDialog;
    /**
     * Set once an attempt to measure the image has finished, even a failed one, so the next pass
     * sends instead of loading the image again.
     */
    private boolean mLoadSize;
    private FileUtilities mFileUtility;
    private Handler mUploadHandler;

    private static final int MAX_TEXT_LENGTH = 1000;
    /**
     * Kakao Link template id, given to sendCustom together with templateArgs.
     */
    private static final String TEMPLATE_ID = "7285";
    private static final int MAX_TEXT_LENGTH_V2 = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFileUtility = new FileUtilities(mContext);
        // Created in onCreate, so its messages run sendKakaoTalkLinkV2 on the main thread even
        // when the Kakao or image callbacks fire elsewhere.
        mUploadHandler = new Handler(mUploadCallback);

        mLoadSize = false;
        mLoadingDialog = new ProgressDialog(this);
        // Cancelling the wait ends the whole share.
        mLoadingDialog.setOnCancelListener(new ProgressDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mLoadingDialog.setMessage("잠시만 기다려주세요.");

        // dummy view
        mRootView = new LinearLayout(this);
        // The root view stays GONE; it only hosts the image view used to measure the picture.
        setContentView(mRootView);
        mRootView.setVisibility(View.GONE);

        // Returns true when the run type is set and, for sharing, share data exists. Otherwise a
        // failure dialog has been shown and nothing else runs.
        if (!isInvalidData()) return;

        if (mRunType.equals("run_type_share")) {
            sendKakaoTalkLinkV2();
        }


    }

    @Override
    public void onShareComplete() {
        // Deletes the image file saved for upload before closing.
        mFileUtility.shareImgRemove();
        finish();
    }

    private boolean isInvalidData() {
        if (!TextUtils.isEmpty(mRunType) && (!mRunType.equals("run_type_share") || mShareData != null)) {
            return true;
        } else {
            showSnsDialog(mContext.getString(R.string.share_kakao_fail), false);
            return false;
        }
    }

    private Handler.Callback mUploadCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            sendKakaoTalkLinkV2();
            return false;
        }
    };

    private void sendKakaoTalkLinkV2() {

        LocalLog.d(TAG, "pre - processe share data. \n" + mShareData.toString());

        // The picture URL takes priority, and the link URL is the fallback image source.
        String imgUrl = mShareData.getPictureUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = mShareData.getLinkUrl();
        }

        // Example: with no URL but a captured image, pass 1 uploads, pass 2 loads the size and
        // pass 3 sends. With no URL and no image, the code goes straight to sending with a null
        // IMAGE_URL.
        if (TextUtils.isEmpty(imgUrl)) {
            if (mShareData.getCaptureImage() != null) {
                String filePath = mFileUtility.shareImgSave(mShareData.getCaptureImage());
                File file = new File(filePath);

                KakaoLinkService.getInstance().uploadImage(mContext, false, file, new ResponseCallback<ImageUploadResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        showSnsDialog(mContext.getString(R.string.share_kakao_fail), false);
                    }

                    @Override
                    public void onSuccess(ImageUploadResponse result) {
                        mShareData.setCaptureImage(null);
                        // Stores the uploaded URL with its reported width and height. Because
                        // mLoadSize is still false, the next pass still loads the image to measure
                        // it.
                        mShareData.setPictureUrl(result.getOriginal().getUrl(), result.getOriginal().getWidth().intValue(), result.getOriginal().getHeight().intValue());

                        mUploadHandler.sendEmptyMessage(0);
                    }
                });

                return;
            }

        } else {
            if (!mLoadSize) {
                mLoadingDialog.show();

                // Built with transforms off and laid out at window size inside the hidden root
                // view; only its loaded image info is used.
                final LoenImageView iv = new LoenImageView(this);
                iv.setIsTransform(false);

                mRootView.addView(iv, new LinearLayout.LayoutParams(DeviceScreenUtil.getWindowWidth(), DeviceScreenUtil.getWindowHeight()));
                iv.setImageUrl(imgUrl, new ImageRequestListener() {
                    @Override
                    public void onException(Exception e, boolean isFirstResource) {
                        mLoadingDialog.dismiss();
                        // A failed load still marks the size as loaded, so sending goes ahead with
                        // whatever size mShareData already holds.
                        mLoadSize = true;
                        mUploadHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResourceReady(String url, boolean isFirstResource, Drawable drawable) {
                        mLoadingDialog.dismiss();

                        ImageInfo info = iv.getCompleteImageInfo();
                        if (info != null) {
                            mLoadSize = true;
                            // Measured dimensions are recorded only on this path.
                            mShareData.setPhotoSize(info.getWidth(), info.getHeight());

                            mUploadHandler.sendEmptyMessage(0);
                        }
                    }
                });

                return;
            }
        }

        // Every '>' character is stripped from the URL before it goes to Kakao; for example,
        // "a>b.jpg" becomes "ab.jpg".
        String photoId = imgUrl;
        if (photoId != null && photoId.contains(">")) {
            photoId = photoId.replaceAll(">", "");
        }

        LocalLog.d(TAG, "post - processed share data \n" + mShareData.toString());

        Map<String, String> templateArgs = new HashMap<String, String>();
        templateArgs.put("IMAGE_URL", photoId);
        // Width and height are sent as decimal strings, because templateArgs holds only strings.
        templateArgs.put("IMAGE_WIDTH", mShareData.getPhotoWidth()+"");
        templateArgs.put("IMAGE_HEIGHT", mShareData.getPhotoHeight()+"");
        // MAX_TEXT_LENGTH_V2, which is 100, is passed as the description limit.
        templateArgs.put("DESCRIPTION", mShareData.getDescription(MAX_TEXT_LENGTH_V2));
        templateArgs.put("LINK", mShareData.getLinkData());

        KakaoLinkService.getInstance().sendCustom(mContext, TEMPLATE_ID, templateArgs, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                LocalLog.e(TAG, errorResult.toString());
                showSnsDialog(errorResult.getErrorMessage(), false);
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
                LocalLog.d(TAG, result.toString());
                requestOutPostingLog(); // 공유가자 성공 하면 log 요청
                // Success logs the posting and starts the control timer with this activity's share
                // type, 2; it does not finish the activity here.
                SnsPostingControlManager.getInstance().startPostingControlTimer(2);
            }
        });

    }


    @Override
    public int getShareType() {
        return 2;
    }
}
