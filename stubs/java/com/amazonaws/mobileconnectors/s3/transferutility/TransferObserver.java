// Stand-in for the AWS SDK's TransferObserver (com.amazonaws.mobileconnectors.s3.transferutility):
// written from the app's calls (setTransferListener, getState). Follows one transfer started by
// TransferUtility; its state and listener calls change on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private final int id;
    private TransferListener listener;
    private TransferState state = TransferState.WAITING;

    TransferObserver(int id) {
        this.id = id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    public TransferState getState() {
        return state;
    }

    void changeState(TransferState newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(id, newState);
        }
    }

    void progress(long current, long total) {
        if (listener != null) {
            listener.onProgressChanged(id, current, total);
        }
    }

    void fail(Exception ex) {
        if (listener != null) {
            listener.onError(id, ex);
        }
        changeState(TransferState.FAILED);
    }
}
