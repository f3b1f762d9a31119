// Stand-in for the maker's utils library (com.glt.aquarius.utils), written from the app's calls.
package com.glt.aquarius.utils.log;

import android.util.Log;

public abstract class LogBase {
    public abstract String getLogTag();

    public void v(String message, Throwable throwable) {
        Log.v(getLogTag(), message, throwable);
    }

    public void d(String message) {
        Log.d(getLogTag(), message);
    }

    public void d(String message, Throwable throwable) {
        Log.d(getLogTag(), message, throwable);
    }

    public void i(String message) {
        Log.i(getLogTag(), message);
    }

    public void e(String message) {
        Log.e(getLogTag(), message);
    }

    public void e(String message, Throwable throwable) {
        Log.e(getLogTag(), message, throwable);
    }
}
