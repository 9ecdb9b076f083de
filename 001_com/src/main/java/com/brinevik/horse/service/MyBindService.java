/*
 * Returns the same plain Binder to every bind. It carries no methods, so binding only signals that
 * the connection exists.
 */
package com.brinevik.horse.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** ServiceManage绑定的服务：绑定成功后由ServiceManage.connection开始计时 **/
public class MyBindService extends Service {
	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
