package com.brametro.dalvetor.v2.topic.post.widget;

/**
 * Sort menu events; the pager adapter relays page clicks to its owner through this.
 */
public interface OnSortMenuListener {
	/**
	 * 정렬 버튼을 클릭하였을 경우
	 * 
	 * @param nSortMenu
	 *            정렬된 버튼 번호
	 */
	public void onSortMenuClick(int nSortMenu, boolean isChangeTopic);

	/**
	 * 페이지가 전환되었을 경우
	 */
	public void onSortMenuPageSwitch();
}
