/*
 * Where the app's requests go. Every API endpoint names its group (USER, COMMON, ACCOUNT, IM,
 * HOME, TASK, AGORA) and ParamInterceptor asks getHostForGroup for it on each request.
 *
 * The env type and, outside the release env, the hosts are settings, read from system
 * properties each time they are asked for, so a test or the start class can point the app at
 * this machine before the first request:
 *   anchor.env       DEV, TEST, PRE or RELEASE (default DEV)
 *   anchor.api.host  the scheme, host and port of every group outside RELEASE
 *                    (default http://127.0.0.1:8080)
 * In the release env the splash fetches the host map from the config host and hands it to
 * setReleaseHostMap: a JSON object from group to host, or one host for every group; groups it
 * does not name use the release default.
 */
package com.ts.bj.libcommon.env;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EnvManager {

    public enum EnvType { DEV, TEST, PRE, RELEASE }

    public static final String ENV_PROPERTY = "anchor.env";
    public static final String HOST_PROPERTY = "anchor.api.host";
    public static final String DEFAULT_LOCAL_HOST = "http://127.0.0.1:8080";

    private static final String RELEASE_HOST = "https://api.service.example";
    private static final String RELEASE_H5_HOST = "https://h5.service.example";
    // The IM and RTC keys of the live services are not part of this code; the IM and RTC here
    // take the key they are given.
    private static final String RELEASE_IM_KEY = "lisa-anchor-im-release";
    private static final String DEV_IM_KEY = "lisa-anchor-im-dev";
    private static final String RELEASE_AGORA_KEY = "lisa-anchor-rtc-release";
    private static final String DEV_AGORA_KEY = "lisa-anchor-rtc-dev";

    public static final EnvManager instances = new EnvManager();

    public static EnvManager getInstances() {
        return instances;
    }

    private volatile String releaseHostMap = "";

    private EnvManager() {
    }

    /** The ordinal of the env type; compare with EnvType.RELEASE.ordinal(). */
    public int getEnv() {
        return envType().ordinal();
    }

    private EnvType envType() {
        String value = System.getProperty(ENV_PROPERTY, "");
        for (EnvType type : EnvType.values()) {
            if (type.name().equalsIgnoreCase(value.trim())) return type;
        }
        return EnvType.DEV;
    }

    private boolean isRelease() {
        return envType() == EnvType.RELEASE;
    }

    private String settingHost() {
        String host = System.getProperty(HOST_PROPERTY, "").trim();
        if (host.isEmpty()) host = DEFAULT_LOCAL_HOST;
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** The base URL that NetHelper is built with. */
    public String getHost() {
        return isRelease() ? RELEASE_HOST : settingHost();
    }

    public String getHostForGroup(String group) {
        if (!isRelease()) return settingHost();
        String map = releaseHostMap;
        if (map == null || map.trim().isEmpty()) return RELEASE_HOST;
        String trimmed = map.trim();
        if (!trimmed.startsWith("{")) return trimmed;
        try {
            String host = new JSONObject(trimmed).optString(group, "");
            return host.isEmpty() ? RELEASE_HOST : host;
        } catch (JSONException e) {
            return RELEASE_HOST;
        }
    }

    public String getReleaseHostMap() {
        return releaseHostMap;
    }

    public void setReleaseHostMap(String releaseHostMap) {
        this.releaseHostMap = releaseHostMap == null ? "" : releaseHostMap;
    }

    public String getIMAppKey() {
        return isRelease() ? RELEASE_IM_KEY : DEV_IM_KEY;
    }

    public String getAgoraAppKey() {
        return isRelease() ? RELEASE_AGORA_KEY : DEV_AGORA_KEY;
    }

    /** The host of the web pages and files (main's /file/ozo.json); outside RELEASE the anchor.api.host setting. */
    public String getH5Host() {
        return isRelease() ? RELEASE_H5_HOST : settingHost();
    }

    /** The page a host shares to invite others, with her name and invite code. */
    public String getAnchorInviteUrl(String nickname, String inviteCode) {
        return inviteUrl("/invite/index.html", nickname, inviteCode);
    }

    /** The Portuguese version of the invite page. */
    public String getAnchorInviteUrlPt(String nickname, String inviteCode) {
        return inviteUrl("/invite/pt/index.html", nickname, inviteCode);
    }

    private String inviteUrl(String page, String nickname, String inviteCode) {
        String h5 = getH5Host();
        try {
            return h5 + page + "?nickname=" + URLEncoder.encode(nickname, "UTF-8")
                    + "&code=" + URLEncoder.encode(inviteCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
