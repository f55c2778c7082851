/*
 * Inflates the list_header_view layout into this RelativeLayout so a list can show a total size,
 * its unit and a progress spinner with a message above its rows. The constructor does all the
 * work: it inflates, attaches, then finds the child views and keeps them in public fields that
 * callers update directly.
 */
package com.selviza.cleantoolbox.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selviza.cleantoolbox.R;

/**
 * Custom header for listview
 */
public class ListHeaderView extends RelativeLayout {

    private Context             mContext;
    public RelativeLayout relativeLayout;
    public TextView             unit;
    public TextView             mSize;
    public TextView             mProgress;
    public ProgressBar p_bar;

    public ListHeaderView(Context context, ViewGroup mListView) {
        super(context);
        mContext = context;
        // Passing the list as parent with attachToRoot false lets the layout's parameters be
        // resolved against it, while addView then attaches the view to this header instead.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.list_header_view, mListView, false);
        addView(view);

        mSize = (TextView) findViewById(R.id.total_size);
        unit = (TextView) findViewById(R.id.total_unit);

        p_bar = (ProgressBar) findViewById(R.id.progress_Bar);
        mProgress = (TextView) findViewById(R.id.progress_msg);

        relativeLayout=(RelativeLayout) findViewById(R.id.RelativeLayout) ;
        // SRC_IN keeps the spinner's shape but paints it in the light green colour.
        p_bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.light_green), PorterDuff.Mode.SRC_IN);

    }

}
