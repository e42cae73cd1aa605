/*
 * Reads the app's identity from the manifest's meta-data: the app code (APP_CODE) and the
 * install source (SOURCE_CODE) that every request sends, and by which the task list is asked for.
 */
package com.ts.bj.libcommon.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ts.bj.libcommon.base.BaseApplication;

public class AppMetaDataHelper {

    private static final AppMetaDataHelper INSTANCE = new AppMetaDataHelper();

    public static AppMetaDataHelper getInstance() {
        return INSTANCE;
    }

    private AppMetaDataHelper() {
    }

    public String getSelfAppCode() {
        return metaData("APP_CODE");
    }

    public String getSourceCode() {
        return metaData("SOURCE_CODE");
    }

    private String metaData(String name) {
        try {
            ApplicationInfo info = BaseApplication.sInstance.getPackageManager()
                    .getApplicationInfo(BaseApplication.sInstance.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
