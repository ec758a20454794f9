package com.dalnevel.model;

/**
 * One video album (media bucket): its id and name, the date and path of the row that listed it,
 * and how many videos it holds.
 */
public class GalleryPhotoAlbum {
    private long bucketId;
    private String bucket;
    private String date;
    private String data;
    private int totalCount;

    public void setbucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setbucket(String bucket) {
        this.bucket = bucket;
    }

    public String getbucket() {
        return bucket;
    }

    public void setdate(String date) {
        this.date = date;
    }

    public void setdata(String data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
