/*
 * Shows an invitation screen built entirely in code. onCreate lays out the views and then starts a
 * JSON load keyed by the mak and uid intent extras. jsonLoadCompleted fills the name, price,
 * subtitle and share URL, then starts a chain of image loads. bmpLoadCompleted drives that chain
 * one image at a time through loader id 0, using imageIndex to choose which view receives each
 * bitmap. The share URL and app name are kept in fields that the URL text and the four share icons
 * read when tapped.
 */
package jp.co.landerex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * verがv4の下位バージョンでの処理
 */

public class IntroductionActivity extends FragmentActivity implements LoaderInterface{

    /**
     * Null until the JSON arrives; the icon listeners check it before sharing.
     */
    private String conversionUrl;
    private String appName;
    private LinearLayout ll;
    private LinearLayout iconLayout;
    private TextView nameView;
    private ImageView imgView;
    /**
     * setIcon fills slots 0 to 3, and bmpLoadCompleted later sets their images.
     */
    private ImageView[] iconView = new ImageView[4];
    private TextView urlView;
    private TextView priceView;
    private TextView subTitleView;
    /**
     * Ratio of screen density to the default density; every padding and size below is multiplied
     * by it.
     */
    private float dpi;

    /**
     * Base URL for the four share icons and the price background fetched in bmpLoadCompleted.
     */
    private final String ICONPATH = DefaultConfig.GLOBAL + "/tr/introduce/";
    /**
     * Current step in the image chain: 0 is the app image, 1 to 4 are the share icons, and 5 is
     * the price background.
     */
    private int imageIndex = 0;
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be set before any view is sized, because every scaled padding and the 100-by-100
        // image box multiply by it.
        dpi = getDpi();

        String mak = "";
        String uid = "";
        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra, and the string concatenation below then
        // writes it as the text null.
        if (intent != null) {
            mak = intent.getStringExtra("mak");
            uid = intent.getStringExtra("uid");
        }

        ScrollView sv = new ScrollView(this);
        // The scroll view holds one vertical layout, ll. addText and the other views are appended
        // to it in order, so the order of calls here sets the order on screen.
        this.setContentView(sv);

        ll = new LinearLayout(this);
        ll.setPadding((int)(5*dpi), (int)(5*dpi), (int)(5*dpi), (int)(5*dpi));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        sv.addView(ll);

        nameView = new TextView(this);
        nameView.setTextSize(24);
        nameView.setPadding((int)(5*dpi), (int)(5*dpi), (int)(5*dpi), (int)(5*dpi));
        nameView.setTextColor(Color.WHITE);
        nameView.setBackgroundColor(0xffffaa00);
        ll.addView(nameView);

        LinearLayout mediaLayout1 = new LinearLayout(this);
        mediaLayout1.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(mediaLayout1);

        imgView = new ImageView(this);
        mediaLayout1.addView(imgView, new LinearLayout.LayoutParams((int)(100*dpi), (int)(100*dpi)));

        LinearLayout mediaLayout2 = new LinearLayout(this);
        mediaLayout2.setOrientation(LinearLayout.VERTICAL);
        mediaLayout1.addView(mediaLayout2);

        priceView = new TextView(this);
        priceView.setTextSize(15);
        priceView.setPadding((int)(20*dpi), (int)(5*dpi), (int)(20*dpi), (int)(5*dpi));
        priceView.setTextColor(Color.WHITE);
        mediaLayout2.addView(priceView, new LinearLayout.LayoutParams(WC, WC));

        subTitleView = new TextView(this);
        subTitleView.setTextSize(15);
        subTitleView.setPadding((int)(5*dpi), (int)(5*dpi), (int)(5*dpi), (int)(5*dpi));
        subTitleView.setText("Let's invite friends to GET coins!");
        mediaLayout2.addView(subTitleView, new LinearLayout.LayoutParams(WC, WC));

        TextView sentenceView1 = new TextView(this);
        sentenceView1.setText("Let's share by copying the URL");
        sentenceView1.setTextSize(24);
        sentenceView1.setPadding((int) (5 * dpi), (int) (5 * dpi), (int) (5 * dpi), (int) (5 * dpi));
        sentenceView1.setTextColor(Color.WHITE);
        sentenceView1.setBackgroundColor(0xff4488dd);
        sentenceView1.setGravity(Gravity.CENTER);
        ll.addView(sentenceView1);

        addText("Facebook,Twitter, LINE Spreading!");
        addText("When register from this URL you will get coins!");

        urlView = new TextView(this);
        urlView.setTextSize(15);
        // Plain pixel padding, here and in addText, is not scaled by dpi like the other views.
        urlView.setPadding(20, 20, 20, 20);
        urlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyClip(conversionUrl);
            }
        });
        ll.addView(urlView);

        iconLayout = new LinearLayout(this);
        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconLayout.setPadding((int)(2*dpi), (int)(20*dpi), (int)(2*dpi), (int)(20*dpi));
        iconLayout.setBackgroundColor(0xff999999);

        // Each call gives an index, a label and a URL prefix. The index picks the iconView slot
        // and, in the click handler, chooses between the Facebook path (copy, then open) and the
        // path that appends text to the prefix.
        setIcon(0, "facebook", "fb://messaging/");
        setIcon(1, "Twitter", "twitter://post?message=");
        setIcon(2, "LINE", "line://msg/text/");
        setIcon(3, "Gmail", "mailto:?body=");
        iconLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        ll.addView(iconLayout, new LinearLayout.LayoutParams(WC, WC));

        TextView sentenceView2 = new TextView(this);
        sentenceView2.setText("Notes");
        sentenceView2.setPadding((int) (5 * dpi), (int) (5 * dpi), (int) (5 * dpi), (int) (5 * dpi));
        sentenceView2.setTextSize(24);
        sentenceView2.setTextColor(Color.WHITE);
        sentenceView2.setBackgroundColor(0xff4488dd);
        sentenceView2.setGravity(Gravity.CENTER);
        ll.addView(sentenceView2);

        addText("You can receive rewards when your friend download apps and play it.");
        addText("(Only download can not receive.)");
        addText("There might be a time lag until the reward is given.");
        addText("If the friends you want to invite had to play this app before, you will not be able to earn rewards.");
        addText("Invitation can be up to 30 people.");

        this.setTitle("Invite");

		/***********************
        // Loader開始
		*************************/
        String url = DefaultConfig.GLOBAL + "/tr/reward/introduction.php?digest=" + Digest.getDigest() + "&mak=" + mak + "&uid=" + uid;
        // The request carries the stored digest plus mak and uid; jsonLoadCompleted receives the
        // parsed result through the JSONLoader callback.
        JSONLoader jl = new JSONLoader(this, url, getApplicationContext());
        // Every load in this activity uses loader id 0. Each completion callback destroys the
        // loader before reusing the id, because initLoader with a live id returns the existing
        // loader instead of starting the new callbacks.
        getSupportLoaderManager().initLoader(0, null, jl);
    }


    //icon、icon文字、urlスキームの記述
    private void setIcon(final int num, String name, final String urlScheme){

        // Each call adds one column to iconLayout: the clickable image above its label.
        LinearLayout iconLayout1 = new LinearLayout(this);
        iconLayout1.setOrientation(LinearLayout.VERTICAL);
        iconLayout1.setPadding((int)(5*dpi), (int)(5*dpi), (int)(5*dpi), (int)(5*dpi));

        iconView[num] = new ImageView(this);
        iconView[num].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to share until the invitation has loaded.
                if(conversionUrl == null){
                    return;
                }
                try {
                    // For index 0, the app name and URL are copied to the clipboard and the scheme
                    // is opened with no text, so the message reaches the target app only through
                    // the clipboard.
                    if(num == 0){
                        //Facebookの場合
                        copyClip(appName + conversionUrl);
                        Uri uri = Uri.parse(urlScheme);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        // finish runs only when startActivity did not throw.
                        finish();
                    }else{
                        // Only ? and & are escaped, so the invitation URL's query does not split
                        // the outer URI's query; for example, 'a?x=1&y=2' becomes 'a%3Fx=1%26y=2'.
                        // The app name is prepended unescaped.
                        String conversionUrlInMail = conversionUrl.replace("?", "%3F").replace("&", "%26");
                        Uri uri = Uri.parse(urlScheme + appName + conversionUrlInMail);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        finish();
                    }
                } catch (ActivityNotFoundException e) {
                    // The app for this icon is not installed: stay on this screen.
                    e.printStackTrace();
                }
            }
        });

        iconLayout1.addView(iconView[num]);

        TextView icon1t = new TextView(this);
        icon1t.setText(name);
        icon1t.setTextSize(18);
        icon1t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        iconLayout1.addView(icon1t);

        iconLayout.addView(iconLayout1, new LinearLayout.LayoutParams(WC, WC));

    }

    /**
     * Appends one paragraph to ll, so it must be called after ll is created.
     */
    private void addText(String s){
        TextView tv = new TextView(this);
        tv.setTextSize(15);
        tv.setText(s);
        tv.setPadding(20, 20, 20, 20);
        ll.addView(tv);
    }


    //クリップボードへのコピー
    private void copyClip(String stringData){
        // Chooses the clipboard API by SDK level and then shows a toast with the text. Any
        // exception from either path or from the toast is caught and ignored, so a failed copy
        // shows neither a toast nor an error.
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                copyToClipboard(stringData);
            }else{
                copyToClipboardUnder11(stringData);
            }

            Toast.makeText(this, "\u00e3\u20ac\u0152 " + stringData + " \u00e3\u20ac?copied.", Toast.LENGTH_LONG).show();

        }catch ( Exception ex ){
        }
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboardUnder11( String stringData ){
        // The older android.text.ClipboardManager, imported above, serves devices below Honeycomb
        // (API 11).
        ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(stringData);
    }

    @SuppressLint("ServiceCast")
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyToClipboard(String stringData) {
        android.content.ClipboardManager clipboardManager =
                (android.content.ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);

        ClipData.Item item = new ClipData.Item( stringData );
        String[] mimeType = new String[1];
        mimeType[0] = "text/plain";
        ClipData cd = new ClipData("data", mimeType,item);

        clipboardManager.setPrimaryClip(cd);
    }


    @Override
    public void jsonLoadCompleted(JSONObject json) {
        // The JSON loader is destroyed first so that id 0 is free for the bitmap loader started
        // below.
        getSupportLoaderManager().destroyLoader(0);
        try {
            // getString throws if a key is missing, and the catch then leaves the remaining fields
            // and the image chain unset. Fields assigned before the missing key keep their values;
            // for example, a missing url leaves appName set and conversionUrl null.
            String img = json.getString("img");
            appName = json.getString("name");
            String price = json.getString("price");
            String point = json.getString("point");
            conversionUrl = json.getString("url");

            nameView.setText(appName);
            urlView.setText(conversionUrl);
            // Only the exact string 0 counts as free; for example, '0.00' shows Paid.
            if(price.equals("0")){
                priceView.setText("Free");
            }else{
                priceView.setText("Paid");
            }

            subTitleView.setText("Invite a friend " + point + " coins GET!");

            // Reset so that the first bitmap returned, the app image from the JSON img URL, goes
            // to imgView.
            imageIndex = 0;
            BitmapLoader bl = new BitmapLoader(this, img, getApplicationContext());
            getSupportLoaderManager().initLoader(0, null, bl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bmpLoadCompleted(Bitmap bitmap) {
        // An exception in any step is swallowed; if it happens before the next initLoader, the
        // chain stops there.
        try {
            // Each step frees id 0, shows the bitmap in the view for the current imageIndex,
            // advances the index and starts the next URL. Images therefore arrive strictly in
            // order: the app image, then icon0 to icon3 into iconView 0 to 3, then bg_price.
            getSupportLoaderManager().destroyLoader(0);

            switch(imageIndex){

                case 0:
                    imgView.setImageBitmap(bitmap);
                    imageIndex ++;
                    getSupportLoaderManager().initLoader(0, null, new BitmapLoader(this, ICONPATH + "icon0.png", getApplicationContext()));
                    break;

                case 1:
                    iconView[0].setImageBitmap(bitmap);
                    imageIndex ++;
                    getSupportLoaderManager().initLoader(0, null, new BitmapLoader(this, ICONPATH + "icon1.png", getApplicationContext()));
                    break;

                case 2:
                    iconView[1].setImageBitmap(bitmap);
                    imageIndex ++;
                    getSupportLoaderManager().initLoader(0, null, new BitmapLoader(this, ICONPATH + "icon2.png", getApplicationContext()));
                    break;

                case 3:
                    iconView[2].setImageBitmap(bitmap);
                    imageIndex ++;
                    getSupportLoaderManager().initLoader(0, null, new BitmapLoader(this, ICONPATH + "icon3.png", getApplicationContext()));
                    break;

                case 4:
                    iconView[3].setImageBitmap(bitmap);
                    imageIndex ++;
                    getSupportLoaderManager().initLoader(0, null, new BitmapLoader(this, ICONPATH + "bg_price.png", getApplicationContext()));
                    break;

                // Last step: the price background is set and no further load starts, so the chain
                // ends with id 0 destroyed.
                case 5:
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    priceView.setBackgroundDrawable(drawable);
                    break;
            }

        } catch (Exception e) {
        }
    }

    private float getDpi(){

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi divided by DENSITY_DEFAULT (160); for example, 320 gives 2.0, so 5*dpi is 10
        // pixels, and 120 gives 0.75.
        float dpi = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;

        Log.i("metrics.densityDpi = " + metrics.densityDpi, "dpi = " + dpi);
        return dpi;
    }
}
