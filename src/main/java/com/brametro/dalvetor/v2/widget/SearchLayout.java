/*
 * Wraps a SearchTextView and a clear button into one search box that manages the hint, the clear
 * button and the soft keyboard. buildComponents inflates the layout and wires three listeners.
 * Focus changes on the text go first to any listener stored through setOnFocusChangeListener, then
 * show or hide the keyboard. A text watcher shows the clear button only while there is text, and
 * the clear button empties the text. The last hint passed to setSearchHint is kept in strHint and
 * put back whenever the text is cleared or left empty.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametro.dalvetor.R;

import loen.support.ui.widget.LoenButton;

public class SearchLayout extends RelativeLayout {

	private LayoutInflater mInflater = null;
	/**
	 * Receives focus changes of the inner text view, not of this layout; it is set through the
	 * overridden setOnFocusChangeListener.
	 */
	private OnFocusChangeListener mFocusChangeListener;
	private String strHint = "";
	private SearchTextView mSearchText;
	private LoenButton mBtnClear;
	private Context mContext;

	public SearchLayout(Context context) {
		super(context);
		mContext = context;
		buildComponents();
	}

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		buildComponents();
	}

	public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		buildComponents();
	}

	void buildComponents() {

		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		mInflater = (LayoutInflater) this.getContext()
				.getSystemService("layout_inflater");
		mInflater.inflate(R.layout.widget_search_edittext, this, true);

		mSearchText = (SearchTextView) this.findViewById(R.id.txt_search);
		mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The external listener runs before the keyboard is shown or hidden.
				if (mFocusChangeListener != null)
					mFocusChangeListener.onFocusChange(v, hasFocus);

				if (hasFocus) {
					searchWordShowKeyboard();
				} else {
					searchWordHideKeyboard();
				}

			}
		});

		mBtnClear = (LoenButton) this.findViewById(R.id.btn_clear);
		// Starts hidden; the watcher added in showHideClearButton makes it visible once text is
		// entered.
		mBtnClear.setVisibility(INVISIBLE);

		clearText();
		showHideClearButton();
	}

	/**
	 * 검색어 없을경우 메세지 셋팅 
	 * @param _word
	 */
	public void setSearchHint(String _word) {
		if (mSearchText != null)
			mSearchText.setHint(_word);

		strHint = _word;
	}

	/**
	 * 검색어 삭제  
	 */
	void clearText() {
		mBtnClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text also fires the watcher, which hides this button again.
				mSearchText.setText("");
				mSearchText.setHint(strHint);
			}
		});
	}

	/**
	 * 검색어 삭제 버튼 보임 여부 설정 
	 * 입력할때만 보이게 
	 */
	void showHideClearButton() {
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start,
					int before, int count) {

				// For example, typing one letter gives length 1 and shows the button, and deleting
				// it gives length 0 and hides it.
				if (text.length() > 0) {
					mBtnClear.setVisibility(VISIBLE);
				} else {
					mBtnClear.setVisibility(INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 검색 키보드 내림  
	 */
	public void searchWordHideKeyboard() {

		if (mSearchText != null) {

			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// The keyboard is hidden and the hint restored only when the input method manager
			// reports it is active; otherwise nothing changes.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);

				// 검색어가 비어 있으면 힌트 복원
				if(TextUtils.isEmpty(mSearchText.getText().toString())) {
					mSearchText.setHint(strHint);
				}
			}
		}
	}

	/**
	 * 검색 키보드 올림
	 */
	public void searchWordShowKeyboard() {

		if (mSearchText != null) {

			// 딜레이 후 포커스 및 키보드 표시
			Handler hd = new Handler();
			// Focus and the forced keyboard are requested 300 ms later on the calling thread,
			// which must have a Looper for new Handler() to work.
			hd.postDelayed(new Runnable() {

				@Override
				public void run() {

					mSearchText.requestFocus();

					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mSearchText,
							InputMethodManager.SHOW_FORCED);
				}
			}, 300);
		}
	}

	/**
	 * 검색어 불러오기
	 */
	public String getSearchKeyword() {

		if (mSearchText != null) {
			return mSearchText.getText().toString();
		}

		// Returns null only when the text view was not found in the inflated layout.
		return null;
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		if (mSearchText != null)
			mSearchText.setOnEditorActionListener(listener);
	}

	/**
	 * 자동 서제스트 드롭다운 세로 오프셋
	 * @param offset
	 */
	public void setDropDownVerticalOffset(int offset) {

		if (mSearchText != null) {
			mSearchText.setDropDownVerticalOffset(offset);
		}
	}

	/**
	 * 자동 서제스트 세팅
	 * @param adapter
	 */
	public void setAdapter(ArrayAdapter<?> adapter) {
		if (mSearchText != null) {
			mSearchText.setAdapter(adapter);
		}
	}

	/**
	 * 검색어 근접 단어 서제스트 
	 * @param watcher text changed listener
	 */
	public void addTextChangedListener(TextWatcher watcher) {
		if (mSearchText != null) {
			mSearchText.addTextChangedListener(watcher);
		}
	}

	/**
	 * onfocus change listener
	 * @param listener
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		// Overrides the View method, so the layout itself never gets this listener. It is only
		// stored here and later called from the inner text view's focus handler.
		if (mSearchText != null) {
			mFocusChangeListener = listener;
		}
	}

	/**
	 * 검색어 세팅
	 * @param _keyword
	 */
	public void setSearchKeyword(String _keyword) {

		if (mSearchText != null) {
			// setText fires the clear-button watcher, so the button's visibility follows the new
			// keyword.
			mSearchText.setText(_keyword);
			
			if(TextUtils.isEmpty(_keyword)) {
				mSearchText.setHint(strHint);
			}
		}
	}

	/**
	 * 최초 검색창 키보드없이 포커스만 줌
	 */
	public void setFocusEdit() {
		if (mSearchText != null) {
			mSearchText.requestFocus();
		}
	}
	
	public void setSelection() {
		if (mSearchText != null) {
			// Moves the cursor to the end of the current text.
			mSearchText.setSelection(mSearchText.length());
		}
	}
}
