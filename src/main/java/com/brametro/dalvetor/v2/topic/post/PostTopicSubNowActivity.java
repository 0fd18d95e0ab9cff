/*
 * Shows a grid of stickers from the server's NOW sticker list and returns the one the user picks
 * to the calling activity. onCreate disables the OK button and starts an asynchronous request; the
 * response arrives in getResult, which parses it and installs a NowStickerAdapter, replacing the
 * progress bar with the grid. A tap on a cell toggles the adapter's single selection and enables
 * OK, and onClickOK returns the selected sticker's path and name under the two public extra keys.
 * getPostingResult opens a success or failure screen from a posting response, and onActivityResult
 * reacts to results for request codes 5 and 100403.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v1.widget.DrowDownPopupWindow;
import com.brametro.dalvetor.v2.common.data.CommonData;
import com.brametro.dalvetor.v2.topic.data.StickerList;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.data.PostTopic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

public class PostTopicSubNowActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView 						m_gridView;
    private DrowDownPopupWindow.ListExamTitle.titleGuide 		m_item;
    private Topic m_topic;

    /**
     * Extra keys under which onClickOK puts the selected sticker's path and name in the result
     * intent.
     */
    public static final String INTENT_KEY_STICKER_IMG   = "stickerImgUrl";
    public static final String INTENT_KEY_STICKER_TITLE   = "stickerTitle";

    private ProgressBar m_progressbar;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_post_topic_sub_now );

        m_gridView = (GridView)findViewById( R.id.gridView1 );
        m_gridView.setOnItemClickListener( this );
        
        m_progressbar = (ProgressBar) findViewById(R.id.progress1);
        
        findViewById(R.id.btn_prev).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        // Stays disabled until the first grid tap in onItemClick.
        findViewById(R.id.tv_ok).setEnabled(false);

        DalvetorLoginManager.getAuthToken( this );
        
        getIntent().getIntExtra("topicTypeCode", Topic.TYPE_NOW);

        m_topic = (Topic)getIntent().getParcelableExtra( "topic" );

        AQuery aq= new AQuery(PostTopicSubNowActivity.this);

        // The handler is named by the string "getResult", so that method's name and its (String,
        // String, AjaxStatus) parameters must stay in step with this call.
        String url = NetworkUtil.getFullPathURL("dalvetor/sticker/web/sticker_listSticker.json?stickerCateGubun=NOW");
        aq.ajax( NetworkUtil.ajax(url, String.class, this, "getResult") );

    }


    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_prev:
                finish(); // 닫기
                break;
            case R.id.tv_ok:
                onClickOK(v);
                break;
        }
        
    }


    public void getResult(String url, String jsonString, AjaxStatus status ) {
        // On a failed network check or a bad result code the method returns before the progress
        // bar is hidden, so the grid stays invisible.
        if ( !NetworkUtil.checkNetwork( this, status ) ){
            return;
        }

        final Gson gson = new Gson();
        CommonData<StickerList> data = gson.fromJson( jsonString, new TypeToken<CommonData<StickerList>>() {}.getType() );

        if(!NetworkUtil.checkDataResult(this, data))
            return;
        
        m_progressbar.setVisibility(View.GONE);
        m_gridView.setVisibility(View.VISIBLE);
        
        // If the parsed stickerList is null the adapter reports zero items and the grid is empty.
        m_gridView.setAdapter( new NowStickerAdapter( this, data.data.stickerList ) );
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {

        // Enabled on every tap, including one that clears the selection, which is why onClickOK
        // still checks for -1.
        findViewById(R.id.tv_ok).setEnabled(true);
        
        NowStickerAdapter adapter = (NowStickerAdapter)m_gridView.getAdapter();

        // A second tap on the selected cell clears the selection, and the adapter redraws every
        // cell.
        adapter.setSelected( position );
    }

    public void onClickClose(View v) {
        setResult( RESULT_CANCELED );
        finish();
    }

    public void onClickOK( View v ) {

        // A selection of -1 means nothing is chosen, so an alert is shown and the activity stays
        // open.
        NowStickerAdapter adapter = (NowStickerAdapter)m_gridView.getAdapter();

        // 선택꺼만이동
        if( adapter.getSelected() == -1 ) {
            Builder popup = new Builder( this );
            popup.setIcon( R.drawable.icon_popup_alert );
            popup.setMessage( getString( R.string.now_empty_sticker ));
            popup.setPositiveButton( getString( R.string.OK ), null );
            popup.show();

            return;
        }


        StickerList.Sticker selectedItem = (StickerList.Sticker)adapter.getItem( adapter.getSelected() );

        Intent intent = new Intent( );

        intent.putExtra( INTENT_KEY_STICKER_IMG, selectedItem.stickerPath );
        intent.putExtra( INTENT_KEY_STICKER_TITLE, selectedItem.stickerName );
        setResult( RESULT_OK, intent );

        finish();
    }


    /**
     * Grid adapter over the sticker array, holding a single selected position that every cell
     * reads in getView to choose its colours and opacity.
     */
    public class NowStickerAdapter extends BaseAdapter {

        private final Context m_context;
        private StickerList.Sticker[] m_stickerList = null;

        /**
         * -1 means no sticker is selected.
         */
        private int m_selectedPosition = -1;

        public NowStickerAdapter( Context context, StickerList.Sticker[] caseArr ) {

            m_context = context;
            m_stickerList = caseArr;
        }


        public void setSelected( int position ) {
            if( m_selectedPosition == position )
                m_selectedPosition = -1;
            else
                m_selectedPosition = position;
            // Invalidation redraws all cells, which is needed because changing one selection
            // changes the dimming of every other cell.
            notifyDataSetInvalidated();
        }

        public int getSelected() {
            return m_selectedPosition;
        }


        @Override
        public int getCount() {
            return m_stickerList != null? m_stickerList.length : 0;
        }

        @Override
        public Object getItem( int position ) {
            // No bounds or null check; the grid only asks for positions below getCount.
            return m_stickerList[ position ];
        }

        @Override
        public long getItemId( int position ) {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            View v = convertView;

            // A recycled cell is reused as is, so every view property set below must be set again
            // for each position.
            if( v == null ) {
                v = View.inflate( m_context, R.layout.now_sticker_gridview_item_new, null );
            }

            StickerList.Sticker data = (StickerList.Sticker)getItem( position );

            AQuery aq = new AQuery(v);

            // With no sticker path the image helper is called without a URL.
            if(data.stickerPath != null) {
                Image.image( v, R.id.progress, R.id.mainImage, data.stickerPath, null );
            } else {
                Image.image( v, R.id.progress, R.id.mainImage );
            }

            aq.id( R.id.sticker_title ).text( data.stickerName );

            View bg = v.findViewById( R.id.layout_sticker_title_bg );
            TextView tvTitle = (TextView) v.findViewById(R.id.sticker_title);
            // Three states: the selected cell gets a dark title background and white text; with no
            // selection every cell is fully opaque; otherwise the unselected cells drop to 40%
            // opacity.
            if( m_selectedPosition == position )
            {
                bg.setBackgroundColor( Color.parseColor("#313438") );
                v.setAlpha( 1.0f );
                tvTitle.setTextColor(Color.WHITE);
            }
            else {
                tvTitle.setTextColor( Color.parseColor( "#505050" ));

                if (m_selectedPosition == -1) {
                    bg.setBackgroundColor(Color.WHITE);
                    v.setAlpha( 1.0f );
                }
                else {
                    // dim items that are not selected
                    bg.setBackgroundColor(Color.WHITE);
                    v.setAlpha( 0.4f );
                }

            }

            View mainImage = v.findViewById(R.id.mainImage);
            // Makes the image square at a quarter of the window width after three 10.37dp gaps.
            // For example, a 1080 px window where the gap converts to 31 px gives (1080 - 93) / 4
            // = 246 px.
            int imgWidth = ( DeviceScreenUtil.getWindowWidth() - DeviceScreenUtil.convertDpToPixel( 10.37f, PostTopicSubNowActivity.this ) * 3 ) / 4;
            mainImage.getLayoutParams().height = imgWidth;

            return v;
        }

    }

    public void getPostingResult( String url, String jsonString, AjaxStatus status ) {

        // Any HTTP status other than 200 opens the failure screen without parsing the body.
        if(status.getCode() != 200) {
            Intent intent = new Intent( this, FailPostingActivity.class );
            startActivity( intent );
            return;
        }

        Gson gson = new Gson();
        CommonData<PostTopic> data = gson.fromJson( jsonString, new TypeToken<CommonData<PostTopic>>() {}.getType() );

        // A parsed result code other than 0 also counts as a failure.
        if(data.resultCode != 0) {
            Intent intent = new Intent( this, FailPostingActivity.class );
            startActivity( intent );
            return;
        }

        Intent intent = new Intent( this, SuccessPostingActivity.class );
        // Forwards this activity's own launch extras to the success screen, along with the parsed
        // posting result.
        Bundle bundle2 = getIntent().getExtras();
        if( bundle2 != null )
            intent.putExtras( bundle2 );

        intent.putExtra( "result", (Parcelable) data.data );
        // onActivityResult finishes this activity when this request code comes back with
        // RESULT_OK.
        startActivityForResult( intent, 100403 );
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        if( requestCode == 5 && resultCode == RESULT_OK ) {
            // Merges the returned extras into this activity's intent, then completes as if OK were
            // pressed; onClickOK does not read its view argument, so null is accepted.
            getIntent().putExtras( data.getExtras());
            onClickOK( null );
        }
        else if( requestCode == 100403 && resultCode == RESULT_OK) {
            finish();
        }

        // The superclass call runs after the handling above for every request code.
        super.onActivityResult( requestCode, resultCode, data );
    }
}
