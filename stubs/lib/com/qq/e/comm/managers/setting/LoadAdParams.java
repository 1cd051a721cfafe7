// Stand-in for the ad SDK (ad services are not rebuilt): extra values sent with an ad request.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class LoadAdParams {
    private Map<String, String> passThroughInfo = new HashMap<>();

    public Map<String, String> getPassThroughInfo() {
        return passThroughInfo;
    }

    public void setPassThroughInfo(Map<String, String> info) {
        passThroughInfo = info;
    }
}
