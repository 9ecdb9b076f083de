/* Stand-in for the Mangguo mediation SDK's config interface (outside SDK, not served): what the core gives its adapters. */
package com.ralrelio.mangguo.itl;

import android.app.Activity;

import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;

import java.lang.ref.WeakReference;

public interface MangguoConfigInterface {
	WeakReference<Activity> getActivityReference();

	MangguoConfigCenter getMangguoConfigCenter();
}
