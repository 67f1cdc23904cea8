/*
 * AsyncTask base that shows a progress dialog while the work runs. onPreExecute shows it at once
 * or after a delay, onProgressUpdate forwards values to updateDialog, and finishing or cancelling
 * dismisses it. The context and dialog are held weakly. The dismissed flag stops a delayed show
 * from opening a dialog after the task has already ended.
 */
package com.bellarel.bestplayermusic.player.edittag;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class ProgressDialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final int delayMillis;
    /**
     * Set by dismissDialog; with a 500 ms delay and a task that ends at 200 ms, showDialog runs at
     * 500 ms, sees true and shows nothing.
     */
    private boolean dismissed;
    private WeakReference<Context> contextRef;
    private WeakReference<Dialog> dialogRef;

    public ProgressDialogTask(Context context) {
        this(context, 0);
    }

    /**
     * @param delayMillis the delay (in milliseconds) after which
     *                    the progress dialog will be shown
     */
    public ProgressDialogTask(Context context, int delayMillis) {
        this.delayMillis = delayMillis;
        this.contextRef = new WeakReference<>(context);
        this.dialogRef = new WeakReference<>(null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (delayMillis > 0) {
            // new Handler() binds to the thread calling onPreExecute, which AsyncTask runs on the
            // main thread.
            new Handler().postDelayed(this::showDialog, delayMillis);
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        final Context context = getContext();

        if (!dismissed && context != null) {
            Dialog dialog = createDialog(context);
            dialogRef = new WeakReference<>(dialog);
            dialog.show();
        }
    }

    protected abstract Dialog createDialog(Context context);

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        Dialog dialog = getDialog();
        if (dialog != null) {
            updateDialog(dialog, values);
        }
    }

    /**
     * Empty by default; subclasses override it to show progress, and it is skipped while no dialog
     * exists.
     */
    protected void updateDialog(Dialog dialog, Progress... values) {

    }

    protected Context getContext() {
        return contextRef.get();
    }

    protected Dialog getDialog() {
        return dialogRef.get();
    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        dismissDialog();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    private void dismissDialog() {
        dismissed = true;

        // Dismiss failures are printed rather than thrown, so onPostExecute and onCancelled
        // complete.
        try {
            Dialog dialog = getDialog();
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
