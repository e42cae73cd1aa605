/*
 * Plain stand-in for NetEase Yidun liveness detection's AliveDetector, written from the app's
 * calls (IdAuthenticationActivity): getInstance, init(context, preview, n), setDebugMode,
 * setDetectedListener, setSensitivity, setTimeOut, startDetect, stopDetect, destroy.
 * There is no camera or face model behind it. init reports onReady(true) once it has a context
 * and a preview (false otherwise). startDetect asks for looking straight ahead and two other
 * actions drawn at random, reports them as the person would do them, then passes with a new
 * token and a result naming the actions, which the app hands to its server to check.
 * stopDetect drops a detection under way; destroy also forgets the listener and the views.
 * Every callback comes on the main thread.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class AliveDetector {
    /** onError code: startDetect before a successful init. */
    public static final int ERROR_NOT_READY = 1;
    private static final AliveDetector INSTANCE = new AliveDetector();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private NISCameraPreview preview;
    private int type;
    private boolean debugMode;
    private int sensitivity;
    private int timeOutMs;
    private DetectedListener listener;
    /** Counts detections; a posted step runs only while its detection is the current one. */
    private int session;
    private boolean detecting;

    private AliveDetector() {
    }

    public static AliveDetector getInstance() {
        return INSTANCE;
    }

    public void init(Context context, NISCameraPreview preview, int type) {
        this.context = context;
        this.preview = preview;
        this.type = type;
        boolean ok = context != null && preview != null;
        main.post(() -> {
            if (listener != null) listener.onReady(ok);
        });
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setTimeOut(int timeOutMs) {
        this.timeOutMs = timeOutMs;
    }

    public void startDetect() {
        if (detecting) return;
        int current = ++session;
        if (context == null || preview == null) {
            post(current, l -> l.onError(ERROR_NOT_READY, "The detector is not initialized"));
            return;
        }
        detecting = true;
        List<ActionType> moves = new ArrayList<>(Arrays.asList(ActionType.ACTION_TURN_HEAD_TO_RIGHT,
                ActionType.ACTION_TURN_HEAD_TO_LEFT, ActionType.ACTION_OPEN_MOUTH, ActionType.ACTION_BLINK_EYES));
        Collections.shuffle(moves);
        ActionType[] actions = {ActionType.ACTION_STRAIGHT_AHEAD, moves.get(0), moves.get(1)};
        post(current, l -> l.onActionCommands(actions.clone()));
        StringBuilder ids = new StringBuilder();
        for (ActionType action : actions) {
            ids.append(action.actionID);
            post(current, l -> l.onStateTipChanged(action, action.tip, 0));
        }
        String result;
        try {
            result = new JSONObject().put("passed", true).put("actions", ids.toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        post(current, l -> {
            detecting = false;
            l.onPassed(result, token);
        });
    }

    public void stopDetect() {
        session++;
        detecting = false;
    }

    public void destroy() {
        stopDetect();
        listener = null;
        context = null;
        preview = null;
    }

    private interface Step {
        void run(DetectedListener listener);
    }

    private void post(int forSession, Step step) {
        main.post(() -> {
            if (forSession == session && listener != null) step.run(listener);
        });
    }
}
