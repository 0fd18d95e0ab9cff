/*
 * Maps a user's temperature degree, style code, channel code and star flag to drawable or color
 * resource ids for several screens, and decides whether the temperature indicator is shown. Every
 * method is static and keeps no state. The icon and visibility methods test channel codes first,
 * then style codes, then degree bands, so a matching code always wins over the degree. The banner,
 * chat, channel and live methods look only at a position or degree and return 0 when nothing
 * matches; callers must treat 0 as having no resource.
 */
package com.brametro.dalvetor.v2.widget;

import android.view.View;
import android.widget.ImageView;

import com.brametro.dalvetor.R;

public class TemperatureDegreeResource {

	/**
	 * Null codes become empty strings before the checks. A channel match beats a style match, so
	 * channel G30003 with style H90001 gets the G30003 icon. The degree bands are 0–20, 21–40,
	 * 41–60, 61–80 and 81–98, then 99 and up; negative degrees get the default image. For example,
	 * degree 95 returns bg_degree_nor_90.
	 */
	public static int getDegreeChannelIcon(int degree, String styleInfo, String channelInfo) {

		if (styleInfo == null)
			styleInfo = "";

		if (channelInfo == null)
			channelInfo = "";

		if ("G30003".equals(channelInfo)) {
			return R.drawable.icon_write_dalvetor_nor;
		}

		else if ("G30002".equals(channelInfo)) {
			return R.drawable.icon_write_entertainment_nor;
		} else if ("G30005".equals(channelInfo)) {
			// G30005 returns -1 instead of a resource id, so a caller must check for it before
			// loading a drawable.
			return -1;
		} else if ("H90001".equals(styleInfo)) {
			return R.drawable.icon_write_cannpn_nor;
		} else if ("H90002".equals(styleInfo)) {
			return R.drawable.icon_write_moviemaker_nor;
		} else if ("H90003".equals(styleInfo)) {
			return R.drawable.icon_write_heart_nor;
		} else if (degree >= 0 && degree <= 20) {
			return R.drawable.bg_degree_nor_20;
		} else if (degree >= 21 && degree <= 40) {
			return R.drawable.bg_degree_nor_40;
		} else if (degree >= 41 && degree <= 60) {
			return R.drawable.bg_degree_nor_60;
		} else if (degree >= 61 && degree <= 80) {
			return R.drawable.bg_degree_nor_80;
		} else if (degree >= 81 && degree < 99) {
			return R.drawable.bg_degree_nor_90;
		} else if (degree >= 99) {
			return R.drawable.icon_write_99degree_nor;
		} else
			return R.drawable.bg_degree_nor_default;
	}

	/**
	 * This overload orders its checks like the three-argument overload, but also hides the passed
	 * view, when it is non-null, on every code match and at degree 99 or more. It never sets the
	 * view visible, so a reused view stays gone unless the caller resets it. Its bands split 81–90
	 * from 91–98, so degree 95 returns bg_degree_nor_99 here.
	 */
	public static int getDegreeChannelIcon(int degree, String styleInfo, String channelInfo, ImageView view) {

		if (styleInfo == null)
			styleInfo = "";

		if (channelInfo == null)
			channelInfo = "";

		if ("G30003".equals(channelInfo)) {
			if (view != null)
				view.setVisibility(View.GONE);
			return R.drawable.icon_write_dalvetor_nor;
		}

		else if ("G30002".equals(channelInfo)) {
			if (view != null)
				view.setVisibility(View.GONE);
			return R.drawable.icon_write_entertainment_nor;
		} else if ("G30005".equals(channelInfo)) {
			if (view != null)
				view.setVisibility(View.GONE);
			// G30005 returns 0 here, where the overload without a view returns -1.
			return 0;
		} else if ("H90001".equals(styleInfo)) {
			if (view != null)
				view.setVisibility(View.GONE);
			return R.drawable.icon_write_cannpn_nor;
		} else if ("H90002".equals(styleInfo)) {
			if (view != null)
				view.setVisibility(View.GONE);
			return R.drawable.icon_write_moviemaker_nor;
		} else if ("H90003".equals(styleInfo)) {
			if (view != null)
				view.setVisibility(View.GONE);
			return R.drawable.icon_write_heart_nor;
		} else if (degree >= 0 && degree <= 20) {
			return R.drawable.bg_degree_nor_20;
		} else if (degree >= 21 && degree <= 40) {
			return R.drawable.bg_degree_nor_40;
		} else if (degree >= 41 && degree <= 60) {
			return R.drawable.bg_degree_nor_60;
		} else if (degree >= 61 && degree <= 80) {
			return R.drawable.bg_degree_nor_80;
		} else if (degree >= 81 && degree <= 90) {
			return R.drawable.bg_degree_nor_90;
		} else if (degree >= 91 && degree < 99) {
			return R.drawable.bg_degree_nor_99;
		} else if (degree >= 99) {
			if (view != null)
				view.setVisibility(View.GONE);
			return R.drawable.icon_write_99degree_nor;
		} else
			return R.drawable.bg_degree_nor_default;

	}

	/**
	 * Null or any code other than the three style codes returns 0, because equals on the literal
	 * is false for null.
	 */
	public static int getStyleTypeIcon(String styleCode) {

		if ("H90001".equals(styleCode)) {
			return R.drawable.icon_main_topmember_goddess;
		} else if ("H90002".equals(styleCode)) {
			return R.drawable.icon_main_topmember_moviemaker;
		} else if ("H90003".equals(styleCode)) {
			return R.drawable.icon_main_topmember_like;
		}
		return 0;

	}

	/**
	 * A star flag of Y, in any letter case, outranks every code and every degree. A null
	 * channelCode matches no channel branch, since equals on the literal returns false for null.
	 * For example, degree 50 with no codes and flag N gives the degree_60 image, degree 120 gives
	 * the king icon, and degree -3 gives the default.
	 */
	public static int getActivScoreImg(int degree, String styleCode, String channelCode, String starCntYn) {

		if (styleCode == null)
			styleCode = "";
		if (starCntYn == null)
			starCntYn = "";
		if ("Y".equalsIgnoreCase(starCntYn))
			return R.drawable.icon_main_list_star;
		else if ("G30003".equals(channelCode))
			return R.drawable.icon_main_list_dalvetor;
		else if ("G30002".equals(channelCode))
			return R.drawable.icon_main_list_agency;
		else if ("H90001".equals(styleCode))
			return R.drawable.icon_main_list_camera;
		else if ("H90002".equals(styleCode))
			return R.drawable.icon_main_list_moviemaker;
		else if ("H90003".equals(styleCode))
			return R.drawable.icon_main_list_heart;
		else if (degree >= 0 && degree <= 20)
			return R.drawable.icon_main_nowaztalk_degree_20;
		else if (degree >= 21 && degree <= 40)
			return R.drawable.icon_main_nowaztalk_degree_40;
		else if (degree >= 41 && degree <= 60)
			return R.drawable.icon_main_nowaztalk_degree_60;
		else if (degree >= 61 && degree <= 80)
			return R.drawable.icon_main_nowaztalk_degree_80;
		else if (degree >= 81 && degree <= 90)
			return R.drawable.icon_main_nowaztalk_degree_90;
		else if (degree >= 91 && degree < 99)
			return R.drawable.icon_main_nowaztalk_degree_99;
		else if (degree >= 99) {
			return R.drawable.icon_main_list_king;
		} else
			return R.drawable.icon_main_nowaztalk_default;
	}

	/**
	 * Returns true only when no listed channel or style code matches, the degree is below 99 and
	 * yn is not Y in any case. So plain users below 99, including negative degrees, show the
	 * indicator, while G30005 hides it just as the other channel codes do.
	 */
	public static boolean isRegerTemperVisible(int degree, String styleInfo, String yn, String channelCode) {

		if (styleInfo == null)
			styleInfo = "";
		if (yn == null)
			yn = "";

		if ("G30003".equals(channelCode)) {
			return false;
		} else if ("G30005".equals(channelCode)) {
			return false;
		} else if ("G30002".equals(channelCode)) {
			return false;
		} else if ("H90001".equals(styleInfo)) {
			return false;
		} else if ("H90002".equals(styleInfo)) {
			return false;
		} else if ("H90003".equals(styleInfo)) {
			return false;
		} else if ("H90001".equals(styleInfo)) {
			return false;
		} else if ("H90002".equals(styleInfo)) {
			return false;
		} else if ("H90003".equals(styleInfo)) {
			return false;
		} else if (degree >= 99) {
			return false;
		} else if ("Y".equalsIgnoreCase(yn)) {
			return false;
		} else
			return true;
	}

	/**
	 * Positions 0 to 6 map in order to the seven tail images; any other position, including a
	 * negative one, returns 0.
	 */
	public static int getBannerTail(int position) {

		switch (position) {
		case 0:
			return R.drawable.img_banner_tail_01;
		case 1:
			return R.drawable.img_banner_tail_02;
		case 2:
			return R.drawable.img_banner_tail_03;
		case 3:
			return R.drawable.img_banner_tail_04;
		case 4:
			return R.drawable.img_banner_tail_05;
		case 5:
			return R.drawable.img_banner_tail_06;
		case 6:
			return R.drawable.img_banner_tail_07;
		}

		return 0;

	}
	
	/**
	 * Unlike the icon methods, the top band here is 91–100 inclusive, and any degree below 0 or
	 * above 100 leaves 0. For example, degree 100 gives ic_ch_chat_degree99 and degree 101 gives
	 * 0.
	 */
	public static int getChatTemperatureResourceId(int degree) {
		
		int imgRes = 0;
		
		if (degree >= 0 && degree <= 20) {
			imgRes = R.drawable.ic_ch_chat_degree20;
		} else if (degree >= 21 && degree <= 40) {
			imgRes = R.drawable.ic_ch_chat_degree40;
		} else if (degree >= 41 && degree <= 60) {
			imgRes = R.drawable.ic_ch_chat_degree60;
		} else if (degree >= 61 && degree <= 80) {
			imgRes = R.drawable.ic_ch_chat_degree80;
		} else if (degree >= 81 && degree <= 90) {
			imgRes = R.drawable.ic_ch_chat_degree90;
		} else if (degree >= 91 && degree <= 100) {
			imgRes = R.drawable.ic_ch_chat_degree99;
		}
		
		return imgRes;
	}

	/**
	 * Uses the same six bands as the chat variant, for channel icons; out-of-range degrees return
	 * 0.
	 */
	public static int getChnlTemperatureResourceId(int degree) {
		
		int imgRes = 0;
		
		if (degree >= 0 && degree <= 20) {
			imgRes = R.drawable.icon_ch_degree_20;
		} else if (degree >= 21 && degree <= 40) {
			imgRes = R.drawable.icon_ch_degree_40;
		} else if (degree >= 41 && degree <= 60) {
			imgRes = R.drawable.icon_ch_degree_60;
		} else if (degree >= 61 && degree <= 80) {
			imgRes = R.drawable.icon_ch_degree_80;
		} else if (degree >= 81 && degree <= 90) {
			imgRes = R.drawable.icon_ch_degree_90;
		} else if (degree >= 91 && degree <= 100) {
			imgRes = R.drawable.icon_ch_degree_99;
		}
		
		return imgRes;
	}
	
	/**
	 * Uses the same bands as getChnlTemperatureResourceId, so for a given degree the text color
	 * selector matches that channel icon; outside 0–100 it returns 0.
	 */
	public static int getChnlTemperatureTextColor(int degree) {		
			
		int textRes = 0;
			
		if (degree >= 0 && degree <= 20) {
			textRes = R.color.selector_ch0;
		} else if (degree >= 21 && degree <= 40) {
			textRes = R.color.selector_ch21;
		} else if (degree >= 41 && degree <= 60) {
			textRes = R.color.selector_ch41;
		} else if (degree >= 61 && degree <= 80) {
			textRes = R.color.selector_ch61;
		} else if (degree >= 81 && degree <= 90) {
			textRes = R.color.selector_ch81;
		} else if (degree >= 91 && degree <= 100) {
			textRes = R.color.selector_ch91;
		}		
		return textRes;
	}

	/**
	 * Live-screen variant with the same six bands; 0 outside 0–100.
	 */
	public static int getLiveTemperatureResourceId(int degree) {

		int imgRes = 0;
		
		if (degree >= 0 && degree <= 20) {
			imgRes = R.drawable.ic_live_degree20;
		} else if (degree >= 21 && degree <= 40) {
			imgRes = R.drawable.ic_live_degree40;
		} else if (degree >= 41 && degree <= 60) {
			imgRes = R.drawable.ic_live_degree60;
		} else if (degree >= 61 && degree <= 80) {
			imgRes = R.drawable.ic_live_degree80;
		} else if (degree >= 81 && degree <= 90) {
			imgRes = R.drawable.ic_live_degree90;
		} else if (degree >= 91 && degree <= 100) {
			imgRes = R.drawable.ic_live_degree99;
		}
		
		return imgRes;
		
	}
}
