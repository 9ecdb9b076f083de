/*
 * Static facade over an apkplug OSGi framework that a host Activity starts through initActivity().
 * That call must succeed before the rest are used: it stores the Activity, the framework and a
 * private SharedPreferences file used by putSPString/getSPString. Plugin bundles are found by
 * symbolic name through the system bundle context so they can be listed, described, started,
 * stopped, updated or uninstalled. Install, uninstall, start, error-listener registration and
 * activity launches are posted to the Activity's UI thread, while the other calls run on the
 * caller's thread. searchService and registerService expose AppTreeOSGIService instances through
 * the framework's service registry.
 */
package com.ralrelio.apkplugtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apkplug.Bundle.InstallBundler;
import org.apkplug.Bundle.InstallInfo;
import org.apkplug.Bundle.OSGIServiceAgent;
import org.apkplug.Bundle.Throwable.ApkplugThrowable;
import org.apkplug.Bundle.Throwable.ApkplugThrowableListener;
import org.apkplug.Bundle.installCallback;
import org.apkplug.app.FrameworkFactory;
import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class ApkPlugTool {
	/**
	 * Opened from the framework's Android context in initActivity(); stays null if that step
	 * failed.
	 */
	private static SharedPreferences mSharedPreferences = null;
	private static SharedPreferences.Editor mSharedPreferencesEditor = null;
	private static Activity mActivity = null;
	private static FrameworkInstance mFrame = null;
	/**
	 * Keeps the throwable listener from being registered more than once for the life of this
	 * class.
	 */
	private static boolean bRegisterOnThrowableListener = false;

	public static Activity getActivity() {
		return mActivity;
	}

	public static void initActivity(Activity activity) {
		mActivity = activity;
		try {
			// The framework is started with the host Activity; any failure here is only printed,
			// which leaves the fields that were not yet assigned null.
			mFrame = FrameworkFactory.getInstance().start(null, mActivity);
			BundleContext bcontext = mFrame.getSystemBundleContext();
			mSharedPreferences = bcontext.getAndroidContext()
					.getSharedPreferences("apkpluginstallconfig.ini", Context.MODE_PRIVATE);
			mSharedPreferencesEditor = mSharedPreferences.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void registerOnThrowableListener(final boolean debug) {
		if (mFrame != null && !bRegisterOnThrowableListener) {
			// Set before posting, so later calls are ignored even if the posted registration
			// throws.
			bRegisterOnThrowableListener = true;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						BundleContext bcontext = mFrame
								.getSystemBundleContext();
						// The agent resolves the framework's ApkplugThrowableListener service, and
						// plugin errors passed to that service reach the callback below.
						OSGIServiceAgent<ApkplugThrowableListener> agent = new OSGIServiceAgent<ApkplugThrowableListener>(
								bcontext, ApkplugThrowableListener.class);
						agent.getService().registerOnThrowableListener(
								new ApkplugThrowable() {
									public void onThrowable(Throwable t) {
										t.printStackTrace();
										if (debug) {
											// The toast is shown only when debug was passed at
											// registration.
											Toast.makeText(
													mActivity,
													"\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd:"
															+ t.getMessage(),
													Toast.LENGTH_LONG).show();
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void putSPString(String key, String value) {
		mSharedPreferencesEditor.putString(key, value);
		// commit() writes synchronously on every put; initActivity() must already have opened the
		// preferences.
		mSharedPreferencesEditor.commit();
	}

	public static String getSPString(String key, String value) {
		return mSharedPreferences.getString(key, value);
	}

	public static void uninstall(final String symbolicname) {
		if (mFrame != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						BundleContext bcontext = mFrame
								.getSystemBundleContext();
						Bundle[] bundles = bcontext.getBundles();
						// Only the first bundle whose symbolic name matches is uninstalled.
						for (int i = 0; i < bundles.length; i++) {
							Bundle bundle = bundles[i];
							if (bundle.getSymbolicName().equals(symbolicname)) {
								bundle.uninstall();
								return;
							}
						}
					} catch (BundleException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static Vector<String> getPlugList() {
		Vector<String> vec = new Vector<String>();
		// With no framework started, the result is an empty vector.
		if (mFrame == null)
			return vec;
		BundleContext bcontext = mFrame.getSystemBundleContext();
		Bundle[] bundles = bcontext.getBundles();
		for (int i = 0; i < bundles.length; i++) {
			vec.add(bundles[i].getSymbolicName());
		}
		return vec;
	}

	public static HashMap<String, String> getPlugInfo(String symbolicname) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (mFrame == null)
			return map;
		BundleContext bcontext = mFrame.getSystemBundleContext();
		Bundle[] bundles = bcontext.getBundles();
		Bundle bundle = null;
		// The map is filled from the first matching bundle, and bundleid and state are numbers
		// turned into text. With no framework or no match the map stays empty.
		for (int i = 0; i < bundles.length; i++) {
			if (bundles[i].getSymbolicName().equals(symbolicname)) {
				bundle = bundles[i];
				map.put("name", bundle.getName());
				map.put("symbolicname", bundle.getSymbolicName());
				map.put("bundleactivity", bundle.getBundleActivity());
				map.put("bundlereceiver", bundle.getBundleReceiver());
				map.put("bundleservice", bundle.getBundleService());
				map.put("version", bundle.getVersion());
				map.put("bundleid", String.valueOf(bundle.getBundleId()));
				map.put("location", bundle.getLocation());
				map.put("state", String.valueOf(bundle.getState()));
				return map;
			}
		}
		return map;
	}

	public static String getPlugHeader(String symbolicname, String key) {
		if (mFrame == null)
			return "";
		BundleContext bcontext = mFrame.getSystemBundleContext();
		Bundle[] bundles = bcontext.getBundles();
		for (int i = 0; i < bundles.length; i++) {
			if (bundles[i].getSymbolicName().equals(symbolicname)) {
				// A header the bundle lacks yields null, unlike the empty text returned when no
				// bundle matches.
				return (String) bundles[i].getHeaders().get(key);
			}
		}
		return "";
	}

	public static void startPlugBundle(final String symbolicname) {
		if (mFrame != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					BundleContext bcontext = mFrame.getSystemBundleContext();
					Bundle[] bundles = bcontext.getBundles();
					for (int i = 0; i < bundles.length; i++) {
						Bundle bundle = bundles[i];
						if (bundle.getSymbolicName().equals(symbolicname)) {
							// A match that is already ACTIVE is skipped and the search continues,
							// so only a non-active match is started and ends the loop. For
							// example, with two bundles of the same name where the first is active
							// and the second resolved, the second one is started.
							if (bundle.getState() != Bundle.ACTIVE) {
								try {
									bundle.start();
								} catch (BundleException e) {
									e.printStackTrace();
								}
								return;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Runs on the caller's thread, unlike startPlugBundle; only an ACTIVE match is stopped, and
	 * other matches are passed over.
	 */
	public static void stopPlugBundle(final String symbolicname) {
		if (mFrame != null) {
			BundleContext bcontext = mFrame.getSystemBundleContext();
			Bundle[] bundles = bcontext.getBundles();
			for (int i = 0; i < bundles.length; i++) {
				Bundle bundle = bundles[i];
				if (bundle.getSymbolicName().equals(symbolicname)) {
					if (bundle.getState() == Bundle.ACTIVE) {
						try {
							bundle.stop();
						} catch (BundleException e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}
		}
	}

	public static void updatePlugBundle(final String symbolicname) {
		if (mFrame != null) {
			BundleContext bcontext = mFrame.getSystemBundleContext();
			Bundle[] bundles = bcontext.getBundles();
			for (int i = 0; i < bundles.length; i++) {
				Bundle bundle = bundles[i];
				if (bundle.getSymbolicName().equals(symbolicname)) {
					// Only an ACTIVE bundle is updated; a stopped bundle with that name is left as
					// it is.
					if (bundle.getState() == Bundle.ACTIVE) {
						try {
							bundle.update();
						} catch (BundleException e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * All values are strings. startlevel must be integer text; bad text throws and is only logged.
	 * isCheckVersion and isInstallAPK are turned off only by exactly "false", and
	 * Check_Main_Signature and Check_Bundle_Signature are turned on only by exactly "true".
	 */
	public static void installApk(final HashMap<String, String> params,
			final installCallback callback) {
		if (mFrame != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						BundleContext bcontext = mFrame
								.getSystemBundleContext();
						InstallInfo ii = new InstallInfo();
						InstallBundler ib = new InstallBundler(bcontext);
						if (params.containsKey("startlevel")) {
							ii.startlevel = Integer.valueOf(params.get("startlevel"));
						}
						if (params.containsKey("isCheckVersion")) {
							if (params.get("isCheckVersion")
									.equals("false")) {
								ii.isCheckVersion = false;
							}
						}
						if (params.containsKey("isInstallAPK")) {
							if (params.get("isInstallAPK")
									.equals("false")) {
								ii.isInstallAPK = false;
							}
						}
						if (params.containsKey("Check_Main_Signature")) {
							if (params.get("Check_Main_Signature")
									.equals("true")) {
								ii.Check_Main_Signature = true;
							}
						}
						if (params.containsKey("Check_Bundle_Signature")) {
							if (params.get("Check_Bundle_Signature")
									.equals("true")) {
								ii.Check_Bundle_Signature = true;
							}
						}
						// isFromAssets must be exactly "true" to install from assets using
						// apkFilePath and version; otherwise apkFilePath is set on the InstallInfo
						// and installed as a bundle file.
						if (params.containsKey("isFromAssets")
								&& params.get("isFromAssets")
										.equals("true")) {
							ib.installForAssets(
									params.get("apkFilePath"),
									params.get("version"), ii,
									callback);
						} else {
							ii.setApkFilePath(params.get("apkFilePath"));
							ib.installBundleFile(ii, callback);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void startActivity(final HashMap<String, String> params,
			final HashMap<String, String> bundle) {
		// Unlike the bundle methods, this does not check mFrame; it needs only the Activity stored
		// by initActivity().
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Intent intent = new Intent();
					// The activity entry is a class name resolved against the host Activity's
					// package.
					intent.setClassName(mActivity,
							params.get("activity"));
					if (params.containsKey("uri")) {
						intent.setData(Uri.parse(params.get("uri")));
					}
					if (params.containsKey("package")) {
						intent.setPackage(params.get("package"));
					}
					if (params.containsKey("type")) {
						// Runs after the uri step, so the data parsed there is kept together with
						// the MIME type; with no uri entry the data stays null.
						intent.setDataAndType(intent.getData(), params.get("type"));
					}
					if (params.containsKey("action")) {
						intent.setAction(params.get("action"));
					}

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Every entry of the second map becomes a string extra under its own key.
					Iterator<String> iter = bundle.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						String value = bundle.get(key);
						intent.putExtra(key, value);
					}
					mActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static OSGIServiceAgent<AppTreeOSGIService> searchService(
			String searchkey, Activity activity) {
		// Starts the framework lazily with the given Activity when none is stored yet.
		if (ApkPlugTool.getActivity() == null)
			ApkPlugTool.initActivity(activity);
		// The agent is built on the system bundle context with the caller's search key in
		// real_time mode.
		return new OSGIServiceAgent<AppTreeOSGIService>(
				mFrame.getSystemBundleContext(), AppTreeOSGIService.class,
				searchkey, OSGIServiceAgent.real_time);
	}

	public static void registerService(HashMap<String, String> params) {
		if (mFrame != null)
			try {
				// Every entry, classpath included, becomes a service property.
				Dictionary<String, Object> properties = new Hashtable<String, Object>();
				Iterator<String> iter = params.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					String value = params.get(key);
					properties.put(key, value);
				}
				// The class named by classpath is created through its no-argument constructor and
				// must implement AppTreeOSGIService, because the result is cast to that type.
				AppTreeOSGIService service = (AppTreeOSGIService) Class
						.forName(params.get("classpath"))
						.newInstance();
				// The service is registered under the AppTreeOSGIService interface name.
				mFrame.getSystemBundleContext().registerService(
						AppTreeOSGIService.class.getName(), service,
						properties);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
	}
}
