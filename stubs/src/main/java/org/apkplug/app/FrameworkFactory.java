/*
 * Stand-in for the apkplug framework (outside SDK, not served): one framework per process. A start
 * from another context of the same application keeps the framework and its bundles and binds it
 * to that context; a start in a new application (a new process) gives a new framework with no
 * bundles.
 */
package org.apkplug.app;

import android.content.Context;

import java.util.Properties;

public class FrameworkFactory {
	private static final FrameworkFactory INSTANCE = new FrameworkFactory();
	private FrameworkInstance mFrame = null;

	public static FrameworkFactory getInstance() {
		return INSTANCE;
	}

	public FrameworkInstance start(Properties properties, Context context) {
		if (mFrame == null || mFrame.getSystemBundleContext().getAndroidContext()
				.getApplicationContext() != context.getApplicationContext()) {
			mFrame = new FrameworkInstance(context);
		}
		mFrame.getSystemBundleContext().setAndroidContext(context);
		return mFrame;
	}
}
