/*
 * Stands in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache): a working
 * replacement written from the app's calls. getProxyUrl gives a playable URL for a video: the
 * local file (file://) once the video is cached, else the original URL, while the video is fetched
 * into the cache in the background for the next time. The cache lives in the app's cache dir
 * ("video-cache"); past its size limit the least recently used files go.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;

    private final File cacheDir;
    private final long maxCacheSize;
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService fetcher = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });

    public HttpProxyCacheServer(Context context) {
        this(new Builder(context));
    }

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDirectory;
        maxCacheSize = builder.maxCacheSize;
        cacheDir.mkdirs();
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = cacheFile(url);
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (fetching.add(url)) {
            // This stub caches only complete downloads: a fetch that fails or is cut off leaves
            // nothing, because the finally block deletes its .download file. The library keeps the
            // partial data and resumes from it on the next request.
            fetcher.execute(() -> {
                try {
                    fetch(url, cached);
                    trim();
                } catch (IOException e) {
                    Log.w(TAG, "caching " + url + " failed: " + e);
                } finally {
                    fetching.remove(url);
                }
            });
        }
        return url;
    }

    private File cacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String ext = dot >= 0 && path.length() - dot <= 5 ? path.substring(dot) : "";
        return new File(cacheDir, md5(url) + ext);
    }

    private static void fetch(String url, File target) throws IOException {
        File part = new File(target.getPath() + ".download");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15_000);
        conn.setReadTimeout(30_000);
        try {
            if (conn.getResponseCode() / 100 != 2) throw new IOException("HTTP " + conn.getResponseCode());
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            if (!part.renameTo(target)) throw new IOException("cannot rename " + part);
        } finally {
            conn.disconnect();
            part.delete();
        }
    }

    /** Deletes the least recently used files until the cache fits its limit. */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles(f -> f.isFile() && !f.getName().endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheDirectory;
        private long maxCacheSize = DEFAULT_MAX_SIZE;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
