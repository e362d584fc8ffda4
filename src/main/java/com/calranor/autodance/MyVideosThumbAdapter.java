/*
 * Backs the my-videos grid. The constructor reads the output folder once, so the list is a
 * snapshot, and every position indexes that sorted list for names, thumbnails and deletion.
 * removePosition changes the list but does not call notifyDataSetChanged itself.
 */
package com.calranor.autodance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One thumbnail per finished video in VideoConfig.outputVideoDir, sorted by file name.
 */
public class MyVideosThumbAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> videoNames = new ArrayList<String>();

	public MyVideosThumbAdapter(Context context) {
		this.context = context;
		// Only names ending in the output format suffix are kept, so a stray file such as
		// notes.txt never gets a slot.
		String[] names = new File(VideoConfig.outputVideoDir).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(VideoConfig.outputVideoFormat);
			}
		});
		// list gives null when the folder does not exist yet.
		if (names != null) {
			// Name order decides positions, e.g. a.mp4 is position 0 and b.mp4 position 1.
			Arrays.sort(names);
			videoNames.addAll(Arrays.asList(names));
		}
	}

	public int getCount() {
		return videoNames.size();
	}

	public Object getItem(int position) {
		return videoNames.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public String getVideoName(int position) {
		return videoNames.get(position);
	}

	/**
	 * Deletes the video, its thumbnail and its metadata, and drops it from the grid.
	 */
	public void removePosition(int position) {
		// The name comes off the list first, so every later position shifts down by one. The two
		// delete results are ignored, so a file that is already missing does not stop the metadata
		// removal.
		String videoName = videoNames.remove(position);
		VideoMetaData metaData = new VideoMetaData();
		new File(metaData.getFullVideoPath(videoName)).delete();
		new File(metaData.getFullThumbnailPath(videoName)).delete();
		VideoMetaData.deleteMetaData(context, videoName);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its layout and scale type and only gets a new bitmap; new views
		// get a fixed row height of 180 pixels.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 180));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(VideoMetaData.getThumbnail(videoNames.get(position)));
		return imageView;
	}
}
