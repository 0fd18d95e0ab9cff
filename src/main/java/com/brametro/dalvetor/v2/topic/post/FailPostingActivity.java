/*
 * Shows a full-window failure screen for a post, picking its layout from the "resultcode" extra
 * and showing the "result" extra as the message. For code 414 the link button logs out and starts
 * login before closing. Any other code just closes the screen.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

public class FailPostingActivity extends Activity{
	int resultCode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		
		resultCode = getIntent().getIntExtra("resultcode", 0);
		if(resultCode == 414){
			setContentView(R.layout.activity_fail_posting_token);
		}else{
			setContentView(R.layout.activity_fail_posting);
		}
		
		getWindow().setLayout(LayoutParams.MATCH_PARENT,

		LayoutParams.MATCH_PARENT);

		
    	// 결과 메시지의 "채널의" 뒤에서 강제 줄내림
    	String resultMessage = getIntent().getStringExtra("result");
    	
    	if(resultCode != 414 && resultMessage != null){
    		
	    	// 3 is the length of "채널의", so the break lands right after it. For example, "ab채널의cd"
	    	// has index 2 and gets "\n" at 5. A match at index 0 is left unbroken, because the
	    	// check needs index > 0.
	    	int offset = 3;
			int index = resultMessage.indexOf("채널의");
			if(index > 0){
				StringBuilder sb = new StringBuilder(resultMessage);
				sb.insert(index+offset, "\n");
				resultMessage = sb.toString();
			}
    	}
		if(resultMessage != null){
			TextView crashMessageText = (TextView)findViewById(R.id.message);
			crashMessageText.setText(resultMessage);
		}
	}
	/**
	 * Declared public with a View argument so a layout onClick attribute can call it. finish runs
	 * for every code, so the screen always closes.
	 */
	public void onClickLink(View v){
    	if(resultCode == 414){
    		DalvetorLoginManager.logout(FailPostingActivity.this);
			startLogin();
    	}
		finish();
    }
	public void startLogin() {
		DalvetorLoginManager.startLogin(FailPostingActivity.this);
	}
}
