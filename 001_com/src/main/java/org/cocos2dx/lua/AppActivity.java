/*
 * Game entry activity: after the Cocos2dx base class sets up in super.onCreate, it passes itself
 * to the four helper classes' init methods, in the order shown.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.ATAppManager;
import org.cocos2dx.utils.ATFileManager;
import org.cocos2dx.utils.ATNative;
import org.cocos2dx.utils.WebViewHelper;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ATAppManager.init(this);
		ATNative.init(this);
		ATFileManager.init(this);
		WebViewHelper.init(this);
	}
}
