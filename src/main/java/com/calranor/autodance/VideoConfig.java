/*
 * Holds the storage paths, file suffixes, encoding settings and recording limits as public static
 * values, and builds file names and folders from them.
 */
package com.calranor.autodance;

import android.util.Log;

import java.io.File;
import java.util.Date;

public class VideoConfig {
	public static String appDir							= "/sdcard/data/com.calranor.autodance/files/";
	public static String programDir						= "data/data/com.calranor.autodance/files/program/";
	public static String workDir							= appDir			+ "work/";
	public static String outputVideoDir					= appDir			+ "output/videos/";
	public static String outputVideoThumbDir				= appDir			+ "output/thumbs/";
	public static String sourceVideoFormat				= ".mp4";
	public static String outputVideoFormat				= ".mp4";
	public static String outputThumbFormat				= ".jpg";
	public static String videoBitrate						= "700k";
	public static String audioBitrate						= "128k";
	public static String destinationFramerate_s			= "30";
	public static String videoResolution					= "320x240";
	public static int		minRecordingTime				= 1000;	//ms
	public static int		maxRecordingTime				= 10000;//ms

	public static String getClipFilename(int videoNumber) {
		// Clip numbers count from 0 but file names from 1: clip 0 is workDir + "1.mp4".
		return workDir + (videoNumber+1) + sourceVideoFormat;
	}

	public static String getDateBasedFilename() {
		Date date = new Date();
		// Date's month counts from 0, so the twelfth month appears as 11, and no field is padded;
		// two calls within the same second give the same name.
		return (date.getYear()+1900) + "_" + (date.getMonth()) + "_" +(date.getDate())+ "_" + (date.getHours()) + "_" +(date.getMinutes())+ "_" + (date.getSeconds());
	}

	public static void createDirs() {

		createDir(appDir);
		createDir(programDir);
		createDir(programDir + "colorLoop/");
		createDir(workDir);
		createDir(workDir + "/1/");
		createDir(workDir + "/2/");
		createDir(workDir + "/3/");
		createDir(workDir + "/4/");
		createDir(outputVideoDir);
		createDir(outputVideoThumbDir);
	}

	public static void createDir(String path) {
		File file = new File(path);
		// mkdirs returns false when the folder already exists, so a failure is logged only if the
		// folder is still absent afterwards.
		if (!file.mkdirs()) {
			if (!file.exists()) {
				Log.e("AUTODANCE", "create directory failed: " + path);
			}
		}
	}
}
