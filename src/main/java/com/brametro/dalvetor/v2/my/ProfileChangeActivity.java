/*
 * Lets a signed-in user change their nickname and profile picture, and sends a profile-changed
 * broadcast when the screen is destroyed if either was saved. The nickname field stays locked
 * until tapped; edit mode then allows input, checks length and submits through UpdateNickNameApi,
 * and a status line above it shows timed messages. A new picture goes through a chain of activity
 * results: source dialog, then gallery or camera, then cropping, then shrinking, then upload
 * through UpdateUserImgApi. If no member is signed in, the login screen opens first and the
 * profile loads only after it returns OK.
 */
package com.brametro.dalvetor.v2.my;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.my.data.UpdateNickNameApi;
import com.brametro.dalvetor.v2.my.data.UpdateNickNameBody;
import com.brametro.dalvetor.v2.my.data.UpdateUserImgApi;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.ImageUtils;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenEditText;
import loen.support.util.LocalLog;

public class ProfileChangeActivity extends BaseActivity
{
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on these along with the
	 * dialog and crop library codes.
	 */
	private static final int PICK_FROM_GALLERY = 1;
	private static final int PICK_FROM_CAMERA = 2;
	private static final int LOGIN = 4;

	private static final int COLOR_NORMAL = Color.parseColor("#ffacacac");
	private static final int COLOR_NOTI = Color.parseColor("#fffd7c5f");

	private TextView mNickCompleteBtn;
	private CircularResourceImageView mProfileImage;
	private LoenEditText mNicknameEdit;
	private TextView mDescTxt;
	private TextView mBottomDescTxt;
	private ScrollView mScrollView;

	/**
	 * Output location handed to the camera, kept so the camera result can be cropped even when the
	 * returned intent carries no data.
	 */
	private Uri mImageCaptureUri;

	/**
	 * True while the nickname field accepts input; the text watcher and touch handler check it.
	 */
	private boolean isNicknameEdit;
	/**
	 * Set after any successful nickname or image update; onDestroy reads it.
	 */
	private boolean isProfileChanged = false;
	/**
	 * Guards startTextChangedAnimation so a second message cannot start while one is still
	 * showing.
	 */
	private boolean isTextChangeAnim = false;

	/**
	 * Cached copy of the stored profile; it is updated and saved back after each successful
	 * change.
	 */
	private SimpleProfileBody mProfileBody;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_change);

		DalvetorViewPressed.setPressedView(findViewById(R.id.profile_change_image_btn), mClickListener);

		mNickCompleteBtn = (TextView)findViewById(R.id.profile_change_btn);
		DalvetorViewPressed.setPressedView(mNickCompleteBtn, mClickListener);

		mScrollView = (ScrollView)findViewById(R.id.scroll_profile_change);

		mProfileImage = (CircularResourceImageView)findViewById(R.id.profile_change_image);
		mProfileImage.setCircleStrokeColor(Color.parseColor("#0D000000"));
		mNicknameEdit = (LoenEditText)findViewById(R.id.profile_change_edit);
		mNicknameEdit.setOnSoftKeyboardBackListener(new LoenEditText.SoftKeyboardBackListener()
		{
			@Override
			public void onBackKeyAction()
			{
				setNicknameEditMode(false);
			}
		});
		// Returning false lets the field still handle the touch normally; the handler only
		// switches on edit mode on finger-up.
		mNicknameEdit.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (!isNicknameEdit)
					{
						setNicknameEditMode(true);
					}
				}

				return false;
			}
		});
		// Enter submits the nickname directly, the same as tapping the complete button.
		mNicknameEdit.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == MotionEvent.ACTION_UP)
				{
					requestNickNameChange();
					return true;
				}
				return false;
			}
		});

		mNicknameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				LocalLog.d("sung4", "nickname length : " + s.length() + "(" + s + ")");

				// Text set programmatically while not editing (initial load, reset) skips the
				// length check.
				if (!isNicknameEdit)
				{
					return;
				}

				int length = s.length();

				// Any text of 16 or more characters is cut back by dropping its last character,
				// e.g. typing a 16th character leaves the first 15. The resulting setText calls
				// this watcher again with length 15, which passes untouched.
				if (length >= 16)
				{
					startTextChangedAnimation("닉네임은 2~15자로 한글,영문, 특수문자(-,_,.)만 사용 가능합니다.", "사용하실 닉네임을 입력해 주세요");

					mNicknameEdit.setText(s.subSequence(0, length - 1));
					mNicknameEdit.setSelection(mNicknameEdit.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		mDescTxt = (TextView)findViewById(R.id.profile_change_desc);

		mBottomDescTxt = (TextView)findViewById(R.id.txt_profile_change_melon);

		DalvetorToolbar toolbar = getToolbar();

		if (toolbar != null)
		{
			toolbar.setTitle("내 프로필 설정");
			toolbar.setOnPrevClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
		}

		long memberKey = DalvetorLoginManager.getMemberKey(this);

		// A negative member key means nobody is signed in; the login result comes back as LOGIN
		// and either loads data or closes the screen.
		if (memberKey < 0)
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGIN);
		}
		else
		{
			initializeData();
		}
	}

	/**
	 * Shows fromText in the alert colour, waits 1000 ms, fades the line out over 300 ms, swaps in
	 * toText in the normal colour and fades it back in over 300 ms. The flag clears only at the
	 * very end, so calls in those roughly 1.6 s are dropped.
	 */
	private void startTextChangedAnimation(final String fromText, final String toText)
	{
		if (isTextChangeAnim)
		{
			return;
		}

		isTextChangeAnim = true;
		setDescText(fromText, COLOR_NOTI);

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ViewPropertyAnimatorCompat alphaAnimator = ViewCompat.animate(mDescTxt).alphaBy(1.0f).alpha(0.0f).setDuration(300L);

				alphaAnimator.withEndAction(new Runnable()
				{
					@Override
					public void run()
					{
						setDescText(toText, COLOR_NORMAL);
						ViewPropertyAnimatorCompat alphaAnimator = ViewCompat.animate(mDescTxt).alphaBy(0.0f).alpha(1.0f).setDuration(300L);
						alphaAnimator.withEndAction(new Runnable()
						{
							@Override
							public void run()
							{
								isTextChangeAnim = false;
							}
						}).start();
					}
				}).start();
			}
		}, 1000L);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();

			switch (id)
			{
			case R.id.profile_change_btn:
				requestNickNameChange();
				break;
			case R.id.profile_change_image_btn:
				setNicknameEditMode(false);
				// Opens the photo source dialog; its choice comes back with request code 10000
				DalvetorDialog.callStartActivity(ProfileChangeActivity.this, DalvetorDialog.REQUEST_CODE, DalvetorDialog.PHOTO_GALLERY_CAMERA);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		LocalLog.d("sung4", "profile change onActivityResult : " + resultCode + ", " + requestCode);

		// Cancelling login closes the screen through the base back handling, skipping this class's
		// override. A crop error shows the failure toast, and other cancellations are ignored.
		if (resultCode != RESULT_OK)
		{
			if (requestCode == LOGIN)
			{
				super.onBackPressed();
			}
			else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
			{
				onFailImageUpdate();
			}

			return;
		}

		switch (requestCode)
		{
		case LOGIN:
			initializeData();
			break;
		case PICK_FROM_GALLERY:
			try
			{
				// The gallery picker returns a file path, which is turned into a MediaStore
				// content Uri before cropping; any exception there shows the failure toast.
				String path = data.getStringExtra("single_path");
				cropImage(getUriFromPath(path));
			}
			catch (Exception e)
			{
				onFailImageUpdate();
			}

			break;
		case PICK_FROM_CAMERA:
			LocalLog.d("sung5", "PICK_FROM_CAMERA : " + (mImageCaptureUri != null) + " / " + (data != null && data.getData() != null));

			// The stored capture Uri is preferred; the intent's data is used only when no Uri was
			// stored.
			if (mImageCaptureUri != null)
			{
				cropImage(mImageCaptureUri);
			}
			else if (data != null && data.getData() != null)
			{
				cropImage(data.getData());
			}
			break;
		case DalvetorDialog.REQUEST_CODE:
			// 0: pick from gallery, 1: take with camera
			int type = data.getIntExtra("result_photo", -1);

			if (type == 0)
			{
				getPhotoFromGallery();
			}
			else if (type == 1)
			{
				getPhotoFromCamera();
			}
			break;
		case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
			try
			{
				Uri uri = CropImage.getActivityResult(data).getUri();

				File file = new File(uri.getPath());

				// The cropped file is shrunk to a new file before upload; a missing file or a
				// failed decode shows the failure toast.
				if (!file.exists())
				{
					onFailImageUpdate();
				}
				else
				{
					long fileSize = file.length();
					long limitSize = 1024 * 1024 * 3 / 2;

					LocalLog.d("sung5", "profile image size : " + fileSize + " / " + limitSize);

					file = resizeImage(file);

					if (file != null)
					{
						requestUpdateProfileImage(file.getAbsolutePath());
					}
					else
					{
						onFailImageUpdate();
					}
				}
			}
			catch (Exception e)
			{
				onFailImageUpdate();
			}
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Sent on destroy so listeners refresh once, however many changes were made.
		if (isProfileChanged)
		{
			DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_PROFILE_CHANGED);
		}
	}

	public void onBackPressed()
	{
		// In edit mode, back leaves edit mode and restores the saved nickname instead of closing
		// the screen.
		if (isNicknameEdit)
		{
			initializeData();
		}
		else
		{
			super.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void initializeData()
	{
		setNicknameEditMode(false);

		mProfileBody = DalvetorLoginManager.getProfile(ProfileChangeActivity.this);

		// The default drawable is set first so it stays visible when there is no stored profile or
		// the URL does not load.
		mProfileImage.setImageResource(R.drawable.default_profile03);

		if (mProfileBody != null)
		{
			LocalLog.d("sung4", "profile img : " + mProfileBody.MYPAGEIMGORG);
			mProfileImage.setImageUrl(mProfileBody.MYPAGEIMGORG, R.drawable.default_profile03);
			mNicknameEdit.setText(TextUtils.isEmpty(mProfileBody.REALNICKNAME) ? "" : mProfileBody.REALNICKNAME);
		}
	}

	/**
	 * Toggles the field's focusability, the complete button, the bottom text and the status line
	 * together. Leaving edit mode also hides the keyboard, moves focus to the button before hiding
	 * it, and reloads the saved nickname, discarding unsent input.
	 */
	private void setNicknameEditMode(boolean isNicknameEdit)
	{
		this.isNicknameEdit = isNicknameEdit;

		if (isNicknameEdit)
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Runs 300 ms after entering edit mode and scrolls to the bottom of the scroll
					// view.
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 300);
			mNicknameEdit.setFocusable(true);
			mNicknameEdit.setFocusableInTouchMode(true);
			mNickCompleteBtn.setVisibility(View.VISIBLE);
			mBottomDescTxt.setVisibility(View.GONE);
			setDescText("사용하실 닉네임을 입력해 주세요", COLOR_NORMAL);
		}
		else
		{
			Utillities.hideKeyboard(this);
			mNicknameEdit.setFocusable(false);
			mNicknameEdit.setFocusableInTouchMode(false);
			mNickCompleteBtn.requestFocus();
			mNickCompleteBtn.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The bottom text reappears 200 ms after edit mode ends, not at once.
					mBottomDescTxt.setVisibility(View.VISIBLE);
				}
			}, 200);

			setDescText("닉네임을 클릭하면 변경할 수 있습니다", COLOR_NORMAL);

			if (mProfileBody != null)
			{
				mNicknameEdit.setText(mProfileBody.REALNICKNAME);
			}
		}
	}

	private void requestNickNameChange()
	{
		final String nickName = mNicknameEdit.getText().toString();

		// An empty name sends no request and just leaves edit mode.
		if (nickName.length() < 1)
		{
			setNicknameEditMode(false);
		}
		else
		{
			requestApi(new UpdateNickNameApi(nickName), new BaseRequest.OnRequestCallback<UpdateNickNameBody>()
			{
				@Override
				public void onResult(Response rsp, UpdateNickNameBody responseBody)
				{
					// A non-empty nickname in the response counts as success; a null or empty one
					// is reported as a name already in use.
					if (responseBody.nickName != null && responseBody.nickName.length() > 0)
					{
						isProfileChanged = true;
						mNicknameEdit.setText(nickName);
						// The typed name, not the server's value, is saved. The profile is updated
						// before leaving edit mode so the reset inside setNicknameEditMode writes
						// the new name rather than the old one.
						if (mProfileBody != null)
						{
							mProfileBody.REALNICKNAME = nickName;
							DalvetorLoginManager.setProfile(mProfileBody);
						}
						setNicknameEditMode(false);
						// Runs after setNicknameEditMode, so the success message replaces the
						// status line that the mode switch just set.
						startTextChangedAnimation("닉네임이 변경되었습니다.", "닉네임을 클릭하면 변경할 수 있습니다");
					}
					else
					{
						startTextChangedAnimation("이미 사용중인 닉네임 입니다.", "사용하실 닉네임을 입력해 주세요");
					}
				}

				@Override
				public void onError(NetworkError err)
				{
					startTextChangedAnimation(err.getMessage(), "사용하실 닉네임을 입력해 주세요");
				}
			});
		}
	}

	private void setDescText(String text, int color)
	{
		mDescTxt.setTextColor(color);
		mDescTxt.setText(text);
	}

	private void onFailImageUpdate()
	{
		DalvetorToast.show(this, "프로필 이미지 변경에 실패하였습니다. 다시 시도해 주세요.");
	}

	/**
	 * Variant that shows the server's error message instead of the fixed failure text.
	 */
	private void onFailImageUpdate(String message)
	{
		DalvetorToast.show(this, message);
	}

	private void getPhotoFromGallery()
	{
		// Custom picker action; its result carries the chosen file path in the "single_path"
		// extra.
		Intent intent = new Intent("ACTION_SINGLE_PICK");
		intent.putExtra("DO_NOT_ADD_GIF", true);
		startActivityForResult(intent, PICK_FROM_GALLERY);
	}

	private void getPhotoFromCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Unique temporary name from the current time, e.g. "tmp_12345.jpg", in the external cache
		// directory.
		String url = "tmp_" + String.valueOf(System.currentTimeMillis() + ".jpg");

		File tmpFile = new File(getExternalCacheDir(), url);

		// Above KitKat the camera gets a FileProvider content Uri; older versions get a plain file
		// Uri.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			mImageCaptureUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.brametro.dalvetor.fileprovider", tmpFile);
		}
		else
		{
			mImageCaptureUri = Uri.fromFile(tmpFile);
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/**
	 * Looks up the MediaStore image whose DATA column equals the given path and builds its content
	 * Uri from the first row's _ID. If no row matches, reading the column throws, and the caller's
	 * catch shows the failure toast.
	 */
	public Uri getUriFromPath(String filePath)
	{
		long photoId;
		String path = Uri.parse(filePath).getPath();
		Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = getContentResolver().query(photoUri, null, MediaStore
				.Images
				.ImageColumns
				.DATA + " = ?", new String[] {path}, null);
		try
		{
			cursor.moveToNext();
			photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId);
	}

	private void requestUpdateProfileImage(String url)
	{
		final File updateFile = new File(url);

		// A non-cancelable dialog blocks input until the upload succeeds or fails.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.upload_image));
		progressDialog.setCancelable(false);
		progressDialog.show();

		requestApi(new UpdateUserImgApi(updateFile), new BaseRequest.OnRequestCallback<SimpleProfileBody>()
		{
			@Override
			public void onResult(Response rsp, final SimpleProfileBody responseBody)
			{
				mProfileBody = responseBody;
				isProfileChanged = true;
				DalvetorLoginManager.setProfile(mProfileBody);

				// The progress dialog stays up 3000 ms after success before the new image URL is
				// loaded and the temporary file is deleted.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						progressDialog.dismiss();

						mProfileImage.setImageUrl(responseBody.MYPAGEIMGORG);

						if (updateFile.exists())
						{
							updateFile.delete();
						}
					}
				}, 3000);
			}

			@Override
			public void onError(NetworkError err)
			{
				onFailImageUpdate(err.getMessage());

				// The resized file is deleted on error as well as on success.
				if (updateFile.exists())
				{
					updateFile.delete();
				}

				progressDialog.dismiss();
			}
		});
	}

	private void cropImage(Uri uri)
	{
		LocalLog.d(TAG, "#### "  + uri.toString());
		// Opens the crop screen with a fixed aspect ratio; its result returns with
		// CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		CropImage.activity(uri)
				.setFixAspectRatio(true)
				.start(this);
	}

	private File resizeImage(File file)
	{
		// Decodes a downsampled bitmap using a fixed limit of 419430; null here becomes the
		// failure toast in the caller.
		Bitmap bitmap = ImageUtils.decodeSampledBitmaFromFile(this, file.getAbsolutePath(), 419430);

		if (bitmap == null)
		{
			return null;
		}

		// The output always goes to the same cache file name, overwriting any earlier one, and the
		// cropped source file is then deleted.
		File resizeFile = ImageUtils.convertBitmapToFile(bitmap, getExternalCacheDir() + File.separator + "profile_resize.jpg");

		file.delete();

		return resizeFile;
	}

	@Override
	protected String onGetToolbarType()
	{
		// Toolbar style name handed to the base class.
		return "PrevTitle";
	}

	public static void callActivity(Context context, View profileView, View nickNameView)
	{
		Intent intent = new Intent(context, ProfileChangeActivity.class);

		// Callers that are BaseActivity instances get the push-from-right transition; any other
		// Context starts the screen plainly.
		if (context instanceof BaseActivity)
		{
			((BaseActivity)context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
		}
		else
		{
			context.startActivity(intent);
		}
	}
}
