/*
 * Stand-in for the apkplug framework (outside SDK, not served): the service that the system
 * context serves, where the app registers its ApkplugThrowable.
 */
package org.apkplug.Bundle.Throwable;

public interface ApkplugThrowableListener {
	void registerOnThrowableListener(ApkplugThrowable throwable);
}
