/*
 * A Tencent X5 WebView whose constructor turns on JavaScript, DOM storage and script-opened
 * windows for every instance inflated from a layout.
 */
package com.obranor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 web view used in layouts for in-app H5 pages (banner pages, self-run games). JavaScript and
 * DOM storage are on from the start, since those pages talk to the app through JS bridges.
 */
public class X5WebView extends WebView {

    /**
     * Only the two-argument constructor exists, the one that layout inflation calls.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
