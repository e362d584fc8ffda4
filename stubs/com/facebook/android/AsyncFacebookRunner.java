// Stand-in for the Facebook Android SDK's AsyncFacebookRunner (Facebook's servers can't be had
// here): only the members this app calls. A request runs on its own thread and answers through
// the listener; a posted video is the byte array under the "video" parameter, and a post without
// one gets Facebook's error.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.zip.CRC32;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				if (!facebook.isSessionValid()) {
					listener.onFacebookError(new FacebookError("No valid session for " + httpMethod + " " + graphPath), state);
					return;
				}
				// Unlike the SDK, no request is sent to Facebook: the id answered is a CRC32 of
				// path, message and video bytes, so equal posts get equal ids.
				CRC32 posted = new CRC32();
				posted.update((graphPath + parameters.getString("message")).getBytes());
				byte[] video = parameters.getByteArray("video");
				if (video == null) {
					listener.onFacebookError(new FacebookError("No video file in the " + httpMethod + " " + graphPath), state);
					return;
				}
				posted.update(video);
				listener.onComplete("{\"id\":\"" + posted.getValue() + "\"}", state);
			}
		}.start();
	}
}
