/*
 * Working replacement for the IM SDK's core client (io.rong.imlib.RongCoreClient), written from the
 * app's calls: the two switches the app sets before connecting. The in-process IM always runs in
 * the app's process; the duplicate check drops a received message whose unique id is already
 * stored.
 */
package io.rong.imlib;

public final class RongCoreClient {
    private static final RongCoreClient INSTANCE = new RongCoreClient();

    private RongCoreClient() {
    }

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    public void enableSingleProcess(boolean enable) {
        // The in-process IM has no other process to run in.
    }

    public void setCheckDuplicateMessage(boolean check) {
        RongIMClient.getInstance().checkDuplicateMessage = check;
    }
}
