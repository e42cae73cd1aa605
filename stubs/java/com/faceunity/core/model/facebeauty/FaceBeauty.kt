/*
 * Plain stand-in for FaceUnity core's FaceBeauty model, written from the app's calls (BeautyDiag
 * reads every parameter below; the app's beauty data sets them). The parameters are kept as set;
 * nothing renders them.
 */
package com.faceunity.core.model.facebeauty

class FaceBeauty {
    var blurType: Int = 0
    var blurIntensity: Double = 0.0
    var colorIntensity: Double = 0.0
    var redIntensity: Double = 0.0
    var sharpenIntensity: Double = 0.0
    var eyeBrightIntensity: Double = 0.0
    var removePouchIntensity: Double = 0.0
    var removeLawPatternIntensity: Double = 0.0
    var faceThreeIntensity: Double = 0.0
    var eyeEnlargingIntensity: Double = 0.0
    var cheekVIntensity: Double = 0.0
    var cheekThinningIntensity: Double = 0.0
    var noseIntensity: Double = 0.0
    var mouthIntensity: Double = 0.0
    var chinIntensity: Double = 0.0
    var forHeadIntensity: Double = 0.0
    var faceShape: Int = 0
    var faceShapeIntensity: Double = 0.0
    var cheekSmallIntensity: Double = 0.0
    var cheekNarrowIntensity: Double = 0.0
    var cheekShortIntensity: Double = 0.0
    var cheekLongIntensity: Double = 0.0
    var cheekCircleIntensity: Double = 0.0
    var cheekBonesIntensity: Double = 0.0
    var lowerJawIntensity: Double = 0.0
    var eyeSpaceIntensity: Double = 0.0
    var eyeRotateIntensity: Double = 0.0
    var eyeHeightIntensity: Double = 0.0
    var eyeCircleIntensity: Double = 0.0
    var eyeLidIntensity: Double = 0.0
    var canthusIntensity: Double = 0.0
    var browHeightIntensity: Double = 0.0
    var browSpaceIntensity: Double = 0.0
    var browThickIntensity: Double = 0.0
    var lipThickIntensity: Double = 0.0
    var longNoseIntensity: Double = 0.0
    var philtrumIntensity: Double = 0.0
    var smileIntensity: Double = 0.0
    var toothIntensity: Double = 0.0
    var changeFramesIntensity: Double = 0.0
    var filterName: String = ""
    var filterIntensity: Double = 0.0
    var enableHeavyBlur: Boolean = false
    var enableSkinDetect: Boolean = false
    var enableBlurUseMask: Boolean = false
    var nonSkinBlurIntensity: Double = 0.0
}
