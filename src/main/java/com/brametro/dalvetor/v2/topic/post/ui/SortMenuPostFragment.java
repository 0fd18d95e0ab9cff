/*
 * Sort menu for posts with seven buttons. The constructor installs the button and image arrays.
 * onCreateView inflates one of four layouts chosen from m_pagePosition and m_bArtist, so
 * setPosition and setArtist must be called before the view is created; it then wires the clicks
 * and restores any shared selection. onActivityCreated reapplies that selection in full.
 */
package com.brametro.dalvetor.v2.topic.post.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brametro.dalvetor.R;

public class SortMenuPostFragment extends SortMenuBaseFragment {
    /**
     * Order matters: index 4, btn_post_melon_tv, pairs with btn_write_sort12_melon_on and its _off
     * image in the two arrays below.
     */
    public int[] childbuttonIDs = new int[] {R.id.btn_post_now, R.id.btn_post_pic, R.id.btn_post_video,
            R.id.btn_post_music, R.id.btn_post_melon_tv, R.id.btn_post_youtube, R.id.btn_post_vs};

    public int[] childbuttonOnImageIDs = new int[] {
            R.drawable.btn_write_sort11_now_on,
            R.drawable.btn_ch_sort4_pic_on,
            R.drawable.btn_ch_sort5_video_on,
            R.drawable.btn_ch_sort6_music_on,
            R.drawable.btn_write_sort12_melon_on,
            R.drawable.btn_write_sort13_youtube_on,
            R.drawable.btn_ch_sort3_vs_on};

    public int[] childbuttonOffImageIDs = new int[] {
            R.drawable.btn_write_sort11_now_off,
            R.drawable.btn_ch_sort4_pic_off,
            R.drawable.btn_ch_sort5_video_off,
            R.drawable.btn_ch_sort6_music_off,
            R.drawable.btn_write_sort12_melon_off,
            R.drawable.btn_write_sort13_youtube_off,
            R.drawable.btn_ch_sort3_vs_off};

    public SortMenuPostFragment() {
        // Assigned in the constructor so the base methods see them before any view exists.
        buttonIDs = childbuttonIDs;
        buttonOnImageIDs = childbuttonOnImageIDs;
        buttonOffImageIDs = childbuttonOffImageIDs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Page 0 uses the _1 layouts and every other page the _2 ones; for example, page 2 in
        // artist mode gets sort_menu_post_artist_layout_2.
        if (m_pagePosition == 0) {
            if (m_bArtist) {
                m_menuView = View.inflate(getActivity(), R.layout.sort_menu_post_artist_layout_1, null);
            } else {
                m_menuView = View.inflate(getActivity(), R.layout.sort_menu_post_nor_layout_1, null);
            }
        } else {
            if (m_bArtist) {
                m_menuView = View.inflate(getActivity(), R.layout.sort_menu_post_artist_layout_2, null);
            } else {
                m_menuView = View.inflate(getActivity(), R.layout.sort_menu_post_nor_layout_2, null);
            }
        }

        // initControls zeroes the shared page position first; setOnInit then sets it to this page
        // only if the selected button is in this layout.
        this.initControls();
        this.setOnInit();

        FrameLayout fragmentLayout = new FrameLayout(getActivity());
        fragmentLayout.addView(m_menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return fragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Unlike setOnInit, selectedBtn also hides the bars beside the button.
        if (m_selectedBtnID != -1) {
            selectedBtn(m_selectedBtnID);
        }
    }

    private void initControls() {
        this.setButtonEvent();

        m_selectedBtnPostion = 0;
    }
}
