// Stand-in for flipboard bottomsheet's IntentPickerSheetView (com.flipboard.bottomsheet.commons),
// not served here. A titled list of the activities that can take the given Intent (filtered and
// sorted as the caller asks); a tap on a row hands its ActivityInfo to the listener.
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntentPickerSheetView extends LinearLayout {
    private final Intent intent;
    private final OnIntentPickedListener listener;
    private final LinearLayout rows;
    private Filter filter;
    private Comparator<ActivityInfo> sortMethod;

    public IntentPickerSheetView(Context context, Intent intent, String title, OnIntentPickedListener listener) {
        super(context);
        this.intent = intent;
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        addView(scroll);
        refresh();
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        refresh();
    }

    public void setSortMethod(Comparator<ActivityInfo> sortMethod) {
        this.sortMethod = sortMethod;
        refresh();
    }

    private void refresh() {
        PackageManager pm = getContext().getPackageManager();
        List<ActivityInfo> items = new ArrayList<ActivityInfo>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            ActivityInfo item = new ActivityInfo(info.loadLabel(pm).toString(),
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            if (filter == null || filter.include(item)) {
                items.add(item);
            }
        }
        if (sortMethod != null) {
            Collections.sort(items, sortMethod);
        }
        rows.removeAllViews();
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        for (final ActivityInfo item : items) {
            // Each row is a plain text label with no icon, unlike flipboard's
            // IntentPickerSheetView, which lays the activities out as a grid of app icons with
            // labels.
            TextView row = new TextView(getContext());
            row.setText(item.label);
            row.setTextColor(Color.DKGRAY);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIntentPicked(item);
                    }
                }
            });
            rows.addView(row);
        }
    }

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    public interface Filter {
        boolean include(ActivityInfo activityInfo);
    }

    /** One activity that can take the intent. */
    public static class ActivityInfo {
        public final String label;
        public final ComponentName componentName;

        public ActivityInfo(String label, ComponentName componentName) {
            this.label = label;
            this.componentName = componentName;
        }

        public Intent getConcreteIntent(Intent intent) {
            Intent concrete = new Intent(intent);
            concrete.setComponent(componentName);
            return concrete;
        }
    }
}
