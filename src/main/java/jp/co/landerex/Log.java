/*
 * Thin wrapper over android.util.Log that accepts any objects as tag and message by calling
 * toString on each, so a null tag or message throws NullPointerException.
 */
package jp.co.landerex;

public class Log {
	public static void d(Object tag, Object msg){
		android.util.Log.d(tag.toString(), msg.toString());
	}
	public static void i(Object tag, Object msg){
		android.util.Log.i(tag.toString(), msg.toString());
	}
	public static void w(Object tag, Object msg){
		android.util.Log.w(tag.toString(), msg.toString());
	}
	public static void e(Object tag, Object msg){
		android.util.Log.e(tag.toString(), msg.toString());
	}
	public static void v(Object tag, Object msg){
		android.util.Log.v(tag.toString(), msg.toString());
	}
}
