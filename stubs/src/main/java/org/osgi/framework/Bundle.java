/*
 * Stand-in for apkplug's OSGi framework API (outside SDK, not served): an installed plugin. Its
 * identity comes from the plugin file's headers (Bundle-SymbolicName, Bundle-Version,
 * Bundle-Name, Bundle-Activator, and the optional Bundle-Activity, Bundle-Receiver,
 * Bundle-Service); start creates the activator with the app's class loader and runs its start,
 * stop runs its stop and drops the services the bundle registered, uninstall removes it.
 */
package org.osgi.framework;

import android.util.Log;

import java.util.Dictionary;
import java.util.Iterator;

public class Bundle {
	private static final int UNINSTALLED = 1;
	public static final int INSTALLED = 2;
	public static final int ACTIVE = 32;

	private final BundleContext context;
	private final long id;
	private final String location;
	private Dictionary<String, String> headers;
	private int state = INSTALLED;
	private BundleActivator activator = null;

	Bundle(BundleContext system, long id, String location, Dictionary<String, String> headers) {
		this.context = new BundleContext(system.framework, this);
		this.id = id;
		this.location = location;
		this.headers = headers;
	}

	private String header(String key) {
		String v = headers.get(key);
		return v == null ? "" : v;
	}

	public String getSymbolicName() {
		return header("Bundle-SymbolicName");
	}

	public String getName() {
		return header("Bundle-Name");
	}

	public String getBundleActivity() {
		return header("Bundle-Activity");
	}

	public String getBundleReceiver() {
		return header("Bundle-Receiver");
	}

	public String getBundleService() {
		return header("Bundle-Service");
	}

	public String getVersion() {
		return header("Bundle-Version");
	}

	public long getBundleId() {
		return id;
	}

	public String getLocation() {
		return location;
	}

	public int getState() {
		return state;
	}

	public Dictionary getHeaders() {
		return headers;
	}

	public void start() throws BundleException {
		if (state != INSTALLED)
			return;
		try {
			activator = (BundleActivator) context.getAndroidContext().getClassLoader()
					.loadClass(header("Bundle-Activator")).newInstance();
			activator.start(context);
			state = ACTIVE;
			Log.i("apkplug", "started " + getSymbolicName());
		} catch (Exception e) {
			activator = null;
			dropServices();
			org.apkplug.app.FrameworkInstance.report(context, e);
			throw new BundleException("cannot start " + getSymbolicName(), e);
		}
	}

	public void stop() throws BundleException {
		if (state != ACTIVE)
			return;
		state = INSTALLED;
		try {
			activator.stop(context);
		} catch (Exception e) {
			throw new BundleException("cannot stop " + getSymbolicName(), e);
		} finally {
			activator = null;
			dropServices();
		}
	}

	/** Reads the plugin file again from its location and restarts the bundle if it was active. */
	public void update() throws BundleException {
		boolean active = state == ACTIVE;
		stop();
		try {
			headers = org.apkplug.Bundle.InstallBundler.readPlugin(context.getAndroidContext(), location);
		} catch (Exception e) {
			throw new BundleException("cannot update " + getSymbolicName(), e);
		}
		if (active)
			start();
	}

	public void uninstall() throws BundleException {
		try {
			stop();
		} finally {
			context.framework.bundles.remove(this);
			state = UNINSTALLED;
		}
	}

	private void dropServices() {
		Iterator<ServiceRegistration> it = context.framework.services.iterator();
		while (it.hasNext()) {
			if (it.next().bundle == this)
				it.remove();
		}
	}
}
