/*
 * Applies the language code stored by SaveSystemUtil to Android Contexts and Resources. The code
 * "zhtw" maps to Locale zh_TW, and any other code is used as a bare language such as "en". On API
 * 25 and above, attachBaseContext returns a new configuration context; below that, it changes the
 * given context's resources in place. switchLanguage saves the code and restarts the task so every
 * activity picks it up, while updateApplicationLocale saves it and updates one Resources object
 * directly.
 */
package com.ts.bj.libcommon.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ts.bj.libcommon.R;

import java.util.Locale;

@SuppressLint("NewApi")
public class LanguageUtil {


    private static final String TAG = "LanguageUtil";

    /**
     * Meant for an attachBaseContext override: the returned context is what should be passed to
     * super.
     */
    public static Context attachBaseContext(Context newBase) {
        String language = SaveSystemUtil.INSTANCE.getLanguage();
        // N_MR1 is API 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return createConfigurationContext(newBase, language);
        } else {
            return updateConfiguration(newBase, language);
        }
    }


    public static Context attachBaseContext(Context newBase, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return createConfigurationContext(newBase, language);
        } else {
            return updateConfiguration(newBase, language);
        }
    }


    private static Locale getSystemLocal() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the system reports a list of locales, and the first is the preferred
            // one.
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Api适配
     */
    private static Context updateConfiguration(Context newBase, String language) {

        Resources resources = newBase.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale;
        if (language.equals("zhtw")) {
            locale = new Locale("zh", "TW");
        } else {
            locale = new Locale(language);
        }
        Log.e(TAG, "updateLocalApiLow==== " + locale.getLanguage());

        // This method is reached only below API 25, so this branch runs on API 24 alone; older
        // versions set the single locale field and push it with updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        // The same context is returned, with its resources changed in place.
        return newBase;
    }

    private static Context createConfigurationContext(Context context, String language) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;
        if (language.equals("zhtw")) {
            locale = new Locale("zh", "TW");
        } else {
            locale = new Locale(language);
        }
        Log.d(TAG, "current Language locale = " + locale);
        configuration.setLocales(new LocaleList(locale));
        // Returns a new Context whose resources use the chosen locale; the Context passed in is
        // returned unchanged.
        return context.createConfigurationContext(configuration);
    }

    /**
     * 切换app语言
     *
     * @param language
     */
    public static void switchLanguage(String language, Activity activity, Class<?> classz) {
        SaveSystemUtil.INSTANCE.saveLanguage(language);
        Intent intent = new Intent(activity, classz);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so each recreated one
        // goes through attachBaseContext with the saved language.
        int mask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.setFlags(mask);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void switchLanguage(String language, Activity activity, Class<?> classz, Bundle bundle) {
        SaveSystemUtil.INSTANCE.saveLanguage(language);
        Intent intent = new Intent(activity, classz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        int mask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.setFlags(mask);
        activity.startActivity(intent);
        activity.finish();
    }

    public static Context getNewLocalContext(Context mContext) {
        try {
            Context baseContext = attachBaseContext(mContext);
            Configuration config = baseContext.getResources().getConfiguration();
            // Any override configuration applied to this wrapper is first overwritten with the
            // localized one, so the locale cannot be replaced by a later override.
            ContextThemeWrapper myContext = new ContextThemeWrapper(baseContext, R.style.Theme_AppCompat_Empty) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        overrideConfiguration.setTo(config);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            };
            return myContext;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the original context is returned unchanged.
            return mContext;
        }
    }


    public static void updateApplicationLocale(Context context, String language) {
        SaveSystemUtil.INSTANCE.saveLanguage(language);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        if (language.equals("zhtw")) {
            locale = new Locale("zh", "TW");
        } else {
            locale = new Locale(language);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        } else {
            // Below API 24, only a single locale can be set.
            configuration.setLocale(locale);
        }
        // Updates this Resources object only; contexts that already exist keep their configuration
        // until they are recreated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
