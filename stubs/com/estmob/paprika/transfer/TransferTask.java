// Stand-in for com.estmob.paprika.transfer.TransferTask, the transfer base of the Send Anywhere
// engine (not served by any registry here). This stand-in transfers on this machine: the "server"
// is a local folder, storageDir (by default "transfer-store" in the app's files dir), holding one
// sub-folder per key. The work runs on the main looper after start(), and the events arrive in
// the engine's order: PREPARING (file list, key), TRANSFERRING (progress per file), then FINISHED
// or ERROR.
package com.estmob.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class TransferTask extends BaseTask {

    static final int STATE_FINISHED = 1;
    static final int STATE_ERROR = 2;
    static final int STATE_PREPARING = 10;
    static final int STATE_TRANSFERRING = 100;

    static final int FINISHED_SUCCESS = 257;
    static final int FINISHED_ERROR = 259;
    static final int ERROR_NO_EXIST_KEY = 532;
    static final int ERROR_NO_DOWNLOAD_PATH = 533;
    static final int PREPARING_UPDATED_KEY = 2571;
    static final int PREPARING_UPDATED_FILE_LIST = 2574;
    static final int TRANSFERRING_PROGRESS = 25600;

    private static final int BUFFER_SIZE = 64 * 1024;
    private static final long PROGRESS_STEP = 256 * 1024;

    /** Where transferred files are kept under their key; null means the app's files dir. */
    public static File storageDir;

    public enum Mode {
        UPLOAD, DIRECT
    }

    /** Progress of one file. */
    public static class FileState {
        private final Uri uri;
        private final String fileName;
        private long transferSize;
        private final long fileSize;

        FileState(Uri uri, String fileName, long transferSize, long fileSize) {
            this.uri = uri;
            this.fileName = fileName;
            this.transferSize = transferSize;
            this.fileSize = fileSize;
        }

        public Uri getUri() {
            return uri;
        }

        public String getFileName() {
            return fileName;
        }

        public long getTransferSize() {
            return transferSize;
        }

        public long getFileSize() {
            return fileSize;
        }
    }

    protected final Context context;
    private final Map<Integer, String> options = new HashMap<>();

    TransferTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOption(int option, String value) {
        options.put(option, value);
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(this::execute);
    }

    protected abstract void execute();

    File storage() {
        return storageDir != null ? storageDir : new File(context.getFilesDir(), "transfer-store");
    }

    /** Copies in to out, reporting the file's progress as TRANSFERRING events. */
    void copy(InputStream in, OutputStream out, FileState state) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long reported = 0;
            notifyListener(STATE_TRANSFERRING, TRANSFERRING_PROGRESS, state);
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                state.transferSize += n;
                if (state.transferSize - reported >= PROGRESS_STEP) {
                    reported = state.transferSize;
                    notifyListener(STATE_TRANSFERRING, TRANSFERRING_PROGRESS, state);
                }
            }
            if (reported != state.transferSize) {
                notifyListener(STATE_TRANSFERRING, TRANSFERRING_PROGRESS, state);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
