/*
 * Binds one Topic item into a recycler row, and the template code given to the constructor picks
 * the row's layout and content rules. getViewType folds the template, module type and list or
 * detail view type into one integer, and createLayout wraps the subclass body from
 * createTopicModuleLayout in a list frame, a detail frame or nothing. setDataForView fills the
 * shared header, counters, badges and labels, calls setTopicDataForView, and then applies
 * template-wide overrides. Row and counter clicks go through the static onItemClick, which builds
 * a TopicCallData and opens the detail screen. The view fields are overwritten on every bind and
 * read by later steps of the same bind. setBlindView runs at the end of each bind and again from
 * onAttachedView, and covers the body with at most one restriction overlay.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.LinkifyTextView;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.common.ui.ItemSelectedFragmentInterface;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.home.data.InformChnlAtistIdApi;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.TemperatureManager;
import com.brametro.dalvetor.v2.widget.ChnlSymbolResource;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.LoenActivity;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * DalveTor 모듈 Fetcher
 */
public abstract class TopicFetcher extends LoenRecyclerViewFetcher<Topic> {
	
	/**
	 * Log tag used by the content-height trace in setBlindView.
	 */
	private static final String TAG = LocalLog.makeLogTag(TopicFetcher.class);	

	/**
	 * The only contents-type constant, and also the starting value of contentsType.
	 */
	private static final int CONTENTS_TYPE_BODY    = 1;

	private int contentsType = CONTENTS_TYPE_BODY;
    /**
     * Channel sequence from the latest artist-channel lookup in the writer-area click handler; it
     * is -1 until a lookup returns, and a value below zero never opens a channel.
     */
    private long chnlSeq = -1;
	
	/**
	 * The view references below are fetched from the holder again on each setDataForView, so they
	 * point at the most recently bound row; later steps such as setBlindView read topic_content
	 * from here.
	 */
	protected TextView tok_count;
	protected LoenImageView iv_topic_talk;
	protected TextView like;
	protected LoenImageView iv_topic_bravo;
	protected LoenTextView topic_content;	
	protected LoenImageView topic_degree;
	protected TextView  topic_nickname;	
	
	protected CircularResourceImageView userProfile;
	protected TextView topic_temperature_txt;	
	protected ImageView img_ch_degree;
	
	protected LinearLayout layout_like_count;
	protected LinearLayout layout_talk_count;	
	
	protected LoenImageView topic_bottom_icon;
	protected RelativeLayout topic_temperature_bg;
	
	protected CircularResourceImageView nickicon;
	
	/**
	 * Body area chosen per template in setDataForView; it gets 16dp of top padding in channel
	 * category 0 when the degree icon id is below 1.
	 */
	protected ViewGroup contentsLayout;
	private View topic_temperature_container;
	
	protected LoenImageView topic_now_icon;
	protected Button topic_detail_btn;
	
	/**
	 * Template code such as LTL0 or LTL11 that fixes the layout frame, view type, span and most
	 * visibility rules; it must be non-null because equals is called on it directly.
	 */
	protected String topicTemplate;
	/**
	 * Link-button rows of the detail frame; setLinkInPos clears both rows but fills only the UB
	 * row.
	 */
	protected LinearLayout topic_detail_module_linkinfos_ub;
	protected LinearLayout topic_detail_module_linkinfos_mu;
	/**
	 * Detail-frame container for hashtag rows, filled by setHashTagData.
	 */
	protected LinearLayout topic_detail_module_hashtag_container;
	/**
	 * Optional callback run after onAttachedView has reapplied the overlays; while it is null,
	 * nothing is forwarded.
	 */
	private OnAttachedViewListener mAttachListener;	
	
	/**
	 * The fetcher is tied to one Topic, which getBindData returns; the template decides which of
	 * the branches below apply.
	 */
	public TopicFetcher(Topic bindData, String topicTemplate) {
		super(bindData);
		this.topicTemplate = topicTemplate;		
	}

	/**
	 * Builds one integer per layout variant: a base from the template, plus 100000, plus 100 times
	 * the list view type, or the detail view type when the list value is not positive. LTL0 and
	 * LTL1 use the module type as the base. LTL11 uses the list view type and falls back to the
	 * module type on -1. Other templates collapse every non-default module type to TYPE_IMAGE,
	 * except text-kind surveys, which map to TYPE_DEFAULT.
	 */
	@Override
	public int getViewType() {
		int viewType = 0;
		Topic topicData = getBindData();
		
		int moduleTypeInt = topicData.getModuleTypeInt();
		if(topicTemplate.equals("LTL0") || topicTemplate.equals("LTL1")) {			
			viewType = topicData.getModuleTypeInt();
		} else if(topicTemplate.equals("LTL11")) {
			viewType  = topicData.getListViewTypeInt();
			if(viewType == -1){
				viewType = topicData.getModuleTypeInt();
			}			
		}else if(topicTemplate.equals("LTL17_2")){
			// With a module type of 3 this gives 100003, and the common step below raises it to
			// 200003, which keeps LTL17_2 rows apart from other templates' rows that have the same
			// module and list view types.
			viewType = topicData.getModuleTypeInt() + 100000;
		}else {
			if(moduleTypeInt != Topic.TYPE_DEFAULT) {
				viewType = Topic.TYPE_IMAGE;

                // 텍스트형 배틀은 Text 타입으로 리턴
                int topicModuleType = topicData.getModuleTypeInt();
                // srvyInfo is checked for null first, but srvyKind itself must be non-null when
                // srvyInfo is present; the kind comparison ignores case.
                if(topicModuleType == Topic.TYPE_SRVY && topicData.srvyInfo != null) {
                    if(topicData.srvyInfo.srvyKind.equalsIgnoreCase("TXT")) {
                        viewType = Topic.TYPE_DEFAULT;
                    }
                }
            } else {
				viewType = moduleTypeInt;
			}
		}		
		
		// Example: LTL11 with list view type 4 takes base 4, becomes 100004 here, and ends at
		// 100004 + 4 * 100 = 100404 below.
		viewType += 100000;
		
		// The list view type wins over the detail view type. Both add in steps of 100, so they
		// stay apart from the base only while the base is below 100.
		if(topicData.getListViewTypeInt() > 0){
			viewType += + topicData.getListViewTypeInt() * 100;
		}else if(topicData.getDetailViewTypeInt() > 0){
			viewType += + topicData.getDetailViewTypeInt() * 100;
		}		
		return viewType;
	}
	
	
	/**
	 * LTL2 and LTL13 always take the Default span; other templates keep whatever the base fetcher
	 * reports.
	 */
	@Override
	public SpanType getSpanType() {
		if (topicTemplate.equalsIgnoreCase("LTL2") 
				|| topicTemplate.equalsIgnoreCase("LTL13") ) {
			return SpanType.Default;
		}
		return super.getSpanType();
	}

	/**
	 * For LTL0 the subclass body goes into the detail frame, whose body container is made visible
	 * only when a body exists. LTL11 and LTL1 use the list frame and leave the container's
	 * visibility alone. Any other template returns the subclass body as the whole row.
	 */
	@Override
	public View createLayout(Context context, ViewGroup viewGroup) {
		
		View view = null;		
		if (topicTemplate.equalsIgnoreCase("LTL0")) {
			view = LayoutInflater.from(context).inflate(
					R.layout.topic_detail_module, viewGroup, false);
			View topicBody = createTopicModuleLayout(context, viewGroup);
			ViewGroup vg = (ViewGroup) view.findViewById(R.id.layout_topic_item_body_container);
			if( topicBody != null) {
				vg.setVisibility(View.VISIBLE);
				// Index 0 places the body before any views that the frame layout already holds in
				// that container.
				vg.addView(topicBody, 0);
			}
			
		} else if (topicTemplate.equalsIgnoreCase("LTL11")
				|| topicTemplate.equalsIgnoreCase("LTL1")) {
			view = LayoutInflater.from(context).inflate(
					R.layout.topic_list_module, viewGroup, false);
			View topicBody = createTopicModuleLayout(context, viewGroup);
			ViewGroup vg = (ViewGroup) view
					.findViewById(R.id.layout_topic_item_body_container);
			if( topicBody != null) {
				vg.addView(topicBody, 0);
			}			
		} else {
			view = createTopicModuleLayout(context, viewGroup);
		}
		return view;
	}
	
	/**
	 * Subclasses supply and fill the module-specific body. setTopicDataForView runs inside
	 * setDataForView, after the shared header and counters and before the template overrides.
	 */
	public abstract View createTopicModuleLayout(Context context, ViewGroup viewGroup);
	public abstract void setTopicDataForView(LoenViewHolder holder, Topic data, int pos);
	
	/**
	 * Opens the detail screen for a topic. Inside ChannelMainActivity the current category decides
	 * the call: category 0 builds a flick call whose filter comes from the sort order. Categories
	 * 2 and 5 open only topics without an offer and with matching style codes, and then return
	 * either way, so other topics in those categories open nothing. Everywhere else a channel call
	 * is created once, cached on the topic through setCallData, and reused by later clicks.
	 */
	public static void onItemClick(Context context, Topic data) {		
		
		if(context != null && context instanceof ChannelMainActivity)
		{			
			ChannelMainActivity activity = (ChannelMainActivity)context;
			int category = activity.getCurrentCategory();			
			if(category == 0) {
				String orderby = activity.getCurrentOrderBy();
				// The filter defaults to NOW_NEW; orderby POP gives NOW_POP and ATIST gives
				// NOW_ATIST, while an empty or any other value keeps the default.
				String filterBy = "NOW_NEW";
				if(!TextUtils.isEmpty(orderby))
				{				
					if(orderby.equals("POP")) {
						filterBy = "NOW_POP";
					} else if(orderby.equals("ATIST")) {
						filterBy = "NOW_ATIST";
					}
				}			
				
				TopicCallData callData = TopicCallData.createChannelFlickCall(
						context,
						data.moduleSeq,
						data.chnlTitle,
						data.parentChnlSeq,
						filterBy
						);
				// The call is stored on the topic and replaces any cached one, so later clicks
				// that fall through to the generic path reuse this flick call.
				data.setCallData(callData);
				callData.setTopicStyle(data.topicStyle);				
				TopicDetailActivity.callStartActivity(context, data.getCallData());
				return;
			} else if(category == 2) {
				// Only style codes F and FR with offerSeq below 1 qualify; the filter switches
				// from GROUP to FAN_ATIST when menu index 1 is selected.
				if(data.offerSeq < 1 && !TextUtils.isEmpty(data.topicStyle) && (data.topicStyle.equals("F") || data.topicStyle.equals("FR"))) {
					TopicCallData callData = TopicCallData.createChannelCall(context, 42
							, data.moduleSeq ,"" , data.parentChnlSeq, data.topicGroupSeq );
					callData.setTopicStyle(data.topicStyle);
					String filterBy = "GROUP";
					if(activity.getCurrentMenuIndex() == 1) {
						filterBy = "FAN_ATIST";
					}					
					callData.setFilteredBy(filterBy);
					TopicDetailActivity.callStartActivity(context, callData);
					
				} 
				return;
			} else if(category == 5) {
				// Same rule as category 2, but for style codes W and WR with the WISH or
				// WISH_ATIST filter, and the linked topic sequence is passed along.
				if(data.offerSeq < 1 && !TextUtils.isEmpty(data.topicStyle) && (data.topicStyle.equals("W") || data.topicStyle.equals("WR"))) {
					TopicCallData callData = TopicCallData.createChannelCall(context, 42
							, data.moduleSeq ,"" , data.parentChnlSeq, data.topicGroupSeq );
					callData.setTopicStyle(data.topicStyle);
					String filterBy = "WISH";
					if(activity.getCurrentMenuIndex() == 1) {
						filterBy = "WISH_ATIST";
					}					
					callData.setFilteredBy(filterBy);
					callData.setLinkTopicSeq(data.linkTopicSeq);
					TopicDetailActivity.callStartActivity(context, callData);
				} 
				return;
			}			
		}
		
		// The call is created lazily, so a call built earlier by another path, such as the
		// category 0 branch, is kept.
		if (data.getCallData() == null) {
			data.setCallData(TopicCallData.createChannelCall(context,
					data.moduleSeq, data.chnlTitle, data.parentChnlSeq));
		}
		
		TopicCallData callData = data.getCallData();
		// The style is copied onto the call on every click, so a cached call carries the topic's
		// current style.
		callData.setTopicStyle(data.topicStyle);
		TopicDetailActivity.callStartActivity(context, callData);		
	}	
	
	protected void setContentsType(int type){
		contentsType = type;
	}
	
	@Override
	public void setDataForView(LoenViewHolder holder, final Topic data, int pos) {	
		// The row click does nothing for LTL0, which uses the detail frame. Otherwise it
		// navigates, then logs a popular-topic click for LTL2 or an offering click when offerOrder
		// is not -1.
		final Context context = holder.context;	
		holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public boolean onClick(View view, int position) {
				if( topicTemplate.equalsIgnoreCase("LTL0")) {
					return false;					
				}
				
				TopicFetcher.onItemClick(context, data);				
				if(topicTemplate.equalsIgnoreCase("LTL2")) {
					DalvetorClickLogBuilder.clickMainPopTopic(context, data.moduleSeq);
				} else if(data.offerOrder != -1) {
					DalvetorClickLogBuilder.clickMainOffering(context, data.offerOrder, data.starOfferTpltCode, "V1", "N10012", data.moduleSeq+"",data.offerSeq+"",data.offerDtlSeq);
				}
				return false;
			}
		});
		
		if (topicTemplate.equalsIgnoreCase("LTL0")) {			
			// This only hides the detail button, and only when the topic's scheme string is empty;
			// its visible state comes from the layout.
			topic_detail_btn  = (Button)holder.get(R.id.topic_detail_btn);				
			
			if(topic_detail_btn != null) {
				if(TextUtils.isEmpty(data.melonScheme)){
					topic_detail_btn.setVisibility(View.GONE);				
				}		
			}
			
			// The field must be set before setHashTagData, which reads the field instead of taking
			// the holder.
			topic_detail_module_hashtag_container =  (LinearLayout)holder.get(R.id.topic_detail_module_hashtag_container);
			setHashTagData(data);
			setLinkInPos(holder, data);
				
			
			// Inside the detail screen the offering strip shows only for theme-photo calls, with
			// the offering name filled when an offer is attached; getCalldata must not return null
			// here.
			if(context instanceof TopicDetailActivity) {
				TopicCallData topicCallData = ((TopicDetailActivity)context).getCalldata();
				holder.get(R.id.topic_talk);
				if(topicCallData.getCallType() == TopicCallData.TYPE_CALL_THEME_PHOTO) {
					
					holder.get(R.id.offering_info_container).setVisibility(View.VISIBLE);
					if(data.offer != null) {
						final LoenTextView txtTitle = (LoenTextView)holder.get(R.id.txt_offering_name); 	
						txtTitle.setTextNonHtml(data.offer.offerName);
					}
				} else {
					holder.get(R.id.offering_info_container).setVisibility(View.GONE);
				}
			}			
		}
		
		// LTL2 keeps its body under a different container id from the other templates.
		if (topicTemplate.equalsIgnoreCase("LTL2")) {
			contentsLayout = (ViewGroup)holder.get(R.id.topic_listmain_module_default_continer);
		}else
		{
			contentsLayout = (ViewGroup) holder.get(R.id.layout_topic_item_body_container);	
		}
		
		// Text rules in order: hidden for text-type modules in LTL0, LTL1 and LTL13 and for
		// surveys in LTL1; hidden in LTL11 when a list view type other than TL001 is set; LTL3,
		// LTL16 and LTL17_2 show the offering text, or hide it when empty. All other cases show
		// cont: as HTML only in LTL0 when tlineType is set or the writer type code is G30005 or
		// G30002, as non-HTML text in other templates in that case, and as plain text otherwise.
		topic_content = (LoenTextView) holder.get(R.id.topic_talk);		
		if (topic_content != null) {

			if ((topicTemplate.equalsIgnoreCase("LTL0")
					|| topicTemplate.equalsIgnoreCase("LTL1")
					|| topicTemplate.equalsIgnoreCase("LTL13"))
					&& data.getModuleTypeInt() == Topic.TYPE_DEFAULT) {
				// text 타입일경우 노출하지 않는다.
				topic_content.setVisibility(View.GONE);
			} else if(topicTemplate.equalsIgnoreCase("LTL1")
					&& data.getModuleTypeInt() == Topic.TYPE_SRVY){
				topic_content.setVisibility(View.GONE);	
			} else {
				String topicListViewType = data.topicListViewType;
				if (topicTemplate.equalsIgnoreCase("LTL11")
						&& !TextUtils.isEmpty(topicListViewType)
						&& (!topicListViewType.equals("TL001"))) {
					topic_content.setVisibility(View.GONE);
				} else {
					topic_content.setVisibility(View.VISIBLE);
					
					if(topicTemplate.equalsIgnoreCase("LTL3") || 
							topicTemplate.equalsIgnoreCase("LTL16")
							|| topicTemplate.equalsIgnoreCase("LTL17_2")
							){
						final String offeringCont = data.getOfferingCont();							
						if(!TextUtils.isEmpty(offeringCont)) {
							topic_content.setTextNonHtml(offeringCont);								
						} else {
							topic_content.setVisibility(View.GONE);
						}								
					} else {							
						
						if(!TextUtils.isEmpty(data.cont)) {
							topic_content.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(data.tlineType) || (  !TextUtils.isEmpty(data.regerTypeCode ) &&
									(data.regerTypeCode.equals("G30005") || data.regerTypeCode.equals("G30002")))) {
								if (topicTemplate.equalsIgnoreCase("LTL0")) {
									topic_content.setTextHtml(data.cont);
									
								}else {
									
									topic_content.setTextNonHtml(data.cont);
								}
							}else {
								topic_content.setText(data.cont);	
							}
						} else {
							topic_content.setVisibility(View.GONE);
						}	    							
					}
				}
				
				// URL linking runs after the text is set, so it acts on the final content, and it
				// runs only for LTL0.
				if (topicTemplate.equalsIgnoreCase("LTL0")) {
					LinkifyTextView.addUrlLink(topic_content);
				}
			}
		}
		

		// Tapping the like or talk counter opens the same detail screen as the row click, but
		// without the click logging.
		layout_like_count = (LinearLayout)holder.get(R.id.layout_like_count);
		if(layout_like_count != null) {
			DalvetorViewPressed.setPressedView(layout_like_count, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onItemClick(holder.context, data);
				}});
		}
		layout_talk_count = (LinearLayout)holder.get(R.id.layout_talk_count);
		if(layout_talk_count != null) {
			layout_talk_count.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onItemClick(holder.context, data);
				}
				});
		}
		
		// regerFavorOn and regerTocOn record whether the user has already hearted or talked; they
		// decide below whether the counter text turns grey.
		boolean regerFavorOn = false;
		iv_topic_bravo = (LoenImageView) holder.get(R.id.iv_topic_bravo);	
		if(iv_topic_bravo != null) {
			if(!TextUtils.isEmpty(data.userFavorYn) && data.userFavorYn.equals("Y")) {
				iv_topic_bravo.setImageResource(R.drawable.selector_heart);
				regerFavorOn = true;
			} else {
				// When the user has not reacted, LTL2 uses its own icons.
				if( topicTemplate.equalsIgnoreCase("LTL2") ) {
					iv_topic_bravo.setImageResource(R.drawable.icon_main_nowaztalk_heart);
				} else {
					iv_topic_bravo.setImageResource(R.drawable.selector_heart);
				}
				regerFavorOn = false;
			}				
		}
		
		boolean regerTocOn = false;
		iv_topic_talk = (LoenImageView) holder.get(R.id.iv_topic_talk);		
		if(iv_topic_talk != null) {	
			if(!TextUtils.isEmpty(data.userTocYn) && data.userTocYn.equals("Y")) {
				iv_topic_talk.setImageResource(R.drawable.ic_view_talk_off);
				regerTocOn = true;
			} else {
				if( topicTemplate.equalsIgnoreCase("LTL2") ) {
					iv_topic_talk.setImageResource(R.drawable.icon_main_nowaztalk_talk);
				} else {
					iv_topic_talk.setImageResource(R.drawable.ic_view_talk_off);
				}
				regerTocOn = false;
			}			
		}
		
		like = (TextView)holder.get(R.id.like);
		if(like != null) {
			like.setText(Utillities.convertNumberFormat(data.favorCnt));
			// Grey text, or white for LTL2, is applied only when the user has not shared and not
			// hearted the topic; otherwise the text color is left unchanged.
			if ((data.userShareYn == null || !"Y"
					.equalsIgnoreCase(data.userShareYn))
					&& regerFavorOn == false ) {
				if( topicTemplate.equalsIgnoreCase("LTL2") ) {
					like.setTextColor(Color.WHITE);
				} else {
					like.setTextColor(0xffACACAC);
				}
			
			}
		}
		
		
		
		// Same rule for the talk counter, keyed on userTocYn instead of userFavorYn.
		tok_count = (TextView) holder.get(R.id.tok_count);
		if(tok_count != null) {
			tok_count.setText(Utillities.convertNumberFormat(data.tocCnt));
			if ((data.userShareYn == null || !"Y"
					.equalsIgnoreCase(data.userShareYn))
					&& regerTocOn ==false ) {
				if( topicTemplate.equalsIgnoreCase("LTL2") ) {
					tok_count.setTextColor(Color.WHITE);
				} else {
					tok_count.setTextColor(0xffACACAC);
				}
				
			}
		}			
		
		topic_temperature_bg = (RelativeLayout) holder.get(R.id.topic_temperature_bg);

		topic_temperature_container = holder.get(R.id.topic_temperature_container);
		// Writer-area tap. SNS topics pass the first non-null link URL to the scheme helper, or
		// show a toast when there is none. For other topics the tap does something only when
		// tlineType is empty. On the artist path the context is cast to BaseActivity and
		// LoenActivity, so it must be both.
		View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( data.isSnsTopic()) {
                    String link = getLink(data);
                    if (TextUtils.isEmpty(link)) {
                        DalvetorToast.show(context, "링크정보가 없어서 이동할 수 없어요.", DalvetorToast.SHORT);
                    } else {
                        DalvetorSchemeHelper.actionScheme(context, link);
                    }
                    return;
                }

						if (TextUtils.isEmpty(data.tlineType)) {
							// Artist writers: when the screen already shows that artist's channel,
							// a toast names the channel. Otherwise a loading dialog shows while
							// the channel is looked up by artist id, and the result opens the
							// channel when its sequence is zero or more.
							if ("Y".equalsIgnoreCase(data.atistYn)) {
								if( context instanceof ChannelMainActivity) {
									ChannelMainActivity channelMainActivity =  (ChannelMainActivity) context;
									ChnlInfo channelInfo =  channelMainActivity.getChnlInfo() ;
									// atistId is turned into text before it is compared with
									// writerAtistId, so both must spell the same number.
									if( (channelInfo.atistId + "").equals(data.writerAtistId)) {
                                        DalvetorToast.show(context, String.format("현재 Ch.%s 입니다", channelInfo.chnlTitle), DalvetorToast.SHORT);
                                        return;

									}
								} 

								((BaseActivity)context).showLoadingDialog(true);
								InformChnlAtistIdApi chnlAtiApi = new InformChnlAtistIdApi();
								chnlAtiApi.setAtistID(data.writerAtistId);
								((LoenActivity)context).requestApi(chnlAtiApi, new BaseRequest.OnRequestCallback<ChnlInfo>() {
									@Override
									public void onResult(Response response,
											ChnlInfo resultModel) {	
										((BaseActivity)context).hideLoadingDialog();										
										// The looked-up sequence is kept in the chnlSeq field; a
										// result of -1 leaves the screen as it is.
										chnlSeq = resultModel.chnlSeq;
										if( chnlSeq > -1) {
                                            ChannelMainActivity.callStartActivity(context, chnlSeq, 0, 0);
										}										
									}

									@Override
									public void onError(NetworkError error) {
										((BaseActivity)context).hideLoadingDialog();
										new Builder(context)
										.setIcon(R.drawable.icon_popup_alert)
										.setMessage(error.getMessage())
										.setPositiveButton(context.getString(R.string.OK),null)
										.show();
									}
								});
							} else {
								// Non-artist writers: unless the type code is G30002 or G30003,
								// the profile page opens with the writer's name, ids and
								// thumbnail. Its background and page images are read from the
								// logged-in profile, falling back to MYPAGEIMGORG when MYPAGEIMG
								// is empty. The two listed codes show an info alert instead.
								if(data.regerTypeCode == null || !(data.regerTypeCode.equals("G30002") || data.regerTypeCode.equals("G30003"))) {
		
									SimpleProfileBody regerInfo = DalvetorLoginManager.getProfile(context);
									String regerBackGroundUrlStr = regerInfo.BGIMAGE;
									String regerMyPageImgStr = regerInfo.MYPAGEIMG;
									if(TextUtils.isEmpty(regerMyPageImgStr)) {
										regerMyPageImgStr = regerInfo.MYPAGEIMGORG;
									}
		
									MyPlayMainActivity .callStartActivity(
											context, 
											0, 
											data.regerNickName, 
											regerMyPageImgStr, 
											regerBackGroundUrlStr, 
											data.atistId, 
											data.regerKey, 
											data.thumbUrl,
											data.chnlTitle,
											data.parentChnlSeq);
								} else {
									new Builder(context)
									.setIcon(R.drawable.icon_popup_alert)
									.setMessage(context.getString(R.string.reger_type_code_info_msg))
									.setPositiveButton(context.getString(R.string.OK),null)
									.show();		
								}
							}
						}
					}
				};
		// The listener is attached only when the container exists; the same container is hidden
		// later for timeline or G30005 rows in channel category 0.
		if(topic_temperature_container != null) {
			topic_temperature_container.setOnClickListener(listener);
		}		
				
		// topic_degree is not fetched from the holder in this method, so this acts on whatever
		// view a subclass stored in the field.
		if(topic_degree != null) {			
			topic_degree.setVisibility(View.VISIBLE);
		}
		
		topic_nickname = (TextView)holder.get(R.id.topic_nickname);		
		if(topic_nickname != null) {
			topic_nickname.setVisibility(View.VISIBLE);
		}
		
		// These five templates show the channel thumbnail. Topics without a timeline type also
		// show the degree row, with a start-write marker for artists and the writer nickname for
		// everyone else.
		if(topicTemplate.equalsIgnoreCase("LTL16") || 
				topicTemplate.equalsIgnoreCase("LTL3") || 
				topicTemplate.equalsIgnoreCase("LTL17_2") || 
				topicTemplate.equalsIgnoreCase("LTL17_1") ||
				topicTemplate.equalsIgnoreCase("LTL2") 				
				) {	
			
			CircularResourceImageView channelThumbnail = (CircularResourceImageView) holder.get(R.id.offering_maintopic_ch_thumbnail);
			if(channelThumbnail != null){
				channelThumbnail.setCircleStrokeColor(-1);
				channelThumbnail.setImageUrl(data.chnlImg, R.drawable.default_profile06);
			}
			
			View iconView = holder.get(R.id.topic_ch_icon);
			LinearLayout degreeLayout = (LinearLayout) holder.get(R.id.topic_degree_ch_layout);
			
			if( TextUtils.isEmpty(data.tlineType)) {
				if(degreeLayout != null)
					degreeLayout.setVisibility(View.VISIBLE);
				
				View startWiteView = holder.get(R.id.topic_main_start_write);
				TextView chnlNickname = (TextView)holder.get(R.id.topic_nickname_ch);
				
				if(chnlNickname != null) {
					chnlNickname.setVisibility(View.VISIBLE);
				}
								
				if(data.isArtist()) {
					if(startWiteView != null)
						startWiteView.setVisibility(View.VISIBLE);
				
					if(chnlNickname != null) {
						chnlNickname.setVisibility(View.GONE);
					}
				
				}else {
					if(startWiteView != null)
						startWiteView.setVisibility(View.GONE);
				}
				
				if(chnlNickname != null) {
					chnlNickname.setText(data.regerNickName);
				}			
			} else {
				
				if(degreeLayout != null)
					degreeLayout.setVisibility(View.GONE);
			}					
			
			// On MainActivity the nickname slot shows the channel title next to the channel icon;
			// on any other screen both are hidden.
			if (context instanceof MainActivity) {
				if(iconView != null )
				iconView.setVisibility(View.VISIBLE);
				if(topic_nickname != null){
					topic_nickname.setText(data.chnlTitle);	
				}			
			} else {
				if(iconView != null)
					iconView.setVisibility(View.GONE);
				if(topic_nickname != null)
					topic_nickname.setVisibility(View.GONE);
			}			
		} else if(topicTemplate.equalsIgnoreCase("LTL12")) {			
			// LTL12 only fills in the writer nickname.
			if(topic_nickname != null)	{
				topic_nickname.setText(data.regerNickName);
			}				
		} else {
			
			// The remaining templates draw the degree background from the temperature, style code,
			// writer type and artist flag.
			if(topic_degree != null) {
				topic_degree.setBackgroundResource(TemperatureDegreeResource.getActivScoreImg(data.regerTemper,
						data.styleTypeCode, data.regerTypeCode, data.atistYn));
			}
			
			if(topic_nickname != null) {
				topic_nickname.setText(data.regerNickName);	
			}	    		
		}		
		
		nickicon = (CircularResourceImageView)holder.get(R.id.topic_nickicon);
		
		// LTL11 shows the writer's artist image for artist or SNS topics and clears the
		// temperature text; other writers get their member image with a thin stroke.
		if( topicTemplate.equalsIgnoreCase("LTL11")){
			if(data.isArtist() || data.isSnsTopic()) { // 아티스트이면 프로필 이미지 보여준다.
				if(nickicon != null) {
					nickicon.setEnableCircle(true);
					nickicon.setVisibility(View.VISIBLE);
					nickicon.setImageUrl(data.writerAtistImgPath, R.drawable.default_profile01);
				}
				topic_temperature_txt = (TextView) holder.get(R.id.topic_temperature_txt);
				if(topic_temperature_txt != null) {
					topic_temperature_txt.setText("");
					if(img_ch_degree != null) {
						img_ch_degree.setVisibility(View.GONE);
					}
				}				
			} else {   			    
    		
	    		if(nickicon!= null) {
	    			nickicon.setEnableCircle(true);
	    			nickicon.setVisibility(View.VISIBLE);	    			
	    			nickicon.setImageUrl(data.memberImgUrl, R.drawable.default_profile01);
	    			nickicon.setCircleStrokeColor(Color.parseColor("#0C000000"));
	    		}					
			}						
			
		} else {
			// Other templates: artist and SNS topics use the artist image or a default, and G30001
			// writers use their member image. All other writers get a degree icon in place of a
			// photo, drawn without the circle mask.
			img_ch_degree = (ImageView)holder.get(R.id.img_ch_degree);
			
			if(nickicon!= null)
			{
				nickicon.setEnableCircle(true);
				nickicon.setVisibility(View.VISIBLE);
				nickicon.setCircleStrokeColor(Color.parseColor("#0C000000"));				
				
	    		if(data.isArtist() || data.isSnsTopic())
	    		{
	    			if(img_ch_degree != null) {
	    				img_ch_degree.setVisibility(View.GONE);
	    			}
	    			
	    			if(!TextUtils.isEmpty(data.writerAtistImgPath)){
	    				nickicon.setImageUrl(data.writerAtistImgPath, R.drawable.default_profile06);
	    			} else {
	    				nickicon.setImageResource(R.drawable.default_profile06);
	    			}
	    		}
	    		else
	    		{	    		
				
	    			if(img_ch_degree != null) {
	    				img_ch_degree.setVisibility(View.VISIBLE);
	    			}
    		
		    		if("G30001".equals(data.regerTypeCode)){
		    			nickicon.setEnableCircle(true);
		    			nickicon.setVisibility(View.VISIBLE);	    			
		    			nickicon.setImageUrl(data.memberImgUrl, R.drawable.default_profile06);	    			
		    			
		    		} else {    				
			    		int degreeImgId = TemperatureDegreeResource.getDegreeChannelIcon(data.regerTemper, data.styleTypeCode, data.regerTypeCode, img_ch_degree);
			    		
							// An id below 1 hides the icon's whole parent; in channel category 0
							// the body then gets 16dp of top padding instead.
							if (degreeImgId < 1) {
								((ViewGroup) nickicon.getParent())
										.setVisibility(View.GONE);
								if(data.mChannelCategory == 0){
									if (contentsLayout != null)
										contentsLayout.setPadding(0, DeviceScreenUtil
												.convertDpToPixel(16, holder.context), 0, 0);
								}
							} else {
			    			nickicon.setEnableCircle(false);
			    			nickicon.setImageResource(degreeImgId);
			    			nickicon.setCircleStrokeColor(0);
			    			((ViewGroup)nickicon.getParent()).setVisibility(View.VISIBLE);
			    		}
		    		}
	    		}
					
	    	}
			
			// The temperature text and live icon appear when the resource helper allows it and the
			// topic is not from SNS. user_level_icon is fetched without a null check, so it must
			// exist wherever the temperature text exists.
			topic_temperature_txt = (TextView) holder.get(R.id.topic_temperature_txt);
				
			if(topic_temperature_txt != null) {					
				
				if (TemperatureDegreeResource.isRegerTemperVisible(data.regerTemper, data.styleTypeCode,
						data.atistYn, data.regerTypeCode) && !data.isSnsTopic()) {
					TemperatureManager t = new TemperatureManager(data.regerTemper);	    		
					t.setTemperature(topic_temperature_txt, data.regerTemper);
					t.setTemperatureColor(topic_temperature_txt, data.regerTemper);
					
					if(img_ch_degree != null) {
						img_ch_degree.setVisibility(View.VISIBLE);
						img_ch_degree.setImageResource(TemperatureDegreeResource.getLiveTemperatureResourceId(data.regerTemper));
					}
					
					holder.get(R.id.user_level_icon).setVisibility(View.GONE);
				} else {
					topic_temperature_txt.setText("");
					if(img_ch_degree != null) {
						img_ch_degree.setVisibility(View.GONE);
					}
					
					// With no visible temperature, G30001 writers with a temperature of 99 or more
					// get the level icon; for example 99 shows it and 98 does not.
					if("G30001".equalsIgnoreCase(data.regerTypeCode) && data.regerTemper >= 99 ) { 
						holder.get(R.id.user_level_icon).setVisibility(View.VISIBLE);		    			
					}
	    		}
			}
		}
		
		// LTL13 adds a module-type icon. When the context reports a selected position, the check
		// mark shows only on the row whose position equals it.
		topic_now_icon = (LoenImageView)holder.get(R.id.topic_now_icon);	
		if(topicTemplate.equalsIgnoreCase("LTL13")){	    		
			if(topic_now_icon != null) {
				if(data.getModuleTypeInt() == Topic.TYPE_MUSIC){
					topic_now_icon.setBackgroundResource(R.drawable.icon_hash_music);
				} else if( (data.getModuleTypeInt() == Topic.TYPE_MELONTV) 
						|| data.getModuleTypeInt() == Topic.TYPE_VIDEO 
						|| data.getModuleTypeInt() == Topic.TYPE_YOUTUBE	 ){
					topic_now_icon.setBackgroundResource(R.drawable.icon_hash_viedo);
				}
			}			
	    		
	    	if(context instanceof ItemSelectedFragmentInterface ) {
	    		ItemSelectedFragmentInterface selectInterface = (ItemSelectedFragmentInterface)context;
	    		int selectedPos = selectInterface.getSelectPosition();
	    		View chkView = holder.get(R.id.topic_check);
	    		if(chkView != null){
	    			chkView.setVisibility( (selectedPos == pos) ? View.VISIBLE : View.GONE);
	    		}	    			
	    	}		
		}
		
		// getSymbol returns 0 when no emblem applies, and setBackgroundResource(0) removes the
		// background.
		if(topic_now_icon != null) {
			topic_now_icon.setBackgroundResource(getSymbol(data));
			topic_now_icon.setVisibility(View.VISIBLE);
		}
		
		// Category 0 non-survey rows show a text label that follows the same precedence as
		// getSymbol: pickup, then emblem TOC, BRAVO and PICK, then style W or F. The icon is
		// hidden unless the image is a GIF, and the label hides when nothing matches.
		LoenTextView topic_now_icon_type1 = (LoenTextView)holder.get(R.id.topic_now_icon_type1);		
		if(topic_now_icon_type1 != null) {
			if(data.getChannelCategory() == 0 && data.getModuleTypeInt() != Topic.TYPE_SRVY) {
				if(topic_now_icon != null && !isGifSymbol(data)) {
					topic_now_icon.setVisibility(View.GONE);
				}
				
				topic_now_icon_type1.setVisibility(View.VISIBLE);
				if("Y".equalsIgnoreCase(data.pickupYn)){
					topic_now_icon_type1.setText("위시 스타 Pick");
				} else if("TOC".equalsIgnoreCase(data.emblemType)) {
					topic_now_icon_type1.setText("스타의 톡");
				} else if("BRAVO".equalsIgnoreCase(data.emblemType)) {
					topic_now_icon_type1.setText("스타의 하트");
				} else if("PICK".equalsIgnoreCase(data.emblemType)) {
					topic_now_icon_type1.setText("MainPick");
				} else if("W".equalsIgnoreCase(data.topicStyle)) {
					topic_now_icon_type1.setText("위시");
				} else if("F".equalsIgnoreCase(data.topicStyle)) {
					topic_now_icon_type1.setText("팬레터");
				} else {
					topic_now_icon_type1.setVisibility(View.GONE);
				}
			} else {
				topic_now_icon_type1.setVisibility(View.GONE);
			}
		}
		
		

		// In LTL0, non-artist topics show this line only when the artist talked, hearted or both,
		// with a separate text for each case. Artist topics always show it, LTL11 never does, and
		// other templates show it for artists only.
		LoenTextView topic_speech_artist_text = (LoenTextView)holder.get(R.id.topic_speech_artist_text);
		if(topic_speech_artist_text != null) {
			if(topicTemplate.equalsIgnoreCase("LTL11")) {
				topic_speech_artist_text.setVisibility(View.GONE);
			} else if( topicTemplate.equalsIgnoreCase("LTL0")) {
				boolean regerTOC = data.atistTocYn != null && data.atistTocYn.equalsIgnoreCase("Y");
				boolean regerBravo = data.atistFavorYn != null && data.atistFavorYn.equalsIgnoreCase("Y"); 
				if(data.isArtist()) {
					topic_speech_artist_text.setVisibility(View.VISIBLE);
				} else {
					if(!regerTOC && !regerBravo) {						
						topic_speech_artist_text.setVisibility(View.GONE);
					} else {
						topic_speech_artist_text.setVisibility(View.VISIBLE);					
						if(regerTOC && regerBravo) {
							topic_speech_artist_text.setText("스타가 톡, 하트한 글");
						} else if(regerBravo) {
							topic_speech_artist_text.setText("스타가 하트한 글");
						} else {
							topic_speech_artist_text.setText("스타가 톡한 글");
						}
					}					
				}

			} else {				
				if(data.isArtist()) {
					topic_speech_artist_text.setVisibility(View.VISIBLE);
				} else {
					topic_speech_artist_text.setVisibility(View.GONE);		
				}			
			}
			

			//Sns 소스
			LoenTextView txt_sns_type = (LoenTextView)holder.get(R.id.txt_sns_type);
			if (data.isSnsTopic()) {
				txt_sns_type.setVisibility(View.VISIBLE);
				switch (data.topicStyle) {
					case "FB": {
						txt_sns_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_crawling_facebook, 0, 0, 0);
						txt_sns_type.setText("페이스북");
						txt_sns_type.setTextColor(0xff4E6BA5);
					}
					break;
					case "TW": {
						txt_sns_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_crawling_twitter, 0, 0, 0);
						txt_sns_type.setText("트위터");
						txt_sns_type.setTextColor(0xff00B0ED);
					}
					break;
					case "IG": {
						txt_sns_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sns_crawling_instagram, 0, 0, 0);
						txt_sns_type.setText("인스타그램");
						txt_sns_type.setTextColor(0xff7E6B5D);
					}
					break;
					default: {
						txt_sns_type.setVisibility(View.GONE);
					}
				}
			}else{
				txt_sns_type.setVisibility(View.GONE);
			}
		}

		// The same three style codes choose the offering SNS icon; other styles and non-SNS topics
		// hide it.
		LoenImageView img_sns_type = (LoenImageView)holder.get(R.id.img_sns_offering);
		if (img_sns_type != null ){
			if (data.isSnsTopic()) {
				img_sns_type.setVisibility(View.VISIBLE);
				switch (data.topicStyle) {
					case "FB": {
						img_sns_type.setImageResource(R.drawable.ic_sns_crawling_facebook);
					}
					break;
					case "TW": {
						img_sns_type.setImageResource(R.drawable.ic_sns_crawling_twitter);
					}
					break;
					case "IG": {
						img_sns_type.setImageResource(R.drawable.ic_sns_crawling_instagram);
					}
					break;
					default: {
						img_sns_type.setVisibility(View.GONE);
					}
				}
			}else{
				img_sns_type.setVisibility(View.GONE);
			}
		}

		// The date is shown here by default and may be hidden again below for timeline topics.
		TextView topic_date = (TextView)holder.get(R.id.topic_date);	
		if(topic_date != null) {
			topic_date.setVisibility(View.VISIBLE);
			topic_date.setText(Utillities.convertdateFormat(data.regDate)); // 날짜형식 변환		
		}
		
		LoenTextView topic_ch_name = (LoenTextView)holder.get(R.id.topic_ch_name);
		if(topic_ch_name != null) {
			topic_ch_name.setText(data.chnlTitle);
		}
		
		// The channel name row opens the parent channel. Inside the detail screen it shows only
		// when the call asks for a topic group title; elsewhere its visibility comes from the
		// layout.
		View ch_name_layout = holder.get(R.id.topic_ch_name_layout);
		if(ch_name_layout != null) {
			DalvetorViewPressed.setPressedView(ch_name_layout, new View.OnClickListener(){
				@Override
				public void onClick(View arg0)
				{
					ChannelMainActivity.callStartActivity(context, data.parentChnlSeq,0,0);							
				}
			});
			
			if(context instanceof TopicDetailActivity) {
				TopicDetailActivity activity = (TopicDetailActivity)context;		
				TopicCallData callData = activity.getCalldata();
				if(callData != null && callData.isTopicGroupTitle()) {	
					ch_name_layout.setVisibility(View.VISIBLE);
				} else {
					ch_name_layout.setVisibility(View.GONE);
				}
			}
		}

		// The subclass fills the body here; every step after this call runs later and overrides
		// the subclass for the same views.
		setTopicDataForView(holder, data, pos);

		// Timeline topics and G30005 writers lose the temperature background, the degree view and,
		// except in LTL0 and LTL12, the date. In channel category 0 the temperature container is
		// hidden and its parent's padding zeroed without a null check. The nickname stays only for
		// LTL16, LTL3, LTL17_2 and LTL17_1.
		if (  TextUtils.isEmpty(data.tlineType) == false
				|| (!TextUtils.isEmpty(data.regerTypeCode) && data.regerTypeCode.equalsIgnoreCase("G30005")) ) {
			if(data.mChannelCategory == 0)
			{
				ViewGroup temperatureContainer = (ViewGroup)holder.get(R.id.topic_temperature_container);
				temperatureContainer.setVisibility(View.GONE);
				ViewGroup vg = (ViewGroup)temperatureContainer.getParent();
				vg.setPadding(0,0,0,0);
			}				
			
			if( topic_temperature_bg != null) {
				topic_temperature_bg.setVisibility(View.GONE);
			}
			if( topic_date != null ) {
				if(topicTemplate.equalsIgnoreCase("LTL0") ||
					topicTemplate.equalsIgnoreCase("LTL12")	
					) {
					topic_date.setVisibility(View.VISIBLE);
				}								
				else 
					topic_date.setVisibility(View.GONE);
			}
			
			if( topic_degree != null) {
				topic_degree.setVisibility(View.GONE);
			}			
			
			if( !(topicTemplate.equalsIgnoreCase("LTL16") || 
					topicTemplate.equalsIgnoreCase("LTL3") || 
					topicTemplate.equalsIgnoreCase("LTL17_2") || 
					topicTemplate.equalsIgnoreCase("LTL17_1"))
			){
				
				if(topic_nickname != null) {
					topic_nickname.setVisibility(View.GONE);
				}
			} 			
		}
		
		// LTL1 and LTL11: category 1 removes the temperature row and the speech line. Category 0
		// music topics not from G30005 writers, and text topics, give the body left and right
		// margins of list_margin_left; the body's layout params must then be LinearLayout params.
		if((data.mChannelCategory == 0 || data.mChannelCategory == 1) &&
				(topicTemplate.equalsIgnoreCase("LTL1") ||
						topicTemplate.equalsIgnoreCase("LTL11")) ) {
			if(data.mChannelCategory == 1){
				ViewGroup temperatureContainer = (ViewGroup)holder.get(R.id.topic_temperature_container);
				temperatureContainer.setVisibility(View.GONE);
				ViewGroup vg = (ViewGroup)temperatureContainer.getParent();
				vg.setPadding(0,0,0,0);
				if(topic_speech_artist_text != null)
					topic_speech_artist_text.setVisibility(View.GONE);
			}
			else if(data.mChannelCategory == 0 &&
					((data.getModuleTypeInt() == Topic.TYPE_MUSIC && !"G30005".equalsIgnoreCase(data.regerTypeCode))
							|| data.getModuleTypeInt() == Topic.TYPE_DEFAULT))
			{
				ViewGroup vg = (ViewGroup)holder.get(R.id.layout_topic_item_body_container);
				if(vg != null){
					LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)vg.getLayoutParams();
					int margin = (int)holder.context.getResources().getDimension(R.dimen.list_margin_left);
					lp.setMargins(margin, 0, margin, 0);
					vg.setLayoutParams(lp);
				}					
			}					
		}
		
		// Categories 2 and 5: F and FR topics show a tail image picked by mRandomNum when
		// iconVisibility is set, and W and WR topics hide it. topic_bottom_icon is used without a
		// null check, so these layouts must contain it.
		if(data.mChannelCategory == 2 || data.mChannelCategory == 5) {
			topic_bottom_icon = (LoenImageView)holder.get(R.id.topic_bottom_icon);
			if(data.topicStyle != null && ("F".equals(data.topicStyle) || "FR".equals(data.topicStyle)) ) {
				
				if(topic_speech_artist_text != null)
					topic_speech_artist_text.setVisibility(View.GONE);
				
				if(data.iconVisibility)
				{									
					topic_bottom_icon.setVisibility(View.VISIBLE);
					topic_bottom_icon.setImageResource(TemperatureDegreeResource.getBannerTail(data.mRandomNum));
				} else {																	
					topic_bottom_icon.setVisibility(View.GONE);
				}
			} else if(data.topicStyle != null && ("W".equals(data.topicStyle) || "WR".equals(data.topicStyle))) {
				if(topic_speech_artist_text != null)
					topic_speech_artist_text.setVisibility(View.GONE);
				topic_bottom_icon.setVisibility(View.GONE);
			}			
		}
		
		
		// Overlays are handled last so they see the body after all other binding; onAttachedView
		// repeats the same container choice.
		View layout_topic_item_body_container = holder.get(R.id.layout_topic_item_body_container);
		if (topicTemplate.equalsIgnoreCase("LTL2"))
			layout_topic_item_body_container = holder.get(R.id.topic_listmain_module_default_continer);
		
		setBlindView(holder, (ViewGroup)layout_topic_item_body_container,data,pos);
	}
	

	/**
	 * Returns the emblem icon for channel categories 0 and 1, by first match: the pickup flag,
	 * emblem types TOC, BRAVO and PICK, style W then F, then timeline icons when tlineType is set,
	 * then music or survey icons, or the GIF icon for any other module type. With a timeline type,
	 * video and music share the music helper, image and now use the star helper, and anything else
	 * returns 0. Category 3 yields only the GIF icon; every other case returns 0.
	 */
	private int getSymbol( Topic data)
	{
		if(data.mChannelCategory == 0 ||
				data.mChannelCategory == 1){
			if("Y".equalsIgnoreCase(data.pickupYn)){
				return R.drawable.icon_main_s_pick;
			} else if("TOC".equalsIgnoreCase(data.emblemType)) {
				return R.drawable.icon_main_s_talk;
			} else if("BRAVO".equalsIgnoreCase(data.emblemType)) {
				return R.drawable.icon_main_s_heart;
			} else if("PICK".equalsIgnoreCase(data.emblemType)) {
				return R.drawable.icon_mainpick_main;
			} else if("W".equalsIgnoreCase(data.topicStyle)) {
				return R.drawable.icon_now_whish;
			} else if("F".equalsIgnoreCase(data.topicStyle)) {
				return R.drawable.icon_now_letter;
			} else if(data.tlineType != null) {
				switch(data.getModuleTypeInt())
				{
				case Topic.TYPE_VIDEO:
				case Topic.TYPE_MUSIC:
					return ChnlSymbolResource.getTlineTypeMusic(data.topicListViewType, data.tlineType);
				case Topic.TYPE_IMAGE:
				case Topic.TYPE_NOW:
					return ChnlSymbolResource.getTlineTypeFromStar(data.tlineType);
				default:
					return 0;
				}
			} else if(data.moduleType != null){
				switch(data.getModuleTypeInt())
				{
				case Topic.TYPE_MUSIC:
					return R.drawable.icon_now_music;
				case Topic.TYPE_SRVY:
					return R.drawable.icon_now_vs;
				default:
					// 모듈타입에 상관없이 gif 노출
					if(isGifSymbol(data)) {
						return R.drawable.icon_now_gif;
					}
					
					return 0;
				}
				
			}
		} else if(data.mChannelCategory == 3 && isGifSymbol(data)) {
            return R.drawable.icon_now_gif;
        }
		
		return 0;
	}
	
	/**
	 * This is a substring test, so ".gif" or ".GIF" anywhere in the URL counts, including in query
	 * text; mixed case such as ".Gif" does not.
	 */
	private boolean isGifSymbol( Topic data) {
		final String gifUrl = data.getImageUrl();
		return !TextUtils.isEmpty(gifUrl) && (gifUrl.contains(".gif") || gifUrl.contains(".GIF"));
	}
	
	/**
	 * Both link rows are emptied and hidden first, so a recycled row drops the previous topic's
	 * buttons. Links of type H are skipped. UB links become buttons 33dp high with a 6dp bottom
	 * margin, and MU or unknown positions add nothing. Each UB button is inserted at index 0, so
	 * the last UB link in the list appears on top.
	 */
	private void setLinkInPos(LoenViewHolder holder, Topic data) {
		topic_detail_module_linkinfos_ub = (LinearLayout)holder.get(R.id.topic_detail_module_linkinfos_ub);
		topic_detail_module_linkinfos_mu = (LinearLayout)holder.get(R.id.topic_detail_module_linkinfos_mu);
		if (topic_detail_module_linkinfos_ub != null) {
			topic_detail_module_linkinfos_ub.setVisibility(View.GONE);
			topic_detail_module_linkinfos_ub.removeAllViews();
		}		
		if (topic_detail_module_linkinfos_mu != null) {
			topic_detail_module_linkinfos_mu.setVisibility(View.GONE);
			topic_detail_module_linkinfos_mu.removeAllViews();
		}
		
		if((data.linkInfos != null)) {
			int height = DeviceScreenUtil.convertDpToPixel(6, holder.context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, height);
			lp.gravity = Gravity.CENTER;
			final int tempheight= DeviceScreenUtil.convertDpToPixel(33, holder.context);				
			lp.height = tempheight;
			
			for (Topic.LinkInfos link : data.linkInfos) {
				if(link.topicLinkType != null && link.topicLinkType.equals("H")) {					
					continue;
				}
				// A null position is mapped to an empty string because a String switch on null
				// would throw.
				switch (link.topicLinkPosition == null ? "" : link.topicLinkPosition) {
					case "UB": {						
						// The UB row is used without a null check, so it must exist whenever a
						// topic carries a UB link.
						topic_detail_module_linkinfos_ub.setVisibility(View.VISIBLE);
						topic_detail_module_linkinfos_ub.addView(createLinkInPosView(holder.context, link), 0, lp);
					}
					break;
					case "MU": 
						break;
					default:{}
				}				
			}				
		}		
	}
	
	/**
	 * Builds a white-text button 33dp high with 16dp side padding and 14dp text. On Lollipop and
	 * later the state-list animator is removed, which drops the default press elevation animation.
	 * A tap passes topicLinkUrl to the scheme helper.
	 */
	private View createLinkInPosView(final Context context, final Topic.LinkInfos linkInfos) {
		final Button btn = new Button(context);
		btn.setBackgroundResource(R.drawable.bg_write_buy);
		btn.setTextColor(Color.WHITE);
		 
		final int tempheight= DeviceScreenUtil.convertDpToPixel(33, context);				
		btn.setHeight(tempheight);
		final int paddingSide = DeviceScreenUtil.convertDpToPixel(16, context);
		btn.setPadding(paddingSide, 0, paddingSide, 0);
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		btn.setText(linkInfos.topicLinkText);
	
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			btn.setStateListAnimator(null);			
		}
		
		DalvetorViewPressed.setPressedView(btn,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DalvetorSchemeHelper.actionScheme(context, linkInfos.topicLinkUrl );
					}
				});
		return btn;
	}

	/**
	 * Returns the first link with a non-null URL, or null when there are no links; on null the
	 * click handler shows a toast.
	 */
	private String getLink(Topic data) {
		if( data != null && data.linkInfos != null) {
			for (Topic.LinkInfos info : data.linkInfos) {
				if( info.topicLinkUrl != null) {
					return info.topicLinkUrl;
				}
			}
		}
		return null ;
	}
	
	/**
	 * Lays out hashtags as wrapped rows of horizontal LinearLayouts within the screen width minus
	 * 32dp. Each tag is measured unconstrained, and its width plus a 7dp margin is added to a
	 * running total. When the total passes the limit, a new row with a 7dp top margin starts and
	 * the total resets to that tag's width. Example at 3px per dp: the limit is 1080 - 96 = 984,
	 * and 300px tags with a 21px margin reach 321, 642, 963 and then 1284, so the fourth tag opens
	 * row two with a total of 300.
	 */
	private void setHashTagData(final Topic topicData) {
		if (topic_detail_module_hashtag_container == null) {
			return;
		}
		
		// A null or empty tag list hides the container and adds nothing.
		if (topicData.hashTags == null || topicData.hashTags.size() < 1) {
			topic_detail_module_hashtag_container.setVisibility(View.GONE);
			return;
		}
		topic_detail_module_hashtag_container.setVisibility(View.VISIBLE);
				
		final Context context = topic_detail_module_hashtag_container.getContext();
		 
		int horizontalMargin = DeviceScreenUtil.getScreenWidth(context);
		horizontalMargin -= Utillities.dpToPx(context, 32);

		int hashTagMargin = DeviceScreenUtil.convertDpToPixel(7, context);
		DeviceScreenUtil.convertDpToPixel(11, context);

		int paddingHorizontal = DeviceScreenUtil.convertDpToPixel(3, context);
		int paddingVertical = DeviceScreenUtil.convertDpToPixel(5, context);
		
		int hashTagTotalWidth = 0;
		LinearLayout hashTagContainer = new LinearLayout(context);

		LinearLayout.LayoutParams hashtagContainerParamsLastModified = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Old rows are removed before the first new row is added, so rebinding does not stack
		// tags.
		topic_detail_module_hashtag_container.removeAllViews();
		topic_detail_module_hashtag_container.addView(hashTagContainer,
				hashtagContainerParamsLastModified);

		for (final Topic.HashTag hashTag : topicData.hashTags) {
			final LoenTextView hashTagTV = new LoenTextView(context);
			
			hashTagTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			
			hashTagTV.setTextHtml(String.format("#%s", hashTag.hashTag));
			
			hashTagTV.setPadding(paddingHorizontal, 0, paddingVertical, 0);

			hashTagTV.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.START);

			hashTagTV.setTextColor(Color.parseColor("#7b7a80"));
			hashTagTV.setBackgroundResource(R.drawable.selector_hashtag);			
			// 내용물이 화면을 넘는지 체크하기 위해 측정
			hashTagTV.measure(0, 0);
			final int measuredWidth = hashTagTV.getMeasuredWidth();
			hashTagTotalWidth += ( measuredWidth + hashTagMargin);
						
			// 기본 높이
			final int tempheight= DeviceScreenUtil.convertDpToPixel(22, context);				
			hashTagTV.setMinHeight(tempheight);

			LinearLayout.LayoutParams hashtagParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			hashtagParams.rightMargin = hashTagMargin;

			// The check runs after the tag's width has been counted, so the tag that overflows
			// starts the new row instead of being clipped on the old one.
			boolean isNewContainerAdded = (horizontalMargin < hashTagTotalWidth);

			if (isNewContainerAdded) {
				hashTagContainer = new LinearLayout(context);
				
				LinearLayout.LayoutParams hashTagContinaer_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				hashTagContinaer_params.topMargin = hashTagMargin;
				topic_detail_module_hashtag_container.addView(hashTagContainer,
						hashTagContinaer_params);
				hashTagTotalWidth = measuredWidth;
			}

			hashTagContainer.addView(hashTagTV, hashtagParams);

			// Each tag opens the hashtag screen with the topic's parent channel, channel title and
			// module sequence.
			DalvetorViewPressed.setPressedView(hashTagTV,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HashTagMainActivity.callStartActivity(v.getContext(),
									topicData.parentChnlSeq, hashTag.hashTag,
									topicData.chnlTitle, topicData.moduleSeq);
						}
					});
		}
	}	
	/**
	 * Reapplies the overlays when the row is attached, using the same container choice as
	 * setDataForView, then forwards the event to the optional listener.
	 */
	@Override
	public void onAttachedView(LoenViewHolder holder, Topic data, int pos){
		View layout_topic_item_body_container = holder.get(R.id.layout_topic_item_body_container);
		if (topicTemplate.equalsIgnoreCase("LTL2"))
			layout_topic_item_body_container = holder.get(R.id.topic_listmain_module_default_continer);		
		setBlindView(holder, (ViewGroup)layout_topic_item_body_container,data,pos);
		if(mAttachListener != null){
			mAttachListener.onAttachedView(holder, data, pos);
		}
	}
	
	/**
	 * Receives attach events after the overlays have been set.
	 */
	public interface OnAttachedViewListener {
		void onAttachedView(LoenViewHolder holder, Topic data, int pos);
	}
	
	/**
	 * Hides all four overlays (layout_adult, layout_right, layout_blind, layout_update) and then
	 * shows at most one, by precedence: isAudult Y, then svcAvailFlg N, then stausCode 6, then
	 * isUpdate. A null container returns before any change.
	 */
	private void setBlindView(LoenViewHolder holder, ViewGroup layout_topic_item_body_container,final Topic data, int pos){
	
		if( layout_topic_item_body_container == null) { 
			return;
		}	
		
		View layout_adult = layout_topic_item_body_container.findViewById(R.id.layout_adult);
		if(layout_adult != null){
			layout_adult.setVisibility(View.GONE);			
		}		

		View layout_15plus = layout_topic_item_body_container.findViewById(R.id.layout_right);
		if(layout_15plus != null) {
			layout_15plus.setVisibility(View.GONE);
		}
		
		View layout_blind = layout_topic_item_body_container.findViewById(R.id.layout_blind);
		if(layout_blind != null) {
			layout_blind.setVisibility(View.GONE);
		}		
		
		View view_update = layout_topic_item_body_container.findViewById(R.id.layout_update);
		if(view_update != null){
			view_update.setVisibility(View.GONE);
		}

        LocalLog.d(TAG ,
				"view type : " + data.getModuleTypeInt() + "/" + data.getListViewTypeInt() + ", content height : " 
						+ (layout_topic_item_body_container != null ? layout_topic_item_body_container.getHeight() : 0));		
		
		if(data.isAudult != null && "Y".equalsIgnoreCase(data.isAudult)) { // 19세		
			if(layout_adult != null){
				String subviewType = "";
				// The exempt view type is read from getBindData(), the fetcher's own topic, not
				// from the data parameter. LTL11 uses the list view type and LTL0 the detail view
				// type; other templates keep an empty string, which matches no exemption.
				if(topicTemplate.equalsIgnoreCase("LTL11")){
					subviewType = getBindData().topicListViewType;
				} else if(topicTemplate.equalsIgnoreCase("LTL0")){
					subviewType = getBindData().topicDetailViewType;
				} 

				if(subviewType == null) subviewType = "";

				// TL011, TL012, TD011, TD012 뷰타입은 가리지 않는다.
				if (subviewType.equals("TL011")
						|| subviewType.equals("TL012")
						|| subviewType.equals("TD011")
						|| subviewType.equals("TD012")) {
				}
				else{
					coverContensLayout(layout_topic_item_body_container, layout_adult);
					// In LTL0 the overlay is made clickable, so touches stop at it instead of
					// reaching the body beneath.
					if( topicTemplate.equalsIgnoreCase("LTL0")){
						layout_adult.setClickable(true);
					}					
				}
			}
		} else if(data.svcAvailFlg != null && "N".equalsIgnoreCase(data.svcAvailFlg)) {			
			if(layout_15plus != null){
				String subviewType = "";
				if(topicTemplate.equalsIgnoreCase("LTL11")){
					subviewType = getBindData().topicListViewType;
				} else if(topicTemplate.equalsIgnoreCase("LTL0")){
					subviewType = getBindData().topicDetailViewType;
				} 

				if(subviewType == null) subviewType = "";

				// TL011, TL012, TD011, TD012 뷰타입은 가리지 않는다.
				if (subviewType.equals("TL011")
						|| subviewType.equals("TL012")
						|| subviewType.equals("TD011")
						|| subviewType.equals("TD012")) {
				}
				else{
					coverContensLayout(layout_topic_item_body_container, layout_15plus);
					if( topicTemplate.equalsIgnoreCase("LTL0")){
						layout_15plus.setClickable(true);
					}					
				}
			
			}
		} else if(data.stausCode == 6) {
			if(layout_blind != null) {
				coverContensLayout(layout_topic_item_body_container, layout_blind);
				if( topicTemplate.equalsIgnoreCase("LTL0")){
					layout_blind.setClickable(true);
				}
				
				if(topic_content != null) {
					topic_content.setVisibility(View.GONE);
				}
				
				if(topicTemplate.equals("LTL0")){
					LoenTextView tvBlind = (LoenTextView)layout_blind.findViewById(R.id.tv_blind_link);
					if(tvBlind != null) {
						tvBlind.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {								
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.policy.example/policy/right?lang=ko"));								
								layout_topic_item_body_container.getContext().startActivity(intent);
							}});
					}
				}								
			}  			
		} else if(data.isUpdate) {
			// Update overlay: LTL1 hides the temperature row, the speech line and the bottom bar;
			// LTL0 hides the top and bottom detail containers, greys the overlay and makes it
			// clickable. The temperature container in LTL1, or the top container in LTL0, is used
			// without a null check. Tapping the overlay opens DALVETOR_DOWNLOAD_URL only when it
			// is set.
			if (view_update != null) {
				if(topicTemplate.equalsIgnoreCase("LTL1")){
					ViewGroup temperatureContainer = (ViewGroup)holder.get(R.id.topic_temperature_container);
					temperatureContainer.setVisibility(View.GONE);
					ViewGroup vg = (ViewGroup)temperatureContainer.getParent();
					vg.setPadding(0,0,0,0);
					LoenTextView topic_speech_artist_text = (LoenTextView)holder.get(R.id.topic_speech_artist_text);
					if(topic_speech_artist_text != null)
						topic_speech_artist_text.setVisibility(View.GONE);
					ViewGroup layout_topic_bottom_container = (ViewGroup)holder.get(R.id.layout_topic_bottom_container);
					if(layout_topic_bottom_container != null){
						layout_topic_bottom_container.setVisibility(View.GONE);						
					}
				} else if(topicTemplate.equalsIgnoreCase("LTL0")){
					ViewGroup detail_top_container = (ViewGroup)holder.get(R.id.topic_detail_top_container);
					detail_top_container.setVisibility(View.GONE);
					ViewGroup vg = (ViewGroup)detail_top_container.getParent();
					vg.setPadding(0,0,0,0);
					view_update.setBackgroundColor(Color.parseColor("#e6e6e6"));
					view_update.setClickable(true);
					ViewGroup layout_topic_bottom_container = (ViewGroup)holder.get(R.id.topic_detail_bottom_container);
					if(layout_topic_bottom_container != null){
						layout_topic_bottom_container.setVisibility(View.GONE);						
					}
				}
				
				
				coverContensLayout(layout_topic_item_body_container, view_update);
				view_update.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(DalvetorApplication.DALVETOR_DOWNLOAD_URL)){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData( Uri.parse(DalvetorApplication.DALVETOR_DOWNLOAD_URL) );
							layout_topic_item_body_container.getContext().startActivity(intent);
						}
					}});
			}				
		}		
	}
	
	/**
	 * measure(0, 0) passes UNSPECIFIED specs, so the height is the body's natural height with no
	 * parent limit. The cover gets full width and that height through RelativeLayout params, and
	 * then becomes visible.
	 */
	private void coverContensLayout(ViewGroup layout_topic_item_body_container, View coverView) {
		// 콘텐츠 영역 높이만큼 덮는다.
		layout_topic_item_body_container.measure(0,0);
		int height = layout_topic_item_body_container.getMeasuredHeight();
		coverView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		coverView.setVisibility(View.VISIBLE);
	}	
	
}
