/*
 * Callbacks a screen implements to receive a loaded bitmap or JSON object.
 */
package jp.co.landerex;

import android.graphics.Bitmap;

import org.json.JSONObject;

public interface LoaderInterface {
	public void bmpLoadCompleted(Bitmap bmp);
	public void jsonLoadCompleted(JSONObject json);

}
