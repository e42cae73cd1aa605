/*
 * Loads SVGA animations into SVGADrawable objects and prefetches gift animations so that later
 * loads can find a local cache. A single instance, built from the application context, owns one
 * SVGAParser. On creation it makes the SVGA folder under the app's external Pictures directory and
 * installs an HTTP response cache there. getLoadAssetAnimStream and getLoadAnimStreamUrl report a
 * start, then a success or a failure, to a LoadSVGACallback, and hand back the IMEvent they were
 * given. prepareLoadAnim queues gift URLs by index, and executeTask fetches them one at a time,
 * skipping any URL whose MD5 key already appears in a cached file name.
 */
package com.ts.bj.libcommon.helper;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ts.bj.libcommon.bean.gift.GiftBean;
import com.ts.bj.libcommon.im.event.IMEvent;
import com.ts.bj.libcommon.utils.TSLog;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载SVGA的工具类
 */

public class LoadSvgaHelper {
    private final String TAG = "LoadSvgaHelper";
    /**
     * Application context from getInstance, used to find the external Pictures directory.
     */
    private Context mContext;

    /**
     * createAnimCacheDir appends a separator, so after construction this is "/SVGA/", the suffix
     * added to the Pictures path.
     */
    private String savePath = "/SVGA";
    /**
     * Download queue keyed by list index 0..n-1; executeTask stops at the first missing key and
     * clears the map.
     */
    private Map<Integer, String> prepareQuenen;
    private SVGAParser svgaParser;

    private static LoadSvgaHelper instance;

    /**
     * onStarLoadingSVGA is called synchronously before decoding; success or failure follows with
     * the same IMEvent that was passed in.
     */
    public interface LoadSVGACallback {

        void onStarLoadingSVGA();

        void onLoadSVGASuccess(SVGADrawable drawable, IMEvent imEvent);

        void onLoadSVGAFail(IMEvent imEvent);

    }

    /**
     * A failed folder or cache setup is only logged, so the helper is still created.
     */
    private LoadSvgaHelper(@NonNull Context mContext) {
        this.mContext = mContext;
        svgaParser = new SVGAParser(mContext);
        // 创建下载的动画资源文件夹
        boolean createDir = createAnimCacheDir(mContext);
        prepareQuenen = new HashMap<>();
        if (!createDir) {
            Log.i(TAG, "创建文件夹失败");
        } else {
            Log.i(TAG, "创建文件夹成功");
        }
    }

    private LoadSvgaHelper() {

    }

    /**
     * Double-checked lazy creation. The first caller's context is reduced to its application
     * context, and contexts from later callers are ignored.
     */
    public static LoadSvgaHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadSvgaHelper.class) {
                if (instance == null) {
                    instance = new LoadSvgaHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 开始加载svga动画
     */
    public void getLoadAssetAnimStream(final IMEvent content, final LoadSVGACallback callback) {
        // Every callback call is null-guarded, so with a null callback the load runs without
        // notifying anyone.
        if (callback != null) {
            callback.onStarLoadingSVGA();
        }
        try {
            TSLog.Companion.e("getLoadAnimStream->", "展示动画:" + "");
            // Always decodes the bundled angel.svga asset; content is only passed back to the
            // callback.
            svgaParser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable dra = new SVGADrawable(videoItem);
                    if (callback != null) {
                        TSLog.Companion.e("getLoadAnimStream->", "展示动画:success==" + "");
                        callback.onLoadSVGASuccess(dra, content);
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        TSLog.Companion.e("getLoadAnimStream->", "展示动画:fail==" + "");
                        callback.onLoadSVGAFail(content);
                    }
                }
            }, new SVGAParser.PlayCallback() {
                @Override
                public void onPlay(@NotNull List<? extends File> list) {

                }
            });
        } catch (final Exception e) {
            // Exceptions thrown while starting the decode are reported through the same failure
            // callback as parser errors.
            TSLog.Companion.e("getLoadAnimStream->", "fail==" + e.getMessage());
            if (callback != null) {
                callback.onLoadSVGAFail(content);
            }
        }

    }

    /**
     * 开始加载svga动画
     *
     * @param url      动画地址
     */
    public void getLoadAnimStreamUrl(final String url, final IMEvent content, final LoadSVGACallback callback) {
        if (callback != null) {
            callback.onStarLoadingSVGA();
        }
        try {
            Log.e("LoadSvgaHelper->", "动画地址:" + url);
            // A string that new URL rejects throws MalformedURLException, and the catch below
            // turns it into onLoadSVGAFail.
            svgaParser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable dra = new SVGADrawable(videoItem);
                    if (callback != null) {
                        callback.onLoadSVGASuccess(dra, content);
                    }

                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onLoadSVGAFail(content);
                    }
                }
            }, new SVGAParser.PlayCallback() {
                @Override
                public void onPlay(@NotNull List<? extends File> list) {

                }
            });
        } catch (final Exception e) {
            Log.e("LoadSvgaHelper->", "fail==" + e.getMessage());
            if (callback != null) {
                callback.onLoadSVGAFail(content);
            }
        }

    }

    /**
     * A null or empty list does nothing. Entries are stored under their list index, so three gifts
     * become keys 0, 1 and 2; executeTask(0) works through them and clears the map at key 3.
     */
    public void prepareLoadAnim(List<GiftBean> svgas) {
        if (svgas != null && svgas.size() > 0) {
            for (int i = 0; i < svgas.size(); i++) {
                String svgaUrl = svgas.get(i).getDynamic();
                Log.i(TAG, "prepareLoadAnim====" + svgaUrl);
                prepareQuenen.put(i, svgaUrl);
            }
            executeTask(0);
        }
    }

    private void executeTask(final int position) {
        // A missing key marks the end of the queue; clearing the map lets the next prepareLoadAnim
        // start from empty.
        if (!prepareQuenen.containsKey(position)) {
            prepareQuenen.clear();
            return;
        }
        String url = prepareQuenen.get(position);
        // A cached URL is skipped by recursing straight to the next index on the same thread.
        if (isCacheExist(url)) {
            executeTask(position + 1);
        } else {
            try {
                // The decoded entity is discarded. Both completion and error move to the next
                // index, so downloads run one after another and one bad URL does not stop the
                // rest.
                svgaParser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        executeTask(position + 1);
                    }

                    @Override
                    public void onError() {
                        executeTask(position + 1);
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(@NotNull List<? extends File> list) {

                    }
                });
            } catch (MalformedURLException e) {
                Log.i(TAG, "MalformedURLException====" + e.getMessage() + "====ex==" + e.getLocalizedMessage());
                e.printStackTrace();
                // A malformed URL is skipped the same way as a failed download.
                executeTask(position + 1);
            }
        }
    }


    /**
     * Checks whether any file in the SVGA folder has a name containing the URL's MD5 key. A null
     * key, a missing folder or an empty folder counts as not cached.
     */
    private boolean isCacheExist(String url) {
        String key = buildCacheKey(url);
        if (key == null) {
            return false;
        }
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + savePath);
        if (!file.isDirectory()) {
            return false;
        } else {
            String[] fileList = file.list();
            if (fileList != null && fileList.length > 0) {
                for (String s : fileList) {
                    if (s.contains(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private String buildCacheKey(String url) {
        try {
            String cacheKey = "";
            // Hex-encodes the MD5 of the URL's UTF-8 bytes as two lowercase digits per byte,
            // giving a 32-character key. %02x on a negative byte prints its unsigned value, so -1
            // becomes "ff" and 10 becomes "0a".
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes(Charset.forName("UTF-8")));
            byte[] result = mDigest.digest();
            for (byte b : result) {
                cacheKey += String.format("%02x", b);
            }
            return cacheKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the folder already exists or mkdirs creates it and the
     * HttpResponseCache install succeeds. Android's HttpURLConnection then uses that cache for
     * responses.
     */
    private boolean createAnimCacheDir(Context context) {
        if (!savePath.endsWith(File.separator)) {
            savePath += File.separator;
        }
        File fileDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + savePath);
        if (fileDir.exists() && fileDir.isDirectory()) {
            try {
                File httpCacheDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SVGA");
                // 128 * 1024 * 1024 = 134,217,728 bytes; the L suffixes keep the product in long
                // arithmetic.
                long httpCacheSize = 128 * 1024L * 1024L; // 128 MiB
                HttpResponseCache.install(httpCacheDir, httpCacheSize);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        if (fileDir.mkdirs()) {
            try {
                File httpCacheDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SVGA");
                long httpCacheSize = 128 * 1024L * 1024L; // 128 MiB
                HttpResponseCache.install(httpCacheDir, httpCacheSize);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
}
