/*
 * Adapts a LoaderInterface callback to the support LoaderManager. Each instance keeps one URL and
 * context, builds a BitmapLoader2 for them when the manager asks, and passes the finished Bitmap
 * to bmpLoadCompleted on the stored interface.
 */
package jp.co.landerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public class BitmapLoader  implements LoaderManager.LoaderCallbacks<Bitmap>
{
    private LoaderInterface mInterface = null;
    private String url = null;
    private Context context = null;

    public BitmapLoader(LoaderInterface aInterface, String url, Context context)
    {
        mInterface = aInterface;
        this.url = url;
        this.context = context;
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        BitmapLoader2 loader = new BitmapLoader2(context, url);

        // forceLoad is called before the manager receives the loader, so loading starts as soon as
        // the loader is created.
        loader.forceLoad();
        return loader;
    }


    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap bitmap) {
        mInterface.bmpLoadCompleted(bitmap);
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader) {
    }
}
