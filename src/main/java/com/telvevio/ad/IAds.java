/*
 * Contract for an ad component driven from an Activity: it receives the host's lifecycle,
 * back-press and activity-result callbacks, takes a listener, and is queried and shown per integer
 * style.
 */
package com.telvevio.ad;

import android.app.Activity;
import android.content.Intent;

public interface IAds {
	void prepare();
	void setListener(IAdListener listener);
	boolean canShow(int style);
	boolean show(int style);
	void onCreate(Activity act);
	void onStart(Activity act);
	void onResume(Activity act);
	void onPaused(Activity act);
	void onStop(Activity act);
	void onDestroy(Activity act);
	boolean onBackPressed();
	boolean activityResult(final int requestCode, final int resultCode, final Intent data);
}
