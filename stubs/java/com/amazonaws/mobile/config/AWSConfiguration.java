/*
 * Stand-in for the AWS Android SDK's AWSConfiguration, written from the app's calls:
 * new AWSConfiguration(context).optJsonObject("S3TransferUtility").getString("Region"/"Bucket").
 * It reads the app's res/raw/awsconfiguration.json. A section may hold its values directly or
 * under a "Default" entry; optJsonObject returns that object, or null when the section is absent.
 */
package com.amazonaws.mobile.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AWSConfiguration {
    private final JSONObject json;

    public AWSConfiguration(Context context) {
        int id = context.getResources().getIdentifier("awsconfiguration", "raw", context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("res/raw/awsconfiguration.json is missing");
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            json = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("Cannot read res/raw/awsconfiguration.json", e);
        }
    }

    public JSONObject optJsonObject(String key) {
        JSONObject section = json.optJSONObject(key);
        if (section == null) return null;
        JSONObject byDefault = section.optJSONObject("Default");
        return byDefault != null ? byDefault : section;
    }
}
