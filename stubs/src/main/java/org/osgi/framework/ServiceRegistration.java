/*
 * Stand-in for apkplug's OSGi framework API (outside SDK, not served): one service in the
 * framework's registry, under an interface name with its properties, owned by a bundle (or by
 * the system, with none).
 */
package org.osgi.framework;

import java.util.Dictionary;

public class ServiceRegistration {
	final String clazz;
	final Object service;
	final Dictionary<?, ?> properties;
	final Bundle bundle;

	ServiceRegistration(String clazz, Object service, Dictionary<?, ?> properties, Bundle bundle) {
		this.clazz = clazz;
		this.service = service;
		this.properties = properties;
		this.bundle = bundle;
	}
}
