package org.andengine.util.debug;

import android.util.Log;

/**
 * Stand-in for the engine's debug log: errors go to the Android log.
 */
public class Debug {

	public static void e(Throwable pThrowable) {
		Log.e("AndEngine", pThrowable.toString(), pThrowable);
	}
}
