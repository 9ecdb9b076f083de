/*
 * Stand-in for the apkplug framework (outside SDK, not served): installs a plugin file from the
 * app's assets or from a file path. A plugin file here is a plain Java properties file whose keys
 * are the bundle's headers: Bundle-SymbolicName, Bundle-Version, Bundle-Name and Bundle-Activator
 * (a class name loaded with the app's class loader). The callback gets installCallback.INSTALLED,
 * ALREADY_INSTALLED (isCheckVersion and that version is installed) or FAILED.
 */
package org.apkplug.Bundle;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Properties;

import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class InstallBundler {
	private static final String ASSETS = "assets://";
	private final BundleContext context;

	public InstallBundler(BundleContext context) {
		this.context = context;
	}

	/** The asset's own headers name the plugin; the version asked for is not needed. */
	public void installForAssets(String path, String version, InstallInfo info, installCallback callback) {
		install(ASSETS + path, info, callback);
	}

	public void installBundleFile(InstallInfo info, installCallback callback) {
		install(info.apkFilePath, info, callback);
	}

	private void install(String location, InstallInfo info, installCallback callback) {
		Dictionary<String, String> headers;
		try {
			headers = readPlugin(context.getAndroidContext(), location);
		} catch (Exception e) {
			FrameworkInstance.report(context, e);
			callback.callback(installCallback.FAILED, null);
			return;
		}
		String name = headers.get("Bundle-SymbolicName");
		for (Bundle b : context.getBundles()) {
			if (b.getSymbolicName().equals(name)) {
				if (info.isCheckVersion && b.getVersion().equals(headers.get("Bundle-Version"))) {
					callback.callback(installCallback.ALREADY_INSTALLED, b);
					return;
				}
				try {
					b.uninstall();
				} catch (Exception e) {
					FrameworkInstance.report(context, e);
				}
			}
		}
		Log.i("apkplug", "installed " + name + " " + headers.get("Bundle-Version") + " from " + location);
		callback.callback(installCallback.INSTALLED, context.installBundle(location, headers));
	}

	/** The headers of the plugin file at an "assets://" or file location. */
	public static Dictionary<String, String> readPlugin(Context android, String location) throws Exception {
		Properties p = new Properties();
		InputStream in = location.startsWith(ASSETS)
				? android.getAssets().open(location.substring(ASSETS.length()))
				: new FileInputStream(location);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		if (p.getProperty("Bundle-SymbolicName") == null)
			throw new Exception(location + " names no Bundle-SymbolicName");
		Hashtable<String, String> headers = new Hashtable<String, String>();
		for (String key : p.stringPropertyNames())
			headers.put(key, p.getProperty(key));
		return headers;
	}
}
