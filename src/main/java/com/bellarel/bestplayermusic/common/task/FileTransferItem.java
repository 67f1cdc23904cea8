/*
 * Describes one local file to the batch transfer: the constructor captures its URI, name, length
 * and modification time once, and the getters return those values.
 */
package com.bellarel.bestplayermusic.common.task;

import android.net.Uri;

import java.io.File;

public class FileTransferItem implements BatchTransferTask.TransferItem {
    private Uri uri;
    private String name;
    private long size;
    private long modifiedTime;

    public FileTransferItem(File file) {
        setSource(file, null);
    }

    /**
     * A null name falls back to the URI's last path segment, so /music/a.mp3 gives "a.mp3".
     */
    synchronized void setSource(File file, String name) {
        uri = Uri.fromFile(file);
        this.name = (name == null ? uri.getLastPathSegment() : name);
        // File.length() returns 0 for a missing file, so a missing file is reported as empty
        // rather than failing.
        size = file.length();
        // Converts milliseconds to whole seconds, so 1500 ms becomes 1.
        modifiedTime = file.lastModified() / 1000;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public long getLength() {
        return size;
    }

    @Override
    public long getLastModified() {
        return modifiedTime;
    }
}
