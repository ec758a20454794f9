package com.dalnevel.model;

/**
 * Lists three media kinds: video, photo and audio.
 */
public enum MediaType {
    VIDEO,
    PHOTO,
    AUDIO,
}
