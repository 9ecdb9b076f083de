/*
 * Stand-in for the apkplug framework (outside SDK, not served): the answer to an install, with the
 * bundle (null on failure).
 */
package org.apkplug.Bundle;

import org.osgi.framework.Bundle;

public interface installCallback {
	/** Installed from the plugin file. */
	int INSTALLED = 5;
	/** Already installed at the file's version (isCheckVersion): not installed again. */
	int ALREADY_INSTALLED = 7;
	/** The plugin file is missing or unreadable, or names no Bundle-SymbolicName. */
	int FAILED = -1;

	void callback(int stateCode, Bundle bundle);
}
