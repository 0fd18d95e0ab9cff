/*
 * Plain data holder that groups lists of MelonImgList entries by kind: album, artist, mv (mv43Size
 * and mvWideSize) and photo. The inner classes are non-static, so creating one needs an enclosing
 * CommonImgSize instance.
 */
package com.brametro.dalvetor.v1.utils;

import com.brametro.dalvetor.v2.topic.data.MelonImgList;

import java.util.ArrayList;

public class CommonImgSize {

	public ArrayList<AlbumSizeInfo>				albumSizeInfo;
	public ArrayList<ArtistSizeInfo> 			atistSizeInfo;
	public ArrayList<MvSizeInfo>					mvSizeInfo;
	public ArrayList<PhotoSizeInfo>				photoSizeInfo;
	
	public class AlbumSizeInfo
	{
		public ArrayList<MelonImgList>			albumSize;
	}
	
	public class ArtistSizeInfo
	{
		public ArrayList<MelonImgList>			atistSize;
	}
	
	public class MvSizeInfo
	{
		public ArrayList<MelonImgList>			mv43Size;
		public ArrayList<MelonImgList>			mvWideSize;
	}
	
	public class PhotoSizeInfo
	{
		public ArrayList<MelonImgList>			photoSize;
	}
	
}
