/*
 * Shows a reward page in a full-screen WebView whose address is built from the "mak" and "uid"
 * extras of the starting intent. A progress dialog stays up until a page finishes. Links are
 * routed by pattern: addresses containing "click" open outside through ACTION_VIEW, ones
 * containing "close" end the activity, and all others load in the same WebView. Back walks the
 * WebView history first, and an "Invite" menu item opens IntroductionActivity with the same two
 * extras.
 */
package jp.co.landerex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class RewardWebViewActivity extends Activity {

	 private ProgressDialog progressDialog;
	 private WebView webView;
	 /**
	  * Empty defaults are used only when there is no intent.
	  */
	 private String mediumAccessKey = "";
	 private String mediumUserId = "";

	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        	// ローディング表示のダイアログ
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Now loading please wait...");
            progressDialog.show();

        webView = new WebView(this);
        setContentView(webView ,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        // タイトル変更
    	setTitle("Coin GET");

		Intent intent = getIntent();
		if(intent != null){
			// getStringExtra returns null for a missing extra, and that null then replaces the
			// empty default.
			mediumAccessKey = intent.getStringExtra("mak");
			mediumUserId = intent.getStringExtra("uid");
		}
		Log.v("url", DefaultConfig.getRewardRedirectURL(mediumAccessKey, mediumUserId));
		webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
		webView.loadUrl(DefaultConfig.getRewardRedirectURL(mediumAccessKey, mediumUserId));

        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
            // Gives the WebView focus so that key input goes to the page once it has loaded.
            webView.requestFocus(View.FOCUS_DOWN);
        }

        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the activity has handled the address, and false
				// lets the WebView load it; the close branch returns false after finish().
				boolean rtn = false;


				/* ロード後のURLが特定のURLだった場合、ロードをストップして、
				 * 別画面にしてインテントで広告先へ飛ばす。
				 */
				if (url.matches(".*click.*")){
					 view.stopLoading();
					 // インテントで広告先へ飛ばす。
					 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 startActivity(intent);
					 rtn = true;
				} else if(url.matches(".*close.*")){
					 // 広告終了メッセージがきた場合、自画面を閉じる。
				 finish();
				} else {
					// Loaded explicitly so that ordinary links stay inside this WebView instead of
					// opening elsewhere.
					view.loadUrl(url);
					rtn = true;
				}
				return rtn;
        }

    });
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu){

		    // Item id 1 is the value that onOptionsItemSelected checks for.
		    MenuItem menuItemShare = menu.add(0, 1, 0, "Invite");

		    // setShowAsAction exists only from Honeycomb on, so on older devices the item stays in
		    // the plain options menu.
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )	menuItemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		    return true;
	 }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 // 端末のバックボタンでwebView内のバックスペースを有効にする
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return  super.onKeyDown(keyCode,event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rtn = false;
		switch(item.getItemId()){
			// Any other id returns false, so the system's default menu handling applies.
			case 1:
				// 招待画面表示
				Intent intent = new Intent(getApplicationContext(), IntroductionActivity.class);
				intent.putExtra("mak", mediumAccessKey);
				intent.putExtra("uid", mediumUserId);
				startActivity(intent);
				rtn = true;
		}
		return rtn;
	}
}
