package adrt;

import android.content.Context;

/**
 * Stand-in for the IDE's logcat bridge to its debugger app, a host program that is not here.
 * The app calls it first thing in every onCreate; without the debugger there is nothing to send
 * the log to, so it does nothing.
 */
public class ADRTLogCatReader {
	public static void onContext(Context context, String debuggerPackageName) {
	}
}
