/*
 * Base for screens that need a linked Twitter account. It can ask the user to connect and then
 * starts TwitterManager as an activity for result with the run type "run_type_linkage". When that
 * activity returns under request code 1001, it calls the subclass's onTwitterLoginComplete.
 */
package com.brametro.dalvetor.v2.topic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.util.Builder;

public abstract class AuthRegisterActivity extends BaseActivity {

	private static final int RESULT_TWITTER_LOGIN = 1001;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 콜백 후처리
		if(requestCode == RESULT_TWITTER_LOGIN){
            onTwitterLoginComplete();
        }
	}
	
	public abstract void onTwitterLoginComplete();
	
	public boolean isConnectedTwitter(Context context) {
		return TwitterManager.isLoggedInAlready(context);
	}
	
	protected void showTwitterConnectDialog() {
		
		Builder dlg = new Builder(this)
				.setIcon(R.drawable.icon_popup_twitter)
				.setMessage(getString(R.string.share_sns_not_connected))
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						// After OK, waits 100 ms, then hides the keyboard before starting the
						// login activity.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								hideKeyboard();
								twitterLogin();
							}
						}, 100);
					}

				}).setNegativeButton(getString(R.string.cancel), null);
		
		dlg.show();
		
	}
	
	public void twitterLogin() {
		// TwitterManager is launched as an activity here, so the result comes back through
		// onActivityResult above.
		Intent intent = new Intent(AuthRegisterActivity.this, TwitterManager.class);
		intent.putExtra("run_type", "run_type_linkage");
		startActivityForResult(intent, RESULT_TWITTER_LOGIN);
	}
}
