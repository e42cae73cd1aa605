/*
 * Parses the preload check reply into a config version and a list of resource URLs with their md5
 * values, each wrapped in a PreloadUrl. Success is judged by content: the response counts as
 * successful only when at least one URL was parsed, whatever status the envelope carried.
 */
package com.talnero.ift.response;

import com.talnero.ift.core.net.http.ErrorCodeProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadResponse extends ErrorCodeProvider {
    private List<PreloadResponse.PreloadUrl> preloadUrls;
    private String configVersion;

    public PreloadResponse() {
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        if (this.getData() != null) {
            JSONArray preloadUrls = this.getData().optJSONArray("preloadUrls");
            // configVersion is read whenever data is present, so it can be set even when the URL
            // list stays null.
            this.configVersion = this.getData().optString("configVersion");
            if (preloadUrls != null && preloadUrls.length() > 0) {
                this.preloadUrls = new ArrayList();

                for (int i = 0; i < preloadUrls.length(); ++i) {
                    // getJSONObject throws for an entry that is not an object. That ends parsing,
                    // with the list holding only the entries before it.
                    JSONObject url = preloadUrls.getJSONObject(i);
                    if (url != null) {
                        PreloadResponse.PreloadUrl pUrl = new PreloadResponse.PreloadUrl(url.optString("url"), url.optString("md5"));
                        this.preloadUrls.add(pUrl);
                    }
                }
            }
        }

    }

    @Override
    public boolean isSuccess() {
        return this.preloadUrls != null && this.preloadUrls.size() > 0;
    }

    public List<PreloadResponse.PreloadUrl> getPreloadUrls() {
        return this.preloadUrls;
    }

    public String getConfigVersion() {
        return this.configVersion;
    }

    @Override
    public String toString() {
        // Returns an empty string when there are no URLs. Otherwise each entry prints as {url;
        // md5} followed by a comma and a space.
        if (this.preloadUrls == null || this.preloadUrls.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.preloadUrls.iterator();

        while (iterator.hasNext()) {
            PreloadResponse.PreloadUrl u = (PreloadResponse.PreloadUrl) iterator.next();
            builder.append("{" + u.toString() + "}, ");
        }

        return builder.toString();
    }

    public static class PreloadUrl {
        private String url;
        private String md5;

        public PreloadUrl(String url, String md5) {
            this.url = url;
            this.md5 = md5;
        }

        public String getMd5() {
            return this.md5;
        }

        public String getUrl() {
            return this.url;
        }

        @Override
        public String toString() {
            return this.url + "; " + this.md5;
        }
    }
}
