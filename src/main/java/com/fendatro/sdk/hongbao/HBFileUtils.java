/*
 * Caches the red-packet icon images as files in the app's cache folder, one file per URL, and
 * reads them back as bitmaps. download fetches each URL on a new thread and writes it to a .part
 * file, renaming it only when the copy is complete. It then asks FloatView, on the main thread, to
 * refresh its icon. File names come from the URL's hash, so get finds an image only after download
 * has succeeded for the same URL string.
 */
package com.fendatro.sdk.hongbao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.SDK;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The red-packet activity's icon images, downloaded into the app's cache folder by URL.
 */
public class HBFileUtils {

    /**
     * The bitmap cached from url, or null.
     */
    public static Bitmap get(String url) {
        File file = file(url);
        // Returns null when no download has finished yet; a file that cannot be decoded also gives
        // null.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * Downloads the images off the main thread, then puts them on the icon if it is showing.
     */
    public static void download(final String... urls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        File file = file(url);
                        // Writing into a separate file keeps get from reading a half-downloaded
                        // image.
                        File part = new File(file.getPath() + ".part");
                        InputStream in = new URL(url).openStream();
                        OutputStream out = new FileOutputStream(part);
                        HttpUtils.copy(in, out);
                        out.close();
                        in.close();
                        part.renameTo(file);
                    } catch (Exception e) {
                        // A failed URL is logged, and the remaining URLs are still tried.
                        Log.e("hongbao image " + url + " failed: " + e);
                    }
                }
                // The icon is refreshed once, after every URL has been tried, even if some failed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (FloatView.getInstance().isShowing()) {
                            FloatView.getInstance().sethongbao();
                        }
                    }
                });
            }
        }).start();
    }

    private static File file(String url) {
        // Needs SDK.init to have stored an activity. Equal URL strings map to one file, so
        // downloading the same URL again overwrites it.
        return new File(SDK.getInstance().getApplication().getCacheDir(), "hongbao_" + Integer.toHexString(url.hashCode()));
    }
}
