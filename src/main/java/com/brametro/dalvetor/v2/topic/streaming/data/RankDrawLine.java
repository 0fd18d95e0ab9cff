/*
 * Holds the shape of one ranking line: three anchors (top, middle and bottom), each a point with a
 * width, plus a line type and a bit set that says which ends to draw. The constructor calls reset,
 * so no anchor is ever null.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import android.graphics.Point;
import android.util.Pair;

public class RankDrawLine {
	public static final int TYPE_LINEAR = 0;
	public static final int TYPE_CURVE = 1;
	
	/**
	 * The two flags sit on separate bits (1 and 16), so reset's combined default is 17 and each
	 * flag can be tested on its own.
	 */
	public static final int FLAG_DRAW_TOP = 1 << 0;
	public static final int FLAG_DRAW_BOTTOM = 1 << 4;
	
	private int drawType;
	private int drawFlags;
	private Pair<Integer, Point> top;
	private Pair<Integer, Point> middle;
	private Pair<Integer, Point> bottom;
	
	public RankDrawLine() {
		reset();
	}
	
	/**
	 * Each setter builds a new Pair and a new Point, so a Point returned earlier by a getter keeps
	 * its old values. The getters return the stored Point itself, so changing that Point changes
	 * this line.
	 */
	public void setTop(int width, int x, int y) {
		top = new Pair<Integer, Point>(width, new Point(x, y));
	}

	public int getTopSize() {
		return top.first;
	}
	
	public Point getTopPoint() {
		return top.second;
	}
	
	public void setMiddle(int width, int x, int y) {
		middle = new Pair<Integer, Point>(width, new Point(x, y));
	}
	
	public int getMiddleSize() {
		return middle.first;
	}
	
	public Point getMiddlePoint() {
		return middle.second;
	}
	
	public void setBottom(int width, int x, int y) {
		bottom = new Pair<Integer, Point>(width, new Point(x, y));
	}
	
	public int getBottomSize() {
		return bottom.first;
	}
	
	public Point getBottomPoint() {
		return bottom.second;
	}
	
	public void setType(int type) {
		drawType = type;
	}
	
	public void setFlags(int flags) {
		drawFlags = flags;
	}
	
	/**
	 * ORs the given bits into the current flags, while setFlags replaces them all.
	 */
	public void addFlags(int flags) {
		drawFlags |= flags;
	}
	
	public int getFlags() {
		return drawFlags;
	} 
	
	public int getType() {
		return drawType;
	}
	
	public void reset() {
		drawType = TYPE_LINEAR;
		drawFlags = FLAG_DRAW_TOP | FLAG_DRAW_BOTTOM;
		top = new Pair<Integer, Point>(0, new Point());
		middle = new Pair<Integer, Point>(0, new Point());
		bottom = new Pair<Integer, Point>(0, new Point());
	}
}
