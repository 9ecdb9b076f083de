/*
 * Stand-in for the apkplug framework (outside SDK, not served): finds a service by its interface
 * and an optional "(key=value)" filter. It looks the service up on each getService, which is what
 * real_time asks for; null when none is registered.
 */
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;

public class OSGIServiceAgent<T> {
	public static final int real_time = 1;

	private final BundleContext context;
	private final Class<T> clazz;
	private final String filter;

	public OSGIServiceAgent(BundleContext context, Class<T> clazz) {
		this(context, clazz, null, real_time);
	}

	public OSGIServiceAgent(BundleContext context, Class<T> clazz, String filter, int mode) {
		this.context = context;
		this.clazz = clazz;
		this.filter = filter;
	}

	public T getService() {
		return clazz.cast(context.getService(clazz.getName(), filter));
	}
}
