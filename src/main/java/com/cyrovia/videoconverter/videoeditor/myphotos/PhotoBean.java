package com.cyrovia.videoconverter.videoeditor.myphotos;

/**
 * One picture of the MediaStore: its file path and its row id.
 */
public class PhotoBean {
    public String sdcardPath;
    public String id;
}
