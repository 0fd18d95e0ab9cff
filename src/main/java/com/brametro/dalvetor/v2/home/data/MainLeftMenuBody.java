/*
 * Menu list reply: menuList holds the top-level MainLeftMenuItem entries, each possibly with its
 * own childMenuList.
 */
package com.brametro.dalvetor.v2.home.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class MainLeftMenuBody extends ResponseBody {
	public int totalCout;
	public ArrayList<MainLeftMenuItem> menuList;
}
