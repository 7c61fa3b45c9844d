/*
 * Wraps Google Mobile Ads for the activity Unity is running. The first constructor sets up and
 * loads an interstitial. The other two put a banner AdView inside a full-screen RelativeLayout
 * laid over the activity content. Every view step is posted with runOnUiThread, so the ad objects
 * exist only after that runnable has run, and the public methods post their work the same way. An
 * instance holds an interstitial or a banner, never both, so banner methods need a banner
 * constructor and interstitial methods need the first one. isLoaded and isbannerVisible are plain
 * flags written on the UI thread and returned by the getters.
 */
package com.dalnolix.admob;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdmobService {
	private InterstitialAd interstitial;
	private RelativeLayout rl;
	private AdView adView;
	private Activity activity;
	private AdRequest request;
	private String pubID = "";
	private AdSize adSize = AdSize.BANNER;// default banner size
	private int adSizeCode = 0;
	/**
	 * Holds params[1..] in order; each value is applied as a RelativeLayout rule on the banner.
	 */
	private int[] parameterArray;
	/**
	 * True only when more than one param was given; otherwise parameterArray stays null and no
	 * rules are added.
	 */
	private boolean isParameter = false;
	private boolean showOnLoaded = false;
	/**
	 * Set by onAdLoaded and cleared whenever the interstitial is shown, so it means a loaded ad
	 * that has not been shown yet.
	 */
	private boolean isLoaded = false;
	/**
	 * Replaced only when the given id is longer than one character; every request builder checks
	 * the same length.
	 */
	private String testDevice = "";
	/**
	 * Mirrors the visibility this class last set on adView, not what the SDK reports.
	 */
	private boolean isbannerVisible = false;
	/**
	 * Whether the caller wants the banner shown; onAdLoaded reads it to choose GONE or VISIBLE
	 * after each load.
	 */
	private boolean isShowedBanner = false;

	//---------------- Constructor ----------------
	public AdmobService(String adUnitId, String test_Device , boolean showOnLoaded) {// ---------- Interstitial Constructor
		// Interstitial setup. A null test_Device throws NullPointerException at the length check
		// before anything is posted.
		pubID = adUnitId;
		if (test_Device.length() > 1) {
			testDevice = test_Device;
		}
		this.showOnLoaded = showOnLoaded;
		// The activity is captured once here, and all later UI work runs against it.
		activity = UnityPlayer.currentActivity;
		// The body runs later on the UI thread, so interstitial is still null right after the
		// constructor returns.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial = new InterstitialAd(activity);
				interstitial.setAdUnitId(pubID);
				if (testDevice.length() > 1) {
					request = new AdRequest.Builder().addTestDevice(testDevice)
							.build();
				} else {
					request = new AdRequest.Builder().build();
				}
				AdListener adlistener = new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						isLoaded = true;
						if (showOnLoaded) {
							// With showOnLoaded the flag is cleared before show, so
							// isInterstitialLoaded never reports an ad that is already on screen.
							isLoaded = false;
							interstitial.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {

						// A failed load leaves isLoaded as it was and schedules no retry; only
						// loadInterstitial requests again.
						super.onAdFailedToLoad(errorCode);
					}

				};
				interstitial.setAdListener(adlistener);
				interstitial.loadAd(request);
			}
		});

	}

	/**
	 * params[0] is the size code, 1 to 6, and any other value gives BANNER; the rest are
	 * RelativeLayout rules. An empty list throws.
	 */
	public AdmobService(String adUnitId, String test_Device , boolean advanced, int...params) {
		pubID = adUnitId;						
		// -------- Check for test devides
		if(test_Device.length() > 1){				
			testDevice = test_Device;
		}		
		//-------- add parameter to adview			
		// input size	
		adSizeCode = params[0];
		// For example, params {4, RelativeLayout.ALIGN_PARENT_BOTTOM} gives MEDIUM_RECTANGLE here
		// and one layout rule below.
		switch (adSizeCode) {
		case 1:
			adSize = AdSize.BANNER;
			break;
		case 2:
			adSize = AdSize.FULL_BANNER;
			break;
		case 3:
			adSize = AdSize.LEADERBOARD;
			break;
		case 4:
			adSize = AdSize.MEDIUM_RECTANGLE;
			break;
		case 5:
			adSize = AdSize.SMART_BANNER;
			break;
		case 6:
			adSize = AdSize.WIDE_SKYSCRAPER;
			break;
		default:
			adSize = AdSize.BANNER;
			break;
		}
		//input parameter
		if(params.length > 1){
			isParameter = true;
			// The copy is one shorter than params: a length of 3 gives parameterArray[0] =
			// params[1] and parameterArray[1] = params[2].
			parameterArray = new int[params.length-1];
			for(int i=0; i< parameterArray.length;i++){
				parameterArray[i] = params[i+1];
			}			
		}		
		activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The full-screen layout is added on top of the existing content view, so the
				// banner overlays the game and is positioned only by the rules on lp.
				rl = new RelativeLayout(activity);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				if(isParameter){
					for(int i=0; i<parameterArray.length;i++){
						// addRule with a verb and no anchor view, so only parent-relative rules
						// such as ALIGN_PARENT_TOP or CENTER_HORIZONTAL position it.
						lp.addRule(parameterArray[i]);
					}					
				}					
				activity.addContentView(rl, rlp);
				// ---- adview.
				adView = new AdView(activity);
				adView.setAdUnitId(pubID);
				adView.setAdSize(adSize);
				if(testDevice.length() > 1){
					request = new AdRequest.Builder().addTestDevice(testDevice).build();					
				}else{
					request = new AdRequest.Builder().build();
				}
				AdListener adlistener = new AdListener() {
					@Override
					public void onAdLoaded() {
						//--------Show only if showBanner was requested
						if(!isShowedBanner){
							adView.setVisibility(View.GONE);
							isbannerVisible = false;
						}
						else{
							adView.setVisibility(View.VISIBLE);
							isbannerVisible = true;
						}
											
					}

				};
				// The banner starts GONE whatever the flags say, so isBannerVisible returns false
				// until a load or showBanner changes it.
				adView.setVisibility(View.GONE);
				isbannerVisible = false;
				adView.setAdListener(adlistener);
				adView.setLayoutParams(lp);
				adView.loadAd(request);
				rl.addView(adView);
			}
		});

	}
	
	/**
	 * Same setup, but the banner becomes visible as soon as it loads, until hideBannerGONE.
	 */
	public AdmobService(String adUnitId,String test_Device, int ... params){
		pubID = adUnitId;						
		// This is the only setup difference from the advanced constructor; the listener below then
		// shows the banner on load unless hideBannerGONE ran first.
		isShowedBanner = true;
		// -------- Check for test devides
		if(test_Device.length() > 1){				
			testDevice = test_Device;
		}		
		//-------- add parameter to adview			
		// input size	
		adSizeCode = params[0];
		switch (adSizeCode) {
		case 1:
			adSize = AdSize.BANNER;
			break;
		case 2:
			adSize = AdSize.FULL_BANNER;
			break;
		case 3:
			adSize = AdSize.LEADERBOARD;
			break;
		case 4:
			adSize = AdSize.MEDIUM_RECTANGLE;
			break;
		case 5:
			adSize = AdSize.SMART_BANNER;
			break;
		case 6:
			adSize = AdSize.WIDE_SKYSCRAPER;
			break;
		default:
			adSize = AdSize.BANNER;
			break;
		}
		//input parameter
		if(params.length > 1){
			isParameter = true;
			parameterArray = new int[params.length-1];
			for(int i=0; i< parameterArray.length;i++){
				parameterArray[i] = params[i+1];
			}			
		}		
		activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rl = new RelativeLayout(activity);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				if(isParameter){
					for(int i=0; i<parameterArray.length;i++){
						lp.addRule(parameterArray[i]);
					}					
				}					
				activity.addContentView(rl, rlp);
				// ---- adview.
				adView = new AdView(activity);
				adView.setAdUnitId(pubID);
				adView.setAdSize(adSize);
				if(testDevice.length() > 1){
					request = new AdRequest.Builder().addTestDevice(testDevice).build();					
				}else{
					request = new AdRequest.Builder().build();
				}
				AdListener adlistener = new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// A banner hidden by hideBannerGONE stays hidden when it loads again.
						if(isShowedBanner){
							adView.setVisibility(View.VISIBLE);
							isbannerVisible = true;
						}
					}
				};
				adView.setVisibility(View.GONE);
				isbannerVisible = false;
				adView.setAdListener(adlistener);
				adView.setLayoutParams(lp);
				adView.loadAd(request);
				rl.addView(adView);
			}
		});
	}

	public boolean isBannerVisible(){
		
		// A call made just after showBanner or hideBannerGONE can still return the old value until
		// the posted runnable has run on the UI thread.
		return isbannerVisible;
	}
	
	public void hideBannerGONE(){		
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Clearing the flag, and not just the visibility, keeps a later onAdLoaded from
				// making the banner visible again.
				isShowedBanner = false;
				adView.setVisibility(View.GONE);
				isbannerVisible = false;	

			}

		});	
		
	}

	public void showBanner(){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Setting the flag first means a load that finishes later keeps the banner
				// visible; the view is made visible at once even if no ad has loaded yet.
				isShowedBanner = true;
				adView.setVisibility(View.VISIBLE);
				isbannerVisible = true;								
			}			
		});		
	}	
	public void displayInterstitial() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Shows without checking isLoaded; the flag is cleared so callers must call
				// loadInterstitial before expecting another ad.
				isLoaded = false;
				interstitial.show();
			}

		});
	}

	public void loadInterstitial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A fresh request is built on every call; when it loads, onAdLoaded sets isLoaded
				// again, or shows the ad at once if showOnLoaded was set.
				if(testDevice.length() > 1){
					request = new AdRequest.Builder().addTestDevice(testDevice).build();
				}else{
					request = new AdRequest.Builder().build();
				}
				interstitial.loadAd(request);
			}
		});

	}

	public boolean isInterstitialLoaded() {
		return isLoaded;
	}

}
