/*
 * Stand-in for the AWS Android SDK's TransferState, written from the app's calls (it acts on
 * COMPLETED and FAILED). These are the states that this folder's local TransferUtility reports.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
