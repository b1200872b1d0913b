// Stand-in for Fabric: not served, and its crash-report service is not rebuilt. Starting it with
// kits does nothing more than hand back a Fabric.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
