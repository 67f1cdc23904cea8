package com.bellarel.bestplayermusic.object.playeritem;

/**
 * A row of the file browser: a directory, or an audio file when song is set. currentPosition
 * and offsetPosition keep the list's scroll position while a deeper folder is open.
 */
public class FileInfo {
    private String path;
    private String name;
    public Song song;
    public boolean isDirectory;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
