package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.widget.TabBar;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.util.Builder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import java.util.ArrayList;
import loen.support.ui.widget.LoenEditText;
import loen.support.util.LocalLog;

public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {

	//VS 입력 내용과 선택된 사진/음악 표시를 초기화합니다.
	protected void deleteVsTempFile() {
		m_vsEditItem1.setText("");
		m_vsEditItem2.setText("");
		// In the music tab only the views are reset. The stored music paths and access keys are
		// kept. In the other tab the bitmaps are dropped as well.
		if (mCurrentTab.equals(TabBar.ENTRY3)) {
			m_ivVS1_Music.setVisibility(View.GONE);
			m_ivVS1_MusicPlay.setVisibility(View.GONE);
			m_vsBtnRegMusic1.setVisibility(View.VISIBLE);
			m_ivVS2_Music.setVisibility(View.GONE);
			m_ivVS2_MusicPlay.setVisibility(View.GONE);
			m_vsBtnRegMusic2.setVisibility(View.VISIBLE);
			m_vsClosePic1.setVisibility(View.GONE);
			m_vsClosePic2.setVisibility(View.GONE);
		}else {
			m_vsBtnRegPic1.setVisibility(View.VISIBLE);
			m_ivVS1.setVisibility(View.GONE);
			m_vsClosePic1.setVisibility(View.GONE);
			m_ivVS1.setImageBitmap(null);
			m_vsBitmap1 = null;
			m_vsBtnRegPic2.setVisibility(View.VISIBLE);
			m_ivVS2.setVisibility(View.GONE);
			m_vsClosePic2.setVisibility(View.GONE);
			m_ivVS2.setImageBitmap(null);
			m_vsBitmap2 = null;
		}
	}

	//액티비티 리절트
	private void onActivityResultForVS(final int requestCode, final int resultCode, final Intent intent) {
		// A cancelled or failed result leaves the current selection and views unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Request codes: 0 and 3 are the left and right cropped images, 1 and 4 the left and right
		// picked images, and 1010 and 1011 the left and right music. The launching methods must
		// use the same codes.
		switch (requestCode) {
			case 0:// VS 에서 왼쪽 사진 가져오기 (카메라)
				LocalLog.LOGD("onActivityResultForVS", "ACTIVITY_REQ_CODE_VS_CAMERA1");
				Uri orientationUri0;
				if (requestCode == 0) {
					orientationUri0 = Image.checkOrientation(this, m_vsImageCropedUri1, true);
				}else {
					orientationUri0 = Image.checkOrientation(this, m_vsImageCropedUri1, false);
				}

				// A null result from the orientation check keeps the previous URI.
				if (orientationUri0 != null)
					m_vsImageCropedUri1 = orientationUri0;
				m_vsBitmap1 = Image.getSampleSizeBitmap(this, m_vsImageCropedUri1);

				// The preview replaces the register button only when decoding produced a bitmap.
				// Otherwise the slot stays empty.
				if (m_vsBitmap1 != null) {
					m_vsBtnRegPic1.setVisibility(View.GONE);
					m_ivVS1.setVisibility(View.VISIBLE);
					m_vsClosePic1.setVisibility(View.VISIBLE);
					m_ivVS1.setImageBitmap(m_vsBitmap1);
				}
				break;

			case 1:// VS 에서 왼쪽 사진 가져오기
				m_vsImageCaptureUri1 = intent.getStringExtra("single_path");
				int rotate0 = intent.getIntExtra("image_rotate", 0);

				// The views switch as soon as loading starts, not when it finishes, so the slot
				// shows as filled even if the load later fails.
				imageLoader.displayImage("file://" + m_vsImageCaptureUri1, m_ivVS1, mRotateOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						m_vsBtnRegPic1.setVisibility(View.GONE);
						m_ivVS1.setVisibility(View.VISIBLE);
						m_vsClosePic1.setVisibility(View.VISIBLE);
						super.onLoadingStarted(imageUri, view);
					}
				});
				// A rotate value of 0 keeps the picked path. Otherwise the stored path is replaced
				// by the check's result, after the display call has already used the original
				// path.
				if (rotate0 != 0) m_vsImageCaptureUri1 = Image.checkOrientationkeep(this, m_vsImageCaptureUri1, false, rotate0);

				LocalLog.LOGD("onActivityResultForVS", "ACTIVITY_REQ_CODE_VS_GALLERY1");
				break;
			case 3:
			case 4:// VS 에서 오른쪽 사진 가져오기
				if (requestCode == 4) {
					m_vsImageCaptureUri2 = intent.getStringExtra("single_path");
					int rotate = intent.getIntExtra("image_rotate", 0);

					imageLoader.displayImage("file://" + m_vsImageCaptureUri2, m_ivVS2, mRotateOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							m_vsBtnRegPic2.setVisibility(View.GONE);
							m_ivVS2.setVisibility(View.VISIBLE);
							m_vsClosePic2.setVisibility(View.VISIBLE);
							super.onLoadingStarted(imageUri, view);
						}
					});

					if (rotate != 0) m_vsImageCaptureUri2 = Image.checkOrientationkeep(this, m_vsImageCaptureUri2, false, rotate);
					LocalLog.LOGD("onActivityResultForVS", "ACTIVITY_REQ_CODE_VS_GALLERY1");

				}else {
					Uri orientationUri1;
					if (requestCode == 3) {
						orientationUri1 = Image.checkOrientation(this, m_vsImageCropedUri2, true);
					}else {
						orientationUri1 = Image.checkOrientation(this, m_vsImageCropedUri2, false);
					}

					if (orientationUri1 != null)
						m_vsImageCropedUri2 = orientationUri1;

					m_vsBitmap2 = Image.getSampleSizeBitmap(this, m_vsImageCropedUri2);

					if (m_vsBitmap2 != null) {
						m_vsBtnRegPic2.setVisibility(View.GONE);
						m_ivVS2.setVisibility(View.VISIBLE);
						m_vsClosePic2.setVisibility(View.VISIBLE);
						m_ivVS2.setImageBitmap(m_vsBitmap2);
					}
				}
				break;
			case 1010: // 음악 (좌측)
				// m_melonCont is shared by both sides and is overwritten by each pick. The image
				// path and key are therefore copied into the left-side fields.
				m_melonCont = intent.getParcelableExtra("melonCont");
				m_vsBtnRegMusic1.setVisibility(View.GONE);
				m_ivVS1_Music.setVisibility(View.VISIBLE);
				m_ivVS1_MusicPlay.setVisibility(View.VISIBLE);
				m_vsClosePic1.setVisibility(View.VISIBLE);

				if (m_melonCont.imgPath != null) {
					// Resize image paths have their last path segment replaced with 500. For
					// example, ".../melon/resize/a/120" becomes ".../melon/resize/a/500". Paths
					// without that marker are kept as given.
					if (m_melonCont.imgPath.indexOf("/melon/resize/") != -1) m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("/")) + "/500";
					m_vs1MusicimgPath = m_melonCont.imgPath;
					imageloading(m_melonCont.imgPath, m_ivVS1_Music);
				}else {
					m_ivVS1_Music.setImageResource(R.drawable.default_general01);
				}

				m_vs1MusicAccessKey = m_melonCont.contId;

				break;

			case 1011:// 음악 (우측)
				// Same as the left side, but the values go into the right-side fields.
				m_melonCont = intent.getParcelableExtra("melonCont");
				m_vsBtnRegMusic2.setVisibility(View.GONE);
				m_ivVS2_Music.setVisibility(View.VISIBLE);
				m_ivVS2_MusicPlay.setVisibility(View.VISIBLE);
				m_vsClosePic2.setVisibility(View.VISIBLE);

				if (m_melonCont.imgPath != null) {
					if (m_melonCont.imgPath.indexOf("/melon/resize/") != -1) m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("/")) + "/500";
					m_vs2MusicimgPath = m_melonCont.imgPath;
					imageloading(m_melonCont.imgPath, m_ivVS2_Music);
				}else {
					m_ivVS2_Music.setImageResource(R.drawable.default_general01);
				}

				m_vs2MusicAccessKey = m_melonCont.contId;
				break;
			default:
				break;
		}
	}

	//vs 레이아웃을 보여줍니다.
	private void showVsLayout() {
		try {

			InputFilter[] FilterArray = new InputFilter[1];

			// setFilters replaces every filter the field had, leaving only this 71-character
			// limit.
			FilterArray[0] = new InputFilter.LengthFilter(71);
			m_edContent.setFilters(FilterArray);

			// Spaces are not counted toward the limit, but the trim keeps the first 40 raw
			// characters, spaces included. For example, 45 non-space letters plus 5 spaces gives a
			// count of 45, so the text is cut to its first 40 characters. The count of at least 41
			// guarantees the raw text is at least 41 long, so substring(0, 40) cannot go out of
			// range.
			if (m_edContent.getText().toString().replace(" ", "").length() >= 41) {
				String strText = m_edContent.getText().toString().substring(0, 40);
				m_edContent.setText(strText);
				new Builder(this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.alert_message_vs_40)).setPositiveButton(getString(R.string.OK), null).setCancelable(false).setCanceledOnTouchOutside(false).show();
			}

			// The saved topic text is loaded after the 40-character check, so it is not trimmed by
			// it. It is still subject to the 71-character filter set above.
			if (m_topic != null) {
				m_edContent.setText("");
				m_edContent.setText(m_topic.cont);
			}

			if (m_topic != null && m_topic.srvyInfo != null) {
				ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) mCenterVS.getLayoutParams();
				// Both sides are read from list indexes 0 and 1. If either read throws, the method
				// returns before the theme contents are made visible.
				if (m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseCont != null && m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseCont.length() > 0) //텍스트
				{

					try {

						m_vsEditItem1.setText(m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseCont);
						m_vsEditItem2.setText(m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseCont);
					}catch (Exception e) {
						e.printStackTrace();
						return;
					}

				}
				LocalLog.LOGD("PostTopicMultiContentActivity", "m_topic.srvyInfo.srvyKind " + m_topic.srvyInfo.srvyKind);
				// Music and image surveys get taller item fields (66.67dp) and a bottom margin of
				// 110. setMargins takes pixels, so that 110 is not scaled by density.
				if (m_topic.srvyInfo.srvyKind.equalsIgnoreCase("SONG") || m_topic.srvyInfo.srvyKind.equalsIgnoreCase("IMG")) //음악 또는 이미지
				{
					ViewGroup.LayoutParams layoutParams0 = m_vsEditItem1.getLayoutParams();
					ViewGroup.LayoutParams layoutParams1 = m_vsEditItem2.getLayoutParams();
					layoutParams0.height = dpToPixel(66.67f);
					layoutParams1.height = layoutParams0.height;
					m_vsEditItem1.setLayoutParams(layoutParams0);
					m_vsEditItem2.setLayoutParams(layoutParams1);
					m_vsEditItem1.setHint(R.string.vs_select_pic_hint);
					m_vsEditItem2.setHint(R.string.vs_select_pic_hint);
					params3.setMargins(0, 0, 0, 110);
					mCenterVS.setLayoutParams(params3);
				}

				// A music survey switches to ENTRY3 and shows both music slots as filled. A
				// missing image URL falls back to the default artwork, while the access keys are
				// always copied from indexes 0 and 1.
				if (m_topic.srvyInfo.srvyKind.equalsIgnoreCase("SONG")) //음악 VS 탭 이동
				{
					mCurrentTab = TabBar.ENTRY3;
					LocalLog.LOGD("PostTopicMultiContentActivity", "SONG");
					mtabBar.setTabSelected(TabBar.ENTRY3);
					m_layoutPic1.setVisibility(View.GONE);
					m_layoutPic2.setVisibility(View.GONE);
					m_layoutVsMusic1.setVisibility(View.VISIBLE);
					m_layoutVsMusic2.setVisibility(View.VISIBLE);
					m_vsEditItem1.setHint(R.string.vs_select_music_hint);
					m_vsEditItem2.setHint(R.string.vs_select_music_hint);
					m_vsBtnRegMusic1.setVisibility(View.GONE);
					m_ivVS1_Music.setVisibility(View.VISIBLE);
					m_vsClosePic1.setVisibility(View.VISIBLE);
					m_vsBtnRegMusic2.setVisibility(View.GONE);
					m_ivVS2_Music.setVisibility(View.VISIBLE);
					m_vsClosePic2.setVisibility(View.VISIBLE);
					m_ivVS1_MusicPlay.setVisibility(View.VISIBLE);
					m_ivVS2_MusicPlay.setVisibility(View.VISIBLE);
					params3.setMargins(0, 0, 0, 110);
					mCenterVS.setLayoutParams(params3);

					if (m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl != null) {
						imageloading(m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl, m_ivVS1_Music);
					}else {
						m_ivVS1_Music.setImageResource(R.drawable.default_general01); //general
					}

					if (m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl != null) {
						imageloading(m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl, m_ivVS2_Music);
					}else {
						m_ivVS2_Music.setImageResource(R.drawable.default_general01); //general
					}

					m_vs1MusicimgPath = m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl;
					m_vs2MusicimgPath = m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl;
					m_vs1MusicAccessKey = m_topic.srvyInfo.srvyClaseInfoList[0].accessKey;
					m_vs2MusicAccessKey = m_topic.srvyInfo.srvyClaseInfoList[1].accessKey;
				}else //이미지 VS 탭 이동
				{

					// The image tab is selected only when the first side has a non-empty URL.
					// Otherwise the current tab stays as it is.
					if (m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl != null && m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl.length() > 0) {
						mCurrentTab = TabBar.ENTRY2;
						mtabBar.setTabSelected(TabBar.ENTRY2);
						m_vsClosePic1.setVisibility(View.VISIBLE);
						m_vsClosePic2.setVisibility(View.VISIBLE);
						m_layoutPic1.setVisibility(View.VISIBLE);
						m_layoutPic2.setVisibility(View.VISIBLE);
						m_vsBtnRegPic1.setVisibility(View.GONE);
						m_ivVS1.setVisibility(View.VISIBLE);
						m_vsBtnRegPic2.setVisibility(View.GONE);
						m_ivVS2.setVisibility(View.VISIBLE);

						if (m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl != null) {
							imageloading(m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl, m_ivVS1);
						}else {
							m_ivVS1.setImageResource(R.drawable.default_photo01);
						}

						if (m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl != null) {
							imageloading(m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl, m_ivVS2);
						}else {
							m_ivVS2.setImageResource(R.drawable.default_photo01);
						}

						m_vsImageCropedUri1 = Uri.parse(m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl);
						m_vsImageCropedUri2 = Uri.parse(m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl);
						m_vsImageCaptureUri1 = m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl;
						m_vsImageCaptureUri2 = m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl;
						// Index 0 holds the left image's size and index 1 the right, both stored
						// as strings of the drawables' intrinsic sizes at this moment.
						mImageWidth = new ArrayList<String>(2);
						mImageHeight = new ArrayList<String>(2);
						mImageWidth.add(0, String.valueOf(m_ivVS1.getDrawable().getIntrinsicWidth()));
						mImageHeight.add(0, String.valueOf(m_ivVS1.getDrawable().getIntrinsicHeight()));
						mImageWidth.add(1, String.valueOf(m_ivVS2.getDrawable().getIntrinsicWidth()));
						mImageHeight.add(1, String.valueOf(m_ivVS2.getDrawable().getIntrinsicHeight()));
					}
				}
			}
			m_vsThemeContents.setVisibility(View.VISIBLE);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickVS1(View v) {
		// The keyboard is requested only if the field actually took focus.
		if (m_vsEditItem1.requestFocus()) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(m_vsEditItem1, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void onClickVS2(View v) {
		if (m_vsEditItem2.requestFocus()) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(m_vsEditItem2, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	//왼쪽의 사진을 등록 합니다.
	public void onClickRegiPicture1(View v) {
		// Code 1 sends the result to the left picked-image branch.
		Intent intent0 = new Intent("ACTION_SINGLE_PICK");
		intent0.putExtra("DO_NOT_ADD_GIF", true);
		intent0.putExtra("ACTION_MULTIPLE_PICK", false);
		startActivityForResult(intent0, 1);
	}

	//이미지를 지워줍니다.
	public void onClickRemoveImage1(View v) {
		// The remove button hides itself and then reopens the picker for the same side. Its code
		// must match that side's result branch: 1010 for music, 1 for a picture.
		v.setVisibility(View.GONE);
		if (mCurrentTab.equals(TabBar.ENTRY3)) {
			m_ivVS1_Music.setVisibility(View.GONE);
			m_ivVS1_MusicPlay.setVisibility(View.GONE);
			m_vsBtnRegMusic1.setVisibility(View.VISIBLE);
			Intent intent = new Intent(this, PostTopicSubMediaActivity.class);
			intent.putExtra("channel_title", mChnlTitle);
			intent.putExtra("topic", m_topic);
			intent.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
			startActivityForResult(intent, 1010);
		}else {
			m_ivVS1.setVisibility(View.GONE);
			m_vsBtnRegPic1.setVisibility(View.VISIBLE);
			m_vsBitmap1 = null;
			Intent intent0 = new Intent("ACTION_SINGLE_PICK");
			intent0.putExtra("DO_NOT_ADD_GIF", true);
			intent0.putExtra("ACTION_MULTIPLE_PICK", false);
			startActivityForResult(intent0, 1);
		}
	}

	//오른쪽 그림을 등록 합니다.
	public void onClickRegiPicture2(View v) {
		// Code 4 sends the result to the right picked-image branch.
		Intent intent0 = new Intent("ACTION_SINGLE_PICK");
		intent0.putExtra("DO_NOT_ADD_GIF", true);
		intent0.putExtra("ACTION_MULTIPLE_PICK", false);
		startActivityForResult(intent0, 4);
	}

	//왼쪽 음악을 등록 합니다.
	public void onClickRegiMusic1(View v) {
		// Code 1010 fills the left music slot.
		Intent intent = new Intent(this, PostTopicSubMediaActivity.class);
		intent.putExtra("channel_title", mChnlTitle);
		intent.putExtra("topic", m_topic);
		intent.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
		startActivityForResult(intent, 1010);
	}

	/**
	 * Picks music for the right slot. Code 1011 fills that slot.
	 */
	public void onClickRegiMusic2(View v) {
		Intent intent = new Intent(this, PostTopicSubMediaActivity.class);
		intent.putExtra("channel_title", mChnlTitle);
		intent.putExtra("topic", m_topic);
		intent.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
		startActivityForResult(intent, 1011);
	}

	public void onClickRemoveImage2(View v) {
		// Same as the left side, using 1011 for music and 4 for a picture.
		v.setVisibility(View.GONE);
		if (mCurrentTab.equals(TabBar.ENTRY3)) {
			m_ivVS2_Music.setVisibility(View.GONE);
			m_ivVS2_MusicPlay.setVisibility(View.GONE);
			m_vsBtnRegMusic2.setVisibility(View.VISIBLE);
			Intent intent = new Intent(this, PostTopicSubMediaActivity.class);
			intent.putExtra("channel_title", mChnlTitle);
			intent.putExtra("topic", m_topic);
			intent.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
			startActivityForResult(intent, 1011);
		}else {
			m_ivVS2.setVisibility(View.GONE);
			m_vsBtnRegPic2.setVisibility(View.VISIBLE);
			m_vsBitmap2 = null;
			Intent intent0 = new Intent("ACTION_SINGLE_PICK");
			intent0.putExtra("DO_NOT_ADD_GIF", true);
			intent0.putExtra("ACTION_MULTIPLE_PICK", false);
			startActivityForResult(intent0, 4);
		}
	}

	private String                       m_vs1MusicAccessKey;
	private String                       m_vs2MusicAccessKey;
	private String                       m_vs1MusicimgPath;
	private String                       m_vs2MusicimgPath;
	private LoenEditText                 m_edContent;
	private ViewGroup                    m_vsThemeContents;
	private Uri                          m_vsImageCropedUri1;
	private Uri                          m_vsImageCropedUri2;
	private String                       m_vsImageCaptureUri1;
	private String                       m_vsImageCaptureUri2;
	private EditText                     m_vsEditItem1;
	private EditText                     m_vsEditItem2;
	private ImageButton                  m_vsClosePic1;
	private ImageButton                  m_vsClosePic2;
	private ArrayList<String>            mImageWidth;
	private ArrayList<String>            mImageHeight;
	private LinearLayout                 m_layoutPic1;
	private LinearLayout                 m_layoutPic2;
	private LinearLayout                 m_layoutVsMusic1;
	private LinearLayout                 m_layoutVsMusic2;
	private View                         m_vsBtnRegPic1;
	private View                         m_vsBtnRegPic2;
	private View                         m_vsBtnRegMusic1;
	private View                         m_vsBtnRegMusic2;
	private ImageView                    m_ivVS1;
	private ImageView                    m_ivVS2;
	private ImageView                    m_ivVS1_Music;
	private ImageView                    m_ivVS2_Music;
	private ImageView                    m_ivVS1_MusicPlay;
	private ImageView                    m_ivVS2_MusicPlay;
	private Bitmap                       m_vsBitmap1;
	private Bitmap                       m_vsBitmap2;
	private MelonCont                    m_melonCont;
	private ImageView                    mCenterVS;
	private ImageLoader                  imageLoader;
	private DisplayImageOptions          mRotateOptions;
	private TabBar.TabEntry              mCurrentTab;
	private TabBar                       mtabBar;
	private Topic                        m_topic;
	private String                       mChnlTitle;
}
