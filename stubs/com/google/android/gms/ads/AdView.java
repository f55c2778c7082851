/*
 * Stand-in for Google Mobile Ads' AdView: there is no ad service here, so no ad ever loads and
 * the listener is never told of one; the boxes that wait for an ad stay hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
