/*
 * Holds the host configuration returned by the config endpoint. fromJson reads the envelope
 * through the base class and hands its data object to parseConfig, and parse does the same for a
 * raw JSON string. parseConfig fills host lists, the stats and preload switches, language
 * settings, per-type update intervals and number-format tables. Any field the JSON leaves out
 * keeps its default, so the lists and maps stay null and the flags stay true. Getters return the
 * stored lists directly, and addHosts extends the host list in place.
 */
package com.talnero.ift.response;

import android.text.TextUtils;

import com.talnero.ift.core.net.http.ErrorCodeProvider;
import com.talnero.ift.device.info.DeviceInfo;
import com.talnero.ift.util.JsonUtils;
import com.talnero.ift.util.StringCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse extends ErrorCodeProvider {
    private String configVersion;
    private ArrayList<String> configList;
    private ArrayList<String> statUrls;
    private ArrayList<String> hostConfig;
    private ArrayList<String> gatewayConfig;
    /**
     * The three switches default to true, so a missing or unparseable sub-config leaves the
     * feature on.
     */
    private boolean enableStats = true;
    private boolean enablePreload = true;
    private boolean enableLanguage = true;
    private String preloadCfgUrl;
    private JSONObject langCfg = null;
    private ArrayList<ConfigResponse.UpdatePolicy> policies;
    private ArrayList<String> thousandDecimalCountries;
    private Map<String, String> currencySymbols;
    /**
     * Keys are upper-cased country codes; values are always true, and only the presence of a key
     * is checked.
     */
    private Map<String, Boolean> countryBlackList;

    private void parseConfig(JSONObject config) throws JSONException {
        if (config == null) return;

        // Each string list is built the same way. A list is created only when the array has at
        // least one entry, and empty strings are skipped. A non-string element makes the cast
        // throw and ends parsing. For example, ["a","",“b”] becomes [a, b].
        JSONArray configs = config.optJSONArray(StringCodec.decode("ca@1Config", "@1"));
        JSONObject preload;
        int i;
        String s;
        if (configs != null && configs.length() > 0) {
            this.configList = new ArrayList();

            for (i = 0; i < configs.length(); ++i) {
                s = (String) configs.get(i);
                if (!TextUtils.isEmpty(s)) {
                    this.configList.add(s);
                }
            }
        }

        configs = config.optJSONArray("gatewayConfig");
        if (configs != null && configs.length() > 0) {
            this.gatewayConfig = new ArrayList();

            for (i = 0; i < configs.length(); ++i) {
                s = (String) configs.get(i);
                if (!TextUtils.isEmpty(s)) {
                    this.gatewayConfig.add(s);
                }
            }
        }

        configs = config.optJSONArray("hostConfig");
        if (configs != null && configs.length() > 0) {
            this.hostConfig = new ArrayList();

            for (i = 0; i < configs.length(); ++i) {
                s = (String) configs.get(i);
                if (!TextUtils.isEmpty(s)) {
                    this.hostConfig.add(s);
                }
            }
        }

        // preloadCfg, langCfg, statsCfg and the number config arrive as JSON text inside a string
        // value. They are read with optString and converted by JsonUtils, and a missing key gives
        // an empty string.
        preload = JsonUtils.toJsonObject(config.optString("preloadCfg"));
        if (preload != null) {
            this.enablePreload = preload.optBoolean("enablePreload", true);
            this.preloadCfgUrl = preload.optString("cfgUrl");
        }

        // Unlike the string lists, policies is created even for an empty array. An element that is
        // not an object makes getJSONObject throw. Missing fields become type 0 and interval 0.
        configs = config.optJSONArray("policy");
        if (configs != null) {
            this.policies = new ArrayList();

            for (i = 0; i < configs.length(); ++i) {
                JSONObject o = configs.getJSONObject(i);
                UpdatePolicy policy = new ConfigResponse.UpdatePolicy(o.optInt("updateType", 0), o.optLong("updateInterval", 0L));
                this.policies.add(policy);
            }
        }

        // langCfg is overwritten on every parse, so a response without it clears an earlier value,
        // while enableLanguage keeps its last setting.
        this.langCfg = JsonUtils.toJsonObject(config.optString("langCfg"));
        if (this.langCfg != null) {
            this.enableLanguage = this.langCfg.optBoolean("enableLanguage", true);
        }

        // The preload variable is reused here to hold the stats sub-config.
        preload = JsonUtils.toJsonObject(config.optString("statsCfg"));
        if (preload != null) {
            this.enableStats = preload.optBoolean("enableStats", true);
            configs = preload.optJSONArray("urls");
            if (configs != null && configs.length() > 0) {
                this.statUrls = new ArrayList();

                for (i = 0; i < configs.length(); ++i) {
                    s = (String) configs.get(i);
                    if (!TextUtils.isEmpty(s)) {
                        this.statUrls.add(s);
                    }
                }
            }

            configs = preload.optJSONArray("countryBlackList");
            if (configs != null && configs.length() > 0) {
                this.countryBlackList = new HashMap();

                for (i = 0; i < configs.length(); ++i) {
                    String country = configs.getString(i);
                    if (!TextUtils.isEmpty(country)) {
                        // Keys are upper-cased here, but isStatsEnabled looks up the device
                        // country code exactly as returned, so a lower-case device code finds no
                        // match.
                        this.countryBlackList.put(country.toUpperCase(), true);
                    }
                }
            }
        }

        JSONObject number = JsonUtils.toJsonObject(config.optString(StringCodec.decode("p^123Config", "^123")));
        if (number != null) {
            configs = number.optJSONArray("thousandDecimalCountry");
            if (configs != null && configs.length() > 0) {
                this.thousandDecimalCountries = new ArrayList();

                for (i = 0; i < configs.length(); ++i) {
                    // optString turns a missing or non-string entry into text, so every index adds
                    // a value, possibly an empty one.
                    this.thousandDecimalCountries.add(configs.optString(i).toUpperCase());
                }
            }

            configs = number.optJSONArray("currencySymbol");
            if (configs != null && configs.length() > 0) {
                this.currencySymbols = new HashMap();

                for (i = 0; i < configs.length(); ++i) {
                    // An element that is not an object yields null here, and the next line throws.
                    // Entries with an empty cur are skipped, but an empty val is stored.
                    JSONObject symbol = configs.optJSONObject(i);
                    s = symbol.optString("cur");
                    String val = symbol.optString("val");
                    if (!TextUtils.isEmpty(s)) {
                        this.currencySymbols.put(s, val);
                    }
                }
            }
        }

        // configVersion is always overwritten and becomes the empty string when the key is absent.
        this.configVersion = config.optString("configVersion");
    }

    /**
     * Returns false for null or empty input and for any parse failure. Fields filled before a
     * failure stay set, so a partial config can remain.
     */
    public boolean parse(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject dataJson = new JSONObject(dataStr);
                this.parseConfig(dataJson);
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return false;
    }

    public ArrayList<String> getConfigList() {
        return this.configList;
    }

    public String getConfigVersion() {
        return this.configVersion;
    }

    public ArrayList<String> getGatewayConfig() {
        return this.gatewayConfig;
    }

    public ArrayList<String> getHostConfig() {
        return this.hostConfig;
    }

    public String getPreloadCfgUrl() {
        return this.preloadCfgUrl;
    }

    public ArrayList<String> getStatUrls() {
        return this.statUrls;
    }

    public boolean isEnablePreload() {
        return this.enablePreload;
    }

    // Stats stay off for countries on the black list.
    public boolean isStatsEnabled() {
        // The black list is only consulted when stats are on and the list is non-empty; otherwise
        // enableStats is returned as is. With the list {IN} and device code IN, false is returned
        // even though enableStats is true.
        if (this.enableStats && this.countryBlackList != null && this.countryBlackList.size() > 0) {
            String countryCode = DeviceInfo.getCountryCode();
            if (!TextUtils.isEmpty(countryCode) && this.countryBlackList.containsKey(countryCode)) {
                return false;
            }
        }

        return this.enableStats;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the flags, the policies and each list with a trailing comma after every element;
        // a null list prints as [].
        sb.append("SPConfigBean: configVersion=" + this.configVersion);
        sb.append(", enableStats=" + this.enableStats);
        sb.append(", enablePreload=" + this.enablePreload);
        sb.append(", policy=[");
        int size;
        if (this.policies != null && this.policies.size() > 0) {
            for (size = 0; size < this.policies.size(); ++size) {
                sb.append("{updateType=" + ((UpdatePolicy) this.policies.get(size)).getUpdateType() + ", updateInterval=" + ((UpdatePolicy) this.policies.get(size)).getUpdateInterval() + "},");
            }
        }

        sb.append("], " + StringCodec.decode("ca@1Config", "@1") + "=[");
        if (this.configList != null) {
            for (size = 0; size < this.configList.size(); ++size) {
                sb.append((String) this.configList.get(size) + ",");
            }
        }

        sb.append("],");
        sb.append("gatewayConfig=[");
        if (this.gatewayConfig != null) {
            for (size = 0; size < this.gatewayConfig.size(); ++size) {
                sb.append((String) this.gatewayConfig.get(size) + ",");
            }
        }

        sb.append("],");
        sb.append("statConfig=[");
        if (this.statUrls != null) {
            for (size = 0; size < this.statUrls.size(); ++size) {
                sb.append((String) this.statUrls.get(size) + ",");
            }
        }

        sb.append("],");
        sb.append("hostConfig=[");
        if (this.hostConfig != null) {
            for (size = 0; size < this.hostConfig.size(); ++size) {
                sb.append((String) this.hostConfig.get(size) + ",");
            }
        }

        sb.append("],");
        sb.append("preload=[");
        sb.append("enablePreload=" + this.enablePreload);
        sb.append(", cfgUrl=" + this.preloadCfgUrl);
        sb.append("], ");
        sb.append("langCfg=[");
        sb.append("enableLanguage=" + this.enableLanguage);
        if (this.langCfg != null) {
            sb.append(this.langCfg.toString());
        }

        sb.append("]");
        return sb.toString();
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // The base class parses the envelope first and getData is read from it. A missing data
        // object leaves every field at its default.
        super.fromJson(json);
        if (this.getData() != null) {
            this.parseConfig(this.getData());
        }

    }

    public void addHosts(List<String> hosts) {
        if (hosts != null && hosts.size() > 0) {
            if (this.hostConfig == null) {
                // A new list is created as a copy of the given hosts; otherwise the hosts are
                // appended, with no check for duplicates.
                this.hostConfig = new ArrayList(hosts);
            } else {
                this.hostConfig.addAll(hosts);
            }
        }

    }

    /**
     * Returns the interval of the first policy whose type matches, or 0 when none matches or no
     * policies were parsed. With policies (1, 3600) and (1, 60), type 1 gives 3600.
     */
    public long getUpdateInterval(int updateType) {
        if (this.policies != null && this.policies.size() > 0) {
            for (int i = 0; i < this.policies.size(); ++i) {
                if (((UpdatePolicy) this.policies.get(i)).getUpdateType() == updateType) {
                    return ((UpdatePolicy) this.policies.get(i)).getUpdateInterval();
                }
            }
        }

        return 0L;
    }

    /**
     * One update rule from the policy array: a type code paired with an interval, both defaulting
     * to 0.
     */
    public static class UpdatePolicy {
        private int updateType = 0;
        private long updateInterval = 0L;

        public UpdatePolicy() {
        }

        public long getUpdateInterval() {
            return this.updateInterval;
        }

        public int getUpdateType() {
            return this.updateType;
        }

        public UpdatePolicy(int updateType, long updateInterval) {
            this.updateType = updateType;
            this.updateInterval = updateInterval;
        }
    }
}
