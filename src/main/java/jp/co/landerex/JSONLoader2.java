/*
 * Runs the POST off the main thread and caches the parsed JSON. loadInBackground calls PostSender
 * and parses its text. deliverResult stores the object and forwards it only while the loader is
 * started, and onStartLoading re-sends the cached object. Stopping cancels a load in progress, and
 * reset goes through the same stop path.
 */
package jp.co.landerex;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONLoader2 extends AsyncTaskLoader<JSONObject>{
	private String urlStr;
	private String[][] param;
	/**
	 * Last delivered object, kept so that a restart can hand it over again without a new request.
	 */
	private JSONObject result;
	private Context context;

	public JSONLoader2(Context context, String url, String[][] param) {
		super(context);
		this.param = param;
		this.urlStr = url;
		this.context = context;
	}

	@Override
	public JSONObject loadInBackground() {
		String resultStr = new PostSender().setData(context, urlStr, param);
		JSONObject resultJSON = null;
		try {
			// PostSender turns an empty body into "{}", so this fails only on non-empty text that
			// is not JSON, such as an HTML page sent with status 200.
			resultJSON = new JSONObject(resultStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJSON;
	}

	// 実行結果を受け取るときなど
	@Override
	public void deliverResult(JSONObject data) {
		if (isReset()) {
			// ローダーがリセットされているが、非同期処理により
			// データが送られようとしている。無視して破棄
			if (result != null) {
				result = null;
			}
			return;
		}
		// Stored even while stopped, so the next onStartLoading can deliver it.
		result = data;
		// ローダーが起動しているかを調べ、起動していれば結果を送信。
		if (isStarted()) {
			Log.v("ItemListLoader", "isStart");
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			// データがキャッシュされている場合はそのまま結果を送る
			deliverResult(result);
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		Log.v("ItemListLoader", "onStopLoading");
		// ローダーが停止中にデータを取得しようとしていれば中止
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		Log.v("ItemListLoader", "onReset");
		// ローダーの停止を試みる
		onStopLoading();
	}

	public String getUrlStr() {
		return urlStr;
	}
    @Override
    public void dump(
        String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
      super.dump(prefix, fd, writer, args);
      writer.print(prefix);
      writer.print("urlStr=");
      writer.println(urlStr);
      writer.print(prefix);
      writer.print("result=");
      writer.println(result);
    }

}
