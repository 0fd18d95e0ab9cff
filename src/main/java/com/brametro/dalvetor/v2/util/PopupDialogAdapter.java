/*
 * Supplies one row per item of the given array for a list dialog, each row a platform
 * simple_list_item_1 view showing the item as its text.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Builder.setItems 의 목록 팝업 항목 어댑터 (한 줄 텍스트)
 */
public class PopupDialogAdapter extends BaseAdapter {

    private final Context mContext;
    private final CharSequence[] mItems;

    public PopupDialogAdapter(Context context, CharSequence[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, since the items carry none of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text and color are set again below.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(mItems[position]);
        textView.setTextColor(0xff333333);
        return view;
    }
}
