/*
 * Saves and restores a session's access token and expiry through one private preferences file.
 * restore only has something to load after save has run on an earlier session.
 */
package com.calranor.autodance;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session's token and expiry in the app's preferences, so that a later upload
 * can skip the sign-in.
 */
public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes synchronously and returns whether the write succeeded, and save passes
		// that back.
		return editor.commit();
	}

	/**
	 * Puts the saved token and expiry back into the session; true when that session is valid.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// With nothing saved, the token is set to null and the expiry to 0, so a first run
		// restores empty values.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}
}
