/*
 * Builds and fills the photo-based views of a topic list or detail screen, choosing a layout by
 * the template code (topicTemplate) and, for LTL0 and LTL11, also by the topic's detail or list
 * view type. createTopicModuleLayout inflates and pre-styles the root view. setTopicDataForView
 * then binds a Topic into a holder built from that layout: it fills action buttons for concert,
 * award, store and radio types, sets grid cell spans, shows a swipeable pager when a topic has two
 * or more images, or loads one image whose height the adjust helpers compute. The window width
 * read at construction drives the height rules. The padding and mPrefs fields are written during
 * binding and read later by the helpers and pager pages, so the order of binds affects them.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailPhotoActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.UnderlinePageIndicator;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

/**
 * The template code in topicTemplate selects nearly every branch in both public methods, compared
 * case-insensitively, so "ltl0" and "LTL0" behave alike; the fields below are per-instance state
 * that binding overwrites.
 */
public class TopicPhotoFetcher extends TopicFetcher {
    
    /**
     * Height-to-width ratio 0.5, the lower edge of the crop bands in adjustPhotoListLayout.
     */
    private static final float ASPECT_RATIO_4_VS_2 = 1.0f / 2.0f;
    /**
     * Ratio 0.75, the point between the two crop bands; an image exactly at it is not cropped.
     */
    private static final float ASPECT_RATIO_4_VS_3 = 3.0f / 4.0f;
    /**
     * Ratio 1.0, the upper edge; square or taller images are not cropped by that test.
     */
    private static final float ASPECT_RATIO_1_VS_1 = 1.0f;    
    /**
     * One dp in pixels, static so it is computed once per process from the first context that
     * binds a bordered template and then shared by all instances; zero means not yet computed.
     */
    private static int dp1 = 0;
    /**
     * Overwritten at the start of every setTopicDataForView call with that holder's image view, so
     * it refers only to the most recently bound holder; the helpers receive their views as
     * parameters instead.
     */
    private LoenImageView iv_i_topic_detail_module_photo_image;
    /**
     * Every height rule below, such as 3/4 of this width or a square of it, uses this snapshot
     * rather than the view's measured width.
     */
    private int mWindowWidth;
    
    /**
     * Horizontal margin subtracted twice from the window width in the 3:4 height rule; set to the
     * list margin dimension in the default LTL11 branch and to zero just before
     * adjustPhotoListLayout runs for LTL1, which reads it.
     */
    private float padding; // 좌우 padding
    /**
     * Assigned only in the single-image part of setTopicDataForView; pager pages read it for a
     * texture cap, so they get no cap until an earlier bind of this instance reached that
     * assignment.
     */
    private SharedPreferences mPrefs;

    public TopicPhotoFetcher(Topic topicdata, String template) {
        super(topicdata, template);

        // Read once here; a later change of window size is not picked up by this instance.
        mWindowWidth = DeviceScreenUtil.getWindowWidth();
        // Starts at zero; binding sets it before adjustPhotoListLayout reads it.
        padding = 0; // 좌우 padding
    }

    /**
     * Picks the root layout from the template and, for LTL0 and LTL11, from the bound topic's view
     * type; the returned view must contain the ids that setTopicDataForView looks up without null
     * checks for the same template and type.
     */
    @Override
    public View createTopicModuleLayout(Context context, ViewGroup parent) {
        // Inflates with the parent's context rather than the context argument.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootview = null;

        // These grid templates share one cell layout; LTL13_1 gets the same cell and stroke here
        // but is bound later with fixed single-cell spans.
        if (topicTemplate.equalsIgnoreCase("LTL6") || topicTemplate.equalsIgnoreCase("LTL8") || topicTemplate.equalsIgnoreCase("LTL7") || topicTemplate.equalsIgnoreCase("LTL14") || topicTemplate.equalsIgnoreCase("LTL15") || topicTemplate.equalsIgnoreCase("LTL13_1")) { // 그리드
            rootview = inflater.inflate(R.layout.topic_listchannel_photo_itemgrid_item, parent, false);
            LoenImageView imageview = (LoenImageView) rootview.findViewById(R.id.iv_i_topic_detail_module_photo_image);
            if (imageview != null) {
                // Outlines the cell image with a one-dp stroke in the given ARGB color; the null
                // check lets a layout without that image id pass.
                imageview.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1, imageview.getContext()));
            }
        } else if (topicTemplate.equalsIgnoreCase("LTL4")) {
            // LTL4 uses the same grid cell but without the stroke.
            rootview = inflater.inflate(R.layout.topic_listchannel_photo_itemgrid_item, parent, false);
        } else if (topicTemplate.equalsIgnoreCase("LTL3") || topicTemplate.equalsIgnoreCase("LTL16") || topicTemplate.equalsIgnoreCase("LTL17_2")) { // 오퍼링
            // LTL3, LTL16 and LTL17_2 share the offering row layout; LTL17_1 uses the top offering
            // layout, whose tv_title is filled during binding.
            rootview = inflater.inflate(R.layout.topic_list_offering_photo_listitem, parent, false);
        } else if(topicTemplate.equalsIgnoreCase("LTL17_1")) {
        	rootview = inflater.inflate(R.layout.topic_list_offering_top_photo, parent, false);
        } else if (topicTemplate.equalsIgnoreCase("LTL2")) {
            rootview = inflater.inflate(R.layout.topic_listmain_module_default, parent, false);
        } else if (topicTemplate.equalsIgnoreCase("LTL1")) {
            rootview = inflater.inflate(R.layout.topic_list_module_photo, parent, false);
            // Looked up without a null check, so this layout must contain the indicator; fading is
            // turned off so the selected bar stays visible.
            UnderlinePageIndicator viewPagerIndicator = (UnderlinePageIndicator) rootview.findViewById(R.id.main_topic_module_viewpager_indicator);
            viewPagerIndicator.setFades(false);
            viewPagerIndicator.setSelectedColor(Color.WHITE);
            viewPagerIndicator.setBackgroundColor(0x3fffffff);       
            
        } else if (topicTemplate.equalsIgnoreCase("LTL12")) {
            rootview = inflater.inflate(R.layout.topic_list_thumbnail_content_listitem, parent, false);
        } else if(topicTemplate.equalsIgnoreCase("LTL13")) {
            rootview = inflater.inflate(R.layout.topic_list_grid_photo, parent, false);
            // Cell size for a three-column grid: subtract 19dp of padding on each side and three
            // 1.33dp gaps from the window width, then divide by three.
            int w = DeviceScreenUtil.getWindowWidth();
            int iparamDp = 19;
            float grapx = 1.33f;
            float leftRightPadding = 2.0f;
            float widthCount = 3;
            
            // 양쪽 패딩값과 3가지 이미지 사이의 간격만큼 사이즈를 줄여준다.
            int width = (int)(w - 
                    ( DeviceScreenUtil.convertDpToPixel(iparamDp , rootview.getContext()) * leftRightPadding) - //왼쪽 오른쪽 패딩
                    ( DeviceScreenUtil.convertDpToPixel(grapx , rootview.getContext()) * widthCount) // 이미지 사이 간격
                    );
            
            // Example: with a 1080px window, 19dp converting to 57px and 1.33dp to 4px, the width
            // is 1080 - 114 - 12 = 954, and each cell is 318px.
            width = width/3;
            
            // Setting the height to the cell width makes each cell square; the inflated root has
            // layout params because it was inflated against the parent.
            rootview.getLayoutParams().height = width;            
        } else {
            // LTL11 reads the list view type and LTL0 the detail view type of getBindData(); any
            // other template falls through with an empty type and gets the default photo layout.
            String listViewType;
            if (topicTemplate.equalsIgnoreCase("LTL11")) {
                listViewType = getBindData().topicListViewType;
            } else if (topicTemplate.equalsIgnoreCase("LTL0")) {
                listViewType = getBindData().topicDetailViewType;
            } else {
                listViewType = "";
            }

            // TextUtils.isEmpty also accepts null, so a missing view type selects the default
            // pager-capable photo layout, as do TL001 and TD001.
            if(TextUtils.isEmpty(listViewType) || listViewType.equals("TL001") || listViewType.equals("TD001")) {
            	rootview = inflater.inflate(R.layout.topic_detail_module_photo, parent, false);
            	UnderlinePageIndicator viewPagerIndicator = (UnderlinePageIndicator) rootview.findViewById(R.id.main_topic_module_viewpager_indicator);
                viewPagerIndicator.setFades(false);
                viewPagerIndicator.setSelectedColor(Color.WHITE);
                viewPagerIndicator.setBackgroundColor(0x3fffffff);                         
            } else if(listViewType.equals("TL003") || listViewType.equals("TD003") ) { //콘서트 일경우
                rootview = inflater.inflate(R.layout.topic_detail_module_from_star_concert, parent, false);
            } else if(listViewType.equals("TL011") || listViewType.equals("TL012") || listViewType.equals("TD011") || listViewType.equals("TD012") ) { //음원 시상식
                rootview = inflater.inflate(R.layout.topic_detail_module_from_star_music_award, parent, false);
            } else if(listViewType.equals("TL013") || listViewType.equals("TD013") ) { //음원 스토어
                rootview = inflater.inflate(R.layout.topic_detail_module_from_star_shopping, parent, false);
            } else if(listViewType.equals("TL014") || listViewType.equals("TD014") ) { //라디오
                rootview = inflater.inflate(R.layout.topic_detail_module_from_star_radio, parent, false);
            }
            
            // Reached when the view type is a code that none of the branches above names, for
            // example TL002; such a topic gets the default photo layout with the same indicator
            // styling.
            if(rootview == null) { // rootview null일 경우 안전처리
            	rootview = inflater.inflate(R.layout.topic_detail_module_photo, parent, false);
                UnderlinePageIndicator viewPagerIndicator = (UnderlinePageIndicator) rootview.findViewById(R.id.main_topic_module_viewpager_indicator);
                viewPagerIndicator.setFades(false);
                viewPagerIndicator.setSelectedColor(Color.WHITE);
                viewPagerIndicator.setBackgroundColor(0x3fffffff);
            }
            // Applied after the branch so both the chosen and the fallback layout get the stroke
            // when they contain the image id.
            LoenImageView imageview = (LoenImageView) rootview.findViewById(R.id.iv_i_topic_detail_module_photo_image);
            if (imageview != null) {
                imageview.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1, imageview.getContext()));
            }
        } // else

        // Every branch assigns rootview, and the fallback covers unmatched view types.
        return rootview;
    } // createTopicModuleLayout()

    /**
     * Binds one topic into a holder built from this template's layout; holder.get returns null for
     * ids the layout lacks, which most steps check, though some view-type branches assume their
     * views exist. Order: reset shared views, fill view-type text and buttons, apply template
     * tweaks and grid spans, then either attach a pager and return or load the single image and
     * apply the border.
     */
    @Override
    public void setTopicDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, final Topic topicdata, final int position) {
        // Replaces whatever view the previous bind stored in the field.
        iv_i_topic_detail_module_photo_image = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_photo_image);
        // Container, pager, indicator and gradient are null when the layout lacks them; the pager
        // code below uses the container and indicator without checks, so pager layouts must
        // contain both.
        final RelativeLayout photo_viewpager_container = (RelativeLayout) holder.get(R.id.photo_viewpager_container);
        final ViewPager main_topic_module_viewpager = (ViewPager) holder.get(R.id.main_topic_module_viewpager);
        UnderlinePageIndicator main_topic_module_viewpager_indicator = (UnderlinePageIndicator) holder.get(R.id.main_topic_module_viewpager_indicator);
        final View iv_topic_photo_gradient = holder.get(R.id.iv_topic_photo_gradient);
        
        // Only topics whose layout has the image view get a default channel call data when none is
        // set; the view starts non-clickable and LTL0 re-enables it below.
        if (iv_i_topic_detail_module_photo_image != null) {
            iv_i_topic_detail_module_photo_image.setClickable(false);
            if (topicdata.getCallData() == null) {
                topicdata.setCallData(TopicCallData.createChannelCall(holder.context, topicdata.moduleSeq, topicdata.chnlTitle, topicdata.parentChnlSeq));
            }
        }
        
        // Hidden on every bind so a recycled holder does not keep the gradient; only the
        // multi-image pager path shows it again.
        if(iv_topic_photo_gradient != null) {
        	iv_topic_photo_gradient.setVisibility(View.GONE);
        }

        //====================================================================================================
        // 템플릿별 뷰 타입
        String listViewType = "";
        if (topicTemplate.equalsIgnoreCase("LTL11")) {
            listViewType = topicdata.topicListViewType;
        } else if (topicTemplate.equalsIgnoreCase("LTL0")) {
            listViewType = topicdata.topicDetailViewType;
           
            //==============================================================================
            // 클릭이벤트를 별도로 설정해준다.
            if (iv_i_topic_detail_module_photo_image != null) {
        		// For LTL0 the single image opens the photo viewer at index 0; pager pages pass
        		// their own index instead.
        		iv_i_topic_detail_module_photo_image.setClickable(true);
        		iv_i_topic_detail_module_photo_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes getBindData(), the fetcher's bound topic, rather than the
                        // topicdata argument.
                        TopicDetailPhotoActivity.callStartActivity(holder.context, getBindData(), 0);
                
                    }
                });
        	}
            //==================================================================================
        }
    	
    	// Skipped for an empty type and for the default codes TL001 and TD001, whose photos are
    	// handled only by the image and pager code further down.
    	if(!TextUtils.isEmpty(listViewType) && (!listViewType.equals("TL001") && !listViewType.equals("TD001"))) {

            if(listViewType.equals("TL003") || listViewType.equals("TD003") ) { //콘서트 일경우
                LoenTextView contentsTitle = (LoenTextView) holder.get(R.id.txt_topic_title);
                if(contentsTitle != null) {
                    contentsTitle.setText(topicdata.title);
                }
                
                // The booking button appears only when the topic has a scheme; otherwise it is
                // hidden so a recycled holder does not keep an earlier topic's button.
                if(topic_detail_btn != null) {
                    if(!TextUtils.isEmpty(topicdata.melonScheme)) {
                        topic_detail_btn.setVisibility(View.VISIBLE);
                        topic_detail_btn.setText("예매하기");
                        DalvetorViewPressed.setPressedView(topic_detail_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                execMelonScheme(holder.context, topicdata);
                            }
                        });                    
                    }else {
                        topic_detail_btn.setVisibility(View.GONE);
                    }
                }
             } else if(listViewType.equals("TL011") || listViewType.equals("TD011") ) { //음원 시상식
                 // These views are used without null checks, so this branch relies on the music
                 // award layout that createTopicModuleLayout inflates for the same codes.
                 ImageView imgMusicAwardCategory = (ImageView) holder.get(R.id.img_music_award_category);
                 LoenTextView contentsTitle = (LoenTextView) holder.get(R.id.txt_topic_title);
                 LoenTextView contentsAtistName = (LoenTextView) holder.get(R.id.txt_award_artist_name);                 
                 LoenTextView contentsAlbumName = (LoenTextView) holder.get(R.id.txt_award_album_name);
                 LoenTextView contentsTrophyDate =  (LoenTextView) holder.get(R.id.txt_music_award_trophy_date);
                 
                 imgMusicAwardCategory.setImageResource(R.drawable.symbol_musicaward_trophy);
                 // Auto-resize lets the fixed headline shrink, but not below size 8.
                 contentsTitle.setIsAutoResize(true);
                 contentsTitle.setMinTextSize(8);
                 contentsTitle.setTextColor(Color.parseColor("#f4674e"));
                 contentsTitle.setText("주간 인기상 1위!");
                 contentsAtistName.setText(topicdata.melonContsAtistName);
                 contentsAlbumName.setText(topicdata.melonContsTitle);
                 // The topic title is wrapped in parentheses, so a title "W12" is shown as
                 // "(W12)".
                 contentsTrophyDate.setText(String.format("(%s)", topicdata.title));
                 contentsTrophyDate.setVisibility(View.VISIBLE);
    
            } else if(listViewType.equals("TL012") || listViewType.equals("TD012") ) { //음원 시상식
                ImageView imgMusicAwardCategory = (ImageView) holder.get(R.id.img_music_award_category);
                LoenTextView contentsTitle = (LoenTextView) holder.get(R.id.txt_topic_title);
                LoenTextView contentsAtistName = (LoenTextView) holder.get(R.id.txt_award_artist_name);  
                LoenTextView contentsAlbumName = (LoenTextView) holder.get(R.id.txt_award_album_name);
                LoenTextView contentsTrophyDate =  (LoenTextView) holder.get(R.id.txt_music_award_trophy_date);
                 
                // Same layout as the 011 branch, told apart by a top-20 symbol, a different
                // headline color and text, and a vote button; this branch sets no minimum text
                // size.
                imgMusicAwardCategory.setImageResource(R.drawable.symbol_musicaward_top20);
                contentsTitle.setIsAutoResize(true);
                contentsTitle.setTextColor(Color.parseColor("#00ffde"));
                contentsTitle.setText("주간어워드 후보");
                contentsAtistName.setText(topicdata.melonContsAtistName);
                contentsAlbumName.setText(topicdata.melonContsTitle);
                contentsTrophyDate.setText(String.format("(%s)", topicdata.title));
                contentsTrophyDate.setVisibility(View.VISIBLE);
                
                // The vote button is made visible only when a scheme exists.
                if(topic_detail_btn != null) {
                    if(!TextUtils.isEmpty(topicdata.melonScheme)) {
                        topic_detail_btn.setVisibility(View.VISIBLE);
                        topic_detail_btn.setText("투표하기");
                        DalvetorViewPressed.setPressedView(topic_detail_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                execMelonScheme(holder.context, topicdata);
                            }
                        });                    
                    }
                }
 
            } else if(listViewType.equals("TL013") || listViewType.equals("TD013") ) { //음원 스토어
                LoenTextView contentsTitle = (LoenTextView) holder.get(R.id.txt_topic_title);
                if(contentsTitle != null) {
                    contentsTitle.setText(topicdata.title);
                }
                
                // Both conditions must hold; with no scheme this branch leaves the button's
                // visibility as it was.
                if(topic_detail_btn != null && !TextUtils.isEmpty(topicdata.melonScheme)) { // 구매하러가기는 스킴이 있을때만 뷰를 보여준다
                    topic_detail_btn.setVisibility(View.VISIBLE);
                    topic_detail_btn.setText("구매하러가기");
                    DalvetorViewPressed.setPressedView(topic_detail_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            execMelonScheme(holder.context, topicdata);
                        }
                    });                 
                }
            } else if(listViewType.equals("TL014") || listViewType.equals("TD014") ) { //라디오
                // Radio uses its own title and artist ids; a null title or channel title leaves
                // the previous text in place.
                LoenTextView contentsTitle = (LoenTextView) holder.get(R.id.txt_radio_title);
                LoenTextView contentsAtistName = (LoenTextView) holder.get(R.id.txt_radio_artist_name);
                CircularResourceImageView dj = (CircularResourceImageView) holder.get(R.id.iv_star_dj);
                
                if(contentsTitle != null) {
                    if(topicdata.title != null) {
                        contentsTitle.setText(topicdata.title);
                    }
                }
                
                if(contentsAtistName != null) {
                    if(topicdata.chnlTitle != null) {
                        contentsAtistName.setText(topicdata.chnlTitle);
                    }
                }
                
                if(dj != null) {
                    // The DJ picture loads from filePath, with a profile drawable as placeholder.
                    dj.setImageUrl( topicdata.filePath,R.drawable.default_profile06);
                }
                
                // The radio button is shown whether or not a scheme exists; if the scheme cannot
                // be started, execMelonScheme tries its fallbacks.
                if(topic_detail_btn != null) {
                    topic_detail_btn.setVisibility(View.VISIBLE);
                    topic_detail_btn.setText("라디오 듣기");
                    DalvetorViewPressed.setPressedView(topic_detail_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            execMelonScheme(holder.context, topicdata);
                        }
                    });                 
                }
            }	
        }
        //====================================================================================================
        if(topicTemplate.equalsIgnoreCase("LTL13")) {
            // In LTL13, a survey topic whose kind is empty or TXT replaces the thumbnail with a
            // colored text tile; any other kind shows the image as usual.
            if(topicdata.getModuleTypeInt() == Topic.TYPE_SRVY) {
                LinearLayout topic_detail_module_text_layout = (LinearLayout) holder.get(R.id.topic_detail_module_text_layout);
                String srvyKind = topicdata.srvyInfo.srvyKind;
                if (TextUtils.isEmpty(srvyKind) || srvyKind.equals("TXT")) {
                    iv_i_topic_detail_module_photo_image.setVisibility(View.GONE);
                    topic_detail_module_text_layout.setVisibility(View.VISIBLE);

                    LoenTextView topic_item_text_contents = (LoenTextView) holder.get(R.id.topic_item_text_contents);
                    Topic.Srvy.SrvyClaseList[] clsList = topicdata.srvyInfo.srvyClaseInfoList;
                    // Shows the first clause's text, or an empty string when the clause list is
                    // null or empty.
                    topic_item_text_contents.setText(clsList != null && clsList.length > 0 ? clsList[0].srvyClaseCont : "");

                    TypedArray colors = holder.context.getResources().obtainTypedArray(R.array.topic_background_colors);
                    // Colors cycle in list order: with five colors, position 7 uses index 2, so a
                    // given position always gets the same color.
                    int bgColor = colors.getColor(position % colors.length(), 0);
                    // The TypedArray is recycled right after reading, as the API requires.
                    colors.recycle();
                    topic_detail_module_text_layout.setBackgroundColor(bgColor); // 무작위로 하지 말고 순서대로 셋팅
                    // Returning here skips the span, pager and image loading steps, since the tile
                    // replaces the photo.
                    return;
                } else {
                    iv_i_topic_detail_module_photo_image.setVisibility(View.VISIBLE);
                    topic_detail_module_text_layout.setVisibility(View.GONE);
                }
            }
        }else if(topicTemplate.equalsIgnoreCase("LTL17_1")) {            
        	LoenTextView tv_title = (LoenTextView) holder.get(R.id.tv_title);
            if (tv_title != null) {
                // LTL17_1 shows the offering content as plain text, not parsed as HTML.
                tv_title.setTextNonHtml(topicdata.getOfferingCont());
            }
        }
        //====================================================================================================
        if (topicTemplate.equalsIgnoreCase("LTL6") || topicTemplate.equalsIgnoreCase("LTL8") || topicTemplate.equalsIgnoreCase("LTL7") || topicTemplate.equalsIgnoreCase("LTL14") || topicTemplate.equalsIgnoreCase("LTL15")) {
        	// The GIF badge on grid cells appears when the URL contains ".gif" or ".GIF"; other
        	// casings such as ".Gif" do not match.
        	String imagePath = topicdata.getImageUrl();
        	
        	LoenImageView iv_gif_icon = (LoenImageView) holder.get(R.id.iv_gif_icon);
        	if(iv_gif_icon != null) {
        		if(imagePath != null && (imagePath.contains(".gif") || imagePath.contains(".GIF"))) {
        			iv_gif_icon.setVisibility(View.VISIBLE);
        		}else {
        			iv_gif_icon.setVisibility(View.GONE);
        		}
        	}
        	
            // Span tables indexed by adapter position: entry i gives the rows and columns cell i
            // covers, so the position must be below the table length (five, or four for LTL8) or
            // the lookup throws. In LTL14 the second cell spans two rows and two columns and the
            // fourth spans two columns.
            int[] rowSpansLTL14 = {1, 2, 1, 1, 1};
            int[] colSpansLTL14 = {1, 2, 1, 2, 1};
            
            // LTL15 opens with a 2x2 cell and ends with a two-column cell.
            int[] rowSpansLTL15 = {2, 1, 1, 1, 1};
            int[] colSpansLTL15 = {2, 1, 1, 1, 2};
            
            // LTL6 widens only the last cell to two columns, LTL7 only the first, and LTL8 uses
            // four single cells.
            int[] rowSpansLTL6 = {1, 1, 1, 1, 1};
            int[] colSpansLTL6 = {1, 1, 1, 1, 2};
            
            int[] rowSpansLTL7 = {1, 1, 1, 1, 1};
            int[] colSpansLTL7 = {2, 1, 1, 1, 1};
            
            int[] rowSpansLTL8 = {1, 1, 1, 1};
            int[] colSpansLTL8 = {1, 1, 1, 1};
            
            SpannableGridLayoutManager.LayoutParams lp;
            // Spans apply only when the item is laid out by a SpannableGridLayoutManager; under
            // another layout manager the tables are ignored.
            if (holder.itemView.getLayoutParams() instanceof SpannableGridLayoutManager.LayoutParams) {
                // code for support 2 column rows
                lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                if (topicTemplate.equalsIgnoreCase("LTL6")) {
                    lp.rowSpan = rowSpansLTL6[position];
                    lp.colSpan = colSpansLTL6[position];
                } else if (topicTemplate.equalsIgnoreCase("LTL7")) {
                    lp.rowSpan = rowSpansLTL7[position];
                    lp.colSpan = colSpansLTL7[position];
                } else if (topicTemplate.equalsIgnoreCase("LTL8")) {
                    lp.rowSpan = rowSpansLTL8[position];
                    lp.colSpan = colSpansLTL8[position];
                } else if (topicTemplate.equalsIgnoreCase("LTL14")) {
                    lp.rowSpan = rowSpansLTL14[position];
                    lp.colSpan = colSpansLTL14[position];
                } else if (topicTemplate.equalsIgnoreCase("LTL15")) {
                    lp.rowSpan = rowSpansLTL15[position];
                    lp.colSpan = colSpansLTL15[position];
                }
                // Setting the params back lets the layout manager see the changed spans.
                holder.itemView.setLayoutParams(lp);

            }
        }else if (topicTemplate.equalsIgnoreCase("LTL13_1")){
        	// Forces each LTL13_1 cell to one row and one column.
        	if(holder.itemView.getLayoutParams() instanceof SpannableGridLayoutManager.LayoutParams) {
        		SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        		lp.rowSpan = 1;
                lp.colSpan = 1;
                holder.itemView.setLayoutParams(lp);
        	}
        } else if (topicTemplate.equalsIgnoreCase("LTL3") && TextUtils.isEmpty(topicdata.getImageUrl())) {
            // 포토이미지가 없으면 이미지 gone
            iv_i_topic_detail_module_photo_image.setVisibility(View.GONE);
            // An LTL3 topic without an image URL has its photo hidden, and returning skips the
            // pager, image loading and border.
            return;            
        } else {

            // Remaining templates: a layout with a pager gets it filled when there are two or more
            // images; a layout without one goes straight to single-image loading.
            if (main_topic_module_viewpager != null) {
                main_topic_module_viewpager.setClickable(false);

                // A null list or one with a single image takes the single-image branch.
                if (topicdata.images != null && topicdata.images.size() > 1) { // 이미지가 2개 이상이면 뷰페이저에 붙인다

                    iv_i_topic_detail_module_photo_image.setVisibility(View.GONE);

                    // Gives the adapter its own list holding the topic's images.
                    ArrayList<Topic.Image> data = new ArrayList<Topic.Image>();
                    data.addAll(topicdata.images);

                    // Each page inflates multi_image and is styled by the Image overload of
                    // adjustPhotoLayout before its URL loads.
                    LoenViewPagerSimpleAdapter<Topic.Image> adapter = new LoenViewPagerSimpleAdapter<Topic.Image>(main_topic_module_viewpager, data) {

                        @Override
                        public int getLayoutResId() {
                            return R.layout.multi_image;
                        }

                        @Override
                        public void setDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder, final Topic.Image data, final int index) {
                            LoenImageView iv_multi = (LoenImageView) holder.get(R.id.multi_image);
                            // mPrefs is null until an earlier bind of this fetcher reached the
                            // single-image path, so such pages load without a texture cap.
                            if(mPrefs!=null) {
                                iv_multi.setMaxTextureSize(mPrefs.getInt("max_texture_size", 0));    // 자체이미지 max texture사이즈                                
                            }
                            adjustPhotoLayout(data, iv_multi, topicTemplate);
                            
                            // On LTL0 a page opens the photo viewer at its own index; elsewhere it
                            // triggers the normal item click for the bound topicdata.
                            if (topicTemplate.equalsIgnoreCase("LTL0")) {
                                iv_multi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {                                        
                                        TopicDetailPhotoActivity.callStartActivity(holder.context, TopicPhotoFetcher.this.getBindData(), index);                                        
                                    }
                                });
                            } else {
                                iv_multi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TopicFetcher.onItemClick(v.getContext(), topicdata);
                                    }
                                });
                            }
                            
                            iv_multi.setImageUrl(data.filePath, R.drawable.default_photo01);
                        }

                        @Override
                        public float getPageWidth(int position) {
                            // Each page fills the whole pager width.
                            return 1f;
                        }
                    };
                    
                    if (iv_topic_photo_gradient != null) {
                        iv_topic_photo_gradient.setVisibility(View.VISIBLE);
                    }
                    main_topic_module_viewpager.setVisibility(View.VISIBLE);
                    main_topic_module_viewpager.setAdapter(adapter);

                    // LTL1 and LTL11 set the container to 3/4 of the window width in both
                    // branches, e.g. 810px for a 1080px window, so the MATCH_PARENT value is
                    // overwritten at once; categories 0 and 1 also show the gradient again.
                    if (topicTemplate.equalsIgnoreCase("LTL1") || topicTemplate.equalsIgnoreCase("LTL11")) {

                        photo_viewpager_container.setVisibility(View.VISIBLE);
                        photo_viewpager_container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        
                        if (topicdata.mChannelCategory == 0 || topicdata.mChannelCategory == 1) {
                            photo_viewpager_container.getLayoutParams().height = mWindowWidth * 3 / 4;
                            
                            if (iv_topic_photo_gradient != null) {
                                iv_topic_photo_gradient.setVisibility(View.VISIBLE);
                            }
        
                            main_topic_module_viewpager_indicator.setVisibility(View.VISIBLE);
                            main_topic_module_viewpager_indicator.setViewPager(main_topic_module_viewpager);
                        } else {
                            photo_viewpager_container.getLayoutParams().height = mWindowWidth * 3 / 4;
                            
                            main_topic_module_viewpager_indicator.setVisibility(View.VISIBLE);
                            main_topic_module_viewpager_indicator.setViewPager(main_topic_module_viewpager);
                        }
                    } else if (topicTemplate.equalsIgnoreCase("LTL0")) {
                        // LTL0 makes the pager square, as tall as the window is wide.
                        photo_viewpager_container.getLayoutParams().height = mWindowWidth;
                        photo_viewpager_container.setVisibility(View.VISIBLE);
                        main_topic_module_viewpager_indicator.setVisibility(View.VISIBLE);
                        main_topic_module_viewpager_indicator.setViewPager(main_topic_module_viewpager);
                        // The listener casts holder.context to TopicDetailActivity, so LTL0 pagers
                        // must be bound inside that activity.
                        main_topic_module_viewpager_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            
                            // Records the selected page in the activity.
                            @Override
                            public void onPageSelected(int position) {
                                // 새로고침을 위해
                                ((TopicDetailActivity) holder.context).setCurrentPhotoPosition(position);
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            // Pull-to-refresh is enabled only while the pager is idle and disabled
                            // while a swipe drags or settles.
                            @Override
                            public void onPageScrollStateChanged(int state) {
                                // 새로고침을 위해
                                ((TopicDetailActivity) holder.context).enableRefreshLayout(state == ViewPager.SCROLL_STATE_IDLE);
                            }
                        });
                    }
                    // Returning skips the single-image load and the border stroke.
                    return;
                } else { // 이미지가 1개면 이미지는 기존처럼 imageview에 붙인다
                    // One or no image: the indicator is hidden and the container wraps its
                    // content, and then the single image below is loaded.
                    main_topic_module_viewpager_indicator.setVisibility(View.GONE);
                    photo_viewpager_container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        } // else

        // Single-image load: choose the URL, the placeholder and, for some types, the height by
        // template, then load.
        if (iv_i_topic_detail_module_photo_image != null) {
            iv_i_topic_detail_module_photo_image.setVisibility(View.VISIBLE);

            String imageUrl = "";
            if (topicTemplate.equalsIgnoreCase("LTL13")) {
                // LTL13 grid cells load the thumbnail URL; every other template loads the full
                // image URL.
                imageUrl = topicdata.getThumbImageUrl();
            } else {
                imageUrl = topicdata.getImageUrl();
            }

            if (main_topic_module_viewpager != null) {
                // Hides a pager that a recycled holder may still show.
                main_topic_module_viewpager.setVisibility(View.GONE);
            }

            // Placeholder for templates not named below.
            int errorImage = R.drawable.default_photo02;
            
            if (topicTemplate.equalsIgnoreCase("LTL1")) {
                errorImage = R.drawable.default_photo01;
            } else if (topicTemplate.equalsIgnoreCase("LTL11")) {
            	// A null topicListViewType is treated like the default photo type.
            	if("TL003".equals(topicdata.topicListViewType) || "TL013".equals(topicdata.topicListViewType) ) { // 콘서트 음원스토어
            		errorImage = R.drawable.default_photo01;
            	}else if("TL011".equals(topicdata.topicListViewType) || "TL012".equals(topicdata.topicListViewType) || "TL014".equals(topicdata.topicListViewType) ){
            		// Award and radio types use a profile placeholder.
            		errorImage = R.drawable.default_profile03;
            	} else {
            		// Default LTL11 photos: categories other than 0 and 1 are 3/4 of the window
            		// width tall; 0 and 1 first subtract the list margin on both sides.
            		if (topicdata.mChannelCategory != 0 && topicdata.mChannelCategory != 1) {
                    	iv_i_topic_detail_module_photo_image.getLayoutParams().height = mWindowWidth * 3 / 4;
                    } else {              
                        
                        padding = holder.context.getResources().getDimensionPixelSize(R.dimen.list_margin_default);
                        // Example: a 1080px window and a 48px margin give an inner width of 984px
                        // and a height of 738px, then 0.66dp of padding is added on every side.
                        int innerarea = mWindowWidth - (((int) padding) * 2);
                        iv_i_topic_detail_module_photo_image.getLayoutParams().height = innerarea * 3 / 4;
                        
                        int paddingPixel = DeviceScreenUtil.convertDpToPixel(0.66f, holder.context);
                        iv_i_topic_detail_module_photo_image.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
                    }
            		errorImage = R.drawable.default_photo01;
            	}
               
            } else if (topicTemplate.equalsIgnoreCase("LTL0")) {
            	
            	// An LTL0 default photo starts square; adjustPhotoLayout below may change the
            	// height.
            	if(!TextUtils.isEmpty(topicdata.topicDetailViewType) && topicdata.topicDetailViewType.equals("TD001")) { // 일반적인 포토인경우
            		iv_i_topic_detail_module_photo_image.getLayoutParams().height = mWindowWidth;
            		errorImage = R.drawable.default_photo01;
            	}else if( (!TextUtils.isEmpty(topicdata.topicDetailViewType) && "TD012".equals(topicdata.topicDetailViewType)) || "TD011".equals(topicdata.topicDetailViewType)) { // 음원시상식
            		errorImage = R.drawable.default_profile03;
            	} else {
            		errorImage = R.drawable.default_photo01;
            	}
            }

            // Stored in the field so later pager pages can read the cap; a missing key reads as 0,
            // which the height rule treats as no cap.
            mPrefs = PreferenceManager.getDefaultSharedPreferences(holder.context);
            int maxTextureSize = mPrefs.getInt("max_texture_size", 0);
            // Only LTL0 photos of the default type with a status other than 6 get a height
            // computed from the original image size; LTL1 zeroes padding first because
            // adjustPhotoListLayout subtracts it twice.
            if(topicTemplate.equalsIgnoreCase("LTL0") && topicdata.stausCode != 6 && (TextUtils.isEmpty(topicdata.topicDetailViewType) || topicdata.topicDetailViewType.equals("TD001"))) {// 일반적인 포토인경우만 비율 레이아웃을 따로 체크해준다
            	adjustPhotoLayout(topicdata, iv_i_topic_detail_module_photo_image, maxTextureSize);
            } else if (topicTemplate.equalsIgnoreCase("LTL1")) {
               	padding = 0;
               	adjustPhotoListLayout(topicdata, iv_i_topic_detail_module_photo_image);
            } 
            
            //=====================================================================================================================
            if(topicdata.stausCode == 6) {
                // Status 6 shows only the placeholder; no URL is loaded.
                iv_i_topic_detail_module_photo_image.setImageUrl(null, errorImage);
            } else {
            	// Animated loading is used only for LTL0 with a GIF URL, and that path sets no
            	// texture cap.
            	if (topicTemplate.equalsIgnoreCase("LTL0") && imageUrl != null && (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) ) {
            		iv_i_topic_detail_module_photo_image.setImageUrlGif(imageUrl, errorImage);
            	} else {
            		iv_i_topic_detail_module_photo_image.setMaxTextureSize(maxTextureSize);
                	iv_i_topic_detail_module_photo_image.setImageUrl(imageUrl, errorImage);
            	}
                
            }
            //================================================================================= 
            
        }

        // 테두리 적용
        if (topicTemplate.equalsIgnoreCase("LTL1") || topicTemplate.equalsIgnoreCase("LTL11") || topicTemplate.equalsIgnoreCase("LTL2")) {
            // Computed from the first context that reaches here and reused for all later binds.
            if(dp1 == 0) {
                dp1 = DeviceScreenUtil.convertDpToPixel(1, holder.context);
            }            
            if (iv_i_topic_detail_module_photo_image != null) {
                iv_i_topic_detail_module_photo_image.setImageStroke(Color.parseColor("#0c000000"), dp1);
            }
        }
    }

	/***********************************************************************************
	 *   Internal methods
	 ***********************************************************************************/
    
    /**
     * 이미지의 height 사이즈 재조정
     */
    private void adjustPhotoLayout(Topic item, LoenImageView iv_i_topic_detail_module_photo_image, int maxTextureSize) {
    	// Fits the whole image on a black background with crop and transform off; the height then
    	// follows from the original size, the window width and the topic's discount width.
    	iv_i_topic_detail_module_photo_image.setIsCrop(false);
    	iv_i_topic_detail_module_photo_image.setIsTransform(false);
    	iv_i_topic_detail_module_photo_image.setBackgroundColor(0xFF000000);
        // 이미지 원본 width, height
        int originW = item.getImageOriginWidth();        
        int originH = item.getImageOriginHeight();
        
        float baseW = item.getImageDiscountWidth();     //보여줄 이미지의 가로사이즈
        int windowW = mWindowWidth;                

        iv_i_topic_detail_module_photo_image.setFrescoScaleType(ScalingUtils.ScaleType.FIT_CENTER); // 자체는 100% fit center로 진행
       
        // 지정된 width값에 따른 height값도 없을경우 걍 가로사이즈를 줘버린다
        if(originW < 1) {
        	// An original width below 1 gives no usable size, so the view becomes square at window
        	// width.
        	iv_i_topic_detail_module_photo_image.getLayoutParams().height = windowW;
        	iv_i_topic_detail_module_photo_image.requestLayout();
        	return;
        }
        
        // Starts from the current height, which is kept when the image is narrower than the
        // discount width but neither tall nor taller than the window.
        int imageH = iv_i_topic_detail_module_photo_image.getLayoutParams().height;
        
        if (originW < baseW) { // 가로사이즈가 작을때
            if (originH > originW && originH >= baseW) { // 이미지가 세로로 길다
                // Scales the original width to the window relative to baseW, then applies the
                // original aspect ratio. Example: window 1080, baseW 720, original 480x960:
                // 1080*480/720 = 720, then 720*960/480 = 1440, capped to the texture size when
                // that is positive and smaller.
                imageH = (int) (windowW * originW / baseW);
                imageH = imageH * originH / originW;
                imageH = (maxTextureSize > 0 && imageH > maxTextureSize) ? maxTextureSize : imageH; // 자체이미지의 max texture사이즈로 변환
            } else if (originH > windowW) { // 그 외에
                // A narrow image taller than the window keeps its original height, capped the same
                // way.
                imageH = (maxTextureSize > 0 && originH > maxTextureSize) ? maxTextureSize : originH; // 자체이미지의 max texture사이즈로 변환
            }
        } else { // 가로사이즈가 중간이상일때
            // The cap applies to the original height before scaling, so the result can fall below
            // the cap. Example: an original 1440x1080 on a 1080px window gives 1080*1080/1440 =
            // 810.
            int oH = (maxTextureSize > 0 && originH > maxTextureSize) ? maxTextureSize : originH; // max texture사이즈 보정
            imageH = windowW * oH / originW;
        }

        // 계산된 높이를 적용한다.
        iv_i_topic_detail_module_photo_image.getLayoutParams().height = imageH;
        // requestLayout makes the new height take effect.
        iv_i_topic_detail_module_photo_image.requestLayout();
    }

    /**
     * For LTL1 single images, picks a scale mode from the image size, then sets a height of 3/4 of
     * the inner width.
     */
    private void adjustPhotoListLayout(Topic data, LoenImageView iv_i_topic_detail_module_photo_image) {
        
    	iv_i_topic_detail_module_photo_image.setIsCrop(false);
    	iv_i_topic_detail_module_photo_image.setIsTransform(false);
    	
        int wW = data.getImageWidth();
        int iH = data.getImageHeight();
        // Threshold is 3/4 of the discount width, so 720 gives 540.
        float baseW = (data.getImageDiscountWidth() * 3 / 4);

        // Narrow images: tall ones fit center, and the rest are centered inside the view without
        // upscaling.
        if (wW < baseW) {
            if (iH > wW && iH >= baseW) {
            	iv_i_topic_detail_module_photo_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
            	iv_i_topic_detail_module_photo_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else {

            float ratio = (float) iH / (float) wW;

            // Example: 1000x700 gives 0.7 and is cropped; 1000x750 gives exactly 0.75 and
            // 1000x1000 gives 1.0, and both fit center, as do ratios at or below 0.5.
            if ((ratio < ASPECT_RATIO_4_VS_3 && ratio > ASPECT_RATIO_4_VS_2) || (ratio > ASPECT_RATIO_4_VS_3 && ratio < ASPECT_RATIO_1_VS_1)) {
            	iv_i_topic_detail_module_photo_image.setIsCrop(true);// 1:2 ~ 1:1 사이 비율(3:4 제외)은 crop
            	iv_i_topic_detail_module_photo_image.setIsTransform(true);
            } else {
            	iv_i_topic_detail_module_photo_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        
        // Same 3/4 rule as the default LTL11 branch, using the padding field, which the LTL1
        // caller sets to zero, so the inner width equals the window width: 1080 gives 810.
        if (data.mChannelCategory != 0 && data.mChannelCategory != 1) {
        	iv_i_topic_detail_module_photo_image.getLayoutParams().height = mWindowWidth * 3 / 4;
        } else {
            
            int inner = mWindowWidth - (((int) padding) * 2);
            iv_i_topic_detail_module_photo_image.getLayoutParams().height = inner * 3 / 4;
            
            int paddingPixel = DeviceScreenUtil.convertDpToPixel(0.66f, iv_i_topic_detail_module_photo_image.getContext());
            iv_i_topic_detail_module_photo_image.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        }
    }
    
    /**
     * 멀티형 이미지의 스케일 설정
     */
    private void adjustPhotoLayout(Topic.Image image, LoenImageView iv_multi, String topicTemplate) {
        image.getDiscountWidth();
        // Pages are never cropped or transformed here; LTL0 shows each page whole on black, and
        // other templates fill the page with center crop.
        iv_multi.setIsCrop(false);
    	iv_multi.setIsTransform(false);
    	iv_multi.setBackgroundColor(0xFF000000);
    	if(topicTemplate.equalsIgnoreCase("LTL0")) {
    		iv_multi.setFrescoScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    	} else {
    		iv_multi.setFrescoScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    	}
        
    }
    
    /**
     * Tries three ACTION_VIEW targets in order: the topic's scheme, then linkExtUrl, then the
     * market URL string resource; any exception from one attempt moves on to the next.
     */
    private void execMelonScheme(Context context, Topic itemData) {
        
        try {
            // 인텐트 생성.
            Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(itemData.melonScheme));
            context.startActivity(intent);           
          
        } catch(Exception e) {
            try {
                // 인텐트 생성.
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(itemData.linkExtUrl));
                context.startActivity(intent);
                
            } catch(Exception e2) {
                // 인텐트 생성.
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(context.getString(R.string.melon_marketURL)));
                // The last attempt is not wrapped, so its exception reaches the click listener.
                context.startActivity(intent);
            }
        }
    }
    
    /**
     * Returns the URL up to the last "/melon/resize" segment, so "a/b.jpg/melon/resize/300"
     * becomes "a/b.jpg"; null or empty input comes back unchanged, as does any URL without that
     * segment.
     */
    private String getOriginUrl(String imageUrl) {

        String returnStr = "";

        if (TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        } else {
            if (imageUrl.contains("/melon/resize")) {
                int resizeLastIndex = imageUrl.lastIndexOf("/melon/resize");

                returnStr = imageUrl.substring(0, resizeLastIndex);
            } else {
                returnStr = imageUrl;
            }
        }

        return returnStr;
    }
        
} // TopicPhotoFetcher
