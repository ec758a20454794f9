// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not served: no ad ever loads.
// A plain empty view, so layouts can hold it.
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
}
