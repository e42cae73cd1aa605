/*
 * Stand-in for Agora RTC 3.x's VideoCanvas, written from the app's calls: new VideoCanvas(view,
 * renderMode, uid) for setupLocalVideo/setupRemoteVideo, and canvas.view. Nothing is drawn.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
