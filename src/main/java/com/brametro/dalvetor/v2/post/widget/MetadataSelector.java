package com.brametro.dalvetor.v2.post.widget;

import android.view.View;

import com.brametro.dalvetor.v2.post.data.PostConstants.PostType;

/**
 * 게시판 포스팅시 메타데이터 선택시 각각의 시나리오를 정의
 */
public abstract class MetadataSelector {

	/**
	 * null unless a subclass assigns it.
	 */
	protected PostType mPostType; //현재 선택한 게시물 타입
	
	/**
	 * Only one listener is kept. Setting another replaces it, and null clears it.
	 */
	protected OnSelectMatadataViewListener mSelectListener; //선택완료시 리스너
	
	/**
	 * 메타데이터 선택 영역 뷰 반환
	 */
	abstract public View getSelectMatadataAreaView();
	
	/**
	 * 해당 메타데이터 시나리오에 맞는 액션 정의
	 */
	abstract public void selectedMatadataView();
	
	
	/**
	 * 콜백리스너 등록
	 * @param l
	 */
	public void setOnSelectMatadataViewListener(OnSelectMatadataViewListener l){
		this.mSelectListener = l;
	}
	
	/*
	 * callback
	 */
	public interface OnSelectMatadataViewListener {
		void onSelectMetadata(PostType postType, Object metadata);
	};
	
}
