/*
 * Stand-in for the AWS Android SDK's TransferObserver, written from the app's calls: getId() and
 * setTransferListener(listener). Each observer holds one listener of its transfer; setting another
 * replaces it. Every observer of a transfer id reaches the same transfer.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private final TransferUtility utility;

    TransferObserver(int id, TransferUtility utility) {
        this.id = id;
        this.utility = utility;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        utility.setListener(id, this, listener);
    }
}
