// Stand-in for the video player library (a renderer, not served): an adapter of VideoAllCallBack
// whose methods do nothing, so that callers override only the events they want.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override public void onStartPrepared(String url, Object... objects) { }

    @Override public void onPrepared(String url, Object... objects) { }

    @Override public void onAutoComplete(String url, Object... objects) { }

    @Override public void onClickStartError(String url, Object... objects) { }

    @Override public void onPlayError(String url, Object... objects) { }

    @Override public void onEnterFullscreen(String url, Object... objects) { }

    @Override public void onQuitFullscreen(String url, Object... objects) { }
}
