/*
 * Landscape activity that shows a start button and title and artist fields. It fills them with
 * sample values, keeps the screen on, and fills and hides a URL field. Back finishes the activity;
 * the other lifecycle overrides only call the superclass.
 */
package dalvetor.melon.com;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity extends Activity {

	static String TAG = "MainActivity";
	
	private Button btnStartMediaPlayer = null;
	private EditText _etTitle = null;
	private EditText _etArtist = null;
	private EditText _etUrl = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Layout and view IDs come from another package's R class, so each reference is fully
		// qualified.
		setContentView(com.brametro.dalvetor.R.layout.activity_player_landscape);
		btnStartMediaPlayer = (Button) findViewById(com.brametro.dalvetor.R.id.btn_start_media_player);
		_etTitle = (EditText) findViewById(com.brametro.dalvetor.R.id.et_title);
		_etArtist = (EditText) findViewById(com.brametro.dalvetor.R.id.et_artist);
		_etUrl = (EditText) findViewById(com.brametro.dalvetor.R.id.et_url);
		
		// 화면회전시 왼쪽으로 돌리기
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Stops the display from sleeping while this activity is in front.
		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		// Sample title and artist values are set so the form starts filled in.
		_etTitle.setText("라바 - 벌레가 기어 다닌다");
		_etArtist.setText("멜론 dj");
		
		 _etUrl.setText("http://media.example/vod/_definst_/mp4:umps71/web_mv/ipod/201210/17351_3946336_I.mp4/playlist.m3u8?q=YOUR_ACCESS_TOKEN");
		  
		 // The URL stays set even though the field is hidden, so code reading it still gets a
		 // value.
		 _etUrl.setVisibility( View.GONE ); 

    }

	@Override
	public void onBackPressed() {
		// Ends the activity directly instead of taking the default back-button path.
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
