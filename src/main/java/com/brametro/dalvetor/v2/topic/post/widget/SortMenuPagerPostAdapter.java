/*
 * Serves a single sort-menu page to a view pager, creates its fragment lazily, and passes that
 * fragment's sort clicks on to the owning activity. Selection changes from outside are pushed into
 * the fragments, but the selected button id lives in a static field on the fragment class, so
 * every adapter shares it.
 */
package com.brametro.dalvetor.v2.topic.post.widget;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brametro.dalvetor.v2.topic.post.ui.SortMenuPostFragment;

public class SortMenuPagerPostAdapter extends FragmentStatePagerAdapter implements OnSortMenuListener {
	private final Activity m_owener;
	private final int size = 1;
	private SortMenuPostFragment[] frags = null;
	private boolean m_bArtist = false;

	public SortMenuPagerPostAdapter(Activity owner, FragmentManager fm) {
		super(fm);
		m_owener = owner;
	}

	@Override
	public Fragment getItem(int position) {
		// The fragments are built only on the first getItem call, so setArtist has an effect only
		// if it is called before then.
		if (frags == null) {
			frags = new SortMenuPostFragment[size];
			for (int i = 0; i < size; i++) {
				frags[i] = new SortMenuPostFragment();
				frags[i].setPosition(i);
				frags[i].setParent(this);
				frags[i].setArtist(m_bArtist);
			}
		}

		return frags[position];
	}

	public void setSelectMenu(int nType) {
		if (frags == null) return;
		for (SortMenuPostFragment frag : frags) {
			frag.selectedBtn(nType);
		}
	}

	public void clearAllSelectedBtn() {
		if (frags != null) {
			for (SortMenuPostFragment frag : frags) {
				frag.clearAllSelectedBtn();
			}
		}

		// This is reset even when no fragment exists yet, because the id is static and not tied to
		// this adapter's fragments.
		SortMenuPostFragment.m_selectedBtnID = -1;
	}

	public void setButtonSelect(int nPos) {
		// 누른 버튼 상태 초기화
		if (nPos == -1) {
			clearAllSelectedBtn();
		}

		// 실제 라인 처리
		if (frags != null && frags[0] != null) {
			// Only the first fragment gets the state change; since size is 1, that is every page.
			frags[0].setOnStateButton(nPos);
		}
	}

	// 버튼을 선택된 상태로 처리 한다.
	public void setButtonSelected() {
		if (frags != null) {
			for (SortMenuPostFragment frag : frags) {
				frag.removeLine(SortMenuPostFragment.m_selectedBtnID);
			}
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * The owner must implement OnSortMenuListener, or this cast throws ClassCastException.
	 */
	@Override
	public void onSortMenuClick(int nSortMenu, boolean isChangeTopic) {
		((OnSortMenuListener) m_owener).onSortMenuClick(nSortMenu,isChangeTopic);
	}

	@Override
	public void onSortMenuPageSwitch() {
	}

	public void unselectedBtn() {
		// A value of -1 means no button is selected.
		if (SortMenuPostFragment.m_selectedBtnID != -1 && frags != null)// 선택된 버튼이 없으면 치리 안함
		{
			for (SortMenuPostFragment frag : frags) {
				frag.unselectedBtn();
			}
		}
	}

	public void setArtist(boolean bArtist) {
		m_bArtist = bArtist;
	}
}
