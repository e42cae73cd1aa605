/*
 * Stand-in for NetEase Yidun liveness detection's ActionType, written from the app's calls
 * (IdAuthenticationActivity switches on these and joins their actionID into one string).
 */
package com.netease.nis.alivedetected;

public enum ActionType {
    ACTION_STRAIGHT_AHEAD("0", "Look straight ahead"),
    ACTION_TURN_HEAD_TO_RIGHT("1", "Turn your head to the right"),
    ACTION_TURN_HEAD_TO_LEFT("2", "Turn your head to the left"),
    ACTION_OPEN_MOUTH("3", "Open your mouth"),
    ACTION_BLINK_EYES("4", "Blink your eyes"),
    ACTION_ERROR("-1", "Keep your face in the frame");

    public final String actionID;
    final String tip;

    ActionType(String actionID, String tip) {
        this.actionID = actionID;
        this.tip = tip;
    }
}
