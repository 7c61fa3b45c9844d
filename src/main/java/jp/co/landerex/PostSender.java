/*
 * Sends a form-encoded POST and returns the body as text. The public setData turns parameter rows
 * into name/value pairs, and the private one posts them with a new DefaultHttpClient and keeps the
 * body only for status 200. A 504 gives an error JSON object, an unknown host gives a
 * connection-error object, and other failures leave the text empty, which becomes "{}". The
 * client's connection manager is shut down after each request.
 */
package jp.co.landerex;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostSender {

	boolean serverError = true;

	public String setData(Context context, String url, String[][] param) {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// param must not be null, and each row needs at least two elements or indexing throws
		// ArrayIndexOutOfBoundsException.
		for (int i=0; i < param.length; i++){

			// Only the key is logged, not the value.
			Log.v("PostSender"+i, "$_POST['" + param[i][0] + "']");
			nameValuePairs.add(new BasicNameValuePair(param[i][0],param[i][1]));
		}

		return setData(url, nameValuePairs);
	}


    private String setData(String url, ArrayList<NameValuePair> nameValuePairs) {
		String src = "";

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
        try {
            //パラメータをセット
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);


			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The body is read for every status but kept only for 200.
			response.getEntity().writeTo(out);

			Log.v("HTTP Status", response.getStatusLine().getStatusCode() + " ");

			switch(response.getStatusLine().getStatusCode()){
				case HttpStatus.SC_OK:
					src = out.toString();
					break;
				default:
					// 正しく送信されていない
					if(serverError && response.getStatusLine().getStatusCode() == HttpStatus.SC_GATEWAY_TIMEOUT){
						src = "{\"error\":\"SERVER ERROR\"}";
					}
			}

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
        	// UnknownHostException is a subclass of IOException, so this catch has to come before
        	// the IOException one.
        	e.printStackTrace();
        	Log.e("UnknownHostException", e.toString());
        	src = "{\"error\":\"CONNECTION ERROR\"}";
        } catch (IOException e) {
        	e.printStackTrace();
        	Log.e("IOException", e.toString());
        }
		// Also runs after any of the three caught exceptions.
		httpclient.getConnectionManager().shutdown();

    	// For example, a 404 leaves src as "", so the caller receives "{}" and parsing still
    	// succeeds.
    	if(src.equals("")){
    		// 構造を壊さないために空文字列を書き換えてやる
    		src = "{}";
    	}
    	Log.d("src", src);

        return src;

    }
}
