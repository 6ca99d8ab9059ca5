// Stand-in for the MoPub SDK (not served): the lifecycle listener a custom event may hand to MoPub.
package com.mopub.common;

public interface LifecycleListener {
}
