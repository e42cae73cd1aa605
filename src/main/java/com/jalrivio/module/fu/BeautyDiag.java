/*
 * Records beauty-effect diagnostics as one-line key=value logcat entries and as an analytics event
 * built from the same FaceBeauty getters. logDevice, logPropertyMode and logSnapshot each cache
 * one value in static fields, and trackSnapshot reads those caches. Call them before
 * trackSnapshot, or the event carries the defaults "unset" and false. The class never changes
 * beauty parameters, and every public method catches Throwable and writes one error line instead
 * of throwing.
 */
package com.jalrivio.module.fu;

import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.jalrivio.module.fu.utils.FuDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

/**
 * 美颜参数诊断探针：Logcat 输出 + 神策 track 上报。
 *
 *  - 纯读取，只调用 GLES20.glGetString() 与 track()，不修改美颜参数。
 *  - logPropertyMode/logSnapshot 接收调用方传入的判定结果，仅做记录。
 *  - 每个方法内部 try/catch，失败只写一行 logcat，不向调用方抛出。
 *
 * Logcat 过滤：adb logcat -s BEAUTY_DIAG
 */
public final class BeautyDiag {

    /** Logcat 固定 tag，adb logcat -s BEAUTY_DIAG 过滤用 */
    public static final String TAG = "BEAUTY_DIAG";

    /** 行首统一带 app=lisa 标识，过滤：adb logcat | grep "app=lisa" */
    private static final String APP = "lisa";

    /** 神策自定义事件名 */
    public static final String EVENT = "beauty_config_snapshot";

    /** GL 标识：logDevice 抓取后缓存，供 trackSnapshot 复用 */
    private static volatile String sGlRenderer = "unset";
    /**
     * Volatile because these fields are written on whatever thread calls the logging methods and
     * read later by trackSnapshot, possibly on another thread; each field is published on its own,
     * so the renderer and vendor pair is not updated as a unit.
     */
    private static volatile String sGlVendor = "unset";
    /** Property 模式是否启用：logPropertyMode 写入后缓存，trackSnapshot 复用 */
    private static volatile boolean sPropModeApplied = false;
    /** 参数取值来源："unset" = 未标记，"disk"/"builtin" 由 logSnapshot 记录 */
    private static volatile String sValueSrc = "unset";


    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private BeautyDiag() {}

    /* ===================== Logcat 采集 ===================== */

    /** 记录设备画像：档位（FaceUnityConfig.DEVICE_LEVEL）、GL renderer/vendor 与机型。
     *  需在持有 GL 上下文的线程调用，否则 GL 字段记为 "null" 或 "ERR"。 */
    public static void logDevice(String at) {
        try {
            // The level is read fresh on every call rather than cached, so the logged value is
            // whatever the config holds at this moment.
            int level = FaceUnityConfig.DEVICE_LEVEL;
            // The cache is overwritten on every call, so a later call from a thread without a
            // current GL context replaces earlier real strings with "null" or "ERR", and
            // trackSnapshot then reports those.
            sGlRenderer = safeGl(GLES20.GL_RENDERER);
            sGlVendor = safeGl(GLES20.GL_VENDOR);
            // Free-text values go inside square brackets so that spaces in model or renderer
            // strings don't split a key=value pair when the line is parsed.
            Log.i(TAG, "app=" + APP + " rec=device at=" + at
                    + " level=" + level + " levelName=" + levelName(level)
                    + " glRenderer=[" + sGlRenderer + "]"
                    + " glVendor=[" + sGlVendor + "]"
                    + " deviceName=[" + FuDeviceUtils.getDeviceName() + "]"
                    + " buildModel=[" + Build.MODEL + "]"
                    + " buildBrand=[" + Build.BRAND + "]");
        } catch (Throwable t) {
            // Catching Throwable also covers Errors, so even a linkage failure in the GL or device
            // calls ends as a log line rather than a crash.
            Log.e(TAG, "app=" + APP + " rec=device at=" + at + " FAILED " + t);
        }
    }

    /** 算法配置占位：lisa 未调用 fuSetFaceAlgorithmConfig，无算法配置可观测，
     *  只输出固定占位行。
     */
    public static void logAlgoConfig(String at) {
        try {
            // The line is a fixed marker that reads no state, so it only records that this call
            // point was reached.
            Log.i(TAG, "app=" + APP + " rec=algocfg at=" + at + " algoConfig=NA_lisa_never_calls_fuSetFaceAlgorithmConfig");
        } catch (Throwable t) {
            Log.e(TAG, "app=" + APP + " rec=algocfg FAILED " + t);
        }
    }

    /** 记录 Property 模式判定结果。applied 由调用方传入，
     *  本方法只记录并缓存，不重算、不参与业务逻辑。
     */
    public static void logPropertyMode(int level, boolean applied) {
        try {
            // The value is cached before logging, and the last call wins; trackSnapshot reports it
            // as propmode_applied.
            sPropModeApplied = applied;
            // The gate text is a literal label and is never evaluated: level and applied are not
            // checked against each other, so level=2 with applied=false is logged exactly as
            // passed.
            Log.i(TAG, "app=" + APP + " rec=propmode"
                    + " gate=[level>MID]"
                    + " level=" + level
                    + " levelName=" + levelName(level)
                    + " applied=" + applied);
        } catch (Throwable t) {
            Log.e(TAG, "app=" + APP + " rec=propmode FAILED " + t);
        }
    }

    /** 把 FaceBeauty 的全部参数写成一行 logcat（只 log，不 track）。
     *  srcLabel 为 "disk" 或 "builtin" 时记为取值来源，供 trackSnapshot 上报。
     */
    public static void logSnapshot(String at, String srcLabel,
                                   FaceBeauty fb) {
        try {
            // 只接受 disk/builtin 两种来源，其它标签不覆盖已记录的值
            if ("disk".equals(srcLabel) || "builtin".equals(srcLabel)) {
                sValueSrc = srcLabel;
            }
            // The source label is recorded before this null check, so a null FaceBeauty still
            // updates value_src for later tracking.
            if (fb == null) {
                Log.i(TAG, "app=" + APP + " rec=snapshot at=" + at + " src=" + srcLabel
                        + " faceBeauty=NULL");
                return;
            }
            // 1024 is only the starting capacity, and the builder grows if the line turns out
            // longer.
            StringBuilder sb = new StringBuilder(1024);
            sb.append("app=").append(APP).append(" rec=snapshot")
              .append(" at=").append(at)
              .append(" src=").append(srcLabel)
              .append(" blurType=").append(fb.getBlurType())
              .append(" blurIntensity=").append(fb.getBlurIntensity())
              .append(" colorIntensity=").append(fb.getColorIntensity())
              .append(" redIntensity=").append(fb.getRedIntensity())
              .append(" sharpenIntensity=").append(fb.getSharpenIntensity())
              .append(" eyeBrightIntensity=").append(fb.getEyeBrightIntensity())
              .append(" removePouchIntensity=").append(fb.getRemovePouchIntensity())
              .append(" removeLawPatternIntensity=").append(fb.getRemoveLawPatternIntensity())
              .append(" faceThreeIntensity=").append(fb.getFaceThreeIntensity())
              .append(" eyeEnlargingIntensity=").append(fb.getEyeEnlargingIntensity())
              .append(" cheekVIntensity=").append(fb.getCheekVIntensity())
              .append(" cheekThinningIntensity=").append(fb.getCheekThinningIntensity())
              .append(" noseIntensity=").append(fb.getNoseIntensity())
              .append(" mouthIntensity=").append(fb.getMouthIntensity())
              .append(" chinIntensity=").append(fb.getChinIntensity())
              .append(" forHeadIntensity=").append(fb.getForHeadIntensity())
              .append(" faceShapeIntensity=").append(fb.getFaceShapeIntensity())
              .append(" faceShape=").append(fb.getFaceShape())
              .append(" cheekSmallIntensity=").append(fb.getCheekSmallIntensity())
              .append(" cheekNarrowIntensity=").append(fb.getCheekNarrowIntensity())
              .append(" cheekShortIntensity=").append(fb.getCheekShortIntensity())
              .append(" cheekLongIntensity=").append(fb.getCheekLongIntensity())
              .append(" cheekCircleIntensity=").append(fb.getCheekCircleIntensity())
              .append(" cheekBonesIntensity=").append(fb.getCheekBonesIntensity())
              .append(" lowerJawIntensity=").append(fb.getLowerJawIntensity())
              .append(" eyeSpaceIntensity=").append(fb.getEyeSpaceIntensity())
              .append(" eyeRotateIntensity=").append(fb.getEyeRotateIntensity())
              .append(" eyeHeightIntensity=").append(fb.getEyeHeightIntensity())
              .append(" eyeCircleIntensity=").append(fb.getEyeCircleIntensity())
              .append(" eyeLidIntensity=").append(fb.getEyeLidIntensity())
              .append(" canthusIntensity=").append(fb.getCanthusIntensity())
              .append(" browHeightIntensity=").append(fb.getBrowHeightIntensity())
              .append(" browSpaceIntensity=").append(fb.getBrowSpaceIntensity())
              .append(" browThickIntensity=").append(fb.getBrowThickIntensity())
              .append(" lipThickIntensity=").append(fb.getLipThickIntensity())
              .append(" longNoseIntensity=").append(fb.getLongNoseIntensity())
              .append(" philtrumIntensity=").append(fb.getPhiltrumIntensity())
              .append(" smileIntensity=").append(fb.getSmileIntensity())
              .append(" toothIntensity=").append(fb.getToothIntensity())
              .append(" changeFramesIntensity=").append(fb.getChangeFramesIntensity())
              .append(" filterName=").append(fb.getFilterName())
              .append(" filterIntensity=").append(fb.getFilterIntensity())
              .append(" enableHeavyBlur=").append(fb.getEnableHeavyBlur())
              .append(" enableSkinDetect=").append(fb.getEnableSkinDetect())
              .append(" enableBlurUseMask=").append(fb.getEnableBlurUseMask())
              .append(" nonSkinBlurIntensity=").append(fb.getNonSkinBlurIntensity());
            Log.i(TAG, sb.toString());
        } catch (Throwable t) {
            Log.e(TAG, "app=" + APP + " rec=snapshot at=" + at + " FAILED " + t);
        }
    }

    /* ===================== 神策采集 ===================== */

    /**
     * 把 FaceBeauty 参数作为 properties 上报一个神策自定义事件。
     *
     * @param at 调用点标识
     * @param fb 调用方传入的 FaceBeauty；为 null 时只写 logcat，不 track。
     */
    public static void trackSnapshot(String at, FaceBeauty fb) {
        // Passing null for the extras means only the built-in properties are sent.
        trackSnapshot(at, fb, null);
    }

    /**
     * 同 {@link #trackSnapshot(String, FaceBeauty)}，额外附加调用方上下文 properties。
     * extraProps 中与内置 key 同名的条目会覆盖内置值。
     */
    public static void trackSnapshot(String at, FaceBeauty fb,
                                     Map<String, Object> extraProps) {
        try {
            // With a null FaceBeauty nothing is tracked, and the cached device, mode and source
            // values are left as they are.
            if (fb == null) {
                Log.i(TAG, "app=" + APP + " rec=track at=" + at + " SKIPPED faceBeauty=NULL");
                return;
            }

            // The level is read live here, while the GL strings below come from the most recent
            // logDevice call.
            int level = FaceUnityConfig.DEVICE_LEVEL;

            // If put rejects a value (org.json refuses NaN and infinite numbers), the exception
            // reaches the catch below, so the whole event is dropped and only a FAILED line is
            // logged.
            JSONObject props = new JSONObject();
            props.put("app_name", APP);                   // App 标识
            props.put("at", at);
            props.put("device_level", level);
            props.put("device_level_name", levelName(level));
            // These keep their "unset" defaults until logDevice has run at least once in the
            // process.
            props.put("gl_renderer", sGlRenderer);
            props.put("gl_vendor", sGlVendor);
            // This is "unset" until logSnapshot has seen a "disk" or "builtin" label.
            props.put("value_src", sValueSrc);
            // This is false until logPropertyMode has been called.
            props.put("propmode_applied", sPropModeApplied);
            // algo_config：lisa 未调用 fuSetFaceAlgorithmConfig，固定占位 -1
            props.put("algo_config", -1);
            props.put("device_name", FuDeviceUtils.getDeviceName());
            props.put("build_model", Build.MODEL);

            props.put("blur_type", fb.getBlurType());
            props.put("blur_intensity", fb.getBlurIntensity());
            props.put("color_intensity", fb.getColorIntensity());
            props.put("red_intensity", fb.getRedIntensity());
            props.put("sharpen_intensity", fb.getSharpenIntensity());
            props.put("eye_bright_intensity", fb.getEyeBrightIntensity());
            props.put("remove_pouch_intensity", fb.getRemovePouchIntensity());
            props.put("remove_law_pattern_intensity", fb.getRemoveLawPatternIntensity());
            props.put("face_three_intensity", fb.getFaceThreeIntensity());
            props.put("eye_enlarging_intensity", fb.getEyeEnlargingIntensity());
            props.put("cheek_v_intensity", fb.getCheekVIntensity());
            props.put("cheek_thinning_intensity", fb.getCheekThinningIntensity());
            props.put("nose_intensity", fb.getNoseIntensity());
            props.put("mouth_intensity", fb.getMouthIntensity());
            props.put("chin_intensity", fb.getChinIntensity());
            props.put("for_head_intensity", fb.getForHeadIntensity());
            // String.valueOf turns a null filter name into the text "null"; passing null to
            // org.json put would remove the key, so the property would vanish instead.
            props.put("filter_name", String.valueOf(fb.getFilterName()));
            props.put("filter_intensity", fb.getFilterIntensity());
            props.put("enable_heavy_blur", fb.getEnableHeavyBlur());
            props.put("enable_skin_detect", fb.getEnableSkinDetect());
            props.put("enable_blur_use_mask", fb.getEnableBlurUseMask());
            props.put("non_skin_blur_intensity", fb.getNonSkinBlurIntensity());
            props.put("face_shape", fb.getFaceShape());
            props.put("brow_height_intensity", fb.getBrowHeightIntensity());
            props.put("brow_space_intensity", fb.getBrowSpaceIntensity());
            props.put("brow_thick_intensity", fb.getBrowThickIntensity());
            props.put("canthus_intensity", fb.getCanthusIntensity());
            props.put("cheek_bones_intensity", fb.getCheekBonesIntensity());
            props.put("cheek_circle_intensity", fb.getCheekCircleIntensity());
            props.put("cheek_long_intensity", fb.getCheekLongIntensity());
            props.put("cheek_narrow_intensity", fb.getCheekNarrowIntensity());
            props.put("cheek_short_intensity", fb.getCheekShortIntensity());
            props.put("cheek_small_intensity", fb.getCheekSmallIntensity());
            props.put("eye_circle_intensity", fb.getEyeCircleIntensity());
            props.put("eye_height_intensity", fb.getEyeHeightIntensity());
            props.put("eye_lid_intensity", fb.getEyeLidIntensity());
            props.put("eye_rotate_intensity", fb.getEyeRotateIntensity());
            props.put("eye_space_intensity", fb.getEyeSpaceIntensity());
            props.put("face_shape_intensity", fb.getFaceShapeIntensity());
            props.put("lip_thick_intensity", fb.getLipThickIntensity());
            props.put("long_nose_intensity", fb.getLongNoseIntensity());
            props.put("lower_jaw_intensity", fb.getLowerJawIntensity());
            props.put("philtrum_intensity", fb.getPhiltrumIntensity());
            props.put("smile_intensity", fb.getSmileIntensity());
            // The key name differs from its getter, so anyone matching report keys to fields must
            // map tooth_whiten_intensity to getToothIntensity.
            props.put("tooth_whiten_intensity", fb.getToothIntensity());
            // 调用方扩展字段：覆盖同名内置值
            if (extraProps != null) {
                // Extras are applied after all built-ins, so a matching key replaces the built-in
                // value; for example {"at": "retry"} overrides the call point. Under org.json, a
                // null value removes that key entirely.
                for (Map.Entry<String, Object> e : extraProps.entrySet()) {
                    props.put(e.getKey(), e.getValue());
                }
            }

            // The SENT line is written only after track returns without throwing, so it confirms
            // the hand-off to the SDK, not delivery to the server.
            SensorsDataAPI.sharedInstance().track(EVENT, props);
            Log.i(TAG, "app=" + APP + " rec=track at=" + at + " event=" + EVENT + " SENT props=" + props);
        } catch (Throwable t) {
            Log.e(TAG, "app=" + APP + " rec=track at=" + at + " FAILED " + t);
        }
    }

    /* ===================== 内部工具 ===================== */

    /** deviceLevel → 可读名（0 LOW / 1 MID / 2 HIGH） */
    private static String levelName(int level) {
        // Values outside 0 to 2 still produce a readable label: 3 gives "UNKNOWN_3" and -1 gives
        // "UNKNOWN_-1".
        if (level == 2) return "HIGH";
        if (level == 1) return "MID";
        if (level == 0) return "LOW";
        return "UNKNOWN_" + level;
    }

    /** 读取 GL 字符串：返回 null 时记为 "null"，抛异常时记为 "ERR"。 */
    private static String safeGl(int name) {
        try {
            // glGetString returns null when no GL context is current on the calling thread or the
            // query fails, which is why the "null" placeholder exists.
            String s = GLES20.glGetString(name);
            return s != null ? s : "null";
        } catch (Throwable t) {
            // Returning a marker instead of throwing lets logDevice still write its device line
            // when the GL query itself fails.
            return "ERR";
        }
    }
}
