/*
 * One video: its file path and its MediaStore id as a decimal string.
 */
package com.cyrovia.videoconverter.videoeditor.videos;

public class MVBean {

	public String sdcardPath;

	public String id;	
 
}
