// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): the board's view. A WebView because the app calls WebView members on it; it loads and draws nothing itself.
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WhiteboardView extends WebView {
    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
