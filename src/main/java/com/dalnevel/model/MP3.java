/*
 * Immutable holder for a track's name, content path and original path, each set once in the
 * constructor and read back through getters.
 */
package com.dalnevel.model;

public class MP3 {
    private String mp3_name;
    private String mp3_content_path;
    private String mp3_original_path;

    public MP3(String mp3_name_value, String mp3_content_path_value, String mp3_original_path_Value) {
        this.mp3_name = mp3_name_value;
        this.mp3_content_path = mp3_content_path_value;
        this.mp3_original_path = mp3_original_path_Value;
    }

    public String getName() {
        return mp3_name;
    }

    public String getContentPath() {
        return mp3_content_path;
    }

    public String get_Original_Path() {
        return mp3_original_path;
    }
}
