/*
 * Stand-in for apkplug's OSGi framework API (outside SDK, not served): a bundle that could not be
 * started, stopped, updated or uninstalled.
 */
package org.osgi.framework;

public class BundleException extends Exception {
	private static final long serialVersionUID = 1L;

	public BundleException(String message, Throwable cause) {
		super(message, cause);
	}
}
