/*
 * Stand-in for SVGAPlayer-Android's parser (a renderer, not rebuilt): it reads the animation file
 * from a URL or from the app's assets on a background thread and answers on the main thread,
 * onComplete with the read file or onError when it cannot be read. The file's content is not
 * interpreted; no sound is played, so PlayCallback is not called.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<? extends File> list);
    }

    private interface Source {
        InputStream open() throws Exception;
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromURL(URL url, ParseCompletion completion, PlayCallback playCallback) {
        read(url.toString(), url::openStream, completion);
    }

    public void decodeFromAssets(String name, ParseCompletion completion, PlayCallback playCallback) {
        read(name, () -> context.getAssets().open(name), completion);
    }

    private void read(String name, Source source, ParseCompletion completion) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                entity = new SVGAVideoEntity(name, out.toByteArray());
            } catch (Exception ignored) {
            }
            final SVGAVideoEntity result = entity;
            main.post(() -> {
                if (result != null) completion.onComplete(result);
                else completion.onError();
            });
        }, "svga-parser").start();
    }
}
