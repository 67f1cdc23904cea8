// Stand-in for com.estmob.paprika.transfer.UploadTask, the sending task of the Send Anywhere
// engine (not served by any registry here). It stores the files under a new 6-digit key in the
// local transfer folder (see TransferTask) and reports the key, which DownloadTask then accepts.
package com.estmob.paprika.transfer;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class UploadTask extends TransferTask {

    /** A file to send. */
    public interface FileInfo {
        Uri getUri();

        String getFileName();

        long getLength();

        /** Last modification time in seconds. */
        long getLastModified();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<FileInfo> files;

    public UploadTask(Context context, List<? extends FileInfo> files, Mode mode) {
        super(context);
        // Both modes keep the files in the local transfer folder until a download asks for them.
        this.files = new ArrayList<>(files);
    }

    @Override
    protected void execute() {
        FileState[] states = new FileState[files.size()];
        for (int i = 0; i < states.length; i++) {
            FileInfo info = files.get(i);
            states[i] = new FileState(info.getUri(), info.getFileName(), 0, info.getLength());
        }
        notifyListener(STATE_PREPARING, PREPARING_UPDATED_FILE_LIST, states);

        File keyDir = newKeyDir();
        if (keyDir == null) {
            notifyListener(STATE_FINISHED, FINISHED_ERROR, null);
            return;
        }
        notifyListener(STATE_PREPARING, PREPARING_UPDATED_KEY, keyDir.getName());
        try {
            for (int i = 0; i < states.length; i++) {
                InputStream in = context.getContentResolver().openInputStream(states[i].getUri());
                if (in == null) throw new IOException("cannot read " + states[i].getUri());
                File target = new File(keyDir, new File(states[i].getFileName()).getName());
                copy(in, new FileOutputStream(target), states[i]);
                target.setLastModified(files.get(i).getLastModified() * 1000);
            }
        } catch (IOException e) {
            deleteTree(keyDir);
            notifyListener(STATE_FINISHED, FINISHED_ERROR, null);
            return;
        }
        notifyListener(STATE_FINISHED, FINISHED_SUCCESS, null);
    }

    private File newKeyDir() {
        File storage = storage();
        if (!storage.isDirectory() && !storage.mkdirs()) return null;
        for (int attempt = 0; attempt < 100; attempt++) {
            File dir = new File(storage, String.valueOf(100000 + RANDOM.nextInt(900000)));
            if (dir.mkdir()) return dir;
        }
        return null;
    }
}
