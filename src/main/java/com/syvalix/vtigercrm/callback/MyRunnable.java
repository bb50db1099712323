/*
 * Stores a message and style through setData, then on run shows the Utils error text for that
 * message as a layout notification.
 */
package com.syvalix.vtigercrm.callback;

import android.content.Context;

import com.syvalix.vtigercrm.utils.Utils;

public class MyRunnable implements Runnable {
    private String mData;
    private int mStyle;
    private Utils mUtils;

    public MyRunnable(Context _context) {
        mUtils = new Utils(_context);
    }

    public void setData(String _data, int _style) {
        mData = _data;
        mStyle = _style;
    }

    @Override
    public void run() {
        // setData must be called before run, or mData is still null and mStyle 0.
        mUtils.showLayoutNotification(mUtils.getErrorMessage(mData), mStyle);
    }
}
