/*
 * Base screen for picking images or videos from MediaStore in a three-column grid, with a spinner
 * that filters the grid by album. Subclasses supply the content URI, the columns, the album-name
 * column and the cursor adapter. Each onResume calls initalizeData, which queries a merged cursor
 * (a camera placeholder row, then the media rows) and builds the album list once. Picking an album
 * rebuilds the cursor and hands it to the adapter. Selection state sits in mSelectList and
 * mSelectedItems, which this class only reads and clears: onComplete turns it into result extras,
 * and close either clears it or leaves the screen.
 */
package com.brametro.dalvetor.v2.post;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.post.data.ContentPickerItem;
import com.brametro.dalvetor.v2.post.ui.ImageThreeColGridDivider;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import loen.support.app.adapter.LoenRecyclerViewCursorAdapter;
import loen.support.ui.widget.LoenTextView;

public abstract class ContentPickerActivity  extends BaseActivity  {

    public static final String RESULT_OK_DATA_ARRAY = "RESULT_OK_DATA";
    public static final String RESULT_OK_SINGLE_DATA_PATH = "single_path";
    public static final String RESULT_OK_MULTI_DATA_PATH = "all_path";
    /**
     * Serves two ways: as a boolean extra key, and as an action string matched ignoring case in
     * buildComponent.
     */
    public static final String INTENT_KEY_MULTI = "ACTION_MULTIPLE_PICK";
    public static final String INTENT_KEY_SINGLE_IMAGE = "ACTION_SINGLE_PICK";

    /**
     * Set once in buildComponent; it decides whether the count views and complete button are shown
     * and, for images, whether onComplete returns arrays or a single path.
     */
    protected boolean isActionMultiplePick;
    protected RecyclerView mRecyclerView;
    /**
     * Keys into mSelectedItems in selection order; onComplete walks it by index to build the
     * result arrays, so it must hold exactly as many entries as mSelectedItems.
     */
    protected ArrayList<Integer> mSelectList;
    protected SparseArray<ContentPickerItem> mSelectedItems;
    protected ArrayList<String> mAlbumList;
    protected String mCurrentAlbum;
    protected int mSelectableCount = 10;
    protected Toast mToast;
    protected ImageView mBtnClose;
    protected TextView mBtnSelectComplete;
    /**
     * Created in initalizeData before the spinner gets its adapter, so it is already set when the
     * spinner listener first uses it.
     */
    protected LoenRecyclerViewCursorAdapter mCursorAdapter;
    protected LoenTextView tvSectedCount;
    protected TextView mCountText;
    protected TextView mCountTotalText;

    private Spinner mSelectAlbumSpinner;
    private ArrayAdapter<String> mAlbumAdapter;

    /**
     * The current merged cursor; row 0 is the camera placeholder, so its count is one more than
     * the number of media rows.
     */
    protected Cursor mCursor;
    /**
     * Used only as a set of album names already seen in splitAlbum; the stored value is always 0.
     */
    private Map<String,Integer> mAlbumMap;
    protected boolean isScrolling;


    @Override
    protected String onGetToolbarType() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSystemBarTheme sets the light status bar flag, which needs API 23, so older devices
        // skip it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            setSystemBarTheme(this, false);
        setContentView(R.layout.activity_postnew_picker);
        buildComponent();
    }

    private void buildComponent(){
        mSelectList = new ArrayList<>();
        mSelectedItems = new SparseArray<>();
        mSelectAlbumSpinner   = (Spinner) findViewById(R.id.media_select_spinner);
        mCountText  = (TextView) findViewById(R.id.imagecount);
        mCountTotalText  = (TextView) findViewById(R.id.imageTotal);
        tvSectedCount = (LoenTextView) findViewById(R.id.tv_selectedItemCount);
        mBtnClose  = (ImageView) findViewById(R.id.iv_close);
        mBtnClose.setOnClickListener(closeClickListener);

        mRecyclerView = (RecyclerView)findViewById(R.id.picker_recyclerView);
        // Three columns to match the three-column divider added below, with 3dp of spacing each
        // way.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(false);
        int horizontalSpace = (int)DeviceScreenUtil.dpToPixel(this,3);
        int verticalSpace = (int)DeviceScreenUtil.dpToPixel(this,3);
        mRecyclerView.addItemDecoration(new ImageThreeColGridDivider(horizontalSpace,verticalSpace,false));


        mAlbumList = new ArrayList<>();
        mAlbumMap  = new HashMap<>();
        mSelectAlbumSpinner.setOnItemSelectedListener(mFolderSpinnerSelect);
        // Starts as the all label, so the first createContentCursor queries with no album filter.
        mCurrentAlbum = getString(R.string.picker_directory_popup_title_all);


        mBtnSelectComplete = (TextView) findViewById(R.id.tv_ok);
        // Stays disabled until a selection exists; close disables it again when it clears the
        // selection.
        mBtnSelectComplete.setEnabled(false);
        DalvetorViewPressed.setPressedView(mBtnSelectComplete ,CompleteClick);
        String action = getIntent().getAction();
        // Multi mode comes from either the boolean extra or an action equal to INTENT_KEY_MULTI;
        // any other launch is single mode, which hides the counters and the complete button.
        if (getIntent().getBooleanExtra(INTENT_KEY_MULTI, false)) {  //외부 intent로 여러개를 선택하는경우
            isActionMultiplePick = true;
        } else if(action != null &&  action.equalsIgnoreCase(INTENT_KEY_MULTI)){
            isActionMultiplePick = true;
        }
        else{
            mCountText.setVisibility(View.GONE);
            mCountTotalText.setVisibility(View.GONE);
            isActionMultiplePick = false;
            mBtnSelectComplete.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the status bar white, then edits only the light-status-bar bit of the current flags:
     * false sets it (dark icons on white), true clears it, and all other flags are kept.
     */
    public static final void setSystemBarTheme(final Activity pActivity, final boolean pIsDark) {
        pActivity.getWindow().setStatusBarColor(ContextCompat.getColor(pActivity, android.R.color.white));
        final int lFlags = pActivity.getWindow().getDecorView().getSystemUiVisibility();
        // Update the SystemUiVisibility dependening on whether we want a Light or Dark theme.
        pActivity.getWindow().getDecorView().setSystemUiVisibility(pIsDark ? (lFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    private AdapterView.OnItemSelectedListener mFolderSpinnerSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Cancelling the previous toast stops toasts from queuing while the user flips through
            // albums.
            if (mToast != null){
                mToast.cancel();
            }

            mToast = Toast.makeText(ContentPickerActivity.this,mAlbumList.get(position), Toast.LENGTH_LONG);
            mToast.show();

            // Entries have the form "name(count)", and the part before the last '(' is used as
            // the bucket name, so "Camera(12)" gives "Camera". The first entry is the all label
            // plus its count, so cutting it also yields the plain all label, which
            // createContentCursor treats as no filter.
            if(mAlbumList.get(position).equals(getString(R.string.picker_directory_popup_title_all))){
                mCurrentAlbum  = getString(R.string.picker_directory_popup_title_all);
            }
            else{
                int resPosition = mAlbumList.get(position).lastIndexOf('(');
                mCurrentAlbum  =  mAlbumList.get(position).substring(0,resPosition);
            }

            // Re-queries with the new mCurrentAlbum and hands the cursor to the adapter; the
            // notify call redraws the grid from it.
            mCursor = createContentCursor();
            mCursorAdapter.setCursor(mCursor);
            mCursorAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    View.OnClickListener CompleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onComplete();
        }
    };

    View.OnClickListener closeClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            close();
        }
    };

    /**
     * Runs on every resume. The old cursor is closed first so repeated resumes do not leave
     * cursors open. The adapter is rebuilt each time, but the album list is built only while
     * mAlbumAdapter is null, so it reflects the first resume. createAlbumList reads mCursor, so it
     * must run after the query.
     */
    protected void initalizeData(){
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = createContentCursor();
        mCursorAdapter = createAdapter(mRecyclerView,mCursor);
        mRecyclerView.setAdapter(mCursorAdapter);

        if (mAlbumAdapter == null) {
            createAlbumList();
            mAlbumAdapter = new ArrayAdapter<>(this, R.layout.media_spinner_menu_item, mAlbumList);
            mAlbumAdapter.setDropDownViewResource(R.layout.media_select_spinner_menu_item);
            mSelectAlbumSpinner.setBackgroundColor(getResources().getColor(R.color.white));
            mSelectAlbumSpinner.setAdapter(mAlbumAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here lets media added while the screen was hidden show up on return.
        initalizeData();
    }

    protected abstract Uri getContentUri();
    protected abstract String[] getContentColumn();
    /**
     * Column holding the album name; it serves as the filter column, a column of the placeholder
     * row, and the grouping key for the album lists.
     */
    protected abstract String getBucketDisplayName();

    protected abstract LoenRecyclerViewCursorAdapter createAdapter(RecyclerView recyclerView, Cursor cursor);



    /**
     * Example: with mCurrentAlbum "Camera" the query is WHERE bucket=? with "Camera" bound; with
     * the all label it has no selection. Both sort by _id descending, so the rows with the highest
     * ids come first.
     */
    private Cursor createContentCursor(){
        String[] columns = getContentColumn();

        Uri contentUri = getContentUri();

        String bucketDisplayName = getBucketDisplayName();
        String where = bucketDisplayName + "=?";

        Cursor cursor;

        if (mCurrentAlbum.equals(getString(R.string.picker_directory_popup_title_all))) {
            cursor = getContentResolver().query(contentUri, columns, null, null, "_id desc");
        } else {
            cursor = getContentResolver().query(contentUri, columns, where, new String[]{mCurrentAlbum}, "_id desc");
        }

        // Leading placeholder row used for the camera item
        MatrixCursor  matrixCursor =  new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID , bucketDisplayName, MediaStore.MediaColumns.MIME_TYPE  });
        // The placeholder has the same four columns as the media projection is expected to carry,
        // so the adapter can read any row by the same column names.
        matrixCursor.addRow(new Object[] { "camera", 0, "", ""});

        // Listing the placeholder first puts it at position 0 of the grid, ahead of every media
        // row.
        Cursor[] cursors = {matrixCursor, cursor};
        return new MergeCursor(cursors);
    }



    private void createAlbumList(){
        mAlbumList.clear();
        // Subtracting one leaves out the placeholder: 12 media rows give a cursor of 13 and an
        // entry of the all label plus "(12)".
        mAlbumList.add(getString(R.string.picker_directory_popup_title_all) + "(" + String.valueOf(mCursor.getCount()-1) + ")");
        // From Android Q the GROUP BY trick in groupByAlbum is not used; splitAlbum builds the
        // list by scanning every row instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            splitAlbum();
        }else{
            groupByAlbum();
        }
    }

    /**
     * Counts rows with the given bucket id; a null cursor, an empty result or any exception gives
     * 0, and the cursor is closed in every case.
     */
    private int getCount(Uri uri,String bucketId){
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = getContentResolver().query(uri, null, MediaStore.MediaColumns.BUCKET_ID + "=?", new String[]{bucketId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return  count;
    }



    /**
     * Scans every media row for its album name and bucket id. The first time a name appears, it is
     * counted by that row's bucket id and added as "name(count)". Errors on one row are caught
     * inside the loop, so the rest of the rows are still read.
     */
    private void splitAlbum(){
        Cursor cursor = null;

        String[] projection = new String[]{getBucketDisplayName(),MediaStore.MediaColumns.BUCKET_ID};
        try {
            cursor = getContentResolver().query(getContentUri(), projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int indexBucketId = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID);
                do {
                    try {
                        String bucketId = cursor.getString(indexBucketId);
                        String displayName = cursor.getString(cursor.getColumnIndex(getBucketDisplayName()));
                        if(!mAlbumMap.containsKey(displayName)){
                            mAlbumMap.put(displayName,0);
                            int count = getCount(getContentUri(),bucketId);
                            String displayTotalName = displayName + "("+count+")";
                            if(!mAlbumList.contains(displayTotalName))
                                mAlbumList.add(displayName + "("+count+")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }


    private void groupByAlbum(){
        String[] projection = {getBucketDisplayName(), "COUNT(*)"};
        // The resolver wraps the selection in parentheses, so this string becomes WHERE (bucket <>
        // '') GROUP BY (bucket): empty album names are dropped, and each remaining row gives one
        // album with its COUNT(*).
        String selection = getBucketDisplayName() + "<> '') GROUP BY (" + getBucketDisplayName();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(getContentUri(), projection, selection, null, null);
            // If the query returns null, the NullPointerException is caught below and the list
            // keeps only the all entry.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String album = cursor.getString(cursor.getColumnIndex(getBucketDisplayName()));
                    // Despite its name, this holds the album's row count, e.g. 5 gives "Trips(5)".
                    int id = cursor.getInt(cursor.getColumnIndex("COUNT(*)"));
                    mAlbumList.add(album + "(" + id + ")");
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns without setting a result or finishing when the calling activity belongs to a
     * different package than this application.
     */
    protected void onComplete() {

        if(!getCallingActivity().getPackageName().equals(getApplication().getPackageName())){
            return;
        }

        // For multi-pick images, paths and orientations are copied in selection order into two
        // parallel arrays, so index i of image_rotate belongs to index i of the paths.
        if(this instanceof ContentImagePickerActivity){
            if(isActionMultiplePick){
                int source[] = new int[mSelectedItems.size()];
                String dest[] = new String[mSelectedItems.size()];
                for (int i = 0; i < dest.length; i++) {
                    Integer key = mSelectList.get(i);
                    dest[i] = mSelectedItems.get(key).path;
                    source[i] = mSelectedItems.get(key).orientation;
                }
                // Results are put on the launching intent and returned with RESULT_OK.
                Intent intent = getIntent();
                intent.putExtra(RESULT_OK_MULTI_DATA_PATH, dest);
                intent.putExtra("image_rotate", source);
                setResult(RESULT_OK, intent);
            }else{
                if(mSelectedItems.size() > 0) {
                    Intent intent = getIntent();
                    // valueAt(0) is the entry with the smallest key, because SparseArray keeps its
                    // keys sorted.
                    intent.putExtra(RESULT_OK_SINGLE_DATA_PATH, mSelectedItems.valueAt(0).path);
                    intent.putExtra("image_rotate", mSelectedItems.valueAt(0).orientation);
                    setResult(RESULT_OK,intent);
                }
            }
        }
        else if(this instanceof ContentVideoPickerActivity){
            if(mSelectedItems.size() > 0) {
                Intent intent = getIntent();
                // Videos return the MediaStore content id as a string under the single-path key,
                // in either pick mode.
                intent.putExtra(RESULT_OK_SINGLE_DATA_PATH, ""+mSelectedItems.valueAt(0).contentId);
                setResult(RESULT_OK,intent);
            }
        }

        // Reached whether or not a result was set; with nothing selected the caller receives the
        // default RESULT_CANCELED.
        finish();
    }

    /**
     * With a selection, the first press clears it, resets the counters and redraws the grid; only
     * a press with nothing selected leaves the screen.
     */
    private void close(){
        if(mSelectList.size() > 0){
            mSelectList.clear();
            mSelectedItems.clear();
            mCountText.setText(String.valueOf(0));
            mCursorAdapter.notifyDataSetChanged();
            mBtnSelectComplete.setEnabled(false);
            if(tvSectedCount != null){
                tvSectedCount.setVisibility(View.INVISIBLE);
                tvSectedCount.setText(String.valueOf(0));
            }
        }else {
            onBackPressed();
        }
    }

    /**
     * The boolean extra is what buildComponent reads to choose multi or single mode; callers get
     * the result in onActivityResult under req_code.
     */
    public static void callStartActivityForResultImage(Activity activity, int req_code, boolean actionMultiple){
        Intent i = new Intent(activity, ContentImagePickerActivity.class);
        i.putExtra(INTENT_KEY_MULTI, actionMultiple);
        activity.startActivityForResult(i, req_code);
    }

    public static void callStartActivityForResultVideo(Activity activity, int req_code, boolean actionMultiple){
        Intent i = new Intent(activity, ContentVideoPickerActivity.class);
        i.putExtra(INTENT_KEY_MULTI, actionMultiple);
        activity.startActivityForResult(i, req_code);
    }
}
