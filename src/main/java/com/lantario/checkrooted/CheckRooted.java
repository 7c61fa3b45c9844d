/*
 * Logs a start message, then returns Root.isDeviceRooted from a new Root.
 */
package com.lantario.checkrooted;

import android.util.Log;

/**
 * 
 * 端末がRootedかチェック
 */
public class CheckRooted {

	public static boolean checkRooted(){
        
        Log.e("CheckRooted", "Start Check Root");
		Root root = new Root();
        return root.isDeviceRooted();

	    
	}
}
