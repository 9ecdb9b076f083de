/*
 * Stand-in for the cocos2d-x engine's activity (a game engine, not rebuilt here).
 * Its content view stands for the GL surface, and the main thread stands for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private static final Handler sGLHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}

	/** Runs the task on the thread that stands for the GL thread (the main looper here). */
	public void runOnGLThread(Runnable runnable) {
		sGLHandler.post(runnable);
	}
}
