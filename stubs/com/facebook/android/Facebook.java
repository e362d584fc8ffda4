// Stand-in for the Facebook Android SDK's Facebook class (sign-in can't be had here): only the
// members this app calls. authorize signs in at once and hands back a token and an expiry.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {
	/** Lifetime of a session that authorize gives, in milliseconds. */
	private static final long SESSION_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Unlike the SDK, no sign-in dialog appears: a made-up token is set and onComplete runs before
	 * authorize returns, ignoring activity and activityCode.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "|" + String.join(",", permissions) + "|" + System.nanoTime();
		accessExpires = System.currentTimeMillis() + SESSION_LIFETIME;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_LIFETIME / 1000));
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
