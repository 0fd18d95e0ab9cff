package com.brametro.dalvetor.v2.topic.post;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import androidx.core.widget.NestedScrollView;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.widget.TabBar;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.CompatUtils;
import com.brametro.dalvetor.v2.util.ScreenUtils;
import java.io.Serializable;
import loen.support.util.LocalLog;

/**
 * Posting screen. This part builds the two-sided VS input, whose three tabs switch between text,
 * picture and music entries.
 */
public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener,OnSortMenuListener{

    //VS
    private ViewGroup                 mVsheaderView;
    private LinearLayout              mvs1;
    private LinearLayout              mvs2;
    private ImageView                 mCenterVS; 
    private TabBar mtabBar;
    private float                     xdp;
    private TabBar.TabEntry           mCurrentTab;
    private LinearLayout              mVsContentText;
    private ImageView                 m_ivVS1_Music;
    private ImageView                 m_ivVS2_Music;
    private LinearLayout              m_layoutVsMusic1;
    private LinearLayout              m_layoutVsMusic2;
    private EditText                  m_vsEditItem1,m_vsEditItem2;
    private ImageView                 m_ivVS1_MusicPlay;
    private ImageView                 m_ivVS2_MusicPlay;
    private ImageButton               m_vsCloseMusic1, m_vsCloseMusic2;
    private ImageButton               m_vsClosePic1, m_vsClosePic2;
    private LinearLayout              m_layoutPic1,m_layoutPic2;
    private ImageView                 m_ivVS1,m_ivVS2;
    private Bitmap                    m_vsBitmap1,m_vsBitmap2;
    private View                      m_vsBtnRegPic1,m_vsBtnRegPic2;
    private View                      m_vsBtnRegMusic1,m_vsBtnRegMusic2;
    private POST_TYPE m_postType;
    private NestedScrollView                              m_scrollView;
    private LinearLayout              m_scrollBy;
    private boolean                   mVsControlsInit;

    public static enum POST_TYPE implements Serializable {
        TEXT, IMAGE, VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC, CAMERA_PIC, CAMERA_VIDEO,
    }
    
    /**
     * Builds the VS header tab bar and the two side-by-side entry columns, then wires their
     * listeners. Views set up here are reached later through the fields.
     */
    private void initVsControls() {

        // Setup runs once. A second pass would add another tab bar and another content view to the
        // same containers.
        if (mVsControlsInit) {
            return;
        }

        // VS 포스팅용 컨트롤 초기화
        mVsheaderView = (ViewGroup)findViewById(R.id.vs_top_layout);

        // With a null root the attach flag has no effect, so the inflated bar is added by hand on
        // the next line.
        mtabBar = (TabBar)LayoutInflater.from(PostTopicMultiContentActivity.this).inflate(R.layout.tabbar, null, true);
        mVsheaderView.addView(mtabBar);

        ViewGroup content_layout = (ViewGroup)findViewById(R.id.vs_tab_content);
        mVsContentText = (LinearLayout)LayoutInflater.from(PostTopicMultiContentActivity.this).inflate(R.layout.tab_view_vs3_content_text, null, true);

        content_layout.addView(mVsContentText);
        
        m_scrollView = (NestedScrollView)findViewById(R.id.scrollView);
        m_scrollBy = (LinearLayout)findViewById(R.id.scrollBy);
        m_layoutPic1 = (LinearLayout) mVsContentText.findViewById(R.id.layout_vs1_pic);
        m_layoutPic2 = (LinearLayout) mVsContentText.findViewById(R.id.layout_vs2_pic);

        m_vsBtnRegPic1 = (View)mVsContentText.findViewById(
                R.id.btn_vs1_pic);
        m_vsBtnRegPic2 = (View)mVsContentText.findViewById(
                R.id.btn_vs2_pic);

        m_vsBtnRegMusic1 = (View)mVsContentText.findViewById(
                R.id.btn_vs1_music);
        m_vsBtnRegMusic2 = (View)mVsContentText.findViewById(
                R.id.btn_vs2_music);

        m_layoutVsMusic1 = (LinearLayout) mVsContentText.findViewById(R.id.layout_vs1_music);
        m_layoutVsMusic2 = (LinearLayout) mVsContentText.findViewById(R.id.layout_vs2_music);
        
        mCenterVS= (ImageView)mVsContentText.findViewById(R.id.write_vs_img);
        mvs1=(LinearLayout)mVsContentText.findViewById(R.id.layout_vs1_entire);
        mvs2=(LinearLayout)mVsContentText.findViewById(R.id.layout_vs2_entire);

        ViewGroup.LayoutParams lp1=mvs1.getLayoutParams();
        ViewGroup.LayoutParams lp2=mvs2.getLayoutParams();
        // Both columns get the same width: (xdp - 20) passed through dpToPixel, then halved with
        // integer division, which drops an odd pixel. If dpToPixel(340) gives 1020, each side is
        // 510 px. xdp must hold its value before this method runs.
        lp1.width=dpToPixel(xdp-20)/2;
        lp2.width=lp1.width;
        LocalLog.LOGD("initVsControls", "dpi"+xdp+"width"+lp1.width);

        mvs1.setLayoutParams(lp1);
        mvs2.setLayoutParams(lp2);

        m_vsEditItem1  = (EditText)mVsContentText.findViewById(R.id.ed_vs_item1);

        // setTextAlignment exists from API 17, so older devices keep whatever alignment the layout
        // gives.
        if(CompatUtils.hasJellyBeanMR1()) {
        	m_vsEditItem1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        m_vsEditItem1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        m_vsEditItem1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(m_postType == POST_TYPE.SRVY){
            	LocalLog.LOGD("PostTopicMultiContentActivity", "count " + count);
           		 // Only SRVY posts are limited here. Spaces are not counted, so the check fires
           		 // once the text holds 19 non-space characters. The text is then cut to its first
           		 // 18 characters, with spaces counted among them.
           		 if (m_vsEditItem1.getText().toString().replace(" ", "").length() >= 19) 
           		 {
           			 String inputText = m_vsEditItem1.getText().toString().substring(0, 18);
           			 // setText calls this watcher again. The cut text has at most 18 non-space
           			 // characters, so that nested call passes the check and no second dialog
           			 // opens.
           			 m_vsEditItem1.setText(inputText);
           			 String message = null;
           			 // mCurrentTab must be non-null before text can be typed in SRVY mode, or this
           			 // equals call throws. It picks the wording for the text tab, the picture tab,
           			 // or, for any other tab, the music tab.
           			 if (mCurrentTab.equals(mtabBar.ENTRY1)){
           				 message = getString(R.string.alert_message_vs_18);
           			 } else if (mCurrentTab.equals(mtabBar.ENTRY2)){
           				 message = getString(R.string.alert_message_vs_pic_18);
           			 } else {
           				 message = getString(R.string.alert_message_vs_mus_18);
           			 }
           			 new Builder(PostTopicMultiContentActivity.this)
           			 .setIcon(R.drawable.icon_popup_alert)
           			 .setMessage(message)
           			 .setPositiveButton(getString(R.string.OK), null)
           			 .setCancelable(false)
           			 .setCanceledOnTouchOutside(false)
           			 .show();
           			 return;
           		 }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A Scroller and a vertical scroll bar let a multi-line entry scroll inside its own box.
        m_vsEditItem1.setScroller(new Scroller(this));
        m_vsEditItem1.setVerticalScrollBarEnabled(true);
        m_vsEditItem1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The scroll view's disallow flag is cleared at the start of every gesture, so
                    // it is set again on each ACTION_DOWN. A drag then scrolls the edit text
                    // instead of the page. Returning false still lets the EditText take the touch
                    // for focus and cursor placement.
                    m_scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        m_vsEditItem2  = (EditText)mVsContentText.findViewById(R.id.ed_vs_item2);
        if(CompatUtils.hasJellyBeanMR1()){
            m_vsEditItem2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        m_vsEditItem2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        m_vsEditItem2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(m_postType == POST_TYPE.SRVY){
                    LocalLog.LOGD("PostTopicMultiContentActivity", "count " + count);
           		 if (m_vsEditItem2.getText().toString().replace(" ", "").length() >= 19) 
           		 {
           			 String inputText = m_vsEditItem2.getText().toString().substring(0, 18);
           			 m_vsEditItem2.setText(inputText);
           			 String message = null;
           			 if (mCurrentTab.equals(mtabBar.ENTRY1)){
           				 message = getString(R.string.alert_message_vs_18);
           			 } else if (mCurrentTab.equals(mtabBar.ENTRY2)){
           				 message = getString(R.string.alert_message_vs_pic_18);
           			 } else {
           				 message = getString(R.string.alert_message_vs_mus_18);
           			 }
           			 new Builder(PostTopicMultiContentActivity.this)
           			 .setIcon(R.drawable.icon_popup_alert)
           			 .setMessage(message)
           			 .setPositiveButton(getString(R.string.OK), null)
           			 .setCancelable(false)
           			 .setCanceledOnTouchOutside(false)
    			.show();
           			 return;
           		 }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        m_vsEditItem2.setScroller(new Scroller(this));
        m_vsEditItem2.setVerticalScrollBarEnabled(true);

        m_vsEditItem2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // These look-ups search the whole activity window, not mVsContentText. Any of these ids
        // that sit in the inflated content resolve only because it was attached above.
        m_ivVS1 = (ImageView) findViewById(R.id.iv_vs1_img);
        m_ivVS2 = (ImageView) findViewById(R.id.iv_vs2_img);

        m_vsClosePic1 = (ImageButton) findViewById(R.id.btn_vs1_close_pic);
        m_vsClosePic2 = (ImageButton) findViewById(R.id.btn_vs2_close_pic);

        m_ivVS1_Music = (ImageView) findViewById(R.id.iv_vs1_img_music);
        m_ivVS2_Music = (ImageView) findViewById(R.id.iv_vs2_img_music);

        m_vsCloseMusic1 = (ImageButton) findViewById(R.id.btn_vs1_close_music);
        m_vsCloseMusic2 = (ImageButton) findViewById(R.id.btn_vs2_close_music);

        m_ivVS1_MusicPlay = (ImageView) findViewById(R.id.btn_vs1_playbutton);
        m_ivVS2_MusicPlay = (ImageView) findViewById(R.id.btn_vs2_playbutton);
        
        int height = getResources().getDisplayMetrics().heightPixels;
        
        // The threshold is in raw pixels, not dp. Screens under 1200 px tall get the shorter _800
        // hints. The tab handler repeats the same test for each tab.
        if (height < 1200) {
        	m_vsEditItem1.setHint(R.string.add_first_srvy_800);
            m_vsEditItem2.setHint(R.string.add_second_srvy_800);
        }
        else {
        	m_vsEditItem1.setHint(R.string.add_first_srvy);
            m_vsEditItem2.setHint(R.string.add_second_srvy);
        }

        mtabBar.setTabStyle(TabBar.TabStyle.V3_3vs);
        mtabBar.setvsTab2depthStyle(false);
        mtabBar.setTabItemText(mtabBar.ENTRY1, R.string.vs_select_text);
        mtabBar.setTabItemText(mtabBar.ENTRY2, R.string.vs_select_image);
        mtabBar.setTabItemText(mtabBar.ENTRY3, R.string.vs_select_music);
        mtabBar.setTabItemMargin(mtabBar.ENTRY2, 3.33f, 0f, 3.33f, 0f);
        // The tab listener is attached only below, so this first selection cannot reach it. The
        // per-tab layout changes in onAfterSelected are not applied for the starting tab by this
        // call.
        mtabBar.setTabSelected(mCurrentTab);

        mtabBar.setOnTabEventListener(new TabBar.OnTabEventListener() {
            @Override
            public boolean onBeforeSelected(TabBar view, TabBar.TabEntry entry) {
                return false;
            }

            @Override
            public boolean onAfterSelected(TabBar view, TabBar.TabEntry entry) {
                ViewGroup.LayoutParams lpEditText1 = m_vsEditItem1.getLayoutParams();
                ViewGroup.LayoutParams lpEditText2 = m_vsEditItem2.getLayoutParams();
                ViewGroup.MarginLayoutParams lpVs = (ViewGroup.MarginLayoutParams)mCenterVS.getLayoutParams();
                if(TabBar.ENTRY1.equals(entry)){
                    LocalLog.LOGD("post", "onAfterSelected text");
                    m_layoutVsMusic1.setVisibility(View.GONE);
                    m_layoutVsMusic2.setVisibility(View.GONE);
                    m_layoutPic1.setVisibility(View.GONE);
                    m_layoutPic2.setVisibility(View.GONE);
                    // Text tab: the picture and music rows are hidden, the boxes are 102.67 dp
                    // tall, and the centre image has no margin.
                    lpEditText1.height=dpToPixel(102.67f);
                    lpEditText2.height=lpEditText1.height;
                    m_vsEditItem1.setLayoutParams(lpEditText1);
                    m_vsEditItem2.setLayoutParams(lpEditText2);
                    m_vsEditItem1.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 8.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f));
                    m_vsEditItem2.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 16.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f));
                    int height = getResources().getDisplayMetrics().heightPixels;
                    if (height < 1200) {
                    	m_vsEditItem1.setHint(R.string.add_first_srvy_800);
                        m_vsEditItem2.setHint(R.string.add_second_srvy_800);
                    }
                    else {
                    	m_vsEditItem1.setHint(R.string.add_first_srvy);
                        m_vsEditItem2.setHint(R.string.add_second_srvy);     
                    }
                    lpVs.setMargins(0,0,0,0);
                    mCenterVS.setLayoutParams(lpVs);
                }

                else if (TabBar.ENTRY2.equals(entry)){
                    LocalLog.LOGD("post", "onAfterSelected image");
             	    m_layoutVsMusic1.setVisibility(View.GONE);
                    m_layoutVsMusic2.setVisibility(View.GONE);

                    m_vsClosePic1.setVisibility(View.GONE);
                    m_vsClosePic2.setVisibility(View.GONE);
                    m_layoutPic1.setVisibility(View.VISIBLE);
                    m_layoutPic2.setVisibility(View.VISIBLE);
                    m_vsBtnRegPic1.setVisibility(View.VISIBLE);
                    m_vsBtnRegPic2.setVisibility(View.VISIBLE);
                    // Picture and music tabs share this shorter 66.67 dp height, which leaves
                    // space for the rows shown above.
                    lpEditText1.height= dpToPixel(66.67f);
                    lpEditText2.height=lpEditText1.height;
                    m_vsEditItem1.setLayoutParams(lpEditText1);
                    m_vsEditItem2.setLayoutParams(lpEditText2);
                    m_vsEditItem1.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 13.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 6f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 0f));
                    m_vsEditItem2.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 14.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 6f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 0f));
                    int height = getResources().getDisplayMetrics().heightPixels;
                    if (height < 1200) {
                    	m_vsEditItem1.setHint(R.string.vs_select_pic_hint_800);
                        m_vsEditItem2.setHint(R.string.vs_select_pic_hint_800);
                        // setMargins takes pixels, not dp. The 55 or 116 px bottom margin on the
                        // centre VS image is the same pixel count at every screen density.
                        lpVs.setMargins(0,0,0,55);
                    }
                    else {
                    	m_vsEditItem1.setHint(R.string.vs_select_pic_hint);
                        m_vsEditItem2.setHint(R.string.vs_select_pic_hint);
                        lpVs.setMargins(0,0,0,116);
                    }
                        mCenterVS.setLayoutParams(lpVs);
                    
                    }
                else{
                    m_layoutPic1.setVisibility(View.GONE);
                    m_layoutPic2.setVisibility(View.GONE);
                    m_ivVS1.setVisibility(View.GONE);
                    m_ivVS2.setVisibility(View.GONE);
                    // Moving to the music tab drops both chosen bitmaps as well as hiding the
                    // picture views.
                    m_vsBitmap1 = null;
                    m_vsBitmap2 = null;
                    m_vsClosePic1.setVisibility(View.GONE);
                    m_vsClosePic2.setVisibility(View.GONE);
                    m_layoutVsMusic1.setVisibility(View.VISIBLE);
                    m_layoutVsMusic2.setVisibility(View.VISIBLE);
                    m_ivVS1_Music.setVisibility(View.GONE);
                    m_ivVS1_MusicPlay.setVisibility(View.GONE);
                    m_vsBtnRegMusic1.setVisibility(View.VISIBLE);
                    m_ivVS2_Music.setVisibility(View.GONE);
                    m_ivVS2_MusicPlay.setVisibility(View.GONE);
                    m_vsBtnRegMusic2.setVisibility(View.VISIBLE);
                    lpEditText1.height=dpToPixel(66.67f);
                    lpEditText2.height=lpEditText1.height;
                    m_vsEditItem1.setLayoutParams(lpEditText1);
                    m_vsEditItem2.setLayoutParams(lpEditText2);
                    m_vsEditItem1.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 9.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f));
                    m_vsEditItem2.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 12.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f));
                    m_vsEditItem1.setHint(R.string.vs_select_music_hint);
                    m_vsEditItem2.setHint(R.string.vs_select_music_hint);
                    int height = getResources().getDisplayMetrics().heightPixels;
                    if (height < 1200) {
                    	m_vsEditItem1.setHint(R.string.vs_select_music_hint_800);
                        m_vsEditItem2.setHint(R.string.vs_select_music_hint_800);
                        lpVs.setMargins(0,0,0,55);
                    }
                    else {
                    	m_vsEditItem1.setHint(R.string.vs_select_music_hint);
                        m_vsEditItem2.setHint(R.string.vs_select_music_hint);
                        lpVs.setMargins(0,0,0,116);
                    }
                        mCenterVS.setLayoutParams(lpVs);
                    }

                // This is stored only after the layout is switched. The text watchers read it to
                // choose the over-length message.
                mCurrentTab = entry;
                return false;
            }

            @Override
            public boolean onBeforeReSelected(TabBar view, TabBar.TabEntry entry) {
                return false;
            }

            @Override
            public boolean onAfterReSelected(TabBar view, TabBar.TabEntry entry) {
                return false;
            }
        });
        mVsControlsInit = true;
    }

}
