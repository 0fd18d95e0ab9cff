/*
 * A toolbar that shows either a back button alone or a back button with a title. Each constructor
 * inflates the back-only layout and then calls setType. setType ignores names outside _typeMap;
 * otherwise it removes every child view, inflates the matching layout and looks up the back button
 * and title again. The back button's clicks are delivered to this class's onClick.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametro.dalvetor.R;

import java.util.HashSet;

public class MyCustomToolbar extends Toolbar implements View.OnClickListener {

    /**
     * The set of type names that supportType accepts; it is filled once in the static block below.
     */
    private final static HashSet<String> _typeMap = new HashSet<String>();
    public final static String TYPE_MY_COMMON = "MyCommon"; // 뒤로가기 버튼만 있음 (기본값)
    public final static String TYPE_MY_COMMON_TITLE = "MyCommonTitle"; // 뒤로가기 버튼과 제목이 있음

    static {
        _typeMap.add(TYPE_MY_COMMON);
        _typeMap.add(TYPE_MY_COMMON_TITLE);
    }

    private Context mContext;
    protected View mTypeView;
    private String mType = TYPE_MY_COMMON;

    private Button mBtnBack;

    private TextView mTxtTitle;

    public MyCustomToolbar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MyCustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public final static boolean supportType(final String type) {
        return _typeMap.contains(type);
    }

    private void init() {
        // inflate with layout resource
        mTypeView = View.inflate(mContext, R.layout.toolbar_my_common, this);
        setType(mType);
    }

    /**
     * Only supported types reach this method. A back-only type leaves mTxtTitle null.
     */
    private void initComponent(String type) {
        if (TYPE_MY_COMMON.equals(type)) {
            mBtnBack = (Button) mTypeView.findViewById(R.id.btn_back);
            mTxtTitle = null;
        } else if (TYPE_MY_COMMON_TITLE.equals(type)) {
            mBtnBack = (Button) mTypeView.findViewById(R.id.btn_back);
            mTxtTitle = (TextView) mTypeView.findViewById(R.id.txt_title);
        }
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(this);
        }
    }

    public void setType(final String type) {
        if (!supportType(type)) {
            return;
        }
        // An unsupported type returns above, leaving the current layout and mType unchanged.
        mType = type;
        removeAllViews();

        if (TYPE_MY_COMMON.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_my_common, this);
        } else if (TYPE_MY_COMMON_TITLE.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_my_common_title, this);
        }

        initComponent(mType);
    }

    /**
     * 타이틀 TextView 리턴
     */
    public View getTitleView() {
        // Returns null for the back-only type, so callers must check for null.
        if (mTxtTitle != null) {
            return mTxtTitle;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                break;
        }
    }


}
