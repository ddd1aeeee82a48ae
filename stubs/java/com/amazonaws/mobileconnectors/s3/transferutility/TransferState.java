// Stand-in for the AWS SDK's TransferState (com.amazonaws.mobileconnectors.s3.transferutility):
// written from the app's use (TransferState.COMPLETED, observer.getState()). A transfer's stage.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
