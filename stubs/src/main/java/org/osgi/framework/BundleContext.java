/*
 * Stand-in for apkplug's OSGi framework API (outside SDK, not served): a bundle's view of one
 * running framework. The system context (no bundle) and every bundle's context share the
 * framework's bundles and service registry; getAndroidContext is the app's context that last
 * started the framework.
 */
package org.osgi.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BundleContext {
	/** The state one framework shares among its contexts. */
	static class Framework {
		Context android;
		final List<Bundle> bundles = new ArrayList<Bundle>();
		final List<ServiceRegistration> services = new ArrayList<ServiceRegistration>();
		long nextId = 1;

		Framework(Context android) {
			this.android = android;
		}
	}

	private static final Pattern FILTER = Pattern.compile("\\(([^=()]+)=([^()]*)\\)");

	final Framework framework;
	private final Bundle bundle;

	/** The system context of a new, empty framework. */
	public BundleContext(Context android) {
		this(new Framework(android), null);
	}

	BundleContext(Framework framework, Bundle bundle) {
		this.framework = framework;
		this.bundle = bundle;
	}

	/** Binds the framework to the app context that starts it again. */
	public void setAndroidContext(Context android) {
		framework.android = android;
	}

	public Context getAndroidContext() {
		return framework.android;
	}

	public Bundle[] getBundles() {
		return framework.bundles.toArray(new Bundle[0]);
	}

	public ServiceRegistration registerService(String clazz, Object service, Dictionary properties) {
		ServiceRegistration reg = new ServiceRegistration(clazz, service, properties, bundle);
		framework.services.add(reg);
		return reg;
	}

	/**
	 * The first service registered under clazz whose properties match the filter, "(key=value)"
	 * (no filter matches any); null when there is none.
	 */
	public Object getService(String clazz, String filter) {
		String key = null;
		String value = null;
		if (filter != null) {
			Matcher m = FILTER.matcher(filter.trim());
			if (!m.matches())
				return null;
			key = m.group(1).trim();
			value = m.group(2).trim();
		}
		for (ServiceRegistration reg : framework.services) {
			if (reg.clazz.equals(clazz)
					&& (key == null || (reg.properties != null && value.equals(reg.properties.get(key))))) {
				return reg.service;
			}
		}
		return null;
	}

	/** Installs a bundle from its plugin file's headers, in the INSTALLED state. */
	public Bundle installBundle(String location, Dictionary<String, String> headers) {
		Bundle b = new Bundle(this, framework.nextId++, location, headers);
		framework.bundles.add(b);
		return b;
	}
}
