/*
 * Lays out hashtag chips in stacked horizontal rows inside a vertical LinearLayout, with a "#"
 * label and an EditText kept at the end of the last row for typing. Typed text is committed by
 * space, comma or Enter through insertTagData, which validates it, turns it into a chip, decides
 * row wrapping from measured widths against mWidth, and re-attaches the input field. Backspace on
 * an empty field first selects the last chip and a second backspace deletes the selected chips,
 * after which refreshPosAllTagViews pulls chips up from following rows. mHashTagList mirrors the
 * chips while mLineIndex tracks the last row, and mWidth stays 0 until the first layout pass, so
 * wrapping decisions need the view to have been laid out.
 */
package com.brametro.dalvetor.v2.topic.post.hashtag;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.widget.MelonToast;
import com.brametro.dalvetor.v2.topic.data.Topic.HashTag;

import java.util.ArrayList;

import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * Each row is a child LinearLayout tagged with its index; in WRITE mode the row at mLineIndex also
 * holds the "#" label and the input field after its chips.
 */
public class HashTagView extends LinearLayout {

	private static final String LOG_TAG = "HashTagView";

	private Context mContext = null;

	/**
	 * READ_ONLY stops attachInputFiled from creating a field; the constructor has already attached
	 * one, so setMode affects only later attachments.
	 */
	public enum Mode {
		WRITE, READ_ONLY
	}

	/**
	 * Receives the field text on each change that is not a space or comma commit and differs from
	 * the last text passed on.
	 */
	public interface TagDataListener {
		public void onData(String sInputTag);
	}

	/**
	 * onAddTag fires after a typed tag is placed; onRemoveTag fires from delTagData even when no
	 * matching entry was in the list.
	 */
	public interface InputDataListener {
		public void onAddTag(String sTag);
		public void onRemoveTag(String sTag);
	}

	// tag data
	private ArrayList<HashTag> mHashTagList = null;

	/**
	 * Set in onLayout and 0 before it, so before the first layout every width comparison treats a
	 * chip as too wide for a row.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Starts at -1 so the first addNewLine makes it 0; it equals the last row's child index
	 * because rows are appended at the end and only the last one is removed.
	 */
	private int mLineIndex = -1;
	/**
	 * Entries are matched as substrings of the input, not as whole tags.
	 */
	private ArrayList<String> mBannedTagList = new ArrayList<>();

	/**
	 * Static slack subtracted from mWidth in the wrap checks, reset to 0 by every initView.
	 */
	private static int BLANK_ALLOW_WIDTH = 0;
	/**
	 * Caps both the field's LengthFilter and the validation in insertTagData, where one extra
	 * character is allowed when the tag contains '#'.
	 */
	private static int MAX_LENGTH = 30;

	private EditText mEditText = null;

	private TextView mSharpText = null;

	private TagDataListener mTagDataListener;

	private InputDataListener mInputDataListener;

	public HashTagView(Context context) {
		this(context, null);
	}

	public HashTagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HashTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Records the laid-out size before delegating so later wrap checks can compare against it.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mWidth = getWidth();
		mHeight = getHeight();

		Log.d(LOG_TAG, "mWidth : " + mWidth);
		Log.d(LOG_TAG, "mHeight : " + mHeight);

		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Shared by the input field, this container and every chip; Enter or Space commits the text of
	 * the view that received the key, and DEL returns deleteTagData's result, which consumes the
	 * key only when chips were deleted.
	 */
	private OnKeyListener mInputKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.d(LOG_TAG, "keyCode : " + keyCode);
			Log.d(LOG_TAG, "event : " + event);

			// Acting on ACTION_DOWN alone handles each press once instead of again on key release.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_SPACE:
						String sInputTag = ((EditText) v).getText().toString();

						Log.d(LOG_TAG, "sInputTag : " + sInputTag);
						insertTagData(sInputTag);

						break;

					case KeyEvent.KEYCODE_DEL:
						Log.d(LOG_TAG, "keycode_back!!");
						return deleteTagData();
				}
			}

			return false;
		}
	};

	/**
	 * A row must exist before attachInputFiled runs, because it adds the "#" label and field to
	 * getCurLine and does nothing when that is null.
	 */
	private void initView(Context context) {
		this.mContext = context;

		mHashTagList = new ArrayList<>();

		BLANK_ALLOW_WIDTH = 0;

		setMinimumHeight(Utillities.dpToPx(mContext, 22));
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		addNewLine();
		attachInputFiled(true);
	}

	private Mode mMode = Mode.WRITE;

	/**
	 * Stores the chip text, which includes the '#' prefix added by generateTagView.
	 */
	private void saveTagData(String sTag) {
		if (mHashTagList == null)
			mHashTagList = new ArrayList<>();

		mHashTagList.add(new HashTag(sTag));
	}

	/**
	 * Removes only the first entry that equalsHashTag matches, so duplicates would need one call
	 * each.
	 */
	private void delTagData(String sTag) {
		if (mHashTagList == null) return;

		int targetPos = -1;

		int listSize = mHashTagList.size();
		for (int i = 0; i < listSize; i++) {
			if (mHashTagList.get(i).equalsHashTag(sTag)) {
				targetPos = i;
				break;
			}
		}

		if (targetPos != -1) mHashTagList.remove(targetPos);

		if (mInputDataListener != null) mInputDataListener.onRemoveTag(sTag);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public ArrayList<HashTag> getAllTagData() {
		return mHashTagList;
	}

	/**
	 * Each row is 22dp high with a 7dp bottom margin; the pre-increment tags the first row with 0,
	 * the next with 1, and so on.
	 */
	private void addNewLine() {
		LinearLayout subView = null;

		Log.d(LOG_TAG, "addNewLine()");

		int DEFAULT_SUBVIEW_HEIGHT = Utillities.dpToPx(mContext, 22);

		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DEFAULT_SUBVIEW_HEIGHT);
		ll2.setMargins(0, 0, 0, Utillities.dpToPx(mContext, 7));

		subView = new LinearLayout(mContext);
		subView.setOrientation(LinearLayout.HORIZONTAL);
		subView.setLayoutParams(ll2);
		subView.setBackgroundColor(Color.WHITE);
		subView.setGravity(Gravity.TOP);
		subView.setTag(++mLineIndex);

		addView(subView);
	}

	private void removeCurLine() {
		// Post-decrement removes the row at the old index and then points mLineIndex at the row
		// above.
		removeViewAt(mLineIndex--);
	}

	//TagView를 가지고 있는 LinearLayout을 가지고 온다.
	private LinearLayout getCurLine() {
		// Returns null when mLineIndex is past the last child, which callers such as
		// attachInputFiled and detachInputField check for.
		return (LinearLayout) getChildAt(mLineIndex);
	}

	//TagView를 가지고 있는 index 로 LinearLayout을 가지고 온다.
	private LinearLayout getLine(int pos) {
		// getChildAt returns null for an out-of-range index, so a missing row yields null rather
		// than an exception.
		View view = getChildAt(pos);
		if (view != null) {
			return (LinearLayout) view;
		}

		return null;
	}

	public boolean insertTagData(String sInputTag) {
		// Typed and key-driven commits always re-attach the input field after placing the chip.
		return insertTagData(sInputTag , true);
	}

	/**
	 * TAG 입력(입력창에서)
	 */
	public boolean insertTagData(String sInputTag, boolean _isShowInputFiled) {

		// Null or empty input is rejected with no message.
		if(TextUtils.isEmpty(sInputTag)) {
			return false;
		}

		String sOriginTag = sInputTag;
		// Spaces are removed anywhere, so "my tag" becomes "mytag"; sOriginTag keeps the raw text
		// for the lone-"#" check below.
		sInputTag = sInputTag.replaceAll(" ", "");

		// 입력태그 길이 검사
		int iInputTagLength = sInputTag.length();
		// A '#' anywhere raises the limit by one: "#" plus 30 characters (31) passes, while 31
		// characters with no '#' fail.
		int iMaxLenCnt = MAX_LENGTH + (sInputTag.contains("#")? 1 : 0);

		for(int i=0; i<iInputTagLength; i++) {
			// A high surrogate marks a character outside the Basic Multilingual Plane, such as
			// most emoji, so any such character rejects the tag.
			if (Character.isHighSurrogate(sInputTag.charAt(i))) {
				MelonToast.makeText(mContext, getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
	        	return false;
	        }
		}
		
		if (iInputTagLength > iMaxLenCnt) {
			MelonToast.makeText(mContext, getResources().getString(R.string.hashtag_maxlength_msg), Toast.LENGTH_SHORT).show();
			
			// Posting defers the keyboard and focus request until the current event has finished,
			// the same thing showKeyboard does.
			new Handler().post(new Runnable(){
		        @Override
		        public void run(){
		    		if( null != mEditText ) {
		    			InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE); 
		    			imm.showSoftInput(mEditText, 0);
		    	    	mEditText.requestFocus();
		    		}
		        }
			});
			
			return false;
		}

		// Substring test, so a banned entry "abc" also rejects "xabcx".
		for (String bannedTag : mBannedTagList) {
			if (sInputTag.contains(bannedTag)) {
				MelonToast.makeText(mContext, getResources().getString(R.string.hashtag_banned_tag_msg), Toast.LENGTH_SHORT).show();
				showKeyboard();
				return false;
			}
		}
		
		// Rejects text equal to a stored tag as judged by equalsHashTag.
		for(HashTag hashTag : mHashTagList) {
	    	if(hashTag.equalsHashTag(sInputTag)) {
	    		MelonToast.makeText(mContext, "이미 입력한 태그입니다.", Toast.LENGTH_SHORT).show();
	    		return false;
	    	}
	    }

		// Input that trims to a lone "#" only clears the field and creates no chip.
		if (sOriginTag.isEmpty() || sOriginTag.trim().equalsIgnoreCase("#")) {
			mEditText.setText("");
			return false;
		}

		// 현재 inputfield remove
		detachInputField();

		// 현재 입력된 데이타를 typing view화 함.
		View tagView = generateTagView(sInputTag);

		int lineWidth = getLineTagsWidth(mLineIndex);
		int tagViewWidth = getTagViewWidth(tagView);

		Log.d(LOG_TAG, "width : " + tagViewWidth);

		// 라인 총 길이가 전체길이보다 long => 라인 추가
		if ((lineWidth + tagViewWidth) > (mWidth - BLANK_ALLOW_WIDTH)) {
			// 해당라인에 태그가 한개도 없으면 한줄 추가하면 안됨.
			if (getCurLineTagConunt() > 0) {
				// Reached only when the current line holds a tag besides the "#" view.
				addNewLine();
			}
		}

		// 새 라인에 데이타 입력.
		addTagView(tagView);

		// A chip at least as wide as a row fills it alone, so the next row is opened; otherwise
		// 28dp or less of remaining space also opens one for the field.
		if (tagViewWidth >= (mWidth - BLANK_ALLOW_WIDTH)) {
			// 한줄 윙여료 이면 한줄추가
			addNewLine();
		} else {
			// The just-added chip has not been laid out, so its getWidth is 0 inside
			// getCurLineTagsWidth and tagViewWidth is added to count it.
			if ((mWidth - (getCurLineTagsWidth() + tagViewWidth)) <= Utillities.dpToPx(mContext, 28)) {
				addNewLine();
			}
		}

		// input field add
		if(_isShowInputFiled) attachInputFiled(true);

		// The listener is told only after the chip has been placed and the field re-attached.
		if( null != mInputDataListener ) {
			mInputDataListener.onAddTag(sInputTag);
		}
		
		return true;
	}
	
	/**
	 * new Handler() binds to the calling thread's looper, so this must be called on a thread with
	 * a looper, normally the UI thread.
	 */
	public void showKeyboard() {
		new Handler().post(new Runnable(){
	        @Override
	        public void run(){
	    		if( null != mEditText ) {
	    			InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE); 
	    			imm.showSoftInput(mEditText, 0);
	    	    	mEditText.requestFocus();
	    		}
	        }
		});
	}

	/**
	 * Returns null while the field is detached, for example in READ_ONLY mode.
	 */
	public EditText getCurrentInputField() {
		return mEditText;
	}

	/**
	 * Places chips from plain strings without the validation insertTagData applies and without
	 * calling onAddTag; each chip is stored through addTagView.
	 */
	public void insertTagAllData(ArrayList<String> arrTagList) {
		if (arrTagList == null || arrTagList.isEmpty()) return;

		// current input filed 지움.
		detachInputField();

		// Tracked locally because the new chips are not laid out yet; it starts at 0 whatever the
		// current row already holds.
		int lineWidth = 0;
		String szTag = null;
		for (int i = 0; i < arrTagList.size(); i++) {
			szTag = arrTagList.get(i);

			// 현재 입력된 데이타를 typing view화 함.
			View tagView = generateTagView(szTag);

			int tagViewWidth = getTagViewWidth(tagView);

			Log.d(LOG_TAG, "width : " + tagViewWidth);

			// 라인 총 길이가 전체길이보다 long => 라인 추가
			if ((lineWidth + tagViewWidth) > (mWidth - BLANK_ALLOW_WIDTH)) {
				// 해당라인에 태그가 한개도 없으면 한줄 추가하면 안됨.
				if ( (getCurLineTagConunt() + 1) > 0) {
					addNewLine();
					lineWidth = 0;
				}
			}

			// 새 라인에 데이타 입력.
			addTagView(tagView);

			if (tagViewWidth >= (mWidth - BLANK_ALLOW_WIDTH)) {
				// 한줄 윙여료 이면 한줄추가
				addNewLine();
				lineWidth = 0;
			}

			// Example at density 3: a 200px chip plus its 7dp (21px) margin adds 221px.
			lineWidth = lineWidth + tagViewWidth + Utillities.dpToPx(mContext, 7);
			invalidate();
		}

		// Opens a fresh row when 28dp or less remains after the last chip, leaving room for the
		// field.
		if ((mWidth - lineWidth) <= Utillities.dpToPx(mContext, 28)) {
			addNewLine();
		}

		// input field add
		attachInputFiled(true);
		
		showKeyboard();
	}
	
	/**
	 * Same placement as insertTagAllData but keeps each HashTag's type, so fixed tags show greyed
	 * and cannot be tapped.
	 */
	public void insertTags(ArrayList<HashTag> arrTagList) {
		
		if (arrTagList == null || arrTagList.isEmpty()) return;

		// current input filed 지움.
		detachInputField();

		int lineWidth = 0;
		HashTag taghash = null;
		for (int i = 0; i < arrTagList.size(); i++) {
			taghash = arrTagList.get(i);

			// 현재 입력된 데이타를 typing view화 함.
			View tagView = generateTagView(taghash.hashTag, taghash.type);

			int tagViewWidth = getTagViewWidth(tagView);

			// 라인 총 길이가 전체길이보다 long => 라인 추가
			if ((lineWidth + tagViewWidth) > (mWidth - BLANK_ALLOW_WIDTH)) {
				// 해당라인에 태그가 한개도 없으면 한줄 추가하면 안됨.
				if ( (getCurLineTagConunt() + 1) > 0) {
					addNewLine();
					lineWidth = 0;
				}
			}

			// 새 라인에 데이타 입력.
			addTagView(tagView);

			if (tagViewWidth >= (mWidth - BLANK_ALLOW_WIDTH)) {
				// 한줄 윙여료 이면 한줄추가
				addNewLine();
				lineWidth = 0;
			}

			lineWidth = lineWidth + tagViewWidth + Utillities.dpToPx(mContext, 7);
			invalidate();
		}

		if ((mWidth - lineWidth) <= Utillities.dpToPx(mContext, 28)) {
			addNewLine();
		}

		// addTagView has already stored plain copies; replacing the list leaves it holding exactly
		// arrTagList's entries, with their types.
		mHashTagList.clear();
		mHashTagList.addAll(arrTagList);
		
		// input field add
		attachInputFiled(true);
		
		showKeyboard();
	}

	/**
	 * Returns true only when selected chips were deleted; false lets the field handle the
	 * backspace as normal text editing.
	 */
	private boolean deleteTagData() {
		if (getSelectedTagCount() > 0) {
			// 선택 태그가 있음.
			deleteTag();
			return true;
		}

		// 선택 태그 없음.

		// edittext에 글자가 있음.
		if (mEditText != null && !mEditText.getText().toString().isEmpty()) {
			return false;
		}

		// edittext도 비었음.
		// current tag line 확인. 마지막 태그view를 찾음.
		View lastTagView = getCurLine().getChildAt(getCurLine().getChildCount() - 3);
		if (lastTagView != null) {
			Object obj = lastTagView.getTag();
			// Fixed tags are never selected here, so backspace stops at them.
			if(obj != null && obj instanceof HashTag && ((HashTag)obj).type == HashTag.TYPE_FIXED) {
				return false;
			}

			setSelectedTag(lastTagView, true);
		} else {
			// The previous row holds no "#" or field, so its last child is taken as the last chip.
			LinearLayout llCur = getLine(mLineIndex - 1);
			if (llCur != null) {
				lastTagView = llCur.getChildAt(llCur.getChildCount() - 1);
				Object obj = lastTagView.getTag();
				if(obj != null && obj instanceof HashTag && ((HashTag)obj).type == HashTag.TYPE_FIXED) {
					return false;
				}

				setSelectedTag(lastTagView, true);
			}
		}

        // 강제 포커스
		showKeyboard();

		return false;
	}

	/**
	 * Order matters: chips are removed first, then rows are reflowed, then the field is restored
	 * on the current row if needed.
	 */
	private void deleteTag() {
		removeSelectedTagViews();

		// 위의 라인의 남은 공간과 다음 라인의 태그뷰의 첫번째뷰(inputfield포한) 비교해서 전체 라인 유동적 배치 작업.
		refreshPosAllTagViews();

		// current line에 tag 가 남아 있는지 확인
		if (getCurLine().getChildCount() - 2 == 0) {
			// current line에 field 없으면 하나가 있어야 하므로 add
			if (mLineIndex > 0) {
				detachInputField();
				attachInputFiled(false);
			}
		}

		showKeyboard();
	}

	/**
	 * Builds a new EditText on each call and appends it after the "#" label; nothing is added in
	 * READ_ONLY mode or when there is no current row.
	 */
	private void attachInputFiled(boolean isShowSharp) {
		if(mMode != Mode.READ_ONLY && getCurLine() != null) {
			int DEFAULT_EDITTEXT_HEIGHT = ViewGroup.LayoutParams.MATCH_PARENT;
			EditText edittext = new EditText(mContext);
			edittext.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DEFAULT_EDITTEXT_HEIGHT));
			edittext.setMinWidth(Utillities.dpToPx(mContext, 80));
			edittext.setTextSize(13);
			edittext.setTextColor(0xFF505050);
			edittext.setSingleLine();
			// Typing is capped at MAX_LENGTH characters, the same cap insertTagData checks
			// against.
			edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_LENGTH)});
			edittext.setInputType(208);
			edittext.setGravity(Gravity.CENTER_VERTICAL);
			edittext.setBackgroundColor(Color.WHITE);
			edittext.setIncludeFontPadding(false);
			edittext.setPadding(0, 0, Utillities.dpToPx(mContext, 5), 0);

			edittext.addTextChangedListener(new TextWatcher() {
				// Holds the last text passed on, so a repeated callback with unchanged text
				// returns early.
				String tempData = "";

				@Override
				public void onTextChanged(CharSequence s, int start, int _before, int _count) {
					LocalLog.d("cvrt", "insertTagData : " + s + " , " + _count);

					// The max-length toast appears once per field; the flag is cleared when a new
					// field is attached.
					if (s.length() >= MAX_LENGTH) {
						if (!isMaxLengthToast) {
							MelonToast.makeText(mContext, getResources().getString(R.string.hashtag_maxlength_msg), Toast.LENGTH_SHORT).show();
							isMaxLengthToast = true;
						}
					}

					// space 입력중이면.
					if(s.toString().contains(" ")) {
						if(!insertTagData(s.toString().trim()) && edittext.length() > 0) {
							edittext.setText(edittext.getText().subSequence(0, edittext.length()-1).toString());
							edittext.setSelection(edittext.length());
						}
					} else if(s.toString().contains(",")) {
						if(!insertTagData(s.toString().substring(0, s.toString().length()-1)) && edittext.length() > 0) {
							edittext.setText(edittext.getText().subSequence(0, edittext.length()-1).toString());
							edittext.setSelection(edittext.length());
						}
					} else {
						if(tempData.equals(s.toString())) return;

						// While a chip is selected, emptying the field restores the previous text
						// and deletes the selected chips; any other edit clears the selection.
						if( 0 < getSelectedTagCount()) {
							if (s.length() < 1) {
								mEditText.setText(tempData);
								deleteTag();
								return;
							}

							unSelectAllTagView();
						}

						if(mTagDataListener != null)
							mTagDataListener.onData(s.toString());

						tempData = s.toString();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

            edittext.setOnKeyListener(mInputKeyListener);
			setOnKeyListener(mInputKeyListener);

			// A single "#" label is reused and moved onto whichever row is current.
			if(mSharpText == null) {
				mSharpText = new TextView(mContext);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						Utillities.dpToPx(mContext, 22));
				ll.setMargins(Utillities.dpToPx(mContext, 3), 0, 0, 0);
				mSharpText.setLayoutParams(ll);
				mSharpText.setTextColor(0xFF505050);
                mSharpText.setSingleLine();
				mSharpText.setMaxLines(1);
				mSharpText.setTextSize(13);
				mSharpText.setGravity(Gravity.CENTER_VERTICAL);
				mSharpText.setText("#");
				mSharpText.setEllipsize(TextUtils.TruncateAt.END);
				getCurLine().addView(mSharpText);
			} else {
				if (mSharpText.getParent() != null && mSharpText.getParent() instanceof LinearLayout) {
					((LinearLayout)mSharpText.getParent()).removeView(mSharpText);
					getCurLine().addView(mSharpText);
				}
			}

			edittext.requestFocus();
			getCurLine().addView(edittext);

			mEditText = edittext;

			// A fresh field starts with the max-length toast allowed again.
			isMaxLengthToast = false;
		}
    }

	private boolean isMaxLengthToast = false;

	/**
	 * Only the current row is searched; each EditText found is removed and mEditText is set to
	 * null.
	 */
	private void detachInputField() {
		if(getCurLine() == null) return;

		int nChildCount = getCurLine().getChildCount();

		Log.d(LOG_TAG, "count : " + nChildCount);

		for (int i = 0 ; i < nChildCount; i++) {
			View view = getCurLine().getChildAt(i);
			if (view instanceof EditText) {
				getCurLine().removeViewAt(i);
				mEditText = null;
			}
		}
	}

	/**
	 * Appends to the current row and stores the chip's displayed text, "#" prefix included.
	 */
	private void addTagView(View tagView) {
		if(getCurLine() == null) return;

		getCurLine().addView(tagView);

		saveTagData(((TextView)tagView).getText().toString());
	}

	//current Line에 없을 수 있으므로 line index를 받아서 처리한다.
	private void addTagView(View tagView, int lineIndex) {
		LinearLayout llLine = (LinearLayout) getChildAt(lineIndex);
		if(llLine == null) return;

		llLine.addView(tagView);

		saveTagData(((TextView)tagView).getText().toString());
	}

	//current Line에 없을 수 있으므로 line index, child index를 받아서 처리한다.
	private void removeTagView(int lineIndex, int childIndex) {
		LinearLayout llLine = (LinearLayout) getChildAt(lineIndex);
		if(llLine == null) return;

		delTagData(((TextView)llLine.getChildAt(childIndex)).getText().toString());
		llLine.removeViewAt(childIndex);
	}

	/**
	 * Scans every row; each selected TextView is removed and its text dropped from mHashTagList,
	 * which also notifies onRemoveTag.
	 */
	private void removeSelectedTagViews() {
		int nLineCount = getChildCount();
		for(int i = 0; i < nLineCount; i ++) {
			LinearLayout line = (LinearLayout) getChildAt(i);

			int nChildCount = line.getChildCount();

			for (int k = 0 ; k < nChildCount; k++) {
				View view = line.getChildAt(k);
				if (view instanceof TextView) {
					TextView v = (TextView) view;

					if(v.isSelected()) {
						// delete tag
						line.removeViewAt(k);
						delTagData(v.getText().toString());
					}
				}
			}
		}
	}

	private TextView generateTagView(String sTag) {
		// Type 0 is the default for typed tags.
		return generateTagView(sTag, 0);
	}

	private TextView generateTagView(String sInputTag, int type) {

		// Adds "#" unless one is present anywhere, so "abc" shows "#abc", while the view's HashTag
		// tag keeps the text without the prefix.
		String sTagName = sInputTag.contains("#") ? sInputTag : "#" + sInputTag;
		
		int DEFAULT_TAG_HEIGHT = Utillities.dpToPx(mContext, 22);

		// Inflated without a parent, so the layout params set next are the only ones the chip has:
		// full row height and a 7dp right margin.
		final LoenTextView tagView = (LoenTextView) LayoutInflater.from(mContext).inflate(R.layout.layout_hashtag_item, null, false);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		ll.setMargins(0, 0, Utillities.dpToPx(mContext, 7), 0);
		tagView.setLayoutParams(ll);
		tagView.setText(sTagName);
		tagView.setBackgroundResource(R.drawable.bg_hashtag_nor);

		tagView.setOnKeyListener(mInputKeyListener);

		// Fixed chips get a lighter colour and no click listener, so a tap cannot select them.
		if(type == HashTag.TYPE_FIXED) {
			tagView.setTextColor(0xffA4A4A4);
		} else {
			tagView.setTextColor(0xff707070);

			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This chip's selection is cleared by unSelectAllTagView first, so the toggle
					// that follows evaluates to selecting it.
					unSelectAllTagView();
					setSelectedTag(tagView, tagView.isSelected() ? false : true);
				}
			});
		}

		tagView.setTextColor(type == HashTag.TYPE_FIXED ? 0xffA4A4A4 : 0xff707070);
		tagView.setTag(new HashTag(sInputTag, type));
	
		return tagView;
	}
	
	private int getTagViewWidth(View tagView) {
		if(tagView == null) return 0;
		
		// UNSPECIFIED gives the chip's natural width, usable before it has been laid out.
		tagView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return tagView.getMeasuredWidth();
	}
	
	/**
	 * Sums laid-out widths of all TextView children, which include the "#" label and the EditText,
	 * plus 7dp per child. Example at density 3: chips 200 and 150 with a 30px "#" give 380 + 3 ×
	 * 21 = 443.
	 */
	private int getLineTagsWidth(int nLineIndex) {
		LinearLayout line = (LinearLayout) getChildAt(nLineIndex);
		
		if(line == null) return 0;
		
		int lineAllTagsWidth = 0;
	
		int nChildCount = line.getChildCount();
		for (int k = 0 ; k < nChildCount; k++) {
			View view = line.getChildAt(k);
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				lineAllTagsWidth += tv.getWidth();
			}
		}
	
		lineAllTagsWidth += Utillities.dpToPx(mContext, 7) * nChildCount;
	
		Log.d(LOG_TAG, "all tagviews width : " + lineAllTagsWidth);
	
		return lineAllTagsWidth;
	}
	
	private int getCurLineTagsWidth() {
		LinearLayout line = getCurLine();
		
		if(line == null) return 0;
		
		int lineAllTagsWidth = 0;
	
		int nChildCount = line.getChildCount();
		for (int k = 0 ; k < nChildCount; k++) {
			View view = line.getChildAt(k);
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				lineAllTagsWidth += tv.getWidth();
			}
		}
	
		lineAllTagsWidth += Utillities.dpToPx(mContext, 7) * nChildCount;
	
		Log.d(LOG_TAG, "cur all tagviews width : " + lineAllTagsWidth);
	
		return lineAllTagsWidth;
	}

	/**
	 * Counts selected TextViews across all rows, so a selection on an earlier row also counts.
	 */
	private int getSelectedTagCount() {
		int nSelectedTagViewCount = 0;
		int nLineCount = getChildCount();
		for(int i = 0; i < nLineCount; i ++) {
			LinearLayout line = (LinearLayout) getChildAt(i);
	
			int nChildCount = line.getChildCount();
	
			for (int k = 0 ; k < nChildCount; k++) {
				View view = line.getChildAt(k);
				if (view instanceof TextView) {
					TextView tagView = (TextView) view;
	
					boolean isSelected = tagView.isSelected();
					if(isSelected) nSelectedTagViewCount ++;
				}
			}
		}
	
		return nSelectedTagViewCount;
	}

	/**
	 * Skips the "#" label and the field so only chips are reset.
	 */
	private void unSelectAllTagView() {
		int nLineCount = getChildCount();
		for(int i = 0; i < nLineCount; i ++) {
			LinearLayout line = (LinearLayout) getChildAt(i);

			int nChildCount = line.getChildCount();
			for (int k = 0 ; k < nChildCount; k++) {
				if(line.getChildAt(k) == mSharpText) continue;

				View view = line.getChildAt(k);
				if(view instanceof  EditText) continue;

				if (view instanceof TextView) {
					setSelectedTag((TextView)view, false);
				}
			}
		}
	}

	/**
	 * Selecting also replaces the input field with a new one on the current row so focus returns
	 * to typing; deselecting restores the normal background.
	 */
	private void setSelectedTag(View view, boolean isSelected) {
		if(mSharpText != null && view.equals(mSharpText)) return;
		
		view.setSelected(isSelected);

		if (view.isSelected()) {
			view.setBackgroundResource(R.drawable.bg_hashtag_delete);
			detachInputField();
			attachInputFiled(false);
		} else {
			view.setBackgroundResource(R.drawable.selector_hashtag_view);
		}

		if(view instanceof TextView)
			((TextView) view).setTextColor(isSelected ? Color.WHITE : 0xff707070);
	}

	private int getCurLineTagConunt() {
		// Subtracts one for the "#" label so the result counts the row's other children.
		return getCurLine().getChildCount() - 1;
	}

	/**
	 * For each row, repeatedly pulls the next row's first child up while it fits with the slack
	 * strictly below mWidth, or while the row is empty and the item alone is at least a full row.
	 * Example: mWidth 1000, row 700, first item 250 gives 950 < 1000 and moves up; a following 100
	 * gives 1050 and stops.
	 */
	public void refreshPosAllTagViews() {
		int nLineCount = getChildCount();
		for(int i = 0; i < nLineCount; i ++) {
			int lineAllTagsWidth = getLineTagsWidth(i);

			for(;;) {
				Log.d(LOG_TAG, "lineAllTagsWidth : " + lineAllTagsWidth);

				LinearLayout nextLine = getLine(i + 1);
				if(nextLine != null) {
					View firstTagItem = nextLine.getChildAt(0);
					int firstTagWidth = getTagViewWidth(firstTagItem);

					if((firstTagWidth > 0 && (lineAllTagsWidth + firstTagWidth + BLANK_ALLOW_WIDTH) < mWidth) ||
							(lineAllTagsWidth == 0 && (firstTagWidth >= mWidth))) {
						// 현재 라인으로 올림.
						if(firstTagItem.equals(mSharpText)) {
							detachInputField();
							removeCurLine();
							attachInputFiled(false);
						}
						else if (firstTagItem instanceof TextView) {
							TextView tagview = (TextView) firstTagItem;

							// 첫번째 데이터 지움.
							nextLine.removeViewAt(0);

							// 이전라인에 첫번째 데이터 추가
							getLine(i).addView(tagview);
						}

						// Adds only the measured width, without the 7dp margin counted by
						// getLineTagsWidth.
						lineAllTagsWidth += firstTagWidth;
					} else {
						break;
					}
				} else {
					break;
				}
			}
		}

	}

	public void setOnTagDataListener(TagDataListener listener) {
		mTagDataListener = listener;
	}

	public void setOnInputDataListener(InputDataListener listener) {
		mInputDataListener = listener;
	}
	
	/**
	 * A null argument leaves the previous list in place; otherwise the given list is used by
	 * reference.
	 */
	public void setBannedHashTagList(ArrayList<String> lstBannedTag) {
		if (lstBannedTag != null) {
			mBannedTagList = lstBannedTag;
		}
	}

	/**
	 * Commits any pending text; returns false only when that text is rejected, and true when there
	 * is no field or it is empty.
	 */
	public boolean onComplete() {
		// null 처리
		if( null == mEditText ) return true;

		// 현재 입력 된 값 있으면 확인
		String sInputTag = mEditText.getText().toString();
		if (sInputTag.length() >= 1) {
			boolean isInput = insertTagData(sInputTag);
			if( !isInput ) {
				// 사용할 수 없는 태그 이므로 무시 함.
				return false;
			}
		}

		return true;
	}

}
