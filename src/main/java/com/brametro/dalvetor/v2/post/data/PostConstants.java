/*
 * Groups two enums used for posting: PostType lists the kinds of post content, and PostTopicStyle
 * maps each topic style to a short code string kept in topicStyle.
 */
package com.brametro.dalvetor.v2.post.data;

import java.io.Serializable;

/***
 * 하위 nested 클래스들 
 * 	1. PostType
 * 	2. PostTopicStyle(구분값)
 *
 */
public class PostConstants {
	
    public enum PostType implements Serializable{
    	TEXT, //일반텍스트 
    	IMAGE, //이미지
    	VIDEO, //동영상
    	MUSIC, //음악링크(PLAYER)
    	SRVY,
    	NOW,
    	YOUTUBE,
    	MELON_TV,
		TOPICTOIC,
		CAMERA_PIC,
		CAMERA_VIDEO
    }
	
	public enum PostTopicStyle{
		TOPIC("G"), 
		TIMELINE("T"),
		WISH("W"), 
		FANLETTER("F"), 
		WISH_REPLY("WR"), 
		FANLETTER_REPLY("FR");
		
		/**
		 * Each constant keeps its code; for example, WISH_REPLY holds "WR".
		 */
		PostTopicStyle(String topicStyle) {
			this.topicStyle = topicStyle;
		}
		
		public String topicStyle;
		
	}

}
