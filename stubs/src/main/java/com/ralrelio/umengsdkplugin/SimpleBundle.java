/*
 * Stand-in for the Umeng SDK plugin (outside plugin, not in this source): its activator registers
 * the services umengupdate, umengfeedback, umengdchelper and adjustdchelper under the
 * AppTreeOSGIService interface name.
 */
package com.ralrelio.umengsdkplugin;

import android.content.Context;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SimpleBundle implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		Context android = context.getAndroidContext();
		register(context, "umengupdate", new UpdatePluginHelper(android));
		register(context, "umengfeedback", new FeedbackPluginHelper(android));
		register(context, "umengdchelper", new DCPluginHelper(android));
		register(context, "adjustdchelper", new AdjustDCPluginHelper());
	}

	private static void register(BundleContext context, String serviceName, AppTreeOSGIService service) {
		Dictionary<String, Object> p = new Hashtable<String, Object>();
		p.put("serviceName", serviceName);
		context.registerService(AppTreeOSGIService.class.getName(), service, p);
	}

	public void stop(BundleContext context) {
	}
}
