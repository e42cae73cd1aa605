/*
 * Reads a text asset through the application's AssetManager and returns its content as one string.
 * Lines are joined with no separator, so line breaks vanish: the lines "{" and "}" give "{}".
 */
package com.ts.bj.module.main.util;

import android.content.res.AssetManager;

import com.ts.bj.libcommon.base.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
    public static String getContentForJsonFile(String fileName) {
        // Relies on BaseApplication.sInstance being set before the first call.
        AssetManager assetManager = BaseApplication.sInstance.getAssets();
        StringBuilder builder = new StringBuilder();
        InputStream inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = assetManager.open(fileName);
            bufReader = new BufferedReader(new InputStreamReader(inputReader));
            String line;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // A missing file is only logged here, so the caller receives an empty string instead
            // of an exception.
            e.printStackTrace();
        } finally {
            // Errors while closing are swallowed so they cannot override the text already read.
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Exception e) {
            }
        }
        // Whatever was read so far is returned, also after a read error
        return builder.toString();
    }
}
