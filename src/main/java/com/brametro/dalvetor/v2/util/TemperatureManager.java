/*
 * Maps a temperature of 0 to 100 to one of six levels and uses that level to pick a text color, a
 * background drawable and a degree icon for views. The constructor fixes one level for
 * setTemperatureBG and setCentigrade. setTemperatureColor works out its own level from its
 * argument. The three arrays are parallel and share that index.
 */
package com.brametro.dalvetor.v2.util;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.dalvetor.R;

public class TemperatureManager {
	
	/**
	 * Always 0 to 5, so it is a valid index into both drawable arrays.
	 */
	int level = 0;
	
	/**
	 * Each array holds six entries in level order and must keep that length, since
	 * getTemperatureLevel can return 5.
	 */
	private String[] TEMPERATURE_BG_COLOR = new String[] { "#92abce", "#8ccfc6", "#a4ca6d", "#e3c963", "#eb997c", "#e68b8b" };
	private int[] TEMPERATURE_BG_XML = new int[] { R.drawable.circle_1, R.drawable.circle_2, R.drawable.circle_3, R.drawable.circle_4, R.drawable.circle_5, R.drawable.circle_6 };
	private int[] CENTIGRADE_TABLE = new int[] { R.drawable.icon_talk_degree_20, R.drawable.icon_talk_degree_40, R.drawable.icon_talk_degree_60, R.drawable.icon_talk_degree_80, R.drawable.icon_talk_degree_90, R.drawable.icon_talk_degree_99 };
	
	public TemperatureManager(int nTemperature)
	{
		level = getTemperatureLevel(nTemperature);
	}
	    
    public void setTemperatureColor(TextView textTemperature, int nTemperature) {
		int index = getTemperatureLevel(nTemperature);
		textTemperature.setTextColor(Color.parseColor(TEMPERATURE_BG_COLOR[index]));
	}
	
	/**
	 * Negative values show as "-", while getTemperatureLevel maps the same values to level 0.
	 */
	public void setTemperature(TextView textTemperature, int nTemperature) {
		if(nTemperature < 0)
			textTemperature.setText("-");
		else
			textTemperature.setText(String.valueOf(nTemperature));
	}
		
	public void setTemperatureBG(View bg) {
		bg.setBackgroundResource(TEMPERATURE_BG_XML[level]);
	}
	
	public void setCentigrade(ImageView degree) {
		degree.setBackgroundResource(CENTIGRADE_TABLE[level]);
	}
	
	/**
	 * Bands are 0–20→0, 21–40→1, 41–60→2, 61–80→3, 81–89→4 and 90–100→5, and any value outside
	 * 0–100 falls back to 0. For example, 85 gives 4 and 150 gives 0.
	 */
	public int getTemperatureLevel(int nTemperature)
	{
		if (nTemperature >= 0 && nTemperature <= 20)
			return 0;
		if (nTemperature >=21 && nTemperature <=40)
			return 1;
		if (nTemperature >=41 && nTemperature <=60)
			return 2;
		if (nTemperature >=61 && nTemperature <=80)
			return 3;
		if (nTemperature >=81 && nTemperature <=89)
			return 4;
		if (nTemperature >=90 && nTemperature <=100)
			return 5;
		else
			return 0;
	}
}
