/*
 * Static entry points for a host app. reward opens RewardWebViewActivity with the access key and
 * user id. tracking sends a launch through the server redirect until a VIEW intent with data has
 * been seen. postBillingData sends purchase details to the billing URL. The only shared state is a
 * boolean in the default SharedPreferences, which tracking reads and firstView clears.
 */
package jp.co.landerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * LandeRexMobileSDKMainClass
 *
 */
public class LandeRexSDK {

	public static void reward(String mediumAccessKey, String mediumUserId, Context context){
		Log.e("LandeRex","reward =====================================");
		Intent intent = new Intent(context, RewardWebViewActivity.class);
		// NEW_TASK lets a non-Activity context, such as an application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mak", mediumAccessKey);
		intent.putExtra("uid", mediumUserId);
		context.startActivity(intent);
	}

	public static void tracking(String mediumAccessKey, Context context){
		// Defaults to true, so tracking runs firstView until firstView stores false.
		boolean conversion = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("landerex", true);
		Log.e("LandeRex","tracking =========================================");
		
		if ( conversion ){
			firstView(mediumAccessKey, context);
		}
	}

	private static void firstView(String mediumAccessKey, Context context){
		
		// The context must be an Activity: its launch intent decides the branch, and the else
		// branch finishes that activity.
		Intent intent = ((Activity) context).getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String action = intent.getAction();
		Log.e("LandeRex","tracking ======================000===================");
		// A VIEW intent with non-null data stores false, so later tracking calls skip firstView; a
		// VIEW intent without data does nothing.
		if (Intent.ACTION_VIEW.equals(action)){
			Log.e("LandeRex","tracking ======================111===================");
			Uri uri = intent.getData();
			if (uri != null) {
				Log.e("LandeRex","tracking ======================111==22222=================");
				Log.v("URI", uri);
				
				try {
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
					sharedPref.edit().putBoolean("landerex", false).commit();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}else{
			Log.e("LandeRex","tracking ======================222===================");
			// Any other launch action opens the redirect URL in a viewer and closes the calling
			// activity. The flag stays true, so this repeats on every such launch until a VIEW
			// launch with data clears it.
			Uri uri = Uri.parse(DefaultConfig.getSDKRedirectURL(mediumAccessKey));
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
			((Activity) context).finish();
		}
	}


	//購入情報を送信
	public static void postBillingData(String mediumAccessKey, String mediumUserId, String billing){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("digest",Digest.getDigest()));
		params.add(new BasicNameValuePair("mak", mediumAccessKey));
		params.add(new BasicNameValuePair("medium_user_id", mediumUserId));
		params.add(new BasicNameValuePair("billing", billing));

		// The pairs are URL-encoded as UTF-8 and appended after the '?' that getBillingRequestURL
		// ends with.
		String paramsUrl = URLEncodedUtils.format(params, "UTF-8");
		BillingAsyncTask task = new BillingAsyncTask();
		task.execute(DefaultConfig.getBillingRequestURL()+paramsUrl);
	}
}
