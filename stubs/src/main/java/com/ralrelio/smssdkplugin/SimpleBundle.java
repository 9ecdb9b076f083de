/*
 * Stand-in for the SMS verification plugin (outside plugin, not in this source): its activator
 * registers the service smssdkhelper under the AppTreeOSGIService interface name.
 */
package com.ralrelio.smssdkplugin;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SimpleBundle implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		Dictionary<String, Object> p = new Hashtable<String, Object>();
		p.put("serviceName", "smssdkhelper");
		context.registerService(AppTreeOSGIService.class.getName(), new SMSSDKPluginHelper(context.getAndroidContext()), p);
	}

	public void stop(BundleContext context) {
	}
}
