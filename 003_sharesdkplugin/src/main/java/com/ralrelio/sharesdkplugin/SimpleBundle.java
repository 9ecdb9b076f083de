/*
 * On start, creates one ShareSDKPluginHelper bound to the bundle's Android context and registers
 * it under the AppTreeOSGIService interface name, tagged with serviceName "sharehelper". Stop does
 * nothing.
 */
package com.ralrelio.sharesdkplugin;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class SimpleBundle implements BundleActivator {
	private ServiceRegistration m_reg_share = null;
	
	@Override
	public void start(BundleContext context) throws Exception {
		Dictionary<String, Object> properties = new Hashtable<String, Object>();
		// Lets other bundles tell this service apart from other AppTreeOSGIService registrations
		// by its serviceName.
		properties.put("serviceName", "sharehelper");
		ShareSDKPluginHelper helper = new ShareSDKPluginHelper(context.getAndroidContext());
		m_reg_share = context.registerService(AppTreeOSGIService.class.getName(), helper, properties);
	}

	@Override
	public void stop(BundleContext context) {
	}

}
