// Stand-in for Fabric's Kit (not served): the base of what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
