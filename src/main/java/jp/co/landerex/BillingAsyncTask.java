/*
 * Runs one HTTP GET off the main thread and passes the reply, as status code plus body, to
 * onPostExecute for logging; an IOException is logged and yields null.
 */
package jp.co.landerex;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends the billing report as a GET to the URL given to execute and logs the reply.
 */
public class BillingAsyncTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... urls) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			// Only urls[0] is read; any further URLs are ignored.
			HttpResponse response = httpclient.execute(new HttpGet(urls[0]));
			// For example, a 200 reply with body {"result":"OK"} gives "200 {"result":"OK"}".
			return response.getStatusLine().getStatusCode() + " " + EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			Log.e("BillingAsyncTask", e.toString());
			return null;
		} finally {
			// Runs on success and on failure, releasing the connections of the client made for
			// this call.
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d("BillingAsyncTask", "reply: " + result);
	}
}
