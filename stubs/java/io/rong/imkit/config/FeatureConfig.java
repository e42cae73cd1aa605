/*
 * Working replacement for the IM kit's FeatureConfig, written from the app's calls: whether
 * messages can be quoted, which voice message the recorder sends, and the image engine of the
 * kit's picker.
 */
package io.rong.imkit.config;

import io.rong.imkit.IMCenter;
import io.rong.imkit.picture.engine.GlideKitImageEngine;
import io.rong.imkit.picture.engine.ImageEngine;

public class FeatureConfig {
    private boolean mReferenceEnabled = true;
    private IMCenter.VoiceMessageType mVoiceMessageType = IMCenter.VoiceMessageType.HighQuality;
    private final ImageEngine mImageEngine = new GlideKitImageEngine();

    public void enableReference(boolean enable) {
        mReferenceEnabled = enable;
    }

    public boolean isReferenceEnable() {
        return mReferenceEnabled;
    }

    public IMCenter.VoiceMessageType getVoiceMessageType() {
        return mVoiceMessageType;
    }

    public void setVoiceMessageType(IMCenter.VoiceMessageType type) {
        mVoiceMessageType = type;
    }

    public ImageEngine getKitImageEngine() {
        return mImageEngine;
    }
}
