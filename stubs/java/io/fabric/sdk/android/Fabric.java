// Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting service host that is not served:
// starting it does nothing and no report is ever sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
