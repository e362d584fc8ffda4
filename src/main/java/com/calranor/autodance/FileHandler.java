package com.calranor.autodance;

import java.io.File;
import java.io.FilenameFilter;

public class FileHandler {
	public int getFileCount() {
	    File videoDir = new File(VideoConfig.outputVideoDir);
	    
	    // Anonymous FilenameFilter accepting files with the mp4 extension
	    String[] names = videoDir.list(new FilenameFilter() {
	    public boolean accept(File dir, String name) {
	        // Compares everything after the first dot: "clip.mp4" passes, "clip.v2.mp4" does not,
	        // and a dotless "mp4" passes whole.
	        return (name.substring(name.indexOf(".") + 1).equals("mp4"));
	    }
	    });
		
		// list gives null when the folder is missing.
		return names == null ? 0 : names.length;
		
	}
}
