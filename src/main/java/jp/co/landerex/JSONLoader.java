/*
 * Connects a LoaderManager to a LoaderInterface. The constructors pack zero to four key/value
 * pairs into a two-column array. onCreateLoader builds a JSONLoader2 from the stored URL and pairs
 * and starts it at once, and onLoadFinished passes the parsed object to jsonLoadCompleted. Fields
 * are set only through createJL, so every loader created from one instance posts the same URL and
 * parameters.
 */
package jp.co.landerex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import org.json.JSONObject;

public class JSONLoader implements LoaderManager.LoaderCallbacks<JSONObject>{

	private LoaderInterface mInterface;
	private Context context;
	private String url = null;
	/**
	 * Each row is {key, value}, and the row order becomes the order of the POST fields.
	 */
	private String[][] param;

	public JSONLoader(LoaderInterface main, String url, Context context){
		// An empty array makes PostSender send a form with no fields.
		String[][] param = {};
		createJL(main, url, param, context);
	}
	public JSONLoader(LoaderInterface main, String url, String key1, String val1, Context context){
		String[][] param = new String[][]{
				new String[]{key1, val1}
		};
		createJL(main, url, param, context);
	}
	public JSONLoader(LoaderInterface main, String url, String key1, String val1, String key2, String val2, Context context){
		String[][] param = new String[][]{
				new String[]{key1, val1},
				new String[]{key2, val2}
		};
		createJL(main, url, param, context);
	}
	public JSONLoader(LoaderInterface main, String url, String key1, String val1, String key2, String val2, String key3, String val3, Context context){
		String[][] param = new String[][]{
				new String[]{key1, val1},
				new String[]{key2, val2},
				new String[]{key3, val3}
		};
		createJL(main, url, param, context);
	}
	public JSONLoader(LoaderInterface main, String url, String key1, String val1, String key2, String val2, String key3, String val3, String key4, String val4, Context context){
		String[][] param = new String[][]{
				new String[]{key1, val1},
				new String[]{key2, val2},
				new String[]{key3, val3},
				new String[]{key4, val4}
		};
		createJL(main, url, param, context);
	}
	private void createJL(LoaderInterface main, String url, String[][] param, Context context){
		mInterface = main;
		this.context = context;
		this.url = url;
		this.param = param;
	}
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		JSONLoader2 loader = new JSONLoader2(context, url, param);
		// forceLoad is needed because JSONLoader2.onStartLoading only re-sends a cached result and
		// never starts a load itself.
		loader.forceLoad();
		return loader;
	}
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// data is null when the response text could not be parsed as JSON.
		mInterface.jsonLoadCompleted(data);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}
}
