// Stand-in for com.estmob.paprika.transfer.DownloadTask, the receiving task of the Send Anywhere
// engine (not served by any registry here). It copies the files kept under the key in the local
// transfer folder (see TransferTask) into <external storage>/SendAnywhere; an unknown key ends
// with the ERROR event for a key that does not exist.
package com.estmob.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DownloadTask extends TransferTask {

    private final String key;

    public DownloadTask(Context context, String key) {
        super(context);
        this.key = key;
    }

    @Override
    protected void execute() {
        File keyDir = key != null && key.matches("[A-Za-z0-9]+") ? new File(storage(), key) : null;
        File[] sources = keyDir != null ? keyDir.listFiles(File::isFile) : null;
        if (sources == null || sources.length == 0) {
            notifyListener(STATE_ERROR, ERROR_NO_EXIST_KEY, null);
            return;
        }
        Arrays.sort(sources);
        File destDir = new File(Environment.getExternalStorageDirectory(), "SendAnywhere");
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            notifyListener(STATE_ERROR, ERROR_NO_DOWNLOAD_PATH, null);
            return;
        }
        File[] targets = new File[sources.length];
        FileState[] states = new FileState[sources.length];
        for (int i = 0; i < sources.length; i++) {
            targets[i] = freeName(destDir, sources[i].getName());
            states[i] = new FileState(Uri.fromFile(targets[i]), targets[i].getName(), 0, sources[i].length());
        }
        notifyListener(STATE_PREPARING, PREPARING_UPDATED_FILE_LIST, states);
        try {
            for (int i = 0; i < sources.length; i++) {
                copy(new FileInputStream(sources[i]), new FileOutputStream(targets[i]), states[i]);
                targets[i].setLastModified(sources[i].lastModified());
            }
        } catch (IOException e) {
            notifyListener(STATE_FINISHED, FINISHED_ERROR, null);
            return;
        }
        notifyListener(STATE_FINISHED, FINISHED_SUCCESS, null);
    }

    /** The name itself, or "name (n).ext" when a file of that name is there already. */
    private static File freeName(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, base + " (" + n + ")" + ext);
        }
        return file;
    }
}
