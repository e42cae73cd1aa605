/*
 * Working replacement for the IM kit's long-image Utils, written from the app's calls: the largest
 * bitmap side to load at once: the largest surface side the device's EGL configurations allow,
 * 4096 where no EGL display answers.
 */
package io.rong.imkit.picture.widget.longimage;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class Utils {
    private static final int FALLBACK = 4096;
    private static int sMaxLoader;

    public static synchronized int getMaxLoader() {
        if (sMaxLoader == 0) {
            sMaxLoader = queryMaxTextureSize();
        }
        return sMaxLoader;
    }

    private static int queryMaxTextureSize() {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
                return FALLBACK;
            }
            int[] count = new int[1];
            egl.eglGetConfigs(display, null, 0, count);
            EGLConfig[] configs = new EGLConfig[Math.max(count[0], 0)];
            egl.eglGetConfigs(display, configs, configs.length, count);
            int max = 0;
            int[] value = new int[1];
            for (EGLConfig config : configs) {
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                max = Math.max(max, value[0]);
            }
            egl.eglTerminate(display);
            return max > 0 ? max : FALLBACK;
        } catch (Throwable e) {
            return FALLBACK;
        }
    }
}
