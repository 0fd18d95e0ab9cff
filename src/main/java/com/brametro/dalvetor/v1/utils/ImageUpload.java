/*
 * Uploads one or more local images to an image server, then posts the resulting image URLs, widths
 * and heights as parameters of a final request whose response goes to a named callback on the
 * owning Activity or Fragment. run() shows a progress dialog, arms a 45-second timeout and starts
 * one uploadImage thread per path. Each thread fills its own slot in the shared preImage arrays
 * and increments the shared Count. The thread that brings Count to Total signals uploadHandler,
 * which joins the slots with commas in path order and calls finish() to send the final request.
 * Paths already starting with "http" skip uploading and reuse the widths and heights given to a
 * constructor.
 */
package com.brametro.dalvetor.v1.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import loen.support.util.LocalLog;

public class ImageUpload
{
	/**
	 * Form field names sent with each file to the upload page.
	 */
	public static final String PARAM_AUTH = "auth";
    public static final String PARAM_FILE_NAME = "fileName";
    public static final String PARAM_FILE_PATH = "filePath";
    public static final String PARAM_OVER_WRITE = "overWrite";
    public static final String PARAM_UPLOADFILE = "uploadFile";
    
    /**
     * Keys that finish() adds to the caller's parameter map; each value is a comma-separated list
     * in path order.
     */
    public static final String PARAM_IMAGE_URL = "imageUrl";
    public static final String PARAM_IMAGE_WIDTH = "width";
    public static final String PARAM_IMAGE_HEIGHT = "height";
    
    /**
     * Base addresses chosen by getUploadImageURL: the first for debuggable builds, the second for
     * release builds.
     */
    private static final String UPLOAD_IMAGE_TEST_ADDR = "https://image-upload.example/";
    private static final String UPLOAD_IMAGE_ADDR = "https://image-upload.example/";
    
    /**
     * Address of the final request sent by finish(), not of the image server.
     */
    private String m_url;
    /**
     * Method name on m_handler that receives the final response through the weak handler callback.
     */
    private String m_callback;
    private final String[] m_imagePaths;
    /**
     * Per-index width and height used for paths that start with "http"; set only when a non-empty
     * widths list is given, otherwise they stay null.
     */
    private String[] m_imageWidths = null;
    private String[] m_imageHeights = null;
    /**
     * Activity or Fragment that receives the callback, held as Object because either type is
     * accepted.
     */
    private Object m_handler;
    /**
     * The caller's own map: finish() adds the image keys to it and sends it.
     */
    private Map<String, Object> m_params;
    /**
     * Used for dialogs, strings, requests and runOnUiThread casts, so it must be an Activity.
     */
    private Context m_context;
    private ProgressDialog m_progressDialog;
    private String m_imageUrl;
    public ImageUpload(String url, Activity handler, String callbackName,
            String imagePath, Map<String, Object> params)
    {
        m_url = url;
        m_handler = handler;
        m_callback = callbackName;
        m_imagePaths = new String[] { imagePath };
        m_params = params;
        m_context = handler;
    }
    
    /**
     * Widths and heights are copied into arrays only when widths is non-null and non-empty, and
     * heights must then be non-null as well.
     */
    public ImageUpload(String url, Activity handler, String callbackName, ArrayList<String> widths, ArrayList<String> heights,
            Map<String, Object> params, String... imagePaths)
    {
        m_url = url;
        m_handler = handler;
        m_callback = callbackName;
        m_imagePaths = imagePaths;
        m_params = params;
        m_context = handler;
        
        if(widths != null && !widths.isEmpty()) {
        	m_imageWidths = widths.toArray(new String[widths.size() - 1]);
        	m_imageHeights = heights.toArray(new String[heights.size() - 1]);
        }
    }

    /**
     * Takes paths as varargs and stores no sizes.
     */
    public ImageUpload(String url, Activity handler, String callbackName,
            Map<String, Object> params, String... imagePaths)
    {
        m_url = url;
        m_handler = handler;
        m_callback = callbackName;
        m_imagePaths = imagePaths;
        m_params = params;
        m_context = handler;
    }
    
    public ImageUpload(String url, Activity handler, String callbackName, String[] imagePaths,
			Map<String, Object> params)
    {
        m_url = url;
        m_handler = handler;
        m_callback = callbackName;
        m_imagePaths = imagePaths;
        m_params = params;
        m_context = handler;
    }
    
    public ImageUpload(String url, Activity handler, String callbackName, String[] imagePaths,
			Map<String, Object> params, ArrayList<String> widths, ArrayList<String> heights)
    {
        m_url = url;
        m_handler = handler;
        m_callback = callbackName;
        m_imagePaths = imagePaths;
        m_params = params;
        m_context = handler;
        if(widths != null && !widths.isEmpty()) {
        	m_imageWidths = widths.toArray(new String[widths.size() - 1]);
        	m_imageHeights = heights.toArray(new String[heights.size() - 1]);
        }
    }
    
    /**
     * The context comes from getActivity(), so the Fragment must be attached when this is
     * constructed.
     */
    public ImageUpload(String url, Fragment handler, String callbackName,
            String imagePath, Map<String, Object> params)
    {
        m_url = url;
        m_handler = handler;
        m_callback = callbackName;
        m_imagePaths = new String[] { imagePath };
        m_params = params;
        m_context = handler.getActivity();
    }
    
    /**
     * Debuggable builds use the test base address and release builds the live one; path is
     * appended as given, and the address is sent through the phase setting.
     */
    private static String getUploadImageURL(String path) {
        String uploadUrl = null;
        
        if(DalvetorApplication.isDebuggable()) {
            uploadUrl = UPLOAD_IMAGE_TEST_ADDR + path;
        } else {
            uploadUrl = UPLOAD_IMAGE_ADDR + path;
        }
        return loen.support.Config.getPhaseUrl(uploadUrl);
        
    }
    
    /**
     * One entry per path, rebuilt by each run(); upload threads look up their path and index here.
     */
    ArrayList<imageModule> image;
    /**
     * Must be called on a thread with a Looper, normally the main thread, because uploadHandler
     * and the timeout are bound to the calling thread. Returns this so the call can be chained
     * after construction.
     */
    public ImageUpload run()
    {
    	m_progressDialog = new ProgressDialog(m_context);
    	m_progressDialog.setMessage(m_context.getString(R.string.upload_image));
    	m_progressDialog.setCancelable(false);
        m_progressDialog.show();	
        
        handler = new uploadHandler(); 
        // Timeout: if the upload is still running after 45 seconds, report a network error
        handler.postDelayed(new Runnable() {    
             public void run() { 
            	 // A dismissed dialog means finish() or an error path has already run, so the
            	 // timeout then does nothing.
            	 if(m_progressDialog.isShowing()) { 
            		 m_progressDialog.dismiss(); 
                	 new Builder(m_context)
                	 .setIcon(R.drawable.icon_popup_alert)
                	 .setMessage(m_context.getString(R.string.network_error))
                	 .setPositiveButton(m_context.getString(R.string.OK), null).show();        
            	 } 
             } 
        }, 45 * 1000);
        // Setup and thread starts happen off the calling thread, so the sleeps between starts do
        // not block it.
        new Thread() {
        	@Override
			public void run() {
	        	ImageURL = null;
		        // The result is discarded, and each upload thread fetches the token again.
		        DalvetorLoginManager.getAuthToken(m_context); 
		        Count = 0;
		        Total = m_imagePaths.length;
		        // Result slots indexed by path position; each array holds 10 entries.
		        preImage = new String[10];
		        preImageWidth = new String[10];
		        preImageHeight = new String[10];
			    image = new ArrayList<imageModule>();
			   
			    for (int i = 0; i < Total; i++) {
			    	imageModule m_imageModule = new imageModule();
			    	m_imageModule.mnumber = i;
			    	m_imageModule.mImagePath = m_imagePaths[i];  
			    	// Added before the thread for index i starts, so image.get(i) exists when that
			    	// thread reads it.
			    	image.add(m_imageModule);
			        LocalLog.LOGD("IMAGE", "PATH " + m_imageModule.mImagePath);
			       
					try
	               	{
			           
						uploadImage m_uploadImage= new uploadImage(i);
						// Waits 100 ms before starting each upload thread, spacing the uploads
						// apart.
						sleep(100);
						m_uploadImage.start();
					}
	                catch (InterruptedException e)
	               	{
			          
						e.printStackTrace();
					}		         	            
			    }
				super.run();
			}
		}.start();
        return this;
    }
    /**
     * Created in run() on the calling thread, so handleMessage and finish() run there. Example:
     * slots "a" and "b" with widths "10" and "20" give ImageURL "a,b" and ImageWidth "10,20".
     */
    class uploadHandler extends Handler
	{
    	 public void handleMessage(Message msg)
         {
    		 ImageURL = preImage[0];
    		 ImageWidth = preImageWidth[0];
    		 ImageHeight = preImageHeight[0];
    		 for(int i = 1 ; i < Total ; i++)
    		 {
    			 ImageURL = ImageURL +","+preImage[i];
    			 ImageWidth = ImageWidth +","+ preImageWidth[i];
        		 ImageHeight = ImageHeight +","+preImageHeight[i];
    		 }
    		 LocalLog.LOGD("imageupload", "uploadHandler ");
    		 finish();
    	 
         }
	};
    
    /**
     * Uploads the path at index order, or passes it through if it is already a URL, and counts it
     * as done only on success.
     */
    public class uploadImage extends Thread
    {
    	public int order;
		public uploadImage(int i)
        {
    		order = i;           
        }        
        @Override
        public void run()
        {
        	// Any exception inside ends the thread silently without incrementing Count, which
        	// leaves only the 45-second timeout to react.
        	try
        	{
        	
        	LocalLog.LOGD("imageupload", "uploadImage " + image.get(order).mnumber);
        	// Already-hosted images are passed through with the sizes the caller supplied for the
        	// same index.
        	if(image.get(order).mImagePath.startsWith("http"))
        	{   
        	 	preImage[image.get(order).mnumber] = image.get(order).mImagePath;
 				preImageWidth[image.get(order).mnumber] = m_imageWidths[image.get(order).mnumber];
 				preImageHeight[image.get(order).mnumber] = m_imageHeights[image.get(order).mnumber];
				int done;
				// The increment and read happen under the lock, so only one thread sees done equal
				// to Total and sends the message.
				synchronized (ImageUpload.this) { done = ++Count; }
				LocalLog.LOGD("imageupload", "preimage size total" + Total + "count"+done);
				if (done == Total) 
				{
		    		LocalLog.LOGD("imageupload", "preimage send ");
					handler.sendEmptyMessage(0);
				 }
				return;
        	}
			AQuery aq = new AQuery(m_context); 	
			AuthToken authToken = DalvetorLoginManager.getAuthToken(m_context);    	            		
			int delayMs = 100;
			sleep(delayMs);
			Date date = new Date(System.currentTimeMillis()); // 현재시간을 가져온다.
			// The upload name is the time stamp plus the original extension, including its dot;
			// for "photo.jpg" the extension part is ".jpg".
			SimpleDateFormat sdfCurrent = new SimpleDateFormat("HHmmsS_SS"); // 출력형태 설정
			LocalLog.LOGD("imageupload", "SimpleDateFormat " + sdfCurrent.format(date));
			File file = new File(image.get(order).mImagePath);
			String name = file.getName();
			int extPos = name.lastIndexOf(".");
			String header=sdfCurrent.format(date);
			String uploadFileName = header + name.substring(extPos) ;
			image.get(order).mUploadFileName = uploadFileName;
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd"); // 출력형태 설정(yyyyMMdd)
			// The member key is zero-padded to five digits and then split into the three digits
			// before the last two and the last two. Example: key 1234 becomes "01234", giving
			// "012" and "34"; key 1234567 gives "345" and "67".
			String member = String.format("%05d", Long.valueOf(authToken.memberKey));
			String memberKeyThree = member.substring(member.length() - 5, member.length()-2);
			String memberKeyTwo = member.substring(member.length() - 2, member.length());
			// Server directory, for key 1234: "/" + the yyyyMMdd date + "/012/34".
			String filePath = "/" + sdfDate.format(date) + "/" + memberKeyThree +"/"+memberKeyTwo;
			 
			
			// First request: fetches an auth string for this upload name from the image server,
			// with caching disabled.
			String infoUrl = getUploadImageURL("auth/authhs.php?VOD="+ uploadFileName);
			AjaxCallback<String> ac = new AjaxCallback<String>();
			ac.url(infoUrl).type(String.class);
			ac.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			ac.header("Cache-Control", "no-cache, must-revalidate");
			ac.header("Pragma", "no-cache");
			aq.sync(ac);      			
			mErrorCode = String.valueOf(ac.getStatus().getCode());
			LocalLog.LOGD("imageupload", "authhs mErrorCode : "+mErrorCode);
			// A non-200 status ends this thread without counting it. The dialog closes and an
			// error shows unless a Builder dialog is already up, so finish() is not reached.
			if (ac.getStatus().getCode() != 200)
			{  
		    	((Activity) m_context).runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						
				    	if (m_progressDialog != null && m_progressDialog.isShowing()) 
		  	    		{
				            m_progressDialog.dismiss();
			    		}   
				    	if(!Builder.isShowStatus())
				    	{
					    	new Builder(m_context)
					    	.setIcon(R.drawable.icon_popup_alert)
					    	.setMessage(m_context.getString(R.string.network_error_upload))
					    	.setPositiveButton(m_context.getString(R.string.OK), null).show();
				    	}
					   }
				});
		        return;
			}
			String strAuth = ac.getResult();
			LocalLog.LOGD("imageupload", "414"+"uploadImage "+ image.get(order).mnumber+image.get(order).mImagePath);
			LocalLog.LOGD("imageupload", "414"+"strAuth received");
			
			// Second request: posts the file itself with the auth string, target name and
			// directory, with overWrite set to Y.
			String uploadImageURL = getUploadImageURL("hs_upload.html");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(PARAM_UPLOADFILE, file);
			params.put(PARAM_FILE_NAME, image.get(order).mUploadFileName);
			params.put(PARAM_AUTH, strAuth);
			params.put(PARAM_OVER_WRITE, "Y");
			params.put(PARAM_FILE_PATH, filePath);
			AjaxCallback<String> ac2 = new AjaxCallback<String>();
			ac2.url(uploadImageURL).type(String.class);
			ac2.params(params);
			aq.sync(ac2);
			
			mErrorCode = String.valueOf(ac2.getStatus().getCode());
			LocalLog.LOGD("imageupload", "hs_upload mErrorCode : "+mErrorCode);
			if (ac2.getStatus().getCode() != 200)
			{  
		    	((Activity) m_context).runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						
						  	if (m_progressDialog != null && m_progressDialog.isShowing()) 
			  	    		{
								m_progressDialog.dismiss();
			  	    		}
					    	if(!Builder.isShowStatus())
					    	{
						    	new Builder(m_context)
						    	.setIcon(R.drawable.icon_popup_alert)
						    	.setMessage(m_context.getString(R.string.network_error_upload))
						    	.setPositiveButton(m_context.getString(R.string.OK), null).show();
					    	}
					   }
				});
		        return;
			}
			String error = ac2.getResult();			
	
			// A null body is treated as "Error", so it takes the same error path as a body
			// containing that word.
			strAuth = error == null? "Error" : error;	
			LocalLog.LOGD("imageupload", "453"+"uploadImage "+ image.get(order).mnumber);
			LocalLog.LOGD("imageupload", "strAuth " + strAuth);
			mErrorCode = strAuth;
			if(strAuth.contains("Error"))
			{
				 ((Activity) m_context).runOnUiThread(new Runnable() {
						  @Override
						  public void run() {
							 
							  if (m_progressDialog != null && m_progressDialog.isShowing())
				  	    		{ 
									m_progressDialog.dismiss();
				  	    		}     
						    	if(!Builder.isShowStatus())
						    	{
							    	new Builder(m_context)
							    	.setIcon(R.drawable.icon_popup_alert)
							    	.setMessage(m_context.getString(R.string.network_error_upload))
							    	.setPositiveButton(m_context.getString(R.string.OK), null).show();
						    	}
						   }
					});
			 	return;
			}		
			
			// Upload response is '|'-separated; fields 4 and 5 hold width and height
			String[] temp = strAuth.split("[|]");
			 
			LocalLog.LOGD("imageupload", "temp "+temp[4]+"temp "+ temp[5]+"fileName"+image.get(order).mUploadFileName);
			// The stored URL is built from the same directory and name the file was uploaded
			// under.
			preImage[image.get(order).mnumber] = Image.getImagePathRUL(filePath + "/" + image.get(order).mUploadFileName);
			int widthIndex = strAuth.lastIndexOf('|');
			// Height comes from field 5, trimmed; width comes from field 4 as is.
			preImageHeight[image.get(order).mnumber] = temp[5].trim();
			widthIndex=strAuth.lastIndexOf('|',widthIndex-5);
			preImageWidth[image.get(order).mnumber] = temp[4];
			LocalLog.LOGD("imageupload", "preImageHeight "+ preImageHeight[image.get(order).mnumber]+ "preImageWidth "+preImageWidth[image.get(order).mnumber]);
			int done;
			synchronized (ImageUpload.this) { done = ++Count; }
			LocalLog.LOGD("imageupload", "preimage size total" + Total + "count"+done);
			if (done == Total) 
			{
	    		LocalLog.LOGD("imageupload", "preimage send ");
				handler.sendEmptyMessage(0);
			 }    	         
	        sleep(30);	       
        }	        
        catch (Exception e)
       	{
           
        }
        }
    }    
    
    /**
     * Adds the joined URL, width and height lists to the caller's map and sends it to m_url
     * asynchronously; the response goes to m_callback on m_handler, which is held weakly.
     * Dismissing the dialog here also keeps the pending timeout from showing its error.
     */
    public void finish()
    {
    	AQuery aq = new AQuery(m_context);
	 	LocalLog.LOGD("imageupload", "PARAM_IMAGE_URL"+ImageURL);
		LocalLog.LOGD("imageupload", "height "+ImageHeight);
	 	LocalLog.LOGD("imageupload", "width "+ImageWidth);
	 	m_params.put(PARAM_IMAGE_URL, ImageURL);
	 	m_params.put(PARAM_IMAGE_WIDTH, ImageWidth);
	 	m_params.put(PARAM_IMAGE_HEIGHT, ImageHeight);
	 	AjaxCallback<String> ac = new AjaxCallback<String>();
	 	ac.url(m_url).type(String.class);
	 	ac.params(m_params);
	 	ac.weakHandler(m_handler, m_callback);
		// Request headers are set from the current auth token.
		NetworkUtil.setHeader(ac, DalvetorLoginManager.getAuthToken(m_context));
		aq.ajax(ac);
		
	  	if (m_progressDialog != null && m_progressDialog.isShowing()) 
	  	{
            m_progressDialog.dismiss();
	  	}
    }
    /**
     * Shared by all upload threads; each run() resets Count to 0 and sets Total to the number of
     * paths.
     */
    protected int Count ;
    protected int Total;
    /**
     * Per-index results written by the upload threads and read in index order by uploadHandler.
     */
    protected String[] preImage;
    protected String[] preImageWidth;
    protected String[] preImageHeight;
    private uploadHandler handler ;
    /**
     * Comma-joined results built by uploadHandler or fileUpload and sent by finish().
     */
    protected String ImageURL;
    protected String ImageWidth;
    protected String ImageHeight;
    
            
    /**
     * The last status code or response body seen by any upload thread.
     */
    private String mErrorCode;   
    
   
    /**
     * Uploads the single path in params[0] with the same two requests and appends its URL to
     * ImageURL in completion order. onPostExecute calls finish() once Count reaches Total, and no
     * sizes are collected here.
     */
    public class fileUpload extends AsyncTask<String, Void, Void> {       
        
        protected Void doInBackground(String... params)
        {  
        
        	AQuery aq = new AQuery(m_context); 	
        	AuthToken authToken = DalvetorLoginManager.getAuthToken(m_context);    	            	
        	String path = params[0];
        	// Counted before any request is made, whatever the outcome.
        	Count++;
        	Date date = new Date(System.currentTimeMillis()); // 현재시간을 가져온다.
			SimpleDateFormat sdfCurrent = new SimpleDateFormat("HHmmss_S"); // 출력형태 설정
			File file = new File(path);
			String name = file.getName();
			int extPos = name.lastIndexOf(".");
			String header=sdfCurrent.format(date);
			String uploadFileName = header + name.substring(extPos) ;
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd"); // 출력형태 설정(yyyyMMdd)
			String member = String.format("%05d", Long.valueOf(authToken.memberKey));
			String memberKeyThree = member.substring(member.length() - 5, member.length()-2);
			String memberKeyTwo = member.substring(member.length() - 2, member.length());
			String filePath = "/" + sdfDate.format(date) + "/" + memberKeyThree +"/"+memberKeyTwo;
			 
			
			String infoUrl = getUploadImageURL("auth/authhs.php?VOD="+ uploadFileName);
			AjaxCallback<String> ac = new AjaxCallback<String>();
			ac.url(infoUrl).type(String.class);
			ac.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			ac.header("Cache-Control", "no-cache, must-revalidate");
			ac.header("Pragma", "no-cache");
			aq.sync(ac);
			if (ac.getStatus().getCode() != 200)
			{  
		    	((Activity) m_context).runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						
						  if (m_progressDialog != null && m_progressDialog.isShowing()) 
			  	    		{ 
								m_progressDialog.dismiss();
			  	    		}
						  
					    	new Builder(m_context)
					    	.setIcon(R.drawable.icon_popup_alert)
					    	.setMessage(m_context.getString(R.string.network_error))
					    	.setPositiveButton(m_context.getString(R.string.OK), null).show(); 
					   }
				});
		        return null;
			}
			String strAuth = ac.getResult();
			
			String uploadImageURL = getUploadImageURL("hs_upload.html");
			Map<String, Object> params2 = new HashMap<String, Object>();
			params2.put(PARAM_UPLOADFILE, file);
			params2.put(PARAM_FILE_NAME, uploadFileName);
			params2.put(PARAM_AUTH, strAuth);
			params2.put(PARAM_OVER_WRITE, "Y");
			params2.put(PARAM_FILE_PATH, filePath);
			AjaxCallback<String> ac2 = new AjaxCallback<String>();
			ac2.url(uploadImageURL).type(String.class);
			ac2.params(params2);
			aq.sync(ac2);
			
			if (ac2.getStatus().getCode() != 200)
			{  
		    	((Activity) m_context).runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						
						  	if (m_progressDialog != null && m_progressDialog.isShowing()) 
			  	    		{
								m_progressDialog.dismiss();
			  	    		}

					    	new Builder(m_context)
					    	.setIcon(R.drawable.icon_popup_alert)
					    	.setMessage(m_context.getString(R.string.network_error))
					    	.setPositiveButton(m_context.getString(R.string.OK), null).show(); 
				        
					   }
				});
		        return null;
			}
			String error = ac2.getResult();
			String errorMsg = error == null ? "Error" : error;
			if(errorMsg.contains("Error"))
			{
				 ((Activity) m_context).runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						
						  if (m_progressDialog != null && m_progressDialog.isShowing()) 
			  	    		{ 
								m_progressDialog.dismiss();
			  	    		}   
				    	
				    	new Builder(m_context)
				    	.setIcon(R.drawable.icon_popup_alert)
				    	.setMessage("Error")
				    	.setPositiveButton(m_context.getString(R.string.OK), null).show();        
					   }
				});
			 	return null;
			}
			else
			{
				// The first URL is stored alone, and later ones are appended after a comma.
				String temp = ImageURL;
				if(temp == null)
				{
					ImageURL = Image.getImagePathRUL(filePath + "/" + uploadFileName);
				}
				else
				{
					ImageURL = ImageURL +","+ Image.getImagePathRUL(filePath + "/" + uploadFileName);
				}
			}	        
	       	return null;	
           
        }
        /**
         * Runs on the main thread after doInBackground, including after an early error return.
         */
        protected void onPostExecute(Void result)
        {      		
			if (Count == Total) 
			{
				finish();
			 }
        }   
    }
    /**
     * Per-path record: its index into the result arrays, its local path, and the name it was
     * uploaded under.
     */
    public class imageModule
    {
    	public int mnumber;
    	private String mImagePath;
    	private String mUploadFileName;
    }  
  
}
