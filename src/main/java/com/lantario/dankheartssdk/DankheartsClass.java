/*
 * Static bridge to LandeRexSDK. tracking reports only while the default SharedPreferences flag
 * "landerex" is missing or true, then stores false. reward forwards its keys unchanged on every
 * call.
 */
package com.lantario.dankheartssdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.landerex.LandeRexSDK;
import jp.co.landerex.Log;

public class DankheartsClass {

	static public void tracking(Activity root,String MEDIUM_ACCESS_KEY) {
		
        Log.e("LandeRex","Start tracking =========================================");

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(root);
        // A missing key reads as true, so the first call tracks.
        boolean conversion = sharedPref.getBoolean("landerex", true);
        if (conversion) {
            
			// This changes the action of the activity's own intent before the SDK call, and
			// anything reading root.getIntent() later sees it.
			root.getIntent().setAction(Intent.ACTION_CALL);

            LandeRexSDK.tracking(MEDIUM_ACCESS_KEY, root);
            // The flag is written only after tracking returns, so an exception there leaves it
            // true and the next call tries again.
            sharedPref.edit().putBoolean("landerex", false).commit();
        }
			
        Log.e("LandeRex","End tracking =========================================");

	}

	static public void reward(Activity root,String MEDIUM_ACCESS_KEY,String MEDIUM_USER_ID) {

        Log.e("LandeRex","Start reward =========================================");

		// Unlike tracking, this call is not guarded by a stored flag.
		LandeRexSDK.reward(MEDIUM_ACCESS_KEY, MEDIUM_USER_ID, root);

        Log.e("LandeRex","End reward =========================================");

	}
}
