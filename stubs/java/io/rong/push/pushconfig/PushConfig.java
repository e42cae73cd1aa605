/*
 * Working replacement for the IM SDK's push configuration (io.rong.push.pushconfig.PushConfig),
 * written from the app's calls: which push channels are on (the app turns on FCM).
 */
package io.rong.push.pushconfig;

public class PushConfig {
    private final boolean fcmEnabled;

    private PushConfig(boolean fcmEnabled) {
        this.fcmEnabled = fcmEnabled;
    }

    public boolean isFcmEnabled() {
        return fcmEnabled;
    }

    public static class Builder {
        private boolean fcm;

        public Builder enableFCM(boolean enable) {
            fcm = enable;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(fcm);
        }
    }
}
