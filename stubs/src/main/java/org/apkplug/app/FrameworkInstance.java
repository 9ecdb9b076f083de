/*
 * Stand-in for the apkplug framework (outside SDK, not served): one running framework. Its system
 * context serves the ApkplugThrowableListener, whose listeners are told of each failure reported.
 */
package org.apkplug.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apkplug.Bundle.Throwable.ApkplugThrowable;
import org.apkplug.Bundle.Throwable.ApkplugThrowableListener;
import org.osgi.framework.BundleContext;

public class FrameworkInstance {
	private static class Throwables implements ApkplugThrowableListener {
		final List<ApkplugThrowable> listeners = new ArrayList<ApkplugThrowable>();

		public void registerOnThrowableListener(ApkplugThrowable throwable) {
			listeners.add(throwable);
		}
	}

	private final BundleContext system;

	FrameworkInstance(Context context) {
		system = new BundleContext(context);
		system.registerService(ApkplugThrowableListener.class.getName(), new Throwables(), null);
	}

	public BundleContext getSystemBundleContext() {
		return system;
	}

	/** Tells the framework's throwable listeners of a failure. */
	public static void report(BundleContext context, Throwable t) {
		Throwables ts = (Throwables) context.getService(ApkplugThrowableListener.class.getName(), null);
		if (ts != null) {
			for (ApkplugThrowable l : ts.listeners)
				l.onThrowable(t);
		}
	}
}
