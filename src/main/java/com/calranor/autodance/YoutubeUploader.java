/*
 * Sends one multipart/related POST whose first part is the JSON snippet and whose second is the
 * raw video, then reads the answer body and turns its id field into a watch link. The whole video
 * is held in memory, and the call blocks until the answer arrives.
 */
package com.calranor.autodance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a video to YouTube in one multipart request: the title and description as JSON, then
 * the video's bytes.
 */
public class YoutubeUploader {
	/** Where uploads are sent; a run on a machine without the service points it elsewhere. */
	public static String uploadAddress = "https://www.googleapis.com/upload/youtube/v3/videos?uploadType=multipart&part=snippet";
	private static final String WATCH_ADDRESS = "https://www.youtube.com/watch?v=";

	/**
	 * Returns the uploaded video's watch link. The account, password and developer key are
	 * placeholders of the caller and are not sent.
	 */
	public static String uploadVideo(String videoPath, String account, String password, String developerKey,
			String name, String message) throws JSONException, IOException {
		byte[] video = UploadVideoActivity.readFile(videoPath);
		JSONObject snippet = new JSONObject().put("title", name).put("description", message);
		String metadata = new JSONObject().put("snippet", snippet).toString();
		// The time-based boundary, i.e. autodance followed by the current milliseconds, must match
		// the one named in the Content-Type header below.
		String boundary = "autodance" + System.currentTimeMillis();

		HttpURLConnection connection = (HttpURLConnection) new URL(uploadAddress).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/related; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		// Each part opens with two dashes and the boundary, then its own Content-Type, a blank
		// line (CRLF CRLF) and its body; the JSON part goes first.
		out.write(("--" + boundary + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n" + metadata
				+ "\r\n--" + boundary + "\r\nContent-Type: video/mp4\r\n\r\n").getBytes("UTF-8"));
		out.write(video);
		// The closing delimiter adds two dashes after the boundary to end the multipart body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();

		// An error answer is read too, so that one which is not the expected JSON ends in a
		// JSONException.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// getErrorStream can be null when there is no body; the null check then leaves the answer
		// empty, which fails as a JSONException.
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			answer.write(buffer, 0, n);
		}
		connection.disconnect();
		// An answer like {"id":"abc"} gives the watch address followed by abc; an answer without
		// id throws JSONException.
		return WATCH_ADDRESS + new JSONObject(answer.toString("UTF-8")).getString("id");
	}
}
