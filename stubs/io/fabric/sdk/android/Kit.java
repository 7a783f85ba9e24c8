// A plain stand-in for Fabric's kit type in this project: the type that Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}
