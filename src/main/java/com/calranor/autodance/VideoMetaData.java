/*
 * Stores and reads each video's artist, song title and YouTube link through JOVars, under keys
 * built from the video file name plus a suffix, and builds thumbnail paths from that name.
 */
package com.calranor.autodance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Video Library
 * -Loads and saves the text IDs assigned with each video key
 */
public class VideoMetaData {

	public static Bitmap getThumbnail(String videoId) {
		// The thumbnail shares the video's base name: "clip.mp4" maps to outputVideoThumbDir +
		// "clip.jpg", and decodeFile returns null if that file is missing.
		String thumbnailName = VideoConfig.outputVideoThumbDir + removeFileExtension(videoId) + VideoConfig.outputThumbFormat;
		return BitmapFactory.decodeFile(thumbnailName);
	}
	
	public String getFullVideoPath(String videoId) {
		return VideoConfig.outputVideoDir + videoId;
	}
	
	public String getFullThumbnailPath(String videoId) {
		return VideoConfig.outputVideoThumbDir + removeFileExtension(videoId) + VideoConfig.outputThumbFormat;
	}
	
	public static String getYoutubeLink(Context context, String videoId) {
		String link = JOVars.get(context, videoId + ".youtube", "");
		// A missing key reads as the empty default, and an empty link is turned into null so
		// callers only need to test for null.
		if (link.length() == 0) return null;
		return link;
	}
	
	public static String getSongTitle(Context context, String videoId) {
		return JOVars.get(context, videoId + ".songTitle", "");
	}

	public static String getArtist(Context context, String videoId) {
		return JOVars.get(context, videoId + ".artist", "");		
	}

	public static void setYoutubeLink(Context context, String videoId, String link) {
		JOVars.put(context, videoId+ ".youtube", link);
	}

	public static void setSongTitle(Context context, String videoId, String songTitle) {
		JOVars.put(context, videoId+ ".songTitle", songTitle);	
	}

	public static void setArtist(Context context, String videoId, String artist) {
		JOVars.put(context, videoId+ ".artist", artist);	
	}

	public static void deleteMetaData(Context context, String videoId) {
		JOVars.remove(context, videoId+ ".youtube");
		JOVars.remove(context, videoId+ ".songTitle");
		JOVars.remove(context, videoId+ ".artist");
	}
	
	private static String removeFileExtension(String name) {
		// Only the last dot counts, so "a.b.mp4" becomes "a.b"; a name without a dot makes
		// substring throw.
		return name.substring(0, name.lastIndexOf('.'));	
	}

}
