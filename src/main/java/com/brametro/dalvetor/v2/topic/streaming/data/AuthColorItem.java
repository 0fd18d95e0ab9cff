/*
 * A list row model that pairs a color value with a selection flag, and it always reports row type
 * 0.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.v2.list.DalvetorRowModel;

public class AuthColorItem implements DalvetorRowModel {
	public boolean isSelected;
	
	public int color;
	
	@Override
	public int getRowType() {
		return 0;
	}
}
