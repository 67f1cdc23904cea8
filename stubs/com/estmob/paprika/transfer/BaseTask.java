// Stand-in for com.estmob.paprika.transfer.BaseTask, the task base of the Send Anywhere transfer
// engine (not served by any registry here). It holds the listener that receives the task's
// events: (state, detailed state, data).
package com.estmob.paprika.transfer;

public abstract class BaseTask {

    public interface OnTaskListener {
        void onNotify(int type, int detailedState, Object data);
    }

    private OnTaskListener listener;

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    protected void notifyListener(int type, int detailedState, Object data) {
        if (listener != null) {
            listener.onNotify(type, detailedState, data);
        }
    }
}
