// Stand-in for Crashlytics: not served, and no crash report is sent from here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static class Builder {

        public Builder disabled(boolean disabled) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
