// Stand-in for Crashlytics (com.crashlytics.android), a crash-reporting service that is not served:
// the kit that Fabric.with takes; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
