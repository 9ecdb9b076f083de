/*
 * Registers a FacebookSDKPluginHelper with the OSGi framework when the bundle starts. The service
 * is registered under the AppTreeOSGIService interface name with the property serviceName
 * "facebooksdkhelper", so other bundles can look it up by that property. stop does nothing.
 */
package com.ralrelio.facebooksdkplugin;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class SimpleBundle implements BundleActivator {

	private ServiceRegistration m_reg = null;

	public void start(BundleContext context) throws Exception {
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		properties.put("serviceName", "facebooksdkhelper");
		FacebookSDKPluginHelper service = new FacebookSDKPluginHelper(context.getAndroidContext());
		m_reg = context.registerService(AppTreeOSGIService.class.getName(), service, properties);
	}

	public void stop(BundleContext context) {
	}

}
