/*
 * Screen for registering proof of a vote. It loads the vote list, preselects a song, and places a
 * sticker built from that song and the chosen colour over the song image. Changing the song or
 * colour rebuilds the sticker but keeps its position, size and rotation. Registering captures the
 * sticker container to a JPEG, uploads it, finds a channel if none was passed, then sends the auth
 * info. mRegistering and the progress overlay block further taps until success or failedRegister
 * clears them.
 */
package com.brametro.dalvetor.v2.topic.vote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.topic.AuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthRegisterApi;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthRegisterBody;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingChannelListApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingChannelListBody;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.Sticker;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.StickerUtils;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.StickerView;
import com.brametro.dalvetor.v2.topic.vote.data.VoteItem;
import com.brametro.dalvetor.v2.topic.vote.data.VoteListApi;
import com.brametro.dalvetor.v2.topic.vote.data.VoteListBody;
import com.brametro.dalvetor.v2.topic.vote.data.VoteSectionItem;
import com.brametro.dalvetor.v2.topic.vote.ui.list.SBSVoteListItem;
import com.brametro.dalvetor.v2.topic.vote.ui.list.VoteAuthListItem;
import com.brametro.dalvetor.v2.topic.vote.ui.list.VoteEmptyListItem;
import com.brametro.dalvetor.v2.topic.vote.ui.list.VoteSectionListItem;
import com.brametro.dalvetor.v2.topic.vote.ui.sticker.SBSVoteAuthSticker;
import com.brametro.dalvetor.v2.topic.vote.ui.sticker.VoteAuthSticker;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest.OnRequestCallback;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenImageView;

/**
 * 투표 인증 등록 화면.
 * 오늘 투표한 곡(멜론 주간인기상 / SBS 인기가요)을 고르면 투표 인증 스티커가 곡 이미지 위에 올라가고,
 * 색을 고르고 한마디를 적어 등록한다(이미지 업로드 후 auth_insertAuthInfo, 인증 타입은 곡의 authTypeCode).
 */
public class VoteAuthRegisterActivity extends AuthRegisterActivity {

	/**
	 * If a long extra is missing it reads back as -1, which later means the value was not given.
	 */
	public static final String EXTRA_DATA_CHANNEL_SEQ = "channel_seq";
	public static final String EXTRA_DATA_CHANNEL_NAME = "channel_name";
	public static final String EXTRA_DATA_CONTENT_ID = "content_id";

	/**
	 * Row type of ExceptionData; VoteListAdapter maps it to its own view.
	 */
	private static final int ROW_TYPE_EXCEPTION = 3;

	/**
	 * 스티커 색. color 는 바탕, textColor 는 글자, stampColor 는 도장.
	 */
	public static class VoteAuthColorItem {
		public int color;
		public int textColor;
		public int stampColor;
		public boolean isSelected;
	}

	/**
	 * 투표 목록이 비었을 때의 행. exceptionType 1 = 주간인기상 투표 없음, 2 = 인기가요 투표 없음, 3 = 투표 시간이 아님.
	 */
	public static class ExceptionData implements DalvetorRowModel {
		public int exceptionType;
		public String landingUrl;

		public ExceptionData(int exceptionType, String landingUrl) {
			this.exceptionType = exceptionType;
			this.landingUrl = landingUrl;
		}

		@Override
		public int getRowType() {
			return ROW_TYPE_EXCEPTION;
		}
	}

	/**
	 * -1 when no channel was passed; the channel is then looked up from the song during
	 * registration.
	 */
	private long mChannelSeq;
	private String mChannelName;
	/**
	 * -1 when no song was requested; otherwise the matching unverified song is preselected.
	 */
	private long mContentId;

	private final List<DalvetorRowModel> mRowList = new ArrayList<DalvetorRowModel>();
	private final List<VoteAuthColorItem> mColorList = new ArrayList<VoteAuthColorItem>();
	private VoteListAdapter mAdapter;

	private StickerView mStickerView;
	private LoenImageView mVoteImg;
	private View mStickerContainer;
	private EditText mEditText;
	private View mRegisterBtn;
	private View mProgressView;

	private VoteItem mSelectedItem;
	private VoteAuthColorItem mSelectedColor;
	/**
	 * True from the register tap until success or failedRegister, which blocks a second
	 * submission.
	 */
	private boolean mRegistering;

	public static void callStartActivity(Context context) {
		callStartActivity(context, -1, null);
	}

	public static void callStartActivity(Context context, long channelSeq, String channelName) {
		callStartActivity(context, channelSeq, channelName, -1);
	}

	public static void callStartActivity(Context context, long channelSeq, String channelName, long contentId) {
		Intent intent = new Intent(context, VoteAuthRegisterActivity.class);
		// This flag lets the screen start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DATA_CHANNEL_SEQ, channelSeq);
		intent.putExtra(EXTRA_DATA_CONTENT_ID, contentId);
		if (channelName != null) {
			intent.putExtra(EXTRA_DATA_CHANNEL_NAME, channelName);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_auth_register);

		Intent intent = getIntent();
		mChannelSeq = intent.getLongExtra(EXTRA_DATA_CHANNEL_SEQ, -1);
		mChannelName = intent.getStringExtra(EXTRA_DATA_CHANNEL_NAME);
		mContentId = intent.getLongExtra(EXTRA_DATA_CONTENT_ID, -1);

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mStickerContainer = findViewById(R.id.vote_sticker_container);
		mVoteImg = (LoenImageView) findViewById(R.id.img_vote_content);
		mStickerView = (StickerView) findViewById(R.id.sticker_view);
		mStickerView.setDeleteEnabled(false);
		mStickerView.setFlipEnabled(false);
		// Constrained mode keeps the sticker centre inside the sticker view while dragging.
		mStickerView.setConstrained(true);
		mEditText = (EditText) findViewById(R.id.edit_vote_auth_write);
		mProgressView = findViewById(R.id.progress_dim);

		mRegisterBtn = findViewById(R.id.btn_vote_auth_complete);
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});

		initColorList();
		RecyclerView colorRecycler = (RecyclerView) findViewById(R.id.recycler_color_picker);
		// Colour swatches are laid out six per row.
		colorRecycler.setLayoutManager(new GridLayoutManager(this, 6));
		colorRecycler.setAdapter(new ColorAdapter());

		RecyclerView voteRecycler = (RecyclerView) findViewById(R.id.recycler_vote_list);
		voteRecycler.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new VoteListAdapter(mRowList);
		mAdapter.setOnItemClickListener(new DalvetorRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int rowPosition) {
				// Only vote rows can be chosen, and songs that are already verified are ignored.
				if (rowPosition < mRowList.size() && mRowList.get(rowPosition) instanceof VoteItem) {
					VoteItem item = (VoteItem) mRowList.get(rowPosition);
					if (!item.isAuthCompleted()) {
						selectVoteItem(item);
					}
				}
			}
		});
		voteRecycler.setAdapter(mAdapter);

		// The views and adapters are built first. A logged-out user is sent to login and the
		// screen closes, so the vote list is requested only for a logged-in member.
		if (!DalvetorLoginManager.isLogin(this)) {
			DalvetorLoginManager.startLogin(this);
			finish();
			return;
		}
		requestVoteList();
	}

	@Override
	protected String onGetToolbarType() {
		return null;
	}

	@Override
	public void onTwitterLoginComplete() {
	}

	/**
	 * auth_colors 의 색마다 글자/도장 색을 정한다. 밝은 바탕은 어두운 글자, 어두운 바탕은 흰 글자. 첫 색이 기본.
	 */
	private void initColorList() {
		int[] colors = getResources().getIntArray(R.array.auth_colors);
		for (int i = 0; i < colors.length; i++) {
			VoteAuthColorItem item = new VoteAuthColorItem();
			item.color = colors[i];
			// Brightness runs from 0 to 1 as a weighted RGB sum. White gives 1.0 and gets the dark
			// text and stamp colours; pure red gives 0.299 and gets white for both.
			double luminance = (0.299 * Color.red(colors[i]) + 0.587 * Color.green(colors[i]) + 0.114 * Color.blue(colors[i])) / 255;
			item.textColor = luminance > 0.6 ? 0xff313438 : Color.WHITE;
			item.stampColor = luminance > 0.6 ? 0xffe5004f : Color.WHITE;
			// The first colour starts selected, so a sticker can be built before any tap.
			if (i == 0) {
				item.isSelected = true;
				mSelectedColor = item;
			}
			mColorList.add(item);
		}
	}

	private void requestVoteList() {
		mProgressView.setVisibility(View.VISIBLE);
		requestApi(new VoteListApi(DalvetorLoginManager.getMemberKey(this), mChannelSeq), new OnRequestCallback<VoteListBody>() {
			@Override
			public void onResult(Response response, VoteListBody body) {
				mProgressView.setVisibility(View.GONE);
				mRowList.clear();
				// A missing body is shown as one type 3 row, and no song is preselected.
				if (body == null) {
					mRowList.add(new ExceptionData(3, null));
					mAdapter.notifyDataSetChanged();
					return;
				}
				// Each section lists its items only if it has some and is within its voting time.
				// Otherwise an ExceptionData row takes its place: type 3 when out of time, else 1
				// for this section and 2 for the next.
				if (body.existMelonVoteList() && !body.isOutOfWeeklyAwardVoteTime()) {
					mRowList.add(new VoteSectionItem("WA"));
					mRowList.addAll(body.voteList);
				} else {
					mRowList.add(new ExceptionData(body.isOutOfWeeklyAwardVoteTime() ? 3 : 1, null));
				}
				if (body.existSBSVoteList() && !body.isOutOfSBSVoteTime()) {
					mRowList.add(new VoteSectionItem("PA"));
					mRowList.addAll(body.sbsVoteList);
				} else {
					mRowList.add(new ExceptionData(body.isOutOfSBSVoteTime() ? 3 : 2, null));
				}
				mAdapter.notifyDataSetChanged();

				// contId 로 들어오면 그 곡, 아니면 아직 인증하지 않은 첫 곡을 고른다.
				VoteItem first = null;
				for (DalvetorRowModel row : mRowList) {
					if (row instanceof VoteItem && !((VoteItem) row).isAuthCompleted()) {
						VoteItem item = (VoteItem) row;
						// A requested content id wins over the first unverified song and ends the
						// search; verified songs are never chosen.
						if (mContentId >= 0 && item.equalsContentId(mContentId)) {
							first = item;
							break;
						}
						if (first == null) {
							first = item;
						}
					}
				}
				if (first != null) {
					selectVoteItem(first);
				}
			}

			@Override
			public void onError(NetworkError error) {
				mProgressView.setVisibility(View.GONE);
				DalvetorToast.show(VoteAuthRegisterActivity.this, error.getMessage());
			}
		});
	}

	private void selectVoteItem(VoteItem item) {
		// Only one vote item is flagged as selected at a time.
		if (mSelectedItem != null) {
			mSelectedItem.isSelected = false;
		}
		mSelectedItem = item;
		item.isSelected = true;
		mAdapter.notifyDataSetChanged();
		mVoteImg.setImageUrl(item.getContentImageUrl());
		// The text box is reset to the song's hashtag on every selection, which replaces anything
		// typed.
		mEditText.setText(item.getHashTag());
		showSticker();
	}

	private Sticker buildSticker() {
		// The sticker class follows the row type of the selected song, and every other type gets
		// the default sticker.
		if (mSelectedItem.getRowType() == VoteItem.TYPE_VOTE_SBS) {
			return new SBSVoteAuthSticker(mStickerView, mSelectedItem, mSelectedColor);
		}
		return new VoteAuthSticker(mStickerView, mSelectedItem, mSelectedColor);
	}

	private void showSticker() {
		if (mSelectedItem == null) {
			return;
		}
		// This screen only adds a sticker when there is none, so index 0 is the current sticker
		// and replace keeps its matrix.
		if (mStickerView.getStickerCount() > 0) {
			// 색만 바뀌면 위치/크기/회전은 그대로 둔다.
			mStickerView.setHandlingStickerAt(0);
			mStickerView.replace(buildSticker());
			return;
		}
		Sticker sticker = buildSticker();
		// The sticker is centred when it fits and pinned to the left or top when it does not: a
		// 600 px sticker in a 1080 px view gets x 240, and a 1200 px one gets 0. A view not yet
		// laid out puts it at (0, 0).
		int x = Math.max(0, (mStickerView.getWidth() - sticker.getWidth()) / 2);
		int y = Math.max(0, (mStickerView.getHeight() - sticker.getHeight()) / 2);
		mStickerView.addSticker(sticker, x, y);
	}

	private File saveVoteAuthImage() {
		int width = Math.max(1, mStickerContainer.getWidth());
		int height = Math.max(1, mStickerContainer.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Locking hides the border and zoom icon so the capture holds only the image and sticker;
		// editing resumes right after.
		mStickerView.setLocked(true);
		mStickerContainer.draw(canvas);
		mStickerView.setLocked(false);
		File folder = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File file = new File(folder, getString(R.string.streaming_image_file_format, System.currentTimeMillis()));
		// Returns null if the file write fails, and register reports that as an upload problem.
		return StickerUtils.saveImageToGallery(file, bitmap);
	}

	private void register() {
		if (mRegistering) {
			return;
		}
		if (mSelectedItem == null) {
			DalvetorToast.show(this, "인증할 투표를 선택해 주세요.");
			return;
		}
		mRegistering = true;
		mProgressView.setVisibility(View.VISIBLE);
		// The image is captured at the moment of the tap, before the asynchronous upload starts.
		final File imageFile = saveVoteAuthImage();
		if (imageFile == null) {
			failedRegister("업로드에 문제가 발생했습니다. 잠시 후, 다시 시도해주세요.");
			return;
		}
		new DalvetorImageUploader(this, imageFile.getAbsolutePath()).uploadImage(new DalvetorImageUploader.OnImageUploadListener() {
			@Override
			public void onSuccess(ArrayList<Topic.Image> uploadImageList) {
				// Only the first uploaded image is used.
				if (uploadImageList != null && !uploadImageList.isEmpty()) {
					requestRegisterChannel(uploadImageList.get(0));
				} else {
					failedRegister("업로드에 문제가 발생했습니다. 잠시 후, 다시 시도해주세요.");
				}
			}

			@Override
			public void onError() {
				failedRegister("업로드에 문제가 발생했습니다. 잠시 후, 다시 시도해주세요.");
			}
		});
	}

	/**
	 * 채널이 정해져 있지 않으면 곡과 관련된 첫 채널로 등록한다.
	 */
	private void requestRegisterChannel(final Topic.Image image) {
		// A channel passed in through the intent is used directly, without a lookup.
		if (mChannelSeq >= 0) {
			requestRegister(image, mChannelSeq);
			return;
		}
		requestApi(new StreamingChannelListApi(mSelectedItem.contentId), new OnRequestCallback<StreamingChannelListBody>() {
			@Override
			public void onResult(Response response, StreamingChannelListBody body) {
				// A missing or empty channel list fails with a message instead of registering.
				if (body != null && body.channelList != null && !body.channelList.isEmpty()) {
					requestRegister(image, body.channelList.get(0).channelSeq);
				} else {
					failedRegister("인증할 채널이 없습니다.");
				}
			}

			@Override
			public void onError(NetworkError error) {
				failedRegister(error.getMessage());
			}
		});
	}

	private void requestRegister(Topic.Image image, long channelSeq) {
		AuthInfo authInfo = new AuthInfo();
		authInfo.memberKey = DalvetorLoginManager.getMemberKey(this);
		authInfo.channelSeq = channelSeq;
		authInfo.authContentsId = mSelectedItem.contentId;
		try {
			// voteDate is parsed as a long; a missing or non-numeric value falls back to the
			// current time in milliseconds.
			authInfo.regDate = Long.valueOf(mSelectedItem.voteDate);
		} catch (Exception e) {
			authInfo.regDate = System.currentTimeMillis();
		}
		authInfo.authImgUrl = image.filePath;
		authInfo.authImgWidth = image.fileWidth;
		authInfo.authImgHeight = image.fileHeight;
		authInfo.authTypeCode = mSelectedItem.authTypeCode;
		// The comment sent is the current text box content, which starts as the song's hashtag.
		authInfo.authContent = mEditText.getText().toString();

		requestApi(new AuthRegisterApi(this, authInfo), new OnRequestCallback<AuthRegisterBody>() {
			@Override
			public void onResult(Response response, AuthRegisterBody body) {
				int status = response.getStatus();
				String message = response.getMessage();
				switch (status) {
					// Status 0 and 413 both count as success: the flag and overlay are cleared, a
					// refresh event for my auths is broadcast, and the screen closes.
					case 0:
					case 413:
						mRegistering = false;
						mProgressView.setVisibility(View.GONE);
						DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_MY_AUTH);
						DalvetorToast.show(VoteAuthRegisterActivity.this, "투표 인증이 등록되었습니다.");
						finish();
						break;
					case 414:
						// On 414 the error is shown, and the member is logged out and sent to log
						// in again; this screen stays open.
						failedRegister(TextUtils.isEmpty(message) ? "재로그인 후, 이용 가능합니다." : message);
						DalvetorLoginManager.logout(VoteAuthRegisterActivity.this);
						DalvetorLoginManager.startLogin(VoteAuthRegisterActivity.this);
						break;
					default:
						// Any other status shows the server message, or a generic one when that
						// message is empty.
						failedRegister(TextUtils.isEmpty(message) ? "일시적인 오류가 발생했습니다. 잠시 후, 다시 시도해주세요." : message);
						break;
				}
			}

			@Override
			public void onError(NetworkError error) {
				failedRegister(error.getMessage());
			}
		});
	}

	private void failedRegister(String message) {
		// Every failure path ends here, which re-enables registration and hides the overlay so the
		// user can retry.
		mRegistering = false;
		mProgressView.setVisibility(View.GONE);
		DalvetorToast.show(this, message);
	}

	private class VoteListAdapter extends DalvetorRecyclerViewAdapter<DalvetorRowModel> {

		VoteListAdapter(List<DalvetorRowModel> dataList) {
			super(dataList);
		}

		@Override
		protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
			switch (viewType) {
				case VoteItem.TYPE_VOTE_MELON_AWARDS:
					return new VoteAuthListItem(VoteAuthRegisterActivity.this);
				case VoteItem.TYPE_VOTE_SBS:
					return new SBSVoteListItem(VoteAuthRegisterActivity.this);
				case ROW_TYPE_EXCEPTION:
					return new VoteEmptyListItem(VoteAuthRegisterActivity.this);
				default:
					return new VoteSectionListItem(VoteAuthRegisterActivity.this);
			}
		}

		@Override
		public int getViewType(int position, DalvetorRowModel data) {
			// A null row falls to view type 0, which, like section rows, gets a
			// VoteSectionListItem.
			return data != null ? data.getRowType() : 0;
		}
	}

	private class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.list_item_streaming_auth_color_grid, parent, false);
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			final VoteAuthColorItem item = mColorList.get(position);
			com.brametro.dalvetor.v2.topic.streaming.ui.RoundLayout colorView = holder.itemView.findViewById(R.id.color_circle_view);
			colorView.setInnerColor(item.color);
			// Both states use the same colour; selection is shown through setSelect.
			colorView.setSelectedInnerColor(item.color);
			colorView.setSelect(item.isSelected);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one colour is flagged as selected; the old flag is cleared before the
					// new one is set.
					if (mSelectedColor != null) {
						mSelectedColor.isSelected = false;
					}
					item.isSelected = true;
					mSelectedColor = item;
					notifyDataSetChanged();
					// The sticker is rebuilt with the new colour and stays where the user placed
					// it.
					showSticker();
				}
			});
		}

		@Override
		public int getItemCount() {
			return mColorList.size();
		}
	}
}
