/*
 * Stand-in for apkplug's OSGi framework API (outside SDK, not served): the plugin's entry point,
 * named by the plugin file's Bundle-Activator header.
 */
package org.osgi.framework;

public interface BundleActivator {
	void start(BundleContext context) throws Exception;

	void stop(BundleContext context) throws Exception;
}
