/*
 * Base fragment for a row of sort buttons: a subclass fills buttonIDs and the parallel on/off
 * drawable arrays and sets m_menuView, and every method here looks buttons up in that view.
 * Selection lives in static fields, so all instances share one selected button id and the page
 * that recorded it. Selecting a button highlights its grandparent LinearLayout, switches it to its
 * on image and hides the divider bars beside it; unselecting reverses all three. Clicks are not
 * handled here but passed to m_owner as an OnSortMenuListener.
 */
package com.brametro.dalvetor.v2.topic.post.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;

import loen.support.util.LocalLog;

public class SortMenuBaseFragment extends Fragment {
    /**
     * Static, so shared by every instance; -1 means no button is selected.
     */
    public static int m_selectedBtnID = -1;
    /**
     * Page position of the fragment that last recorded the selection; clearSelectedBtn compares it
     * with m_pagePosition.
     */
    public static int m_selectedBtnPostion = 0;

    protected View m_menuView;
    protected int m_pagePosition;                //페이지 인덱스
    /**
     * Chooses the artist divider mapping, which has four bars instead of three.
     */
    protected boolean m_bArtist = false;
    protected Object m_owner;                //부모 클래스의 포인터

    /**
     * Index i of all three arrays describes the same button, so the image arrays must be at least
     * as long as buttonIDs; all three stay empty until a subclass assigns them.
     */
    public int[] buttonIDs = new int[] {};
    public int[] buttonOnImageIDs = new int[] {};
    public int[] buttonOffImageIDs = new int[] {};

    public void setParent(Object owner) {
        m_owner = owner;
    }

    public void setPosition(int pos) {
        m_pagePosition = pos;
    }

    public void setArtist(boolean state) {
        m_bArtist = state;
    }

    public boolean isArtist() {
        return m_bArtist;
    }

    /**
     * Needs m_menuView set first; ids absent from this layout are skipped.
     */
    public void setButtonEvent() {
        for (int i = 0; i < buttonIDs.length; i++) {
            int id = buttonIDs[i];
            View view = m_menuView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(mClickListener);
            }
        }
    }

    /**
     * 버튼이 현재 메뉴에 있으면 선택 상태로 표시하고 현재 페이지 위치를 기록하는 함수.
     * @param btnID 선언된 버튼 ID
     */
    public void setOnStateButton(int btnID) {
        ImageButton view = (ImageButton) m_menuView.findViewById(btnID);

        if (view != null) {
            m_selectedBtnID = btnID;
            m_selectedBtnPostion = m_pagePosition;

            // The highlight goes on the button's grandparent, which must be a LinearLayout or the
            // cast throws; the divider bars are left as they are here.
            LinearLayout parent = (LinearLayout)view.getParent().getParent();
            parent.setBackgroundResource(R.drawable.bg_ch_sort_on);

            backgroundOnImage(m_selectedBtnID);
        }
    }

    public void setOnInit() {
        // Restores the shared selection into this page's view and claims the position for this
        // page, but only when the button exists in this layout.
        if (m_selectedBtnID == -1) {
            return;
        }
        ImageButton view = (ImageButton) m_menuView.findViewById(m_selectedBtnID);

        if (view != null) {
            m_selectedBtnPostion = m_pagePosition;

            LinearLayout parent = (LinearLayout)view.getParent().getParent();
            parent.setBackgroundResource(R.drawable.bg_ch_sort_on);

            backgroundOnImage(m_selectedBtnID);
        }
    }


    public void unselectedBtn() {
        View view = m_menuView.findViewById(m_selectedBtnID);

        if (view != null) {
            LinearLayout parent = (LinearLayout)view.getParent().getParent();
            parent.setBackgroundColor(Color.TRANSPARENT);

            showLine(m_selectedBtnID);
            backgroundOffImage(m_selectedBtnID);
        }
    }

    public void selectedBtn(int btnID) {
        if (m_selectedBtnID != -1) {
            // The previous button is unhighlighted first so only one stays selected; if btnID is
            // missing from this layout, nothing is highlighted and m_selectedBtnID keeps its old
            // value.
            unselectedBtn();
        }

        // 현재 눌린 이미지 리소스 아이디 값을 백업
        View view = m_menuView.findViewById(btnID);
        if (view != null) {
            LinearLayout parent = (LinearLayout)view.getParent().getParent();
            parent.setBackgroundResource(R.drawable.bg_ch_sort_on);

            removeLine(btnID);
            backgroundOnImage(btnID);
            m_selectedBtnID = btnID;
        }
    }

    // 선택된 버튼의 좌우 라인 숨기기.
    public void removeLine(int id) {
        // Each selected button hides the bars on both sides of it. In the artist layout
        // btn_post_video hides bar2 and bar3, while in the normal one it hides bar1 and bar2. Ids
        // with no branch, such as btn_post_youtube, hide nothing.
        if (isArtist()) {
            if (id == R.id.btn_post_now) {
                m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.GONE);
            } else if (id == R.id.btn_post_pic) {
                m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.GONE);
                m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.GONE);
            } else if (id == R.id.btn_post_video) {
                m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.GONE);
                m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.GONE);
            } else if (id == R.id.btn_post_music) {
                m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.GONE);
                m_menuView.findViewById(R.id.iv_sort_bar4).setVisibility(View.GONE);
            } else if (id == R.id.btn_post_vs) {
                m_menuView.findViewById(R.id.iv_sort_bar4).setVisibility(View.GONE);
            }
        } else {
            if (id == R.id.btn_post_pic) {
                m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.GONE);
            } else if (id == R.id.btn_post_video) {
                m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.GONE);
                m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.GONE);
            } else if (id == R.id.btn_post_music) {
                m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.GONE);
                m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.GONE);
            } else if (id == R.id.btn_post_vs) {
                m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.GONE);
            }
        }
    }

    // 선택되지않은 버튼의 좌우 라인 보이기.
    private void showLine(int id) {
        // Exact mirror of removeLine, so deselecting a button shows the same bars its selection
        // hid; the bar views must exist in m_menuView, since these lookups are not null-checked.
        if (isArtist()) {
            if (id == R.id.btn_post_now) {
                m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_post_pic) {
                m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.VISIBLE);
                m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_post_video) {
                m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.VISIBLE);
                m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_post_music) {
                m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.VISIBLE);
                m_menuView.findViewById(R.id.iv_sort_bar4).setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_post_vs) {
                m_menuView.findViewById(R.id.iv_sort_bar4).setVisibility(View.VISIBLE);
            }
        } else {
            if (id == R.id.btn_post_pic) {
                m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_post_video) {
                m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.VISIBLE);
                m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_post_music) {
                m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.VISIBLE);
                m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_post_vs) {
                m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.VISIBLE);
            }
        }
    }

    // 전체 좌우 중간 라인 보이기.
    private void showAllLine() {
        // Artist layouts have four bars, normal ones three.
        if (isArtist()) {
            m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.VISIBLE);
            m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.VISIBLE);
            m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.VISIBLE);
            m_menuView.findViewById(R.id.iv_sort_bar4).setVisibility(View.VISIBLE);
        } else {
            m_menuView.findViewById(R.id.iv_sort_bar1).setVisibility(View.VISIBLE);
            m_menuView.findViewById(R.id.iv_sort_bar2).setVisibility(View.VISIBLE);
            m_menuView.findViewById(R.id.iv_sort_bar3).setVisibility(View.VISIBLE);
        }
    }



    /**
     * Linear search giving the button's index into the image arrays, or -1 if it is not in
     * buttonIDs; in SortMenuPostFragment, btn_post_video gives 2.
     */
    public int findImageIndex(int btnID) {
        for (int i = 0; i < buttonIDs.length; i++) {
            int viewID = buttonIDs[i];
            if (viewID == btnID) {
                return i;
            }
        }
        return -1;
    }

    public void backgroundOnImage(int btnID) {
        int index = findImageIndex(btnID);
        View view = m_menuView.findViewById(btnID);

        // Unknown ids and buttons missing from the layout are left unchanged.
        if (index != -1 && view != null) {
            view.setBackgroundResource(buttonOnImageIDs[index]);
        }
    }

    public void backgroundOffImage(int btnID) {
        int index = findImageIndex(btnID);
        View view = m_menuView.findViewById(btnID);

        if (index != -1 && view != null) {
            view.setBackgroundResource(buttonOffImageIDs[index]);
        }
    }

    public void backgroundImage(int btnID, int resID) {
        View view = m_menuView.findViewById(btnID);

        if (view != null) {
            view.setBackgroundResource(resID);
        }
    }

    /**
     * Like backgroundImage, this acts only if the button exists in m_menuView.
     */
    public void backgroundTranparent(int btnID) {
        View view = m_menuView.findViewById(btnID);

        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void clearSelectedBtn() {
        // Acts only on a page other than the one that recorded the selection: it unhighlights the
        // button in this page's view and resets the shared id to -1 for all instances.
        if (m_pagePosition != m_selectedBtnPostion) {
            View view = m_menuView.findViewById(m_selectedBtnID);

            if (view != null) {
                LinearLayout parent = (LinearLayout)view.getParent().getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
            }

            backgroundOffImage(m_selectedBtnID);
            showLine(m_selectedBtnID);
            m_selectedBtnID = -1;
        }
    }

    /**
     * Clears every button's highlight and shows all bars, but backgroundOffImage resets only the
     * stored button's image, and m_selectedBtnID is left unchanged.
     */
    public void clearAllSelectedBtn() {
        for (int i = 0; i < buttonIDs.length; i++) {
            int id = buttonIDs[i];
            View view = m_menuView.findViewById(id);
            if (view != null) {
                LinearLayout parent = (LinearLayout)view.getParent().getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        backgroundOffImage(m_selectedBtnID);
        showAllLine();
    }



    /**
     * Shared by every button wired in setButtonEvent; the selection itself is left to the owner,
     * which gets the view id together with true.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            LocalLog.d("cvrt", "m_selectedBtnID  : " + m_selectedBtnID + " , " + id);

            // A null owner, or one that does not implement OnSortMenuListener, throws here and the
            // catch ignores it, so the click does nothing.
            try {
                ((OnSortMenuListener)m_owner).onSortMenuClick(id, true);
            } catch (Exception ee) {
            }
        }
    };
}
