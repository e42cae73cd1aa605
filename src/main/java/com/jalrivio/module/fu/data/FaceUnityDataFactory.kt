/*
 * The beauty data: the parameters the beauty screen offers, read from and written to the text
 * that SaveSystemUtil keeps (and /common/face/setting stores on the server) as a JSON object of
 * parameter name to value. bindCurrentRenderer hands the resulting FaceBeauty to FURenderKit when
 * beauty is enabled, and unbinds it when it is not. currentIndex is the parameter the screen has
 * selected (-1: none, as the call screen builds it).
 */
package com.jalrivio.module.fu.data

import com.faceunity.core.faceunity.FURenderKit
import com.faceunity.core.model.facebeauty.FaceBeauty
import com.jalrivio.module.fu.BeautyDiag
import com.ts.bj.libcommon.utils.SaveSystemUtil
import org.json.JSONObject
import kotlin.reflect.KMutableProperty1

class FaceUnityDataFactory(var currentIndex: Int) {

    /** One adjustable parameter: its name in the saved text, its range and its default. */
    class Param(val key: String, val max: Double, val default: Double,
                val prop: KMutableProperty1<FaceBeauty, Double>)

    /** The saved parameters, or the defaults when nothing valid is saved. */
    fun faceBeauty(): FaceBeauty = parse(SaveSystemUtil.getFaceBeautyData())

    /** Saves the parameters of [faceBeauty] and returns the text that was saved. */
    fun save(faceBeauty: FaceBeauty): String {
        val json = JSONObject()
        PARAMS.forEach { json.put(it.key, it.prop.get(faceBeauty)) }
        val text = json.toString()
        SaveSystemUtil.saveFaceBeautyData(text)
        return text
    }

    fun bindCurrentRenderer(enable: Boolean) {
        val text = SaveSystemUtil.getFaceBeautyData()
        val faceBeauty = if (enable) parse(text) else null
        FURenderKit.getInstance().setFaceBeauty(faceBeauty)
        BeautyDiag.logSnapshot("bindCurrentRenderer", if (text.isEmpty()) "builtin" else "disk", faceBeauty)
    }

    companion object {
        val PARAMS = listOf(
            Param("blurIntensity", 6.0, 4.2, FaceBeauty::blurIntensity),
            Param("colorIntensity", 1.0, 0.3, FaceBeauty::colorIntensity),
            Param("redIntensity", 1.0, 0.3, FaceBeauty::redIntensity),
            Param("sharpenIntensity", 1.0, 0.2, FaceBeauty::sharpenIntensity),
            Param("eyeBrightIntensity", 1.0, 0.0, FaceBeauty::eyeBrightIntensity),
            Param("toothIntensity", 1.0, 0.0, FaceBeauty::toothIntensity),
            Param("eyeEnlargingIntensity", 1.0, 0.0, FaceBeauty::eyeEnlargingIntensity),
            Param("cheekThinningIntensity", 1.0, 0.0, FaceBeauty::cheekThinningIntensity)
        )

        /** Values out of a parameter's range are clamped; a text that is not JSON gives the defaults. */
        fun parse(text: String?): FaceBeauty {
            val faceBeauty = FaceBeauty()
            val json = try {
                JSONObject(text ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            PARAMS.forEach {
                it.prop.set(faceBeauty, json.optDouble(it.key, it.default).coerceIn(0.0, it.max))
            }
            return faceBeauty
        }
    }
}
