/*
 * Runs on each resume of the screen and tries out the network and image classes. It logs the
 * stored login token, then starts two requests in turn, one through BaseActivity.requestApi and
 * one through a LoenRequest built from an API class. Both callbacks only log the response or the
 * error. Finally it gives image URLs to two of the six image views in the layout.
 */
package com.brametro.dalvetor;

import android.os.Bundle;

import com.brametro.dalvetor.v2.channel.data.ChnlTutorialInfoApi;
import com.brametro.dalvetor.v2.channel.data.ChnlTutorialInfoBody;
import com.brametro.dalvetor.v2.common.data.AndroidAppVersionApi;
import com.brametro.dalvetor.v2.common.data.AndroidAppVersionBody;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenImageView;

public class TestDalvetorLibActivity  extends BaseActivity{
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// The token's fields are read straight away, so getAuthToken must return an object here.
		AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
		LOGD(TAG, "login Token : " + authToken.nickName + " , " + authToken.memberKey);
		
		
		// The long literal is passed to the API constructor as it stands.
		ChnlTutorialInfoApi api = new ChnlTutorialInfoApi(145553l);
		requestApi(api, new BaseRequest.OnRequestCallback<ChnlTutorialInfoBody>(){

			@Override
			public void onResult(Response response, ChnlTutorialInfoBody responseBody) {
				LOGD(TAG, "onResult url : " + response.getUrl());
				LOGD(TAG, "onResult resultCode : " + response.getStatus());
				LOGD(TAG, "onResult resultMsg : " + response.getMessage());
				LOGD(TAG, "onResult Response : " + response.getBody());
			}

			@Override
			public void onError(NetworkError error) {
				LOGD(TAG, "onError : " + error);
			}
			
		});
		
		// The request is described by the API class itself, not by an instance as in the call
		// above.
		LoenRequest request = new LoenRequest(AndroidAppVersionApi.class);
		request.request(this, new BaseRequest.OnRequestCallback<AndroidAppVersionBody>() {

			@Override
			public void onError(NetworkError error) {
				// 0: network, 1: request, 2: response
				if(error.getErrorType() == NetworkError.TYPE_NETWORK){
					LOGD(TAG, "onErrorNetwork : " + error.getStatusCode());
				}else if(error.getErrorType() == NetworkError.TYPE_REQUEST){
					LOGD(TAG, "onErrorRequest : " + error.getStatusCode()+ ", " +error.getMessage() );
				}else if(error.getErrorType() == NetworkError.TYPE_RESPONSE){
					
				}
				
			}

			@Override
			public void onResult(Response response, AndroidAppVersionBody responseBody) {
				LOGD(TAG, "API Class REQUEST");
				LOGD(TAG, "onResult url : " + response.getUrl());
				LOGD(TAG, "onResult resultCode : " + response.getStatus());
				LOGD(TAG, "onResult resultMsg : " + response.getMessage());
				LOGD(TAG, "onResult Response : " + responseBody);
			}
		});
		
		// All six views are looked up, but only the first two receive a URL.
		LoenImageView[] imageviews = new LoenImageView[6];
		imageviews[0] = (LoenImageView)findViewById(R.id.image1);
		imageviews[1] = (LoenImageView)findViewById(R.id.image2);
		imageviews[2] = (LoenImageView)findViewById(R.id.image3);
		imageviews[3] = (LoenImageView)findViewById(R.id.image4);
		imageviews[4] = (LoenImageView)findViewById(R.id.image5);
		imageviews[5] = (LoenImageView)findViewById(R.id.image6);
		
		imageviews[0].setImageUrl("http://blog.example/2011/02/photo-2011-02-26-08-40.jpeg?w=1024&h=1024");
		imageviews[1].setImageUrl("http://cache.clien.net/cs2/data/file/park/20141219092741_sdyVLNWf_3882077730.jpg");
		
	}
	/* (non-Javadoc)
	 * @see com.brametro.dalvetor.BaseActivity#onGetToolbarType()
	 */
	@Override
	protected String onGetToolbarType() {
		// Returns null for the toolbar type that BaseActivity asks for.
		return null;
	}

}
