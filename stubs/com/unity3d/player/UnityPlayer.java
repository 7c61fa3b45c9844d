/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: only the field that the
 * plug-ins read. The host (a Unity game, or the example under src/test/java) sets it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
