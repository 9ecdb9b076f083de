package com.ralrelio.apkplugutils;

import java.util.HashMap;

/** The one service type that the app and its plugins hand each other: an action map in, a result out. */
public interface AppTreeOSGIService {
	Object AppTreeOSGIService(HashMap<Object, Object> params);
}
