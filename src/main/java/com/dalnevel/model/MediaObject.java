package com.dalnevel.model;

/**
 * One media file of MediaStore: its path, its content URI and its duration in milliseconds.
 */
public class MediaObject {
    private String path;
    private String videouri;
    private long duration;

    public MediaObject(String path, String videouri, long duration) {
        this.path = path;
        this.videouri = videouri;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    /**
     * The row's content URI; for a video Universal Image Loader shows its MediaStore thumbnail.
     */
    public String getvideouri() {
        return videouri;
    }

    public long getDuration() {
        return duration;
    }
}
