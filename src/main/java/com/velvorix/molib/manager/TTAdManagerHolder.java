/*
 * Asks TTAdSdk for its ad manager on each call; nothing is cached.
 */
package com.velvorix.molib.manager;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
