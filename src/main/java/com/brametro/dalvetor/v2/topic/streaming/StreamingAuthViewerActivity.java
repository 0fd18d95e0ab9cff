/*
 * Shows one authentication image full screen with pinch and double-tap zoom, and lets the image's
 * owner save or delete it. The image comes from either a Topic or an AuthInfo in the launching
 * intent, and the Topic wins whenever both are present. That same choice decides ownership, the
 * image URL and which delete API is called. The more button opens a dialog activity whose result
 * is read in onActivityResult. A confirmed delete shows a progress dialog until the request
 * finishes, then either broadcasts a refresh and closes the screen or reports the failure.
 */
package com.brametro.dalvetor.v2.topic.streaming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicDeleteApi;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthDeleteApi;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.util.DalvetorImageSaveTask;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.LoenRequest;

public class StreamingAuthViewerActivity extends BaseActivity {

	private ZoomableDraweeView mImageView;

	private GestureDetector mGestureDetector;
	private GestureListener mGestureListener;
	/**
	 * Records whether the last double tap zoomed to maximum scale; each double tap flips it.
	 */
	private boolean mIsMaxScale;

	private AuthInfo mAuthInfo;
	private Topic mAuthTopic;

	private ProgressDialog mLoadingProgress;

	/**
	 * True only when the logged-in member's key equals the topic's register key or the auth info's
	 * member key; it decides whether the more button is shown.
	 */
	private boolean mIsMine;

	@Override
	protected String onGetToolbarType() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setNavigationBarColor(0xff000000);
		}

		setContentView(R.layout.activity_streaming_auth_viewer);

		Intent intent = getIntent();
		mAuthInfo = intent.getParcelableExtra("auth_info");
		mAuthTopic = (Topic) intent.getSerializableExtra("auth_topic");

		// Topic is checked before AuthInfo here, in the same order as getImageUrl and
		// requestDeleteAuthTopic.
		if (mAuthTopic != null) {
			mIsMine = mAuthTopic.regerKey == DalvetorLoginManager.getMemberKey(StreamingAuthViewerActivity.this);
		} else if (mAuthInfo != null) {
			mIsMine = mAuthInfo.memberKey == DalvetorLoginManager.getMemberKey(StreamingAuthViewerActivity.this);
		} else {
			mIsMine = false;
		}

		mLoadingProgress = new ProgressDialog(this);
		mLoadingProgress.setCancelable(false);
		// The dialog is built once and reused for every delete; it cannot be cancelled, so the
		// user waits for the request's callback.
		mLoadingProgress.setMessage("삭제중 입니다.");

		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(this, mGestureListener, null, true);

		DalvetorViewPressed.setPressedView(findViewById(R.id.btn_close), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		View btnMore = findViewById(R.id.btn_more);
		// Non-owners get no more button, so they have no way to open the save or delete dialog.
		btnMore.setVisibility(mIsMine ? View.VISIBLE : View.GONE);
		DalvetorViewPressed.setPressedView(btnMore, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The request code is matched in onActivityResult, where the dialog's result 0
				// means save and 1 means delete.
				DalvetorDialog.callStartActivity(StreamingAuthViewerActivity.this, DalvetorDialog.REQUEST_CODE, DalvetorDialog.STREAMING_AUTH_VIEWER);
			}
		});

		mImageView = (ZoomableDraweeView) findViewById(R.id.img_topic_detail_photo);
		mImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes through the gesture detector, which hands double taps to
				// GestureListener.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		mImageView.setHierarchy(buildDraweeHierarchy());

		String imageUrl = getImageUrl();

		// The view loads the URL with everything from its last "/melon/resize" cut off; see
		// getOriginUrl.
		DraweeController controller = buildDraweeController(getOriginUrl(imageUrl));
		mImageView.setController(controller);
	}

	private String getImageUrl(){
		String imgUrl = null;
		if (mAuthTopic != null) {
			imgUrl = mAuthTopic.getImageUrl();
		} else if (mAuthInfo != null) {
			imgUrl = mAuthInfo.authImgUrl;
		}
		return imgUrl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == DalvetorDialog.REQUEST_CODE && resultCode == RESULT_OK) {
			// A missing extra yields -1, which matches neither branch, so nothing happens.
			int result = data.getIntExtra("result_streaming_auth_viewer", -1);

			if (result == 0) { // 이미지 저장
				saveImage();
			} else if (result == 1) { // 본인 인증 삭제
				// Deleting needs a second confirmation; only the positive button starts the
				// request.
				new Builder(StreamingAuthViewerActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage("삭제하면 동일 시간대의 재 인증이 불가능 할 수 있습니다.\n삭제 하시겠습니까?")
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestDeleteAuthTopic();
							}
						}).setNegativeButton("취소", null).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(0xff000000);
		}

	}

	private GenericDraweeHierarchy buildDraweeHierarchy() {
		return new GenericDraweeHierarchyBuilder(getResources()).setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
	}

	private DraweeController buildDraweeController(String source) {
		// An empty or null URL yields no controller, so no image request is made.
		if (TextUtils.isEmpty(source)) return null;

		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(source));
		// Passing the current controller lets Fresco reuse it, and tap-to-retry lets the user
		// reload after a failed load.
		return Fresco.newDraweeControllerBuilder().setImageRequest(builder.build()).setTapToRetryEnabled(true).setOldController(mImageView.getController()).build();
	}

	private String getOriginUrl(String url) {
		String resultUrl = url;

		// lastIndexOf cuts at the last occurrence, so "img/a.jpg/melon/resize/300" becomes
		// "img/a.jpg"; URLs without the segment, and null or empty ones, come back unchanged.
		if (!TextUtils.isEmpty(url) && url.contains("/melon/resize")) {
			resultUrl = url.substring(0, url.lastIndexOf("/melon/resize"));
		}

		return resultUrl;
	}

	private void saveImage() {
		// The image is saved from the same stripped URL that the viewer shows.
		new DalvetorImageSaveTask(this, getOriginUrl(getImageUrl()), null).execute();
	}

	private void requestDeleteAuthTopic() {
		// The dialog is shown before the branch; deleteSuccess and deleteFail dismiss it.
		mLoadingProgress.show();
		if (mAuthTopic != null) {
			// A Topic is deleted by channel and module sequence through a LoenRequest, while an
			// AuthInfo goes through AuthDeleteApi and requestApi; both paths end in deleteSuccess
			// or deleteFail.
			TopicDeleteApi api = new TopicDeleteApi(mAuthTopic.parentChnlSeq, mAuthTopic.moduleSeq);
			LoenRequest request = new LoenRequest(api);
			request.request(this, new BaseRequest.OnRequestCallback<ResponseBody>() {

				@Override
				public void onResult(Response response, ResponseBody model) {
					deleteSuccess();
				}

				@Override
				public void onError(NetworkError error) {
					deleteFail();
				}
			});
		} else if (mAuthInfo != null) {
			requestApi(new AuthDeleteApi(StreamingAuthViewerActivity.this, mAuthInfo), new BaseRequest.OnRequestCallback() {
				@Override
				public void onResult(Response response, Object model) {
					deleteSuccess();
				}

				@Override
				public void onError(NetworkError error) {
					deleteFail();
				}
			});
		}

	}

	private void deleteSuccess() {
		mLoadingProgress.dismiss();
		// Broadcasts TYPE_REFRESH_MY_AUTH before closing the viewer through onBackPressed.
		DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_MY_AUTH);
		onBackPressed();
	}

	private void deleteFail() {
		mLoadingProgress.dismiss();
		// The viewer stays open, so the user can try again from the more menu.
		new Builder(StreamingAuthViewerActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage("글 삭제 실패하였습니다.").setPositiveButton(getString(R.string.OK), null).show();
	}

	// For Topic
	public static void callStartActivity(Context context, Topic authTopic) {
		Intent intent = new Intent(context, StreamingAuthViewerActivity.class);
		intent.putExtra("auth_topic", authTopic);
		// The push-from-bottom transition is used only when the caller is a BaseActivity; any
		// other context starts the activity with no custom transition.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
		} else {
			context.startActivity(intent);
		}
	}

	// For AuthInfo
	public static void callStartActivity(Context context, AuthInfo authInfo) {
		Intent intent = new Intent(context, StreamingAuthViewerActivity.class);
		intent.putExtra("auth_info", authInfo);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Toggles between maximum and minimum zoom on double tap; single taps keep the default
	 * behaviour.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			if (mImageView != null) {
				mIsMaxScale = !mIsMaxScale;
				// The tap coordinates are passed along with the new flag.
				mImageView.setMaxMinScale(mIsMaxScale, event.getX(), event.getY());
			}
			return super.onDoubleTap(event);
		}
	}
}
