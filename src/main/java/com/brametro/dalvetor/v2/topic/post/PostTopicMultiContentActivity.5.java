package com.brametro.dalvetor.v2.topic.post;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.MelonImageResizing;
import com.brametro.dalvetor.v1.widget.HorizontalListView;
import com.brametro.dalvetor.v1.widget.MelonToast;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.topic.post.widget.SortMenuPagerPostAdapter;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import loen.support.ui.widget.LoenEditText;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * Screen for writing or editing a topic post with a single attachment: images, camera photo,
 * sticker, video, music, music video, YouTube or vote. Each picker returns through
 * onActivityResult using its request code.
 */
public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {
    private ArrayList<String> imageList;
    private ArrayList<String> imageListup;
    private LinearLayout mImageProgress;
    private int[] mImageRotate;
    private POST_TYPE mNewPostType;
    private boolean mNowResetText;
    private boolean mRotateFinish;
    private Uri m_ImageCaptureUri;
    private TextView m_ImageCount;
    private LoenEditText m_edContent;
    private Uri m_imageCropedUri;
    private ImageView m_ivThumb;
    private ImageView m_ivThumbDelete;
    private LinearLayout m_layoutTheme;
    private MelonCont m_melonCont;
    private RelativeLayout m_normalThemeContents;
    private POST_TYPE m_postType;
    private NestedScrollView m_scrollView;
    private SortMenuPagerPostAdapter m_sortMenuPager;
    private String m_stickerImgPath;
    private Topic m_topic;
    private Uri m_videoUri;
    private ViewGroup m_vsThemeContents;
    public String m_youTubeThumb;
    public String m_youTubeTitle;
    public String m_youTubeURL;
    public String m_youTubeVideoID;
    private HorizontalListView mlistview;
    private View ok_button;
    private BaseAdapter mAdapter;

    /**
     * Post kinds handled by this screen. CAMERA_VIDEO is folded into VIDEO when the attachment is
     * cleared.
     */
    public enum POST_TYPE implements Serializable {
        TEXT, IMAGE, VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC, CAMERA_PIC, CAMERA_VIDEO
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LocalLog.LOGD("PostTopicMultiContentActivity", "onActivityResult : "+requestCode + " , " + resultCode);

        // 로그인 선행 후 데이터 초기화한다 (별도의 Action을 취하지 않음)
        if(requestCode == 5){
        	if (resultCode == Activity.RESULT_OK && DalvetorLoginManager.getAuthToken(this) != null){
        		initEnv();
        	}else{    
        		finish();
        	}
            return;
        }
        
        //토픽기본 + 태그정보 조회
        if(requestCode == 55){
        	if (data != null) {
        		setHashTagList(data.<Topic.HashTag>getParcelableArrayListExtra("hashTags"));
        	}
        	return;
        }
        
        // Vote posts pass every result, including cancelled ones, to the vote handler before the
        // resultCode check below. Request 1031 closes the screen.
        if(getPostType() == POST_TYPE.SRVY){
        	if(requestCode == 1031) {
        		finish();
        	}else{
        	onActivityResultForVS(requestCode, resultCode, data);       
        	}
        	return;
        }

        // Cancelled picks. Cancelling the image crop clears the attachment. Cancelling the
        // multi-picker keeps the type unless no image remains. Any other cancel falls back to a
        // text post.
        if (resultCode != Activity.RESULT_OK) {

            if(requestCode == 1002){ //이미지       
            	initAttachLayout(POST_TYPE.TEXT);             	
            }else if(requestCode == 1001){        	
            	if(isEmptyImageData()){
            		setPostType(POST_TYPE.TEXT, true);
            	}
            }
            else{        	
            	setPostType(POST_TYPE.TEXT, true);
            }
        	
        	return;
        }

        // Image picker result. imageList holds the chosen paths plus a trailing "button" entry for
        // the add button, which is kept only while there are fewer than 10 entries. For example,
        // [a, b, button] plus three new paths becomes [a, b, x, y, z, button]: 6 entries, and the
        // count shows 5.
        if(requestCode == 1001){  

            String[] setPath;
            setPath = data.getStringArrayExtra("all_path");
            int addbutton=0;

            if(imageList!=null){            
            	// This index is taken before the "button" entry is removed, so it equals the
            	// number of real images already present. The new rotations are written from this
            	// index onward.
            	int oriImageListSize = imageList.size()-1;
            	imageList.remove(imageList.size()-1);
	                for(int i = 0; i < setPath.length; i++){
	                	imageList.add(setPath[i]);
	            	}
	                if(imageList.size() < 10){
	                	imageList.add("button");
	                	addbutton = 1;
	                }
	                int[] rotate = data.getIntArrayExtra("image_rotate");	  
	                
	                LocalLog.LOGD("PostTopicMultiContentActivity", "oriImageListSize "+oriImageListSize +" mImageRotate "+mImageRotate.length+" rotate "+rotate.length);
	                LocalLog.LOGD("PostTopicMultiContentActivity", "rotate "+rotate[0]+" i 0" );
	                
	                for(int i =0,j = oriImageListSize;i<rotate.length;i++,j++){
	                	mImageRotate[j] = rotate[i];
	                	LocalLog.LOGD("PostTopicMultiContentActivity", "mImageRotate "+mImageRotate[j]+" j " +j);
	                }
            }else{
            	if(setPath.length < 10){            		
            		imageList = new ArrayList<String>(setPath.length+1);            		
            		imageList.addAll(Arrays.asList(setPath));
            		imageList.add("button");
            		addbutton = 1;
            		int[] rotate = data.getIntArrayExtra("image_rotate");
            		int i = 0;
            		for(i = 0;i<rotate.length;i++){
            			mImageRotate[i] =rotate[i];
            		}
            	}else{
            		// With 10 or more paths there is no add button, and the picker's rotation
            		// array replaces mImageRotate as it stands.
            		imageList = new ArrayList<String>(Arrays.asList(data.getStringArrayExtra("all_path")));
            		mImageRotate = data.getIntArrayExtra("image_rotate");
            	}
            }

            imageListup = new ArrayList<String>(imageList.size());

            mImageProgress.setVisibility(View.VISIBLE);
            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            mRotateFinish = false;
        	ImageRotate imageRotate = new ImageRotate();
        	imageRotate.run();
        	
        	themeContentsViewInflate(R.layout.post_topic_thema_horizontal_photo);        	          
            m_ivThumbDelete.setVisibility(View.GONE);
                      
            mlistview = (HorizontalListView)findViewById(R.id.listview);                        
            mlistview.setAdapter(mAdapter);
            
            m_ImageCount =(TextView)findViewById(R.id.imageCount);
            // Without an add button, the whole list is counted and a trailing space is appended.
            // With one, the "button" entry is left out of the count.
            m_ImageCount.setText(addbutton == 0 ? String.valueOf(imageList.size()) + " " : String.valueOf(imageList.size() - 1));
            
            mImageProgress.setVisibility(View.GONE);
            
            if(imageList.size() != 0)
            	m_sortMenuPager.setButtonSelect(R.id.btn_post_pic);

            return;
        }
        else if (requestCode == 1002) { //이미지
        	
        	themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
        	m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);      
			
			BitmapFactory.Options options = new BitmapFactory.Options();

			Bitmap bitmap = BitmapFactory.decodeFile(m_imageCropedUri.getPath());

			int width = Image.getWidthPixels(this);	

			// downsample wide images to the screen width
			if (bitmap.getWidth() > width) {
				// Integer division gives the sample size. For example, a 3000 px wide image on a
				// 1080 px screen gives 3000 / 1080 = 2, so it decodes at about 1500 px. Images no
				// wider than the screen are shown from the URI as they are.
				options.inSampleSize = (int) (float) (bitmap.getWidth() / width);
				Bitmap bm = BitmapFactory.decodeFile(m_imageCropedUri.getPath(), options);
				m_ivThumb.setImageBitmap(bm);
			}else{
				m_ivThumb.setImageURI(m_imageCropedUri);
			}
			
        	return;
        }
        else if (requestCode == 1031){
        	finish();
        	return;
        }
        else if (requestCode == 1005) { //스티커
			
        	themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
        	m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);
        	
        	m_stickerImgPath = data.getStringExtra("stickerImgUrl");
        	String strStickerTitle = data.getStringExtra("stickerTitle");
        	
        	if(strStickerTitle != null){
        		m_edContent.setText(strStickerTitle);        		
        	}       	
        	
        	if(m_stickerImgPath != null){
        		Image.image(m_ivThumb,m_stickerImgPath,null);
        		
        	}else{
        		m_ivThumb.setImageResource(R.drawable.default_photo01);
        	}                    	
        	mNowResetText = true;
        	findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        	return;
        }
        else if (requestCode == 1000) {	//카메라

        	themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
        	m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);

        	Bitmap bitmap = null;

			// The orientation check may return a corrected URI. When it returns null, the original
			// capture URI is kept.
			Uri  changeUri = Image.checkOrientation(this, m_ImageCaptureUri, true);

			if (changeUri != null) {
				m_ImageCaptureUri = changeUri;
			}

			bitmap = Image.getSampleSizeBitmap(this, m_ImageCaptureUri);

			if(bitmap != null){		            	
				m_ivThumb.setImageBitmap(bitmap);
			}else {
				m_ivThumb.setImageURI(m_ImageCaptureUri);
			}
			
			findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
			
        	return;
        }
        /*****  동영상 *****/
        else if (requestCode == 1003 || requestCode == 1004) {
        	themeContentsViewInflate(R.layout.post_topic_thema_video_item);

        	String strSelectedVideoId = data.getStringExtra("single_path");
        	m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);      
        	m_ivThumbDelete.setVisibility(View.VISIBLE);
        	m_sortMenuPager.setButtonSelect(R.id.btn_post_video);
        	if (strSelectedVideoId != null) {
        		try {
        			BitmapFactory.Options options = new BitmapFactory.Options();
        			options.inSampleSize = 4;
					Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), Long.parseLong(strSelectedVideoId), MediaStore.Video.Thumbnails.MINI_KIND, options);

                    m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);
		            	m_ivThumb.setImageBitmap(bitmap);

                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(strSelectedVideoId));

                    m_videoUri = uri;

        		} catch (Exception e) {
        			e.printStackTrace();
        			return;
        		}
        	}else{
	        	m_videoUri = data.getData();
	        	LocalLog.d("cvrt","m_videoUri : "+m_videoUri);
		
				String[] projection = new String[]{MediaStore.Video.Media._ID};
				Cursor cursor = getContentResolver().query(m_videoUri, projection, null, null, null);

				long videoId=0l;
				if (cursor != null && cursor.moveToNext()) {
				    int idCol = cursor.getColumnIndex(MediaStore.Video.Media._ID);
				    videoId = cursor.getLong(idCol);
				    try {
				    	BitmapFactory.Options options = new BitmapFactory.Options();
					       options.inSampleSize = 4;
					       Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
                        m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);
		            	m_ivThumb.setImageBitmap(bitmap);
				    } catch (Exception e) {
				    	e.printStackTrace();
				    	return;
				    }
				 	cursor.close();
				}
        	}
        	findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        	return;
        }
		else if (requestCode == 1006) {	//음악    
	    	themeContentsViewInflate(R.layout.post_topic_thema_music_item);
	    	             
            m_melonCont = (MelonCont) data.getParcelableExtra("melonCont");

			ImageView iv_music_thumbnail = (ImageView)findViewById(R.id.iv_music_thumbnail);
            TextView tv_music_title = (TextView)findViewById(R.id.tv_music_title);
            TextView tv_music_artist = (TextView)findViewById(R.id.tv_music_artist);
            tv_music_title.setText(m_melonCont.contTilte);

			// For resize URLs the last path segment is replaced with 500. For example,
			// ".../melon/resize/a/120" becomes ".../melon/resize/a/500". Other URLs are left
			// unchanged.
			if (m_melonCont.imgPath != null && m_melonCont.imgPath.indexOf("/melon/resize/") != -1) {
				m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("/")) + "/500";
			}

            // This turns "A|B|C" into "A,B,C". StringTokenizer skips empty tokens, so "A||B" gives
            // "A,B", and an empty basket gives "".
            StringTokenizer st = new StringTokenizer(m_melonCont.artistNameBasket, "|");
            String artistText = "";
            int cnt = 0;
            while (st.hasMoreTokens()) {
                if (cnt > 0)
                    artistText+=",";
                artistText+=st.nextToken();
                cnt++;
            }
            if(artistText.length() == 0)
            	tv_music_artist.setText("");
            else
            	tv_music_artist.setText(artistText);

            if(m_melonCont.imgPath != null)
                imageloading(m_melonCont.imgPath, iv_music_thumbnail);
            else
            	iv_music_thumbnail.setImageResource(R.drawable.default_general01);

            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
	    	return;
		}
		else if (requestCode == 1007) {	//뮤직비디오   
	    	
	    	m_sortMenuPager.setButtonSelect(R.id.btn_post_video);
	    	themeContentsViewInflate(R.layout.post_topic_thema_melon_tv_item);

        	m_melonCont = (MelonCont) data.getParcelableExtra("melonCont");

			ImageView iv_music_thumbnail = (ImageView)findViewById(R.id.iv_music_thumbnail);

            TextView tv_music_title = (TextView)findViewById(R.id.tv_music_title);
            TextView tv_music_artist = (TextView)findViewById(R.id.tv_music_artist);
            tv_music_title.setText(m_melonCont.contTilte);
            
            if (m_melonCont.imgPath != null && m_melonCont.imgPath.indexOf("/melon/resize/") != -1) {
				m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("/")) + "/500";
			}
            
            StringTokenizer st = new StringTokenizer(m_melonCont.artistNameBasket, "|");
            String artistText = "";
            int cnt = 0;
            while (st.hasMoreTokens()) {
                if (cnt > 0)
                	artistText+=",";
                artistText+=st.nextToken();
                cnt++;
            }
            if(artistText.length() == 0)
            	tv_music_artist.setText("");
            else
            	tv_music_artist.setText(artistText);
            
            if(m_melonCont.imgPath != null)
            	Image.image(iv_music_thumbnail,Image.getImageUrlMelonContents(MelonImageResizing.ContentType.MOVIE_WIDE, m_melonCont.imgPath, Image.getWidthPixels(PostTopicMultiContentActivity.this)),null);
            else
            	iv_music_thumbnail.setImageResource(R.drawable.default_video01);
            
            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
	    	return;
		}
		else if (requestCode == 1008) {	//유튜브   
	    	m_sortMenuPager.setButtonSelect(R.id.btn_post_video);
	    	themeContentsViewInflate(R.layout.post_topic_thema_youtube_item);

			ImageView iv_youtube_thumbnail = (ImageView)findViewById(R.id.iv_youtube_thumbnail);
        	LoenTextView tv_youtube_title = (LoenTextView)findViewById(R.id.tv_youtube_title);
        	m_youTubeTitle = data.getStringExtra("youtube_videoTitle");
			m_youTubeURL = data.getStringExtra("youtube_videoUrl");
        	m_youTubeThumb = data.getStringExtra("youtube_thumbUrl");
        	m_youTubeVideoID = data.getStringExtra("youtube_videoId");
        	
        	LocalLog.LOGD("YouTube", m_youTubeTitle);
        	LocalLog.LOGD("YouTube", m_youTubeURL);
        	LocalLog.LOGD("YouTube", m_youTubeThumb);
        	LocalLog.LOGD("YouTube", m_youTubeVideoID);        

			tv_youtube_title.setTextHtml(m_youTubeTitle);
        
            if(m_youTubeThumb != null)
				Image.image(iv_youtube_thumbnail,m_youTubeThumb,null);
            else
            	iv_youtube_thumbnail.setImageResource(R.drawable.default_video01);
            
            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
	    	return;
		}
    }

    /**
     * Replaces whatever attachment view was shown before, so only one attachment layout is present
     * at a time.
     */
    private void themeContentsViewInflate(int id){
        m_normalThemeContents.removeAllViews();
        m_normalThemeContents.addView(View.inflate(this, id, null));
        m_layoutTheme.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Deleting the attachment resets the background to the color used when nothing is
		// attached. A video URI is dropped only for video post types.
		case R.id.btn_thumbnail_delete:

			findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_f2f2f2));
			
			initAttachLayout(m_postType);

			if(m_postType == POST_TYPE.VIDEO || m_postType == POST_TYPE.CAMERA_VIDEO){
				m_videoUri = null;
			}
			break;

		case R.id.btn_prev_touch_layout:

			checkWriteTest();
			
			break;
		case R.id.tv_ok_touch_layout:

			if (isMethodStop("topic"))
				return;
			
			requestPostContents(v);

			break;
		
		}
	}
    
    /**
     * The chosen type is stored in a field because the dialog listener reads it later, when the
     * user confirms. Data is cleared only on OK. Cancel leaves everything as it is.
     */
    private void deleteThemeContents(POST_TYPE newPostType){
    	mNewPostType = newPostType;
    	
        new Builder(this).setIcon(R.drawable.icon_popup_alert)
        .setMessage(getString(R.string.alert_message_contents_delete))
        .setNegativeButton(getString(R.string.cancel), null)
        .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	clearAllImageData();
            	initAttachLayout(mNewPostType);
            }
        }).show();
    }
    
    /**
     * Clears the thumbnail, URIs and theme views. For a vote, it also deletes its temp file and
     * hides the vote layout.
     */
    public void initAttachLayout(POST_TYPE postType){
    	if (m_ivThumb != null) {
    		m_ivThumb.setImageBitmap(null);
        	m_ivThumb.destroyDrawingCache();
    	}
    	
    	// delete all data.
    	m_imageCropedUri = null;
    	m_ImageCaptureUri = null;
    	
    	RelativeLayout linearContent = (RelativeLayout)findViewById(R.id.layout_theme_contents);
		linearContent.removeAllViews();
        LinearLayout m_layoutTheme = (LinearLayout)findViewById(R.id.layout_theme);
        if(m_layoutTheme.getVisibility() == View.VISIBLE)
        	m_layoutTheme.setVisibility(View.GONE);

		if (m_vsThemeContents.getVisibility() == View.VISIBLE) {
			m_vsThemeContents.setVisibility(View.GONE);
			deleteVsTempFile();
			m_scrollView.invalidate();
		}

    	m_sortMenuPager.clearAllSelectedBtn();

		// A camera video is treated as a video here, so a VIDEO request keeps the current type.
		// Any other mismatch resets the post to TEXT.
		if (m_postType.equals(POST_TYPE.CAMERA_VIDEO)) {
			m_postType = POST_TYPE.VIDEO;
		}

    	if(postType != m_postType)
    		setPostType(POST_TYPE.TEXT, true);
    	else
    		setPostType(m_postType, true);
    }
    
	/**
	 * The checks run in this order: emoji, empty text, vote items, image list, then GIF rules.
	 * Only after all pass is the keyboard hidden and login checked.
	 */
	private void requestPostContents(View v) {
        String strContent = m_edContent.getText().toString().trim();

        if(LoenEditText.isEmojiCheck(strContent)){
            MelonToast.makeText(this, getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
            return;
        }

		//요구사항 : 내용은 빈칸이 아닌 공백인경우는 글작성이 안되도록 
		if(strContent.length() <= 0){
			new Builder(this).setIcon(R.drawable.icon_popup_alert)
            .setMessage(getString(R.string.alert_message_contents_empty))
            .setPositiveButton(getString(R.string.OK), null).show();
			return;
		}
		
        if (getPostType() == POST_TYPE.SRVY) {
            if(!checkVSitem()){
                return;
            }
        }
        final String trimStrContent = strContent;
        
		if(getPostType() == POST_TYPE.IMAGE)    	
    	{ 
    		// An IMAGE post with no list, or whose first entry is the add button, has no real
    		// images and is sent as text.
    		if(imageList == null)   		
    			m_postType = POST_TYPE.TEXT;
    		else if(imageList.size()>0 && imageList.get(0).equalsIgnoreCase("button")){
    			m_postType = POST_TYPE.TEXT;
    		}
    		
    		if(!checkGifAvailable()){
    			return;
    		}
        }
        
    	InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(v.getWindowToken() , 0);

		AuthToken token = DalvetorLoginManager.getAuthToken(this);
        // Without a token the user is sent to login with request code 5. onActivityResult then
        // re-initialises the screen or closes it. The user has to tap OK again.
        if (token == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 5);
            
            return;
        }

        //disable
        ok_button.setEnabled(false);

        // A non-null topic means an existing post is being edited, so it is updated instead of
        // inserted.
        if (m_topic != null) {
        	requestPostUpdateContents(token, trimStrContent);
        }
        else {
        	requestPostInsertContents(token, trimStrContent);
        }
    }
	
	private boolean checkGifAvailable(){
		
		if(imageList == null)
			return false;
		
		boolean isFoundGif = false;
		boolean isFoundPlusButton = false;
		
		for(String path:imageList){
			if(path.equalsIgnoreCase("button")){
				isFoundPlusButton = true;
			}
				
			// The match must start at index 2 or later. Only the lowercase and all-uppercase
			// spellings are recognised.
			if(path.indexOf(".gif")>1 || path.indexOf(".GIF")>1){
				isFoundGif = true;
			}
		}
		
		if(isFoundGif){
			// only a single GIF may be posted (the plus button does not count)
			if(imageList.size() > (isFoundPlusButton==true?2:1)){
				Toast.makeText(getBaseContext(), getString(R.string.gif_one_piece_support), 0).show();
				return false;
			}else{
				String file = imageList.get(0);
				
				File file1 = new File(file);
				String filesize_str = String.valueOf(file1.length());
				int filesize = Integer.parseInt(filesize_str);
				// The limit is 10 * 1024 * 1024 = 10485760 bytes.
				if(filesize >(1024*1024*10)) {
					Toast.makeText(getBaseContext(), getString(R.string.gif_max_size_support), 0).show();
					return false;
				}
			}
		}
		
		return true;
	}
}
