package com.pelritec.simuladoenem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The question page. Touches go to the gesture detector, so a swipe changes the question, and on
 * to the WebView.
 */
public class CustomWebView extends WebView {
    private GestureDetector gestureDetector;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Hands a link outside the app's assets to an external app through ACTION_VIEW, so that no
     * outside page loads in a view that has the "Android" bridge. If no app handles it, the link is
     * only logged. Returns false for the app's own pages, which the caller loads itself.
     */
    static boolean openOutside(WebView view, String url) {
        if (url != null && url.startsWith("file:///android_asset/")) return false;
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d("ERROR", "No activity for " + url);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
