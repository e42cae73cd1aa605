/*
 * Stand-in for NetEase Yidun liveness detection's DetectedListener, written from the app's calls
 * (the six callbacks IdAuthenticationActivity implements).
 */
package com.netease.nis.alivedetected;

public interface DetectedListener {
    void onReady(boolean isSuccess);

    void onActionCommands(ActionType[] actionTypes);

    void onStateTipChanged(ActionType actionType, String tip, int resultCode);

    void onPassed(String result, String token);

    void onError(int code, String msg);

    void onOverTime();
}
