// Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting service host that is not served:
// a kit that Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
