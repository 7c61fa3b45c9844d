/*
 * Keeps a per-device digest string in a text file in a folder on external storage. getDigest
 * locates the folder through accessSDCard, which also sets the shared filePath, and then reads the
 * value from a line starting with 'd'. When the file or that line is missing, setDigest creates a
 * new digest and appends it. Without usable storage, each call makes a new random digest instead,
 * so the value is not stable across calls.
 */
package jp.co.landerex;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class Digest {
	private static final String DD_FOLDER = "landerex";
	private static final String DD_FILENAME = "digest.txt";

	/**
	 * Set by accessSDCard, which getDigest calls before reading here or letting setDigest write,
	 * so both use the current path.
	 */
	private static String filePath = "";

	public static String getDigest(){
		String dStr = "";
		if( accessSDCard() == false){
			// Without the card the digest can't be kept, as when setDigest can't write it.
			return makeDigest();
		}else{
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(filePath));
				while (br.ready()) {
					String line = br.readLine();
					// Every line is scanned and the last one starting with 'd' wins; the text
					// after that letter is the digest, so 'dabc' gives 'abc'.
					if("d".equals(line.substring(0,1))){
						dStr = line.substring(1);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("Digest", "file not found!");
				dStr = setDigest();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// This check also covers a file that exists but has no 'd' line, and an
				// IOException part way through the read; in both cases a new digest is made and
				// appended.
				if(dStr.equals("")){
					Log.e("Digest", "There are no digest in the file!");
					dStr = setDigest();
				}
			}
			return dStr;
		}
	}

	/*****************************
	 * SDカード関連
	 *****************************/
	
	private static boolean accessSDCard() {
		try {
			//SDカードフォルダの取得
			File sdcard = Environment.getExternalStorageDirectory();
			
			Log.d("listSDCard", sdcard);
			
			//SDカード領域が存在するか
			if( !sdcard.exists()){
				Log.e("listSDCard", "No SDCARD");
				throw new Exception("No SD Card");
			}
			
			Log.d("listSDCard", sdcard + "/" + DD_FOLDER);
			
			//dankdriverフォルダを見つける
			 File mkdir = new File( sdcard.getAbsolutePath() + "/" + DD_FOLDER);
			 //フォルダがなければフォルダを作る
			 if( !mkdir.exists() ){
				 if( !sdcard.canWrite() ){
					 throw new Exception("Can not write to SD card.");
				 }
				 Log.d("listSDCard", "mkdir " + mkdir.getAbsolutePath());
				 mkdir.mkdir();
			 }
			 filePath = mkdir.getAbsolutePath() + "/" + DD_FILENAME;
			 //SDカードがあり、フォルダもあるのでOK
			 return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("listSDCard", e.toString());
			return false;
		}
	}
	
	private static String setDigest(){
		String dStr = makeDigest();
		BufferedWriter bw;
		try {
			// The file is opened in append mode, so existing lines are kept and the new 'd' line
			// is added after them without a trailing newline.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
			bw.write("d" + dStr);
			bw.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return dStr;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return dStr;
		} catch (IOException e) {
			e.printStackTrace();
			return dStr;
		}
		return dStr;
	}

	private static String makeDigest(){
		// The random 32-character string is passed through Encrypter.sha1, and that result is what
		// callers receive and what is stored.
		String rStr = StringUtil.randomString(32);
		String digest = Encrypter.sha1(rStr);
		Log.d("Digest","digest\u00e7\u201d\u0178\u00e6\u02c6?( " + rStr + " -> " + digest + " )");
		return digest;
	}
}
