/*
 * WebView that shows a single file, such as an animated GIF, as a fixed decoration rather than a
 * page the user can scroll or interact with.
 */
package com.melbetro.p;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class GifWebView extends WebView {
    public GifWebView(final Context context) {
        super(context);
    }

    public GifWebView(final Context context, final String path) {
        super(context);
        this.loadUrl(path);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setEnabled(false);
        this.setScrollContainer(false);
        this.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only move events stops dragging from scrolling the image; other events
                // still reach the view.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        // The GIF sits on whatever is behind it.
        this.setBackgroundColor(Color.TRANSPARENT);
        // Together these two settings zoom the content out to fit the view's width.
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(true);
    }

}
