/*
 * Stand-in for the apkplug framework (outside SDK, not served): told of each failure that the
 * framework catches (a plugin that fails to install or start).
 */
package org.apkplug.Bundle.Throwable;

public interface ApkplugThrowable {
	void onThrowable(Throwable t);
}
