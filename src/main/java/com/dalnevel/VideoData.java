package com.dalnevel;

import android.graphics.Bitmap;

/**
 * This class is used to store the name, path, id and thumbnail image of a video.
 */
public class VideoData {

	public String videoName;
	public String videoPath;
	/**
	 * Stays null until a thumbnail bitmap is assigned.
	 */
	public Bitmap bmp = null;
	public long videoId;

}
