/*
 * Stands in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer), a plain stand-in: loads an
 * animation file from the app's assets or a URL off the main thread and reports the loaded
 * SVGAVideoEntity, or the failure, on the main thread. The file's frames are not parsed.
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
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<? extends File> file);
    }

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        load(() -> context.getAssets().open(name), callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        load(url::openStream, callback);
    }

    private void load(Callable<InputStream> source, ParseCompletion callback) {
        LOADER.execute(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = source.call()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                if (out.size() > 0) {
                    entity = new SVGAVideoEntity(out.toByteArray());
                }
            } catch (Exception ignored) {
                // reported below as onError, as the real parser does
            }
            final SVGAVideoEntity loaded = entity;
            main.post(() -> {
                if (loaded != null) {
                    callback.onComplete(loaded);
                } else {
                    callback.onError();
                }
            });
        });
    }
}
