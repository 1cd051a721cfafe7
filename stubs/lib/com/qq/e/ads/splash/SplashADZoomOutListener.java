// Stand-in for the ad SDK (ad services are not rebuilt): the splash ad's zoom-out events.
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    void onZoomOut();

    void onZoomOutPlayFinish();

    boolean isSupportZoomOut();
}
