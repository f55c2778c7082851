/*
 * ArrayAdapter over JunkInfo entries, used by AppManagerActivity and ScanAppsActivity. A row reads
 * only the entry's bitmap, name and mSize.
 */
package com.selviza.cleantoolbox.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.model.JunkInfo;
import com.selviza.cleantoolbox.util.CleanUtil;

import java.util.List;

/**
 * A row per app: its icon, its name and its size.
 */
class AppListAdapter extends ArrayAdapter<JunkInfo> {

    AppListAdapter(Context context, List<JunkInfo> apps) {
        super(context, R.layout.app_row, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and all three views are set again below, so no value
        // from an earlier app remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.app_row, parent, false);
        JunkInfo app = getItem(position);
        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(app.bitmap);
        ((TextView) view.findViewById(R.id.name)).setText(app.name);
        ((TextView) view.findViewById(R.id.size)).setText(CleanUtil.formatShortFileSize(getContext(), app.mSize));
        return view;
    }
}
